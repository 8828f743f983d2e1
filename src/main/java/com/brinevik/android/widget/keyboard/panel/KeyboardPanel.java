/*
 * Builds a vertical LinearLayout of button rows from the given key strings, shuffling the typed
 * keys first when the builder asks for random keys. Each click goes through onKey: shift is
 * handled inside the panel by flipping case and rebuilding the buttons, while other keys go to the
 * listener as text, a pad change or a delete, clean or OK action. Until a listener is set, clicks
 * other than shift do nothing.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pad of keys in rows. A key is its text, or one of the panel keys: "⌫" DELETE, "清空" CLEAN,
 * "确定" OK, "ABC"/"123"/"#+=" to change pads, "⇧" to change case, "␣" the space. With random keys
 * the typed keys of each pad are shuffled.
 */
public class KeyboardPanel {

    /**
     * These strings are both button labels and the ids onKey matches; the single-character delete,
     * shift and space must stay excluded in isTyped, or they would be shuffled and drawn as typed
     * keys.
     */
    public static final String KEY_DELETE = "⌫";
    public static final String KEY_CLEAN = "清空";
    public static final String KEY_OK = "确定";
    public static final String KEY_ABC = "ABC";
    public static final String KEY_NUMBER = "123";
    public static final String KEY_SIGN = "#+=";
    public static final String KEY_SHIFT = "⇧";
    public static final String KEY_SPACE = "␣";

    public enum PanelChangeType {
        CHANGE_ABC, CHANGE_NUMBER, CHANGE_SIGN
    }

    public enum PanelKeyType {
        DELETE, CLEAN, OK
    }

    public interface KeyboardPanelListener {
        void onTextInput(String text);

        void onPanelChange(PanelChangeType changeType);

        void onPanelKey(PanelKeyType type);
    }

    /** How keys look and are laid out. */
    public static class KeyboardPanelBuilder {
        final Context context;
        boolean randomKey;
        /**
         * Only bit 0 is read, in keyBackground, so 1 or 3 add a pressed highlight and 0 or 2 do
         * not.
         */
        int keyPressTip;
        int spaceImage;
        String spaceName;

        public KeyboardPanelBuilder(Context context) {
            this.context = context;
        }

        public KeyboardPanelBuilder randomKey(boolean random) {
            randomKey = random;
            return this;
        }

        /** Bit 0 on: a pressed key is highlighted. */
        public KeyboardPanelBuilder keyPressTip(int tip) {
            keyPressTip = tip;
            return this;
        }

        public KeyboardPanelBuilder spaceImage(int image) {
            spaceImage = image;
            return this;
        }

        public KeyboardPanelBuilder spaceName(String name) {
            spaceName = name;
            return this;
        }
    }

    private final KeyboardPanelBuilder builder;
    private final List<String[]> rows;
    private final LinearLayout view;
    private KeyboardPanelListener listener;
    /**
     * Flipped by shift; label reads it for both the drawn text and the text sent, so the two
     * agree.
     */
    private boolean upperCase;

    /** rows: the keys of each row, top to bottom. */
    public KeyboardPanel(KeyboardPanelBuilder builder, List<String[]> rows) {
        this.builder = builder;
        // Shuffling happens once here; rebuilds after shift reuse this order, so keys only move
        // when a new panel is made.
        this.rows = builder.randomKey ? shuffleTypedKeys(rows) : rows;
        view = new LinearLayout(builder.context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.parseColor("#D1D5DB"));
        buildKeys();
    }

