/*
 * Turns a keyboard view type into rows of key strings and builds a KeyboardPanel from them with
 * the caller's builder. The four number pads share one grid that differs only in the key left of
 * 0; the three letter-based layouts each end in a row of pad-switch, space and OK keys. Letter
 * rows come from split, one key per character.
 */
package com.brinevik.android.widget.keyboard;

import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;
import com.brinevik.android.widget.keyboard.panel.KeyboardPanel;
import com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KeyboardPanelBuilder;

import java.util.Arrays;
import java.util.List;

import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_ABC;
import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_CLEAN;
import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_DELETE;
import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_NUMBER;
import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_OK;
import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_SHIFT;
import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_SIGN;
import static com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KEY_SPACE;

/**
 * The key layout of each keyboard view type.
 */
class KeyboardPanelFactory {

    /**
     * Returns a new panel on each call; the builder decides look and random order, the rows only
     * which keys exist and where.
     */
    static KeyboardPanel createPanel(KeyboardViewType type, KeyboardPanelBuilder builder) {
        List<String[]> rows;
        switch (type) {
            case NUMBER:
                // NUMBER puts the two-character CLEAN key beside 0; the other pads put a
                // one-character key there, which the panel treats as typed text.
                rows = numberPad(KEY_CLEAN);
                break;
            case MONEY:
                rows = numberPad(".");
                break;
            case IDCARD:
                rows = numberPad("X");
                break;
            case TEL:
                rows = numberPad("+");
                break;
            case ABC_ALL:
                // Rows of 10, 9, 9 and 4 keys; as every key but space has weight 1 in the panel,
                // second-row keys come out wider than first-row ones.
                rows = Arrays.asList(split("qwertyuiop"), split("asdfghjkl"),
                        new String[]{KEY_SHIFT, "z", "x", "c", "v", "b", "n", "m", KEY_DELETE},
                        new String[]{KEY_NUMBER, KEY_SIGN, KEY_SPACE, KEY_OK});
                break;
            case NUMBER_ABC:
                rows = Arrays.asList(split("1234567890"), split("-/:;()$&@\""),
                        new String[]{KEY_SIGN, ".", ",", "?", "!", "'", KEY_DELETE},
                        new String[]{KEY_ABC, KEY_SPACE, KEY_OK});
                break;
            case SIGN_ABC:
                // The escaped backslash is one character, so this string splits into 10 keys, as
                // many as the row above.
                rows = Arrays.asList(split("[]{}#%^*+="), split("_\\|~<>€£¥·"),
                        new String[]{KEY_NUMBER, ".", ",", "?", "!", "'", KEY_DELETE},
                        new String[]{KEY_ABC, KEY_SPACE, KEY_OK});
                break;
            default:
                return null;
        }
        return new KeyboardPanel(builder, rows);
    }

    /** Digits 1-9, then the extra key, 0 and delete, then OK. */
    private static List<String[]> numberPad(String extraKey) {
        // Rows of 3, 3, 3, 3 and 1 keys, so OK alone spans the whole last row.
        return Arrays.asList(new String[]{"1", "2", "3"}, new String[]{"4", "5", "6"}, new String[]{"7", "8", "9"},
                new String[]{extraKey, "0", KEY_DELETE}, new String[]{KEY_OK});
    }

    /**
     * Splits by char: "ab" gives {"a", "b"}, an empty string an empty row.
     */
    private static String[] split(String keys) {
        String[] result = new String[keys.length()];
        for (int i = 0; i < keys.length(); i++) {
            result[i] = String.valueOf(keys.charAt(i));
        }
        return result;
    }
}
