package com.brinevik.mobile.ytui.widget.draggridview;

import java.util.List;

/**
 * A menu of items that can be edited by dragging.
 */
public interface DragMenuChangeInterface<T> {

    boolean canDragItems(int position);

    void changeDefaultDatas(List<T> datas);

    int getStatus();

    void setStatus(int status);
}
