/*
 * Keeps two SparseArray caches over one item view. The first maps view ids to views found by
 * findViewById, and the second maps a view id to that view's children by index, built on the
 * first. Entries stay until cleared, so a view cached before the layout under the item view
 * changes is still returned afterwards.
 */
package net.fenrezo.android.extension.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Caches the views found under one item view by id, so repeated lookups skip findViewById.
 * findViewByIdEfficient(id, index) returns the index-th child of the view with that id.
 */
class EfficientCacheView {

    private final View mView;
    private final SparseArray<View> mViews = new SparseArray<>();
    private final SparseArray<SparseArray<View>> mChildViews = new SparseArray<>();

    EfficientCacheView(View view) {
        mView = view;
    }

    View getView() {
        return mView;
    }

    void clearViewsCached() {
        mViews.clear();
        mChildViews.clear();
    }

    void clearViewCached(int viewId) {
        mViews.remove(viewId);
        // Drops the child entries too, since they were found under the view being dropped.
        mChildViews.remove(viewId);
    }

    void clearViewCached(int viewId, int index) {
        SparseArray<View> children = mChildViews.get(viewId);
        if (children != null) {
            children.remove(index);
        }
    }

    @SuppressWarnings("unchecked")
    <T extends View> T findViewByIdEfficient(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mView.findViewById(viewId);
            // A missing id is not cached, so it is searched again on every call.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T findViewByIdEfficient(int viewId, int index) {
        SparseArray<View> children = mChildViews.get(viewId);
        if (children == null) {
            children = new SparseArray<>();
            mChildViews.put(viewId, children);
        }
        View child = children.get(index);
        if (child == null) {
            View parent = findViewByIdEfficient(viewId);
            // An id whose view is not a ViewGroup, or an index past its last child, gives null and
            // caches nothing.
            if (parent instanceof ViewGroup && index < ((ViewGroup) parent).getChildCount()) {
                child = ((ViewGroup) parent).getChildAt(index);
                children.put(index, child);
            }
        }
        return (T) child;
    }
}
