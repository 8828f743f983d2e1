/*
 * Checks that a leader tab's background follows the pager's enter and leave callbacks. On
 * entering, the tab gets a GradientDrawable stroked in the themeColor value from
 * ConfigUtils.configList over a light fill; on leaving, it gets a plain grey fill. The config list
 * is shared static state filled during startup, so the test waits for it before appending its own
 * entry.
 */
package com.dravator.basic.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.google.gson.Gson;
import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A leader tab outlines itself in the site's theme colour while its page is in view.
 */
@RunWith(AppTestRunner.class)
public class LeaderTypeTitleViewTest {

    @Test
    public void enteringTabIsOutlinedInThemeColourAndLeavingTabIsPlain() throws Exception {
        // Waits until startup has filled the list, so the theme entry is appended to a loaded
        // list.
        Waits.until(() -> !ConfigUtils.configList.isEmpty());
        // Parsed with Gson into the bean type the list holds, using the key and value field names
        // the tab looks up.
        ConfigUtils.configList.add(new Gson().fromJson("{\"key\":\"themeColor\",\"value\":\"#1E88E5\"}", RequestSiteInfoResult.ConfigBean.class));
        LeaderTypeTitleView tab = new LeaderTypeTitleView(RuntimeEnvironment.getApplication());

        tab.onEnter(true, 1f, 0, 1);
        GradientDrawable selected = (GradientDrawable) tab.getBackground();
        assertEquals(Color.parseColor("#1E88E5"), shadowOf(selected).getStrokeColor());
        assertEquals(Color.parseColor("#FFF4F4"), selected.getColor().getDefaultColor());

        tab.onLeave(true, 1f, 1, 0);
        assertEquals(Color.parseColor("#F5F5F5"), ((GradientDrawable) tab.getBackground()).getColor().getDefaultColor());
    }
}
