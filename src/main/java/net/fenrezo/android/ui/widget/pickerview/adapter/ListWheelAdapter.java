/*
 * WheelAdapter over a caller-supplied list. The list is stored as given rather than copied, so
 * later changes to it show on the wheel.
 */
package net.fenrezo.android.ui.widget.pickerview.adapter;

import java.util.List;

/**
 * 列表数据的滚轮适配器
 */
public class ListWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> mItems;

    public ListWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        // Out-of-range indexes give null instead of throwing.
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    public int indexOf(T item) {
        return mItems.indexOf(item);
    }
}
