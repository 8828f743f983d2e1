/*
 * A frame holding one centred TextView whose message and visibility follow the error type: the
 * three message types show a string resource and make the frame visible, and any other value hides
 * it.
 */
package com.dravator.basic.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravator.basic.common.R;

/**
 * The state of an empty screen: 1 no network, 2 loading, 4 hidden (content shows), 18 no search
 * history.
 */
public class EmptyLayout extends FrameLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int HIDE_LAYOUT = 4;
    public static final int NO_HISTORY = 18;

    private final TextView message;
    /**
     * Starts hidden, matching the setErrorType call in the constructor.
     */
    private int errorType = HIDE_LAYOUT;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = new TextView(context);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setErrorType(HIDE_LAYOUT);
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int type) {
        // The type is stored even when it is not one of the constants, so getErrorType returns it
        // though the frame is hidden.
        errorType = type;
        switch (type) {
            case NETWORK_ERROR:
                show(R.string.empty_network_error);
                break;
            case NETWORK_LOADING:
                show(R.string.empty_loading);
                break;
            case NO_HISTORY:
                show(R.string.empty_no_history);
                break;
            // HIDE_LAYOUT and every unlisted type land here; GONE also frees the space the frame
            // took in its parent.
            default:
                setVisibility(GONE);
        }
    }

    private void show(int text) {
        message.setText(text);
        setVisibility(VISIBLE);
    }
}
