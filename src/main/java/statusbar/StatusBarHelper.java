/*
 * Sets the status bar color and switches its icons between dark and light. setStatusBarColor picks
 * an alpha and passes it with the color to StatusBarUtil.setColor. The three icon methods each
 * flip the icon mode by a different route: two use window fields found by reflection, and one uses
 * the decor view's system UI visibility flags.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.dravator.client.utils.StatusBarUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏颜色
 */
public class StatusBarHelper {

    /**
     * 设置主题色
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(AppCompatActivity activity, @ColorInt int color) {
        // Below API 21 nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int alpha = 0;

            if (color == Color.WHITE && Build.VERSION.SDK_INT < 23) { //原生Android6.0以下无法将状态栏图标反色
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.MANUFACTURER) || "OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                    alpha = 0;
                } else {
                    // For any manufacturer not in the list, white gets alpha 50 instead of 0.
                    alpha = 50;
                }
            }

            StatusBarUtil.setColor(activity, color, alpha);
        }
    }


    public static void setMiuiDarkIcons(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        // The class and field are looked up by name, so on windows without them the lookup throws
        // and the empty catch turns the call into a no-op.
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is a mask holding only the dark-mode bit, so just that flag is
            // set or cleared and other extra flags keep their values.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {

        }
    }

    public static void setMeizuDarkIcons(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit comes from a static field, hence the null receiver, while the flags word is
            // read from this window's params.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing the params object has no effect until it is passed back to setAttributes.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {

        }
    }

    public static void setDarkIcons(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // Starting from the current flags keeps the other system UI bits intact, so only the icon
        // bit changes.
        int flag = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0以上都可以设置
            if (dark) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dark) {
                flag |= 0x10;
            } else {
                flag &= ~0x10;
            }
        }
        // Below API 21 neither branch runs, and the flags are written back unchanged.
        window.getDecorView().setSystemUiVisibility(flag);
    }

}
