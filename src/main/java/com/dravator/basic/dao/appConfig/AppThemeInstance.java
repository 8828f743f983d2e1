package com.dravator.basic.dao.appConfig;

import android.graphics.Color;

import com.dravator.basic.dao.ConfigValues;
import com.dravator.basic.dao.model.response.main.PersonalCenterConfig;

/**
 * The site's look and personal-centre settings, from the site configuration.
 */
public class AppThemeInstance {

    private static final AppThemeInstance INSTANCE = new AppThemeInstance();

    public static AppThemeInstance getInstance() {
        return INSTANCE;
    }

    /** Setting "invitationCode": 1 asks new users to invite friends. */
    public PersonalCenterConfig getPersonalCenterConfig() {
        return new PersonalCenterConfig(ConfigValues.getInt("invitationCode"));
    }

    /** Setting "themeBlue": the site's buttons are blue rather than red. */
    public boolean treadAsBlue() {
        return ConfigValues.getInt("themeBlue") == 1;
    }

    /** Setting "themeColor" ("#rrggbb"), red when the site sets none. */
    public int getAppThemeColor() {
        String color = ConfigValues.get("themeColor");
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor("#E15250");
        }
    }

    public AppTheme getAppTheme() {
        return new AppTheme();
    }

    /** Setting "roundImg": 1 rounds the corners of list pictures. */
    public boolean isRoundImg() {
        return ConfigValues.getInt("roundImg") == 1;
    }

    /** Setting "lesseeId": the site's id on the shared editing and reporting services. */
    public String getLesseeId() {
        return ConfigValues.get("lesseeId");
    }
}
