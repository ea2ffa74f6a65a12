/*
 * Binds a list of Achieve items into a recycler view that mixes two row layouts: type 2 is a
 * section header and type 1 is an achievement row, and each item's own type picks its layout. For
 * each item, convert fills the row: it dims unfinished achievements, shows the completion date and
 * the display flag, and loads the medal image asynchronously. Header rows also show a count. That
 * count comes from mCompleteCount, which callers set through setCompleteCount, and from
 * getDataSize().
 */
package net.fenrezo.xuelets.app.user.achieve.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;

public class AchieveAdapter extends XLBaseAdapter<Achieve, XLBaseViewHolder> {


    private Context mContext;
    /**
     * Number of completed achievements, used only by header rows; it stays 0 until
     * setCompleteCount is called.
     */
    private int mCompleteCount = 0;

    public AchieveAdapter(Context context) {
        // item type 2: section title, item type 1: achievement row
        registerMultiItem(2, R.layout.item_title_achieve);
        registerMultiItem(1, R.layout.item_achieve);
        mContext = context;
    }

    /**
     * Only stores the value; headers already on screen keep their old count until they are bound
     * again.
     */
    public void setCompleteCount(int completeCount) {
        mCompleteCount = completeCount;
    }

    @Override
    protected int getItemType(Achieve item) {
        return item.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final Achieve item) {
        final ImageView mIvAchieveMedal = (ImageView) holder.getView(R.id.iv_achieve_medal);

        TextView tvAchieveName = (TextView) holder.getView(R.id.tv_achieve_name);
        TextView tvCompleteTime = (TextView) holder.getView(R.id.tv_complete_time);
        TextView tvAchieveContent = (TextView) holder.getView(R.id.tv_achieve_content);
        ImageView ivShowFlag = (ImageView) holder.getView(R.id.iv_achieve_show_flag);
        RelativeLayout rvAchieve = (RelativeLayout) holder.getView(R.id.rv_achieve);
        // Completed rows are fully opaque and show their date; other rows drop to 0.7 alpha and
        // hide the date with GONE, so it takes no space.
        if (item.isComplete()) {
            rvAchieve.setAlpha(1f);
            tvCompleteTime.setVisibility(View.VISIBLE);
            tvCompleteTime.setText(DateTimeUtil.longToDateStr(item.getCreateTime(), "yyyy-MM-dd"));

        } else {
            rvAchieve.setAlpha(0.7f);
            tvCompleteTime.setVisibility(View.GONE);
        }

        tvAchieveName.setText(item.getTitle());
        tvAchieveContent.setText(item.getSummary());
        if (item.isShowStatus()) {
            ivShowFlag.setVisibility(View.VISIBLE);
        } else {
            ivShowFlag.setVisibility(View.GONE);
        }

        // Loads asynchronously. On failure the row falls back to the default medal. The view is
        // tagged with its current item so a late result for a recycled row is ignored.
        mIvAchieveMedal.setTag(R.id.iv_achieve_medal, item);
        ImageManager.loadDrawable(mContext, item.getBigIcon(), new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable errorDrawable, Bitmap bitmap) {
                // Compares by identity against the item captured at bind time, so a result for a
                // row that was rebound to another item is dropped.
                if (mIvAchieveMedal.getTag(R.id.iv_achieve_medal) != item) {
                    return;
                }
                mIvAchieveMedal.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
                if (mIvAchieveMedal.getTag(R.id.iv_achieve_medal) != item) {
                    return;
                }
                mIvAchieveMedal.setImageResource(R.mipmap.icon_defualt_achieve_middle);
            }
        });


        // For a header, the item's isComplete flag decides which of the two headers it is. With 10
        // items and 3 completed, the first header reads (3) and the second reads (10 - 3) = (7).
        if (getItemType(item) == 2) {
            if (item.isComplete()) {
                holder.setText(R.id.tv_achieve_title, String.format("已获 (%d)", mCompleteCount));
            } else {
                holder.setText(R.id.tv_achieve_title, String.format("未获 (%d)", getDataSize() - mCompleteCount));
            }
        }

    }
}
