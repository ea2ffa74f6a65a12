/*
 * Pairs a search key with the recycler helper that receives that search's results. Both fields are
 * final and marked non-null.
 */
package net.fenrezo.im.util.notification;

import android.support.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;

public class SearchParamBundle {
    @NonNull
    public final String key;
    @NonNull
    public final XLRecyclerViewHelper mRecyclerViewHelper;

    public SearchParamBundle(@NonNull String key, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
        this.key = key;
        mRecyclerViewHelper = recyclerViewHelper;
    }
}
