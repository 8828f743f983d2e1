/*
 * Stand-in for MagicIndicator's tab title (net.lucode.hackware.magicindicator, not served): a
 * text tab whose colour moves from normalColor to selectedColor as its page comes in, and back as
 * it goes out.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ColorTransitionPagerTitleView extends AppCompatTextView {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void onEnter(boolean leftToRight, float enterPercent, int leavingIndex, int enterIndex) {
        setTextColor((Integer) evaluator.evaluate(enterPercent, normalColor, selectedColor));
    }

    public void onLeave(boolean leftToRight, float leavePercent, int leavingIndex, int enterIndex) {
        setTextColor((Integer) evaluator.evaluate(leavePercent, selectedColor, normalColor));
    }
}
