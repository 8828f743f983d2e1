package com.dravator.basic.dao.appConfig;

import com.dravator.basic.dao.ConfigValues;

/**
 * The site's list look, from the site configuration.
 */
public class AppTheme {

    /** Setting "listviewRatio": the shape ("width:height") of list pictures, 16:9 when the site sets none. */
    public String getListviewRatio() {
        String ratio = ConfigValues.get("listviewRatio");
        return ratio == null || ratio.isEmpty() ? "16:9" : ratio;
    }
}
