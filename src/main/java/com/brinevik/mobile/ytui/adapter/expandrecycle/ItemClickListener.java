/*
 * Callback for a tapped item, given with its list position.
 */
package com.brinevik.mobile.ytui.adapter.expandrecycle;

public interface ItemClickListener<T> {

    void itemClicked(T item, int position);
}
