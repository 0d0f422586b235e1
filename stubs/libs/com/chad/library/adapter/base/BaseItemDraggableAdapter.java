/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's draggable adapter, written for this project:
 * the app only builds it as a list adapter.
 */
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
