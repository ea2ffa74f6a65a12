/*
 * Data a WheelView reads: the item count, the item at an index, and the index of an item.
 */
package net.fenrezo.android.ui.widget.pickerview.adapter;

/**
 * 滚轮的数据
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
