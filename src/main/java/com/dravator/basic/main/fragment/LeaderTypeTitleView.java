/*
 * Pager tab title whose background switches with selection: entering a tab loads the selected
 * shape and strokes it 1dp in the app theme color, and leaving restores the normal shape; both
 * follow the parent's own color transition.
 */
package com.dravator.basic.main.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dravator.basic.common.utils.DeviceUtils;
import com.dravator.basic.dao.appConfig.AppThemeInstance;
import com.dravator.basic.main.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

class LeaderTypeTitleView extends ColorTransitionPagerTitleView {

    // Selected: background with a 1dp stroke in the app theme color
    @Override
    public void onEnter(boolean leftToRight, float enterPercent, int leavingIndex, int enterIndex) {
        super.onEnter(leftToRight, enterPercent, leavingIndex, enterIndex);
        Drawable drawable = getContext().getDrawable(R.drawable.shape_leader_type_selected);
        // Only a GradientDrawable can take a stroke; any other drawable is set as loaded, with no
        // theme border.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            int themeColor = AppThemeInstance.getInstance().getAppThemeColor();
            // The dp value is cast to int, so a fractional pixel width is truncated, e.g. 2.75
            // becomes a 2-pixel stroke.
            gradientDrawable.setStroke((int) DeviceUtils.dpToPx(1), themeColor);
        }
        setBackground(drawable);
    }

    // Deselected: plain background
    @Override
    public void onLeave(boolean leftToRight, float leavePercent, int leavingIndex, int enterIndex) {
        super.onLeave(leftToRight, leavePercent, leavingIndex, enterIndex);
        // A fresh normal shape replaces the stroked one, so the theme border disappears once the
        // tab leaves.
        setBackground(getContext().getDrawable(R.drawable.shape_leader_type_normal));
    }

    public LeaderTypeTitleView(Context context) {
        super(context);
    }
}
