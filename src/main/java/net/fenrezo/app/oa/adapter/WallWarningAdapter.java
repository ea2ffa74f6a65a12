/*
 * Lists wall warning records with two layouts, chosen from each item's itemType: type 1 is a month
 * title row and type 2 a plain warning row. Each bind loads the face image asynchronously and tags
 * the image view with the bound item. A callback that arrives after the view has been rebound to
 * another item is then ignored.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.WallWarningDTO;

public class WallWarningAdapter extends XLBaseAdapter<WallWarningDTO, XLBaseViewHolder> {
    public WallWarningAdapter() {
        registerMultiItem(1, R.layout.oa_item_wall_warning_title_layout);
        registerMultiItem(2, R.layout.oa_item_wall_warning);
    }

    @Override
    protected int getItemType(WallWarningDTO item) {
        return item.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, WallWarningDTO item) {
        final ImageView img = (ImageView) holder.getView(R.id.iv_wallWarning_img);
        final ImageView emptyImg = (ImageView) holder.getView(R.id.iv_wallWarning_empty);
        // Hide the placeholder and clear the old picture first, so a recycled row does not show
        // the previous item's image while the new one loads.
        emptyImg.setVisibility(View.GONE);
        img.setImageDrawable(null);
        // The item itself is the token, and the callbacks compare by reference. Only the most
        // recent bind of this view may change it, so a late result for an earlier item is dropped.
        final Object loadToken = item;
        img.setTag(R.id.iv_wallWarning_img, loadToken);

        ImageManager.loadDrawable(mContext, item.facePath, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (img.getTag(R.id.iv_wallWarning_img) != loadToken) {
                    return;
                }
                emptyImg.setVisibility(View.GONE);
                img.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
                if (img.getTag(R.id.iv_wallWarning_img) != loadToken) {
                    return;
                }
                emptyImg.setVisibility(View.VISIBLE);
            }
        });


        holder.setText(R.id.tv_wallWarning_name, item.deviceName);
        holder.setText(R.id.tv_wallWarning_detail, item.alarmDesc);
        // The Date constructor reads alarmTime as milliseconds since the epoch.
        holder.setText(R.id.tv_wallWarning_time, DateTimeUtil.dateToString(new Date(item.alarmTime), "MM-dd HH:mm:ss"));

        int itemType = getItemType(item);
        // Only type 1 title rows get the calendar text, formatted from the same alarmTime as year
        // and month.
        if (itemType == 1) {
            holder.setText(R.id.tv_wallWarning_calendar, DateTimeUtil.dateToString(new Date(item.alarmTime), "yyyy\u2014MM"));
        }
    }
}
