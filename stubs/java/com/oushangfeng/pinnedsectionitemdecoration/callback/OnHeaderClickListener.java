// Replacement for PinnedSectionItemDecoration's header click callback (com.oushangfeng.pinnedsectionitemdecoration).
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public interface OnHeaderClickListener {
    /** A tap on the pinned header: its view, that view's id and its adapter position. */
    void onHeaderClick(View view, int id, int position);
}
