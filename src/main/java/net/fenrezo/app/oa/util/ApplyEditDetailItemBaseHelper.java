/*
 * Keeps a data list in step with a container's child views, with the datum at index i bound to
 * child i. add appends a datum, makes sure a view exists at that index, binds it, then reindexes
 * all rows; remove drops the pair at the same index. Subclasses supply createView and onBindView
 * and may override the hooks that copy view input back (fillData), react to positions
 * (onIndexChanged), and validate (canCommitCheck). getItemDatas runs fillData first, so the list
 * it returns holds the current input.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 容器中已有的子View会被复用，不足时才创建
 */
public abstract class ApplyEditDetailItemBaseHelper<D, V extends View> {
    private final ViewGroup mItemContainer;
    /**
     * Rule: the entry at position i belongs to container child i. Both remove and the hooks index
     * views by this position.
     */
    protected final List<D> mItemDatas = new ArrayList<>();

    public ApplyEditDetailItemBaseHelper(ViewGroup itemContainer) {
        mItemContainer = itemContainer;
    }

    public void add(D data) {
        int index = mItemDatas.size();
        mItemDatas.add(data);
        // The index equals the old size, so a child already at that position is reused. On an
        // empty container, the first add creates one view at index 0.
        V view = fetchViewInitIfAbsence(index);
        onBindView(data, view, index);
        onIndexChanged();
    }

    public void add(Collection<D> datas) {
        if (CommonUtil.isEmpty(datas)) {
            return;
        }
        for (D data : datas) {
            add(data);
        }
    }

    public void clear() {
        // Views are dropped along with the data, so later adds create fresh views.
        mItemContainer.removeAllViews();
        mItemDatas.clear();
    }

    public void remove(D data) {
        // indexOf matches by equals, so with duplicates only the first equal entry and its view
        // are removed.
        int index = mItemDatas.indexOf(data);
        if (index < 0) {
            return;
        }
        mItemDatas.remove(index);
        mItemContainer.removeViewAt(index);
        // The remaining rows are reindexed so they learn their shifted positions.
        onIndexChanged();
    }

    protected void fillData() {
        if (mItemDatas.isEmpty()) {
            return;
        }
        V view;
        // This walks the children, not the data; both have the same count while the position rule
        // holds.
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            view = (V) mItemContainer.getChildAt(i);
            fillData(view, i);
        }
    }

    protected void fillData(V view, int index) {

    }

    protected void onIndexChanged() {
        if (mItemDatas.isEmpty()) {
            return;
        }
        V view;
        // This walks the data list; getChildAt returns null for an index past the child count.
        for (int i = 0; i < mItemDatas.size(); i++) {
            view = (V) mItemContainer.getChildAt(i);
            onIndexChanged(view, i, mItemDatas.size());
        }
    }

    protected void onIndexChanged(V view, int index, int size) {

    }

    @NonNull
    protected abstract V createView(Context context, ViewGroup parent);

    protected abstract void onBindView(D data, V view, int index);

    @NonNull
    private V fetchViewInitIfAbsence(int index) {
        int count = mItemContainer.getChildCount();
        // Creates views from the current count up to and including index. For example, with count
        // 1 and index 2, it adds two views.
        if (count <= index) {
            for (int i = count; i <= index; i++) {
                mItemContainer.addView(createView(mItemContainer.getContext(), mItemContainer));
            }
        }
        return (V) mItemContainer.getChildAt(index);
    }

    /**
     * Returns false at the first view that fails, and true if all pass or the container is empty.
     */
    public boolean canCommitCheck() {
        V view;
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            view = (V) mItemContainer.getChildAt(i);
            if (!canCommitCheck(view, i)) {
                return false;
            }
        }
        return true;
    }

    public List<D> getItemDatas() {
        // Returns the internal list itself, so changing it bypasses the view bookkeeping.
        fillData();
        return mItemDatas;
    }

    /**
     * By default every view passes.
     */
    public boolean canCommitCheck(V view, int index) {
        return true;
    }
}
