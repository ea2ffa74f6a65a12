/*
 * Binds the season award list, choosing one of four layouts from each AwardListBean's own type
 * field: a season header, award detail rows, an empty placeholder and an error placeholder. Detail
 * rows take the row's title, prize text, icon, count badge and a status label, and the label's
 * look is chosen from the award status code. The row at the last data position gets a rounded
 * bottom, a bottom margin and no divider, so the stack of rows closes off as one card. Click
 * listeners on the status label and on the error row's retry view are registered through the
 * holder, so the host of the adapter handles claiming and reloading.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.AwardListBean;
import net.fenrezo.app.learnrecord.util.LearnHelper;

/**
 * 无尽大陆
 */

public class EndlessContinentAdapter extends XLBaseAdapter<AwardListBean, XLBaseViewHolder> {
    /**
     * Award status codes compared against AwardListBean.status. Any other value falls through to
     * the "未完成" (not finished) style.
     */
    public static final int AWARD_STATUS_NOT_RECEIVE = 0;//未领取
    public static final int AWARD_STATUS_RECEIVE = 1;//已领取
    public static final int AWARD_STATUS_AUTO = 2;//自动领取

    /**
     * Item type codes read from AwardListBean.type. The constructor pairs each code with a layout,
     * and the error code reuses the empty layout.
     */
    public static final int ITEM_TYPE_DETAIL = 0;
    public static final int ITEM_TYPE_HEAD = 1;
    public static final int ITEM_TYPE_EMPTY = 2;
    public static final int ITEM_TYPE_ERROR = 3;
    /**
     * One image option is fetched at construction and reused for every prize icon bind.
     */
    private ImageOption mImageOption;

    public EndlessContinentAdapter() {
        registerMultiItem(ITEM_TYPE_HEAD, R.layout.item_endless_continent_head);
        registerMultiItem(ITEM_TYPE_DETAIL, R.layout.item_endless_continent_detail);
        registerMultiItem(ITEM_TYPE_EMPTY, R.layout.item_endless_empty);
        registerMultiItem(ITEM_TYPE_ERROR, R.layout.item_endless_empty);
        mImageOption = LearnHelper.getPropImageOption();
    }


