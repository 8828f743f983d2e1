/*
 * Holds a screen's top bar view and its context, and sets the title text inside that bar.
 */
package com.brinevik.mobile.ytui.widget.topbar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.ui.R;

/**
 * A screen's top bar: its view and its title (view tvTopTextTitle).
 */
public class TopBarManage {

    protected Context context;
    private final View topBarView;

    public TopBarManage(Context context, View topBarView) {
        this.context = context;
        this.topBarView = topBarView;
    }

    public View getTopBarView() {
        return topBarView;
    }

    public void initTopBarTitle(String title) {
        // findViewById returns null when the bar's layout has no tvTopTextTitle, and then the
        // title is not set.
        TextView titleView = (TextView) topBarView.findViewById(R.id.tvTopTextTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
