package net.fenrezo.im.util.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.adapter.ContactUserAdapter;

/**
 * Joins a contact list to its letter scroller: the scroller follows the list and shows only while
 * the list has rows.
 */
public class FastScrollerHelper {

    private final Context mContext;

    public FastScrollerHelper(Context context) {
        mContext = context;
    }

    public void init(RecyclerView recyclerView, final RecyclerViewFastScroller fastScroller, final ContactUserAdapter adapter) {
        if (recyclerView == null || fastScroller == null || adapter == null) {
            return;
        }
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fastScroller.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