    @Override
    protected int getItemType(AwardListBean awardListBean) {
        return awardListBean.type;
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, AwardListBean awardListBean) {
        if (getItemType(awardListBean) == ITEM_TYPE_DETAIL) {
            // Fresh layout params are built on every bind, and both branches below set margins,
            // background and divider. A recycled holder that last showed the final row therefore
            // does not keep its rounded bottom or its extra bottom margin.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Compares the holder's position with the data size to find the final data item. With
            // 5 items, only position 4 takes this branch.
            if (viewHolder.getLayoutPosition() == getData().size() - 1) {
                viewHolder.setVisibility(R.id.view_awardList_line, View.GONE);
                layoutParams.setMargins(DisplayUtil.dip2px(12), 0, DisplayUtil.dip2px(12), DisplayUtil
                        .dip2px(20));
                viewHolder.setBackgroundRes(R.id.ll_container, R.drawable.round_rect_bottom_white);
            } else {
                viewHolder.setVisibility(R.id.view_awardList_line, View.VISIBLE);
                layoutParams.setMargins(DisplayUtil.dip2px(12), 0, DisplayUtil.dip2px(12), 0);
                viewHolder.setBackgroundRes(R.id.ll_container, R.color.white);
            }
            viewHolder.getView(R.id.ll_container).setLayoutParams(layoutParams);
            viewHolder.setText(R.id.tv_awardList_title, awardListBean.title)
                    .setText(R.id.tv_awardList_content, "奖品：" + awardListBean.content);

            ImageManager.bindImage(((ImageView) viewHolder.getView(R.id.iv_awardList_prop)), awardListBean.icon, mImageOption);
            TextView awardStatusView = viewHolder.getView(R.id.tv_awardList_status);
            // Registers the status label as a child click target, so taps reach the adapter's
            // child click handling whatever the status is.
            viewHolder.addOnClickListener(R.id.tv_awardList_status);
            // The count badge shows only for a positive number. For example, number 3 shows "x3",
            // while 0 or a negative value hides the badge.
            if (awardListBean.number <= 0) {
                viewHolder.setVisibility(R.id.tv_cardCount, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_cardCount, View.VISIBLE);
                viewHolder.setText(R.id.tv_cardCount, "x" + awardListBean.number);
            }
            // Each branch sets padding, background, text colour and text, because a recycled label
            // may still carry another status's styling. Unclaimed awards get a padded pill with a
            // "领取" (claim) prompt.
            if (awardListBean.status == AWARD_STATUS_NOT_RECEIVE) {
                awardStatusView.setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(2), DisplayUtil.dip2px(16),
                        DisplayUtil.dip2px(2));
                awardStatusView.setBackgroundDrawable(awardStatusView.getResources().getDrawable(R.drawable.round_rect_fedb37));
                awardStatusView.setTextColor(awardStatusView.getResources().getColor(R.color.color212121));
                awardStatusView.setText("领取");
            } else if (awardListBean.status == AWARD_STATUS_RECEIVE) {
                // Claimed and auto-granted awards both show plain grey text on a transparent
                // background. They differ only in the message.
                awardStatusView.setPadding(1, 0, 0, 0);
                awardStatusView.setBackgroundColor(awardStatusView.getResources().getColor(R.color.transparent));
                awardStatusView.setTextColor(awardStatusView.getResources().getColor(R.color.color757575));
                awardStatusView.setText("已领取");
            } else if (awardListBean.status == AWARD_STATUS_AUTO) {
                awardStatusView.setPadding(1, 0, 0, 0);
                awardStatusView.setBackgroundColor(awardStatusView.getResources().getColor(R.color.transparent));
                awardStatusView.setTextColor(awardStatusView.getResources().getColor(R.color.color757575));
                awardStatusView.setText("赛季结束奖品自动发放");
            } else {
                // Any status other than the three constants gets a padded pill built in code with
                // fully rounded corners.
                awardStatusView.setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(2), DisplayUtil.dip2px(16),
                        DisplayUtil.dip2px(2));
                awardStatusView.setBackgroundDrawable(XLRoundDrawable
                        .backGroundColor(0xFFFEEC9A)
                        .setAllRoundDp(10)
                        .build());
                awardStatusView.setTextColor(awardStatusView.getResources().getColor(R.color.color757575));
                awardStatusView.setText("未完成");
            }

        } else if (getItemType(awardListBean) == ITEM_TYPE_HEAD) {
            // The header text is only written when a title is present. For a title "S1", the
            // header reads "S1奖励".
            if (!TextUtils.isEmpty(awardListBean.title)) {
                viewHolder.setText(R.id.tv_season_title, awardListBean.title + "奖励");
            }
        } else if (getItemType(awardListBean) == ITEM_TYPE_EMPTY) {
            // The empty row gets a white background with only its bottom corners rounded, so it
            // closes the card under the header.
            LinearLayout emptyContainer = viewHolder.getView(R.id.ll_empty_container);
            emptyContainer.setBackgroundDrawable(XLRoundDrawable
                    .backGroundColor(0xFFFFFFFF)
                    .setLeftBottomDp(8)
                    .setRightBottomDp(8)
                    .build());

            viewHolder.setText(R.id.tv_empty, "暂无赛季奖励");
            // The empty row hides the retry view, which the error row shares because both use the
            // same layout.
            viewHolder.setVisibility(R.id.tv_empty_error, View.GONE);
        } else if (getItemType(awardListBean) == ITEM_TYPE_ERROR) {
            LinearLayout emptyContainer = viewHolder.getView(R.id.ll_empty_container);
            // The error row shows the retry view and registers it as a click target, so the host
            // can reload the awards.
            viewHolder.setVisibility(R.id.tv_empty_error, View.VISIBLE);
            viewHolder.setText(R.id.tv_empty, "赛季奖励获取失败");
            viewHolder.addOnClickListener(R.id.tv_empty_error);
            emptyContainer.setBackgroundDrawable(XLRoundDrawable
                    .backGroundColor(0xFFFFFFFF)
                    .setLeftBottomDp(8)
                    .setRightBottomDp(8)
                    .build());
        }
    }

}
