package com.brinevik.mobile.ytui.widget.draggridview;

/**
 * A drag grid's adapter: its items can be reordered, removed and hidden while dragged.
 */
public interface DragGridBaseAdapter<T> extends DragMenuChangeInterface<T> {

    void reorderItems(int oldPosition, int newPosition);

    void removeItem(int position);

    void setHideItem(int hidePosition);
}
