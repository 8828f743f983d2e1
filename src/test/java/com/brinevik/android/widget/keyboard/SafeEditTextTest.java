/*
 * Checks that touching YTSafeEditText opens its YTSafeKeyboard dialog, that the field shows one
 * asterisk per key while getInputText keeps the digits, and that maxInputLen caps the input.
 */
package com.brinevik.android.widget.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.H5Page;
import com.branotor.cn.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SafeEditTextTest {

    @Test
    public void fieldShowsMaskWhileKeyboardKeepsInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.keyboardType, "number")
                .addAttribute(R.attr.isKeyRandom, "false")
                .addAttribute(R.attr.maxInputLen, "4")
                .build();
        YTSafeEditText field = new YTSafeEditText(activity, attrs);
        activity.setContentView(field);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) is expected to show the keyboard, which H5Page.dialog
        // reads as the latest dialog.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(H5Page.dialog() instanceof YTSafeKeyboard && H5Page.dialog().isShowing());

        // Five keys are pressed against maxInputLen 4, so the fifth is expected to be dropped: the
        // mask and the kept input both stop at four characters.
        for (String key : new String[]{"1", "2", "3", "4", "5"}) {
            Screens.withText(H5Page.dialog().getWindow().getDecorView(), key).performClick();
        }
        assertEquals("****", field.getText().toString());
        assertEquals("1234", field.getInputText());
        // The kept input is replaced, and with "98" and 2 the mask is expected to shrink to two
        // asterisks.
        field.setInputText("98", 2);
        assertEquals("**", field.getText().toString());
    }
}
