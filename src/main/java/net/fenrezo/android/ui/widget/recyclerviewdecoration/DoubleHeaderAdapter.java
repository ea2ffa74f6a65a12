/*
 * Declares what an adapter must supply for two-level sticky headers: a header id and a sub-header
 * id for each item position, and how to create and bind the holder for each level.
 */
package net.fenrezo.android.ui.widget.recyclerviewdecoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 实现设置吸顶 StickHeaderItemDecoration 必须要实现此 Adapter
 */

public interface DoubleHeaderAdapter<H extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    long getSubHeaderId(int position);

    H onCreateHeaderHolder(ViewGroup parent);

    S onCreateSubHeaderHolder(ViewGroup parent);

    void onBindHeaderHolder(H holder, int position);

    void onBindSubHeaderHolder(S holder, int position);
}
