/*
 * Builds a centered alert dialog from a fixed layout, whose message can hold clickable, colored
 * ranges that send a jump string back through a JS-bridge response callback. Builder setters only
 * store values, and create() reads them all at once. It inflates the layout, then applies button
 * colors and sizes, the title, the message with its ranges, button visibility and finally
 * listeners. The view fields are filled only inside create(), so each call points them at the
 * newest dialog's views.
 */
package com.brinevik.mobile.biz.h5.plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJumpAlertDialog extends Dialog {

    public MyJumpAlertDialog(Context context) {
        super(context);
    }

    public MyJumpAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects settings through chained setters; nothing touches a view until create() runs, so
     * setters may be called in any order, but a later call replaces an earlier value.
     */
    public static class Builder {

        private Context context;

        private String title;

        private String message;

        private String jumpFunc;

        private String positiveButtonText;

        private String negativeButtonText;

        private int height = 0;

        private int width = 0;

        private OnClickListener positiveButtonClickListener;

        private OnClickListener negativeButtonClickListener;

        private OnClickListener jumpMessageClickListener;

        private OnKeyListener onKeyListener;

        private TextView titleTV;

        private TextView messge;

        private ImageView imageViewShuXian;

        private TextView positiveBtn;

        private TextView negitiveBtn;

        private String negativeButtonColor;

        private String positiveButtonColor;

        private float positiveButtonSize;

        private float negativeButtonSize;

        private boolean titleBlode = true;

        private JSONArray jumpMessage;

        /**
         * 文本字体大小
         */
        private float messageSize;

        /**
         * 标题字体大小
         */
        private float titleSize;

        /**
         * 标题字体颜色
         */
        private String titleColor;

        /**
         * 文本字体色号
         */
        private String messageColor;

        // -9876 marks that no gravity was set
        private int gravity = -9876;

        /**
         * Receives the jump string when a clickable range in the message is tapped; it is invoked
         * from the span's onClick, not when the dialog is built.
         */
        private WVJBResponseCallback wvjbResponseCallback;

        public Builder(Context context, WVJBResponseCallback wvjbResponseCallback) {
            this.wvjbResponseCallback = wvjbResponseCallback;
            this.context = context;
        }

        /**
         * Sets the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Also writes positiveButtonText, so calling this after setPositiveButton replaces that
         * button's text; the key listener is attached in create() only when it is non-null.
         */
        public Builder setOnKeyListener(String positiveButtonText, OnKeyListener onKeyListener) {
            this.positiveButtonText = positiveButtonText;
            this.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * One color string drives both buttons; create() parses it with Color.parseColor, and a
         * null or empty value keeps the layout's color.
         */
        public Builder setColor(String color) {
            this.negativeButtonColor = color;
            this.positiveButtonColor = color;
            return this;
        }

        /**
         * Sets whether the title is drawn bold
         *
         * @param titleBlode
         * @return
         */
        public Builder setTitleStyle(boolean titleBlode) {
            this.titleBlode = titleBlode;
            return this;
        }

        /**
         * The default 0 means the layout's text size is kept; any other value goes to
         * TextView.setTextSize, which reads it as scaled pixels.
         */
        public Builder setSize(float size) {
            this.negativeButtonSize = size;
            this.positiveButtonSize = size;
            return this;
        }

        /**
         * Sets the message for the currently configured button matching
         * whichButton. no Default button.
         *
         * @param positiveButtonText          The text to use for the positiveButton
         * @param positiveButtonClickListener The {@link OnClickListener} for the positiveButton callback
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */

        public Builder setPositiveButton(String positiveButtonText, OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * If the string contains '^', it is split on '^' and a range gets the piece at its own
         * index in jumpMessage; otherwise every range sends the whole string. For "a^b" with two
         * ranges, the first sends "a" and the second "b".
         */
        public Builder setJumpFunc(String jumpFunc) {
            this.jumpFunc = jumpFunc;
            return this;
        }


        /**
         * Each element is an object with StartLoc and EndLoc, character offsets into the message
         * with the end excluded, and Color; missing offsets fall back to 0 through optInt.
         */
        public Builder setJumpMessage(JSONArray jumpMessage) {
            this.jumpMessage = jumpMessage;
            return this;
        }


        /**
         * Sets the message for the currently configured button matching
         * whichButton. no Default button.
         *
         * @param negativeButtonText          The text to use for the negativeButton
         * @param negativeButtonClickListener The {@link OnClickListener} for the negativeButton callback
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */

        public Builder setNegativeButton(String negativeButtonText, OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        @Deprecated
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        @Deprecated
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Applies only to the message TextView; the default sentinel -9876 leaves the layout's
         * gravity in place.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public MyJumpAlertDialog create() {
            final MyJumpAlertDialog myAlertDialog = new MyJumpAlertDialog(context);
            myAlertDialog.setContentView(R.layout.zjrcu_new_myalertdialog);
            WindowManager.LayoutParams lp = myAlertDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            titleTV = (TextView) myAlertDialog.findViewById(R.id.title);

            messge = ((TextView) myAlertDialog.findViewById(R.id.messge));
            //messge滚动条添加
            messge.setMovementMethod(new ScrollingMovementMethod());
            //messge对齐方式
            if (gravity != -9876)
                messge.setGravity(gravity);

            positiveBtn = ((TextView) myAlertDialog.findViewById(R.id.positiveBtn));
            negitiveBtn = ((TextView) myAlertDialog.findViewById(R.id.nagetiveBtn));
            imageViewShuXian = (ImageView) myAlertDialog.findViewById(R.id.imageshuxian);

            //fillButtonColor
            if (positiveButtonColor != null && !positiveButtonColor.equals("")) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else, which create() does not catch.
                positiveBtn.setTextColor(Color.parseColor(positiveButtonColor));
            }
            if (negativeButtonColor != null && !negativeButtonColor.equals("")) {
                negitiveBtn.setTextColor(Color.parseColor(negativeButtonColor));
            }
            //fillSize        Font
            if (positiveButtonSize != 0) {
                positiveBtn.setTextSize(positiveButtonSize);
            }
            if (negativeButtonSize != 0) {
                negitiveBtn.setTextSize(negativeButtonSize);
            }


            // set the title
            if (StringUtil.isNotEmpty(title)) {
                titleTV.setVisibility(View.VISIBLE);
                titleTV.setText(title);
                //fillTitleFontStyle
                if (!titleBlode) {
                    // Only the false case acts; true keeps whatever fake-bold setting the layout's
                    // paint already has.
                    titleTV.getPaint().setFakeBoldText(false);
                }
            } else {
                titleTV.setVisibility(View.GONE);
            }

            // set the message
            if (StringUtil.isNotEmpty(message)) {
                messge.setVisibility(View.VISIBLE);
                messge.clearFocus();
                messge.setClickable(false);
                messge.setLongClickable(false);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(message);

                // Without jump ranges the message is shown as plain text.
                messge.setText(spannableStringBuilder);
                // Each range gets a ClickableSpan and a color span over the same offsets. The
                // movement method then switches to LinkMovementMethod so the spans receive taps,
                // replacing the scrolling method set earlier. A JSONException for one element is
                // logged and only that element is skipped. Offsets outside the message, or a start
                // after the end, make setSpan throw, and that is not caught.
                for (int i = 0; jumpMessage != null && i < jumpMessage.length(); i++) {
                    try {
                        JSONObject jsonObject = jumpMessage.getJSONObject(i);
                        int startLoc = jsonObject.optInt("StartLoc");
                        int endLoc = jsonObject.optInt("EndLoc");
                        String color = jsonObject.optString("Color");
                        // Captures the loop index in a final local so each span's onClick knows
                        // which '^' piece is its own.
                        final int jumpIndex = i;
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The '^' pieces must be in the same order as jumpMessage and at
                                // least as many; with "x^y" and a third range, arr[2] does not
                                // exist.
                                if (jumpFunc.contains("^")) {
                                    String[] arr = jumpFunc.split("\\^");
                                    wvjbResponseCallback.onCallback(arr[jumpIndex]);
                                    return;
                                }
                                wvjbResponseCallback.onCallback(jumpFunc);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Removes the default link underline; the range's color comes from
                                // the separate ForegroundColorSpan.
                                ds.setUnderlineText(false);
                            }
                        }, startLoc, endLoc, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // optString gives "" when Color is absent, and parseColor then throws, so
                        // every element needs a parseable Color.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startLoc, endLoc, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messge.setMovementMethod(LinkMovementMethod.getInstance());
                        // The text is set again after each range so the TextView shows the spans
                        // added so far.
                        messge.setText(spannableStringBuilder);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // With no message, the title takes the freed height via weight 1 and height 0; the
                // cast assumes the title's parent is a LinearLayout.
                messge.setVisibility(View.GONE);
                if (titleTV.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 0;
                    layoutParams.weight = 1;
                    titleTV.setLayoutParams(layoutParams);
                }
            }

            // Missing either button hides the divider, since there is then nothing on two sides to
            // split.
            if (positiveButtonText == null || "".equals(positiveButtonText)) {
                //不左右分割
                imageViewShuXian.setVisibility(View.GONE);
                positiveBtn.setVisibility(View.GONE);
            } else {
                positiveBtn.setText(positiveButtonText);
            }
            if (negativeButtonText == null || "".equals(negativeButtonText)) {
                //不左右分割
                imageViewShuXian.setVisibility(View.GONE);
                negitiveBtn.setVisibility(View.GONE);
            } else {
                negitiveBtn.setText(negativeButtonText);
            }

            // flag is true only when both texts are null or empty. The positive button then
            // reappears with the fixed text "确定", so the dialog never ends up with no button.
            boolean flag = negativeButtonText == null || "".equals(negativeButtonText);
            flag = flag && (positiveButtonText == null || "".equals(positiveButtonText));
            if (flag) {
                imageViewShuXian.setVisibility(View.GONE);
                positiveBtn.setText("确定");
                positiveBtn.setVisibility(View.VISIBLE);
            }

            // set the button listeners
            if (positiveButtonClickListener != null) {
                // Listeners get the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; nothing here
                // dismisses the dialog, so closing it is up to the listener.
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(myAlertDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (negativeButtonClickListener != null) {
                negitiveBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(myAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            if (onKeyListener != null) {
                myAlertDialog.setOnKeyListener(onKeyListener);
            }
            // Returned without being shown; the caller must call show().
            return myAlertDialog;
        }
    }

}
