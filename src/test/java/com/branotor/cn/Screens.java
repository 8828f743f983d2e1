/*
 * Walks a view tree depth-first. find returns the first view in pre-order that passes a test,
 * checking the root before its children and the children in index order. withText builds on find
 * to match TextView text, and print writes one indented line per view.
 */
package com.branotor.cn;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

/**
 * Finds and prints the views of a started screen.
 */
public final class Screens {

    private Screens() {
    }

    public static <T extends View> T find(View root, Predicate<View> test) {
        if (test.test(root)) {
            // This cast is unchecked: if the caller's T does not fit what the predicate admits,
            // the ClassCastException surfaces at the caller's assignment.
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first TextView (or Button) whose text is the given text, else the first that contains it. */
    public static <T extends TextView> T withText(View root, String text) {
        // There are two passes, so an exact match anywhere beats an earlier substring match: with
        // buttons "12" then "1", asking for "1" returns the second.
        T exact = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        return exact != null ? exact : find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    public static void print(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
