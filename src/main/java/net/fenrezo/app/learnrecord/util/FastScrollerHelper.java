/*
 * Connects a fast-scroll slider to a list. init installs a vertical layout manager that, after
 * each layout pass, decides whether the slider is shown. It then attaches the slider to the list
 * with the bubble layout and text view ids it draws.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

public class FastScrollerHelper {

    private RecyclerViewFastScroller fastScroller;//滑块
    private Context mContext;
    private RecyclerView.Adapter mAdapter;

    public FastScrollerHelper(Context context) {
        mContext = context;
    }

    public void init(XRecyclerView xRecyclerView, RecyclerViewFastScroller fastScroller, RecyclerView.Adapter adapter) {
        this.fastScroller = fastScroller;
        mAdapter = adapter;
        // The visibility check runs after every layout pass, so it follows item count changes and
        // adapter notifications.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // Only the top of the list is judged. At position 0, 20 items with positions 0..7
                // on screen give a visible count of 8, and 20 > 8 shows the slider, while 5 items
                // all on screen hide it. Any other first position leaves visibility as it was.
                switch (findFirstVisibleItemPosition()) {
                    case 0:
                        //下面的可见数量
                        int visibleItemCount = findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1;
                        // With no adapter set, the slider keeps its current visibility.
                        if (mAdapter != null)
                            fastScroller.setVisibility(mAdapter.getItemCount() > visibleItemCount ? View.VISIBLE : View.GONE);
                        break;
                    // -1 means no item is laid out, as with an empty list, so the slider is
                    // hidden.
                    case -1:
                        fastScroller.setVisibility(View.GONE);
                        break;
                }
            }
        };
        xRecyclerView.setLayoutManager(llm);
        this.fastScroller.setRecyclerView(xRecyclerView);
        this.fastScroller.setViewsToUse(R.layout.ll_knowledge_detail_fast_view, R.id.tv_unit, R.id.tv_ic_point);
    }

}
