/*
 * Header with a horizontal list of hot spaces and a load-more label. init inflates the layout into
 * this vertical LinearLayout and sets it to full width with wrap-content height. The host then
 * supplies the adapter and the load-more click handler.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceHotInfoAdapter;

public class PersonalHotSpaceHeaderView extends LinearLayout {
    RecyclerView mRecyclerViewPersonalSpace;
    TextView mTvLoadMore;

    public PersonalHotSpaceHeaderView(Context context) {
        super(context);
        init();
    }

    public PersonalHotSpaceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalHotSpaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Passing this as the parent attaches the layout's views here, so findViewById finds them
     * directly.
     */
    private void init() {
        inflate(getContext(), R.layout.view_header_hot_space, this);
        setOrientation(VERTICAL);
        mRecyclerViewPersonalSpace = (RecyclerView) findViewById(R.id.recycler_view_personal_space);
        mTvLoadMore = (TextView) findViewById(R.id.tv_load_more);
        // These are plain ViewGroup.LayoutParams; a parent that adds this view with its own params
        // replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gives the load-more label a pressed-state background based on the gray selector.
        UIUtils.trySetRippleBg(mTvLoadMore, R.drawable.transparent_gray_selector);
    }

    public void setLoadMoreOnClickListener(View.OnClickListener listener) {
        mTvLoadMore.setOnClickListener(listener);
    }

    /**
     * Each call sets a new horizontal, non-reversed layout manager and a default animator before
     * attaching the adapter.
     */
    public void setAdapter(PersonalSpaceHotInfoAdapter adapter) {
        mRecyclerViewPersonalSpace.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        mRecyclerViewPersonalSpace.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewPersonalSpace.setAdapter(adapter);
    }
}
