package net.fenrezo.android.extension.adapter;

/**
 * Picks the row layout and view type of each item for MultiItemCommonAdapter.
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
