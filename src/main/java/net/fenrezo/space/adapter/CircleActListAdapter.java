/*
 * Shows activity media in a grid mixed with date headers. An item with an empty titleTime is a
 * square media tile and any other item is a header row. Tile size and spacing come from
 * setGridItemWidth, which must run before binding. Until then both values are 0, so tiles get zero
 * size and no padding. Each tile gets width and height equal to its share of the screen and passes
 * its bean to CircleActMediaView.
 */
package net.fenrezo.space.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.view.circle.CircleActMediaView;

public class CircleActListAdapter extends XLBaseAdapter<CircleActFileBean, XLBaseViewHolder> {

    /**
     * View type for a media tile using item_circle_act_media_single.
     */
    public static final int NORMAL_ITEM = 1;
    /**
     * View type for a date header using circle_act_media_item_title.
     */
    public static final int GROUP_ITEM = 2;

    /**
     * Half the spacing in pixels, used as padding on all four sides so two neighbouring tiles
     * together leave one full spacing between them.
     */
    private int mHalfItemSpace;
    /**
     * Side length of each square tile in pixels: screen width divided by the span count.
     */
    private int mItemSize;
    private String mShareUserId;

    public CircleActListAdapter() {
        registerMultiItem(NORMAL_ITEM, R.layout.item_circle_act_media_single);
        registerMultiItem(GROUP_ITEM, R.layout.circle_act_media_item_title);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CircleActFileBean item) {
        if (getItemType(item) == NORMAL_ITEM) {
            initImg(holder, item);
        } else if (getItemType(item) == GROUP_ITEM) {
            initTitle(holder, item);
        }
    }

    @Override
    protected int getItemType(CircleActFileBean item) {
        // Only the title time decides the type, so a bean with both media and a title time is
        // drawn as a header.
        if (TextUtils.isEmpty(item.getTitleTime())) {
            return NORMAL_ITEM;
        }
        return GROUP_ITEM;
    }


    private void initTitle(XLBaseViewHolder holder, CircleActFileBean item) {
        holder.setText(R.id.tv_act_tittle, item.getTitleTime());
    }

    private void initImg(XLBaseViewHolder holder, CircleActFileBean item) {
        CircleActMediaView mLyItem = holder.getView(R.id.cav_act);
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mLyItem.getLayoutParams();
        // A view without layout params gets new square params; otherwise its existing params are
        // resized in place.
        if (params == null) {
            params = new GridLayoutManager.LayoutParams(mItemSize, mItemSize);
        } else {
            params.width = params.height = mItemSize;
        }
        // The padding is inside the tile's size, so the visible media is mItemSize minus twice
        // mHalfItemSpace on each axis.
        mLyItem.setPadding(mHalfItemSpace, mHalfItemSpace, mHalfItemSpace, mHalfItemSpace);
        mLyItem.setLayoutParams(params);
        mLyItem.bindData(item);
    }

    /**
     * Example: on a 1080px screen with spanSize 3, tiles are 360px. If dip2px(itemSpaceDp) returns
     * 12, the padding is 6. Both divisions truncate, and a spanSize of 0 throws
     * ArithmeticException.
     */
    public void setGridItemWidth(int itemSpaceDp, int spanSize) {
        mHalfItemSpace = DisplayUtil.dip2px(itemSpaceDp) / 2;
        mItemSize = DisplayUtil.getScreenWidth() / spanSize;
    }
}
