/*
 * Binds each LiveListEntity's name to a row and labels every row by the page type fixed at
 * construction.
 */
package net.fenrezo.app.live.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveListEntity;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.oa.R;

/**
 * The classes or school activities that have a camera, one row each.
 */
public class SchoolLiveListAdapter extends XLBaseAdapter<LiveListEntity, XLBaseViewHolder> {
    /**
     * Fixed per adapter, so every row of one list carries the same label.
     */
    private final int mPageType;

    public SchoolLiveListAdapter(int pageType) {
        super(R.layout.oa_item_school_live_list);
        mPageType = pageType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, LiveListEntity item) {
        holder.setText(R.id.tv_schoolLiveList_name, item.name);
        // Only PAGE_TYPE_ACTIVITY gives 活动直播; any other page type shows 班级直播.
        holder.setText(R.id.tv_schoolLiveList_type, mPageType == SchoolLiveHelper.PAGE_TYPE_ACTIVITY ? "活动直播" : "班级直播");
    }
}
