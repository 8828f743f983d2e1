/*
 * Draws the text itself, one Layout line at a time, and stretches each line so it fills the width
 * between the paddings. The last line, and any line that ends in a newline, keeps its natural
 * spacing. onDraw sets the shared contentWidth and baseline fields before it calls
 * drawJustifiedLine, and that method reads both, so it only works inside an onDraw pass. onDraw
 * does not call super, so the TextView draws nothing else.
 */
package com.brinevik.mobile.ytui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;


public class JustifyTextView extends TextView {
    public static final String TWO_CHINESE_BLANK = "  ";
    /**
     * Y coordinate of the line being drawn; onDraw resets it on every pass and moves it down one
     * line height per line.
     */
    private int baseline;
    private int contentWidth;

    /**
     * f is the line's natural width, and the leftover contentWidth - f is split evenly over the
     * gaps between characters: 300 - 280 on an 11-character line gives 20 / 10 = 2 extra pixels
     * per gap.
     */
    private void drawJustifiedLine(Canvas canvas, int i, String line, float f) {
        float paddingLeft = (float) getPaddingLeft();
        if (hasIndent(i, line)) {
            canvas.drawText(TWO_CHINESE_BLANK, paddingLeft, (float) this.baseline, getPaint());
            paddingLeft += Layout.getDesiredWidth(TWO_CHINESE_BLANK, getPaint());
            line = line.substring(2);
        }
        int length = line.length() - 1;
        int i2 = 0;
        // Two leading U+3000 ideographic spaces are drawn together at their natural width and are
        // not counted as gaps.
        if (line.length() > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
            i2 = 2;
            length -= 2;
            String substring = line.substring(0, 2);
            float desiredWidth = Layout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, paddingLeft, (float) this.baseline, getPaint());
            paddingLeft += desiredWidth;
        }
        float f2 = ((float) this.contentWidth - f) / ((float) length);
        while (i2 < line.length()) {
            String valueOf = String.valueOf(line.charAt(i2));
            // Each character moves x on by its own width plus the gap, so the last character ends
            // near the right padding edge.
            float desiredWidth2 = paddingLeft + Layout.getDesiredWidth(valueOf, getPaint()) + f2;
            canvas.drawText(valueOf, paddingLeft, (float) this.baseline, getPaint());
            paddingLeft = desiredWidth2;
            i2++;
        }
    }

    /**
     * The offset i is not used; only two leading ASCII spaces on a line of four or more characters
     * count as an indent.
     */
    private boolean hasIndent(int i, String str) {
        return str.length() > 3 && str.charAt(0) == ' ' && str.charAt(1) == ' ';
    }

    private boolean needsJustify(String str) {
        // No justification for null or empty text, or for a line that ends with '\n'.
        if (str == null || str.length() == 0 || str.charAt(str.length() - 1) == '\n') {
            return false;
        }
        return true;
    }

    public JustifyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        this.contentWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
        String charSequence = getText().toString();
        this.baseline = getPaddingTop();
        // The first baseline is taken as the top padding plus the text size.
        this.baseline = (int) (((float) this.baseline) + getTextSize());
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Line height is descent minus ascent, rounded up, then scaled by the layout's line
            // spacing: 35 px with multiplier 1.2 and add 0 gives 42.
            int ceil = (int) Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent));
            float spacingMultiplier = layout.getSpacingMultiplier();
            float spacingAdd = layout.getSpacingAdd();
            int i = (int) ((((float) ceil) * spacingMultiplier) + spacingAdd);
            for (int i2 = 0; i2 < layout.getLineCount(); i2++) {
                int lineStart = layout.getLineStart(i2);
                int lineEnd = layout.getLineEnd(i2);
                float desiredWidth = Layout.getDesiredWidth(charSequence, lineStart, lineEnd, getPaint());
                String substring = charSequence.substring(lineStart, lineEnd);
                if (!needsJustify(substring) || i2 >= layout.getLineCount() - 1) {
                    canvas.drawText(substring, (float) getPaddingLeft(), (float) this.baseline, paint);
                } else {
                    drawJustifiedLine(canvas, lineStart, substring, desiredWidth);
                }
                this.baseline += i;
            }
        }
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }
}
