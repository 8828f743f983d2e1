/*
 * Counts a color as dark when its weighted RGB brightness is under 127.5.
 */
package statusbar;

import android.graphics.Color;

public class ColorBrightness {

    /**
     * 判断颜色是否为深色
     */
    public static boolean isDarkColor(int color) {
        // The weights sum to 1, so the score runs from 0 to 255; pure red scores 54.3.
        double value = Color.red(color) * 1.0 * 0.213
                + Color.green(color) * 1.0 * 0.715 + Color.blue(color) * 1.0
                * 0.072;
        return !(value >= 127.5);
    }
}
