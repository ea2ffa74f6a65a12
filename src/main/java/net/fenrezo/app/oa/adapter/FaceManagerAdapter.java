/*
 * Binds a flat list of FaceManagerEntity rows in which itemType 1 is a grade heading and itemType
 * 0 is a class row, and each kind has its own registered layout. getItemType hands the entity's
 * itemType back to the base adapter, so each row gets the matching layout, and convert then fills
 * the views of that layout.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.FaceManagerEntity;

/**
 * Description:录入人脸
 */

public class FaceManagerAdapter extends XLBaseAdapter<FaceManagerEntity, XLBaseViewHolder> {
    public FaceManagerAdapter() {
        registerMultiItem(1, R.layout.oa_item_face_manager_title);
        registerMultiItem(0, R.layout.oa_item_face_manager_view);
    }

    @Override
    protected int getItemType(FaceManagerEntity entity) {
        return entity.itemType;
    }


    @Override
    protected void convert(XLBaseViewHolder holder, FaceManagerEntity item) {
        int itemType = getItemType(item);
        if (itemType == 1) {
            // The divider is hidden only when the heading is the first row, so the list does not
            // open with a separator line.
            if (holder.getAdapterPosition() == 0) {
                holder.setVisibility(R.id.view_faceManager_divide, View.GONE);
            } else {
                holder.setVisibility(R.id.view_faceManager_divide, View.VISIBLE);
            }
            holder.setText(R.id.tv_faceManager_grade, item.gradeName);
        } else {
            holder.setText(R.id.tv_faceManager_itemClassName, item.className);
            // A count of zero or less hides the label. For example, a classCount of 3 shows
            // "3人未录入".
            if (item.classCount <= 0) {
                holder.setVisibility(R.id.tv_faceManager_stuNum, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_faceManager_stuNum, View.VISIBLE);
                holder.setText(R.id.tv_faceManager_stuNum, item.classCount + "人未录入");
            }
        }

    }
}
