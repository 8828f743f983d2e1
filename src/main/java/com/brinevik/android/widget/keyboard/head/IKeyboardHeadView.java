package com.brinevik.android.widget.keyboard.head;

import android.view.View;

/**
 * The bar above the keys.
 */
public interface IKeyboardHeadView {

    View getView();
}
