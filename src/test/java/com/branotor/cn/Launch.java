package com.branotor.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command. Robolectric creates Core2Application from the manifest (its onCreate runs as on
 * a phone); this runner then starts the screen and prints what it shows.
 *
 * <pre>
 * mvn -q test -Dtest=Launch -Dlaunch=&lt;activity class | fragment class | ARouter path&gt; [-Dextras=key=value,...]
 * </pre>
 * An extra's value is a String; the prefixes i:, l:, b: and d: make it an int, long, boolean or double.
 * The screen is drawn to target/launch.png. With -Djs='{"handlerName":...,"data":...}' the message is
 * handed to the screen's JS bridge as the page would send it, and the script the bridge runs in
 * answer is printed. With -Dmodule=&lt;name&gt; -Dmethod=&lt;method&gt; -Doptions='&lt;json&gt;' (no -Dlaunch) the
 * uni-app module registered under that name is created and called from a page as the runtime does;
 * its answers are printed, and a screen it starts is shown.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        NoExit.install();
        String target = System.getProperty("launch");
        String module = System.getProperty("module");
        if (module != null && !module.isEmpty()) {
            Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            io.dcloud.feature.uniapp.UniAppRuntime.call(page, module, System.getProperty("method"), System.getProperty("options"),
                    (data, keepAlive) -> System.out.println("== module answered: " + data));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started != null) {
                report(start(started));
            }
            return;
        }
        if (target == null || target.isEmpty()) {
            throw new IllegalArgumentException("-Dlaunch=<activity class, fragment class or ARouter path> is needed");
        }
        Bundle extras = extras(System.getProperty("extras", ""));
        Application app = RuntimeEnvironment.getApplication();
        Activity activity;
        if (target.startsWith("/")) {
            Object found = ARouter.getInstance().build(target).with(extras).navigation(app);
            if (found instanceof Fragment) {
                activity = host((Fragment) found);
            } else {
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started == null) {
                    throw new IllegalStateException("no screen is routed at " + target);
                }
                activity = start(started);
            }
        } else {
            Class<?> type = Class.forName(target);
            if (Activity.class.isAssignableFrom(type)) {
                activity = start(new Intent(app, type).putExtras(extras));
            } else {
                Fragment fragment = (Fragment) type.getDeclaredConstructor().newInstance();
                fragment.setArguments(extras);
                activity = host(fragment);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        String js = System.getProperty("js");
        if (js != null && !js.isEmpty()) {
            WebView webView = Screens.find(activity.getWindow().getDecorView(), v -> v instanceof WebView);
            System.out.println("== bridge answered: " + Bridge.send(webView, js));
        }
        report(activity);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** A fragment that no activity of the app hosts goes into a bare FragmentActivity. */
    static Activity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    static Bundle extras(String spec) {
        Bundle bundle = new Bundle();
        for (String pair : spec.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (value.startsWith("i:")) {
                bundle.putInt(key, Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("l:")) {
                bundle.putLong(key, Long.parseLong(value.substring(2)));
            } else if (value.startsWith("b:")) {
                bundle.putBoolean(key, Boolean.parseBoolean(value.substring(2)));
            } else if (value.startsWith("d:")) {
                bundle.putDouble(key, Double.parseDouble(value.substring(2)));
            } else {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    static void report(Activity activity) throws Exception {
        StringBuilder out = new StringBuilder("== screen ").append(activity.getClass().getName()).append('\n');
        View decor = activity.getWindow().getDecorView();
        Screens.print(decor, "", out);
        if (ShadowToast.shownToastCount() > 0) {
            out.append("== toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
            Screens.print(dialog.getWindow().getDecorView(), "", out);
        }
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (next != null) {
            out.append("== next started ").append(next).append(' ').append(next.getExtras()).append('\n');
        }
        System.out.print(out);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream png = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("== drawn to target/launch.png");
        }
    }
}
