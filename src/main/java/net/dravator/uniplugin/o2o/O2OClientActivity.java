/*
 * Shows the client page in a ShareFragment built from the launch extras and colors the status bar
 * to match. The color comes from the "themeColor" extra, or from the fragment's own theme color
 * when that extra is missing or can't be parsed.
 */
package net.dravator.uniplugin.o2o;

import app.uniapp.ShareFragment;

import android.graphics.Color;
import android.os.Bundle;

import com.dravator.client.ui.activity.ClientDefaultActivity;

import statusbar.ColorBrightness;
import statusbar.StatusBarHelper;

public class O2OClientActivity extends ClientDefaultActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void addClientFragment() {

        Bundle bundle = getIntent().getExtras();

        String themeColor = bundle.getString("themeColor");

        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(bundle);

        add(fragment);

        int colorValue;
        try {
            colorValue = Color.parseColor(themeColor);
        } catch (Exception exception) {
            // The fallback asks the fragment, which already holds the same extras as its
            // arguments.
            colorValue = Color.parseColor(fragment.getThemeColor());
        }

        StatusBarHelper.setStatusBarColor(this, colorValue);

        // A dark color gets light status bar icons and a light one gets dark icons.
        if (ColorBrightness.isDarkColor(colorValue)) {
            StatusBarHelper.setMiuiDarkIcons(this, false);
            StatusBarHelper.setMeizuDarkIcons(this, false);
            StatusBarHelper.setDarkIcons(this, false);
        } else {
            StatusBarHelper.setMiuiDarkIcons(this, true);
            StatusBarHelper.setMeizuDarkIcons(this, true);
            StatusBarHelper.setDarkIcons(this, true);
        }

    }

}