    public void setPanelListener(KeyboardPanelListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the typed keys out in reading order, shuffles them and writes them back into the typed
     * slots of cloned rows, so function keys and row lengths stay put and the caller's arrays are
     * untouched. On the pad built with "X", the 11 keys 1-9, X and 0 trade places while delete and
     * OK stay.
     */
    private static List<String[]> shuffleTypedKeys(List<String[]> rows) {
        List<String> typed = new ArrayList<>();
        for (String[] row : rows) {
            for (String key : row) {
                if (isTyped(key)) {
                    typed.add(key);
                }
            }
        }
        Collections.shuffle(typed);
        List<String[]> shuffled = new ArrayList<>();
        int next = 0;
        for (String[] row : rows) {
            String[] copy = row.clone();
            for (int i = 0; i < copy.length; i++) {
                if (isTyped(copy[i])) {
                    copy[i] = typed.get(next++);
                }
            }
            shuffled.add(copy);
        }
        return shuffled;
    }

    /**
     * One-character keys other than delete, shift and space; multi-character keys such as CLEAN,
     * OK and the pad switches fail the length test. The answer decides shuffling, the white color
     * and upper-casing.
     */
    private static boolean isTyped(String key) {
        return key.length() == 1 && !KEY_DELETE.equals(key) && !KEY_SHIFT.equals(key) && !KEY_SPACE.equals(key);
    }

    private void buildKeys() {
        // Clears the old buttons so a rebuild after shift replaces the rows instead of adding
        // below them.
        view.removeAllViews();
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, builder.context.getResources().getDisplayMetrics());
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(builder.context);
            for (final String key : row) {
                Button button = new Button(builder.context);
                button.setAllCaps(false);
                button.setText(label(key));
                button.setTextColor(Color.parseColor("#222222"));
                button.setBackground(keyBackground(isTyped(key) ? "#FFFFFF" : "#AEB4BE"));
                // Ten keys a row leave no room for the platform button's padding and minimum width.
                button.setPadding(0, 0, 0, 0);
                button.setMinWidth(0);
                button.setMinimumWidth(0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                // Width 0 with a weight splits each row by weight: in the 123, #+=, space, OK row
                // the weights add to 6, so space gets half the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, rowHeight, KEY_SPACE.equals(key) ? 3 : 1);
                // Margins are raw pixels, not dp.
                params.setMargins(3, 3, 3, 3);
                line.addView(button, params);
            }
            view.addView(line);
        }
    }

    /**
     * Space shows the builder's spaceName; in upper-case mode a typed "q" shows "Q", while digits
     * and the signs here come back from toUpperCase unchanged.
     */
    private String label(String key) {
        if (KEY_SPACE.equals(key)) {
            return builder.spaceName;
        }
        return upperCase && isTyped(key) ? key.toUpperCase() : key;
    }

    private StateListDrawable keyBackground(String color) {
        StateListDrawable background = new StateListDrawable();
        // The pressed state goes in before the empty set, since StateListDrawable uses the first
        // matching entry and the empty set matches every state; in the other order the highlight
        // would never show.
        if ((builder.keyPressTip & 1) != 0) {
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#90CAF9")));
        }
        background.addState(new int[]{}, new ColorDrawable(Color.parseColor(color)));
        return background;
    }

    private void onKey(String key) {
        // Handled before the listener check, so case flips even without a listener; every button
        // is rebuilt because labels are set only at build time.
        if (KEY_SHIFT.equals(key)) {
            upperCase = !upperCase;
            buildKeys();
            return;
        }
        if (listener == null) {
            return;
        }
        if (KEY_DELETE.equals(key)) {
            listener.onPanelKey(PanelKeyType.DELETE);
        } else if (KEY_CLEAN.equals(key)) {
            listener.onPanelKey(PanelKeyType.CLEAN);
        } else if (KEY_OK.equals(key)) {
            listener.onPanelKey(PanelKeyType.OK);
        } else if (KEY_ABC.equals(key)) {
            listener.onPanelChange(PanelChangeType.CHANGE_ABC);
        } else if (KEY_NUMBER.equals(key)) {
            listener.onPanelChange(PanelChangeType.CHANGE_NUMBER);
        } else if (KEY_SIGN.equals(key)) {
            listener.onPanelChange(PanelChangeType.CHANGE_SIGN);
        } else if (KEY_SPACE.equals(key)) {
            // Space sends a real space, not its symbol.
            listener.onTextInput(" ");
        } else {
            // Sends the label, so in upper-case mode the listener gets "Q" for the q key.
            listener.onTextInput(label(key));
        }
    }
}
