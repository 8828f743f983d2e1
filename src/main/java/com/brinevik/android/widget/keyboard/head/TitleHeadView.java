/*
 * Builds a fixed bar once in the constructor: a light grey FrameLayout holding the title in the
 * center and a transparent done button at the end edge, both 40dp high. The button closes the
 * given keyboard with KeyboardHideState.OK; afterwards setTitle changes only the title text.
 */
package com.brinevik.android.widget.keyboard.head;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

/**
 * The keyboard's title bar: its title and a "完成" key that closes it with OK.
 */
public class TitleHeadView implements IKeyboardHeadView {

    private final FrameLayout view;
    private final TextView title;

    public TitleHeadView(Context context, final YTSafeKeyboard keyboard) {
        // 40dp in pixels for this screen, e.g. 80px at density 2; used as the bar's minimum height
        // and as each child's height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.parseColor("#F0F0F0"));
        view.setMinimumHeight(height);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#555555"));
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        title.setGravity(Gravity.CENTER);
        Button done = new Button(context);
        done.setText("完成");
        done.setTextColor(Color.parseColor("#1565C0"));
        done.setBackgroundColor(Color.TRANSPARENT);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.hideKeyboard(KeyboardHideState.OK);
            }
        });
        // Gravity.END puts the button on the right in left-to-right layouts and on the left in
        // right-to-left ones.
        view.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height, Gravity.END));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public View getView() {
        return view;
    }
}
