/*
 * Turns a list of M_Resource into grid cells, with an optional leading camera tile that shifts
 * every data index by headCount(). onBindViewHolder maps the adapter position to the list, wires
 * the cell and check-mark clicks to one OnItemClickListener, and restores the check mark from the
 * model. Click positions are reported as list indexes, not adapter positions. The adapter keeps
 * the caller's list itself, so setAndRefresh or a notify call is needed after that list changes.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.R;

/**
 * Local image/video grid of the resource picker. Unless setNoAddIcon(true), the first cell is the
 * take-photo (fileType 1) or record-video tile; the data rows follow it. Selection is kept in each
 * M_Resource's isSelected flag.
 */
public class ResourceSelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {

    private static final int TYPE_ADD = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    /**
     * Null is allowed and counts as an empty list in getItemCount.
     */
    private List<M_Resource> mDataList;
    /**
     * Compared only with 1: 1 shows the photo icon, any other value the video icon.
     */
    private final int mFileType;
    /**
     * Read on every position lookup but never notified, so set it before the first layout or call
     * notifyDataSetChanged after changing it.
     */
    private boolean mNoAddIcon;
    @DrawableRes
    private int mImageTakeIconRes = R.drawable.media_take_photo;
    @DrawableRes
    private int mVideoTakeIconRes = R.drawable.media_take_video;
    private OnItemClickListener mOnItemClickListener;

    public ResourceSelectAdapter(Context context, List<M_Resource> dataList, int fileType) {
        mContext = context;
        mDataList = dataList;
        mFileType = fileType;
    }

    public void setNoAddIcon(boolean noAddIcon) {
        mNoAddIcon = noAddIcon;
    }

    public void setImageTakeIconRes(@DrawableRes int imageTakeIconRes) {
        mImageTakeIconRes = imageTakeIconRes;
    }

    public void setVideoTakeIconRes(@DrawableRes int videoTakeIconRes) {
        mVideoTakeIconRes = videoTakeIconRes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setAndRefresh(List<M_Resource> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * 1 when the camera tile leads the grid, else 0; with the tile, adapter position 3 maps to
     * mDataList index 2.
     */
    private int headCount() {
        return mNoAddIcon ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_ADD : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same cell layout; they differ only in what onBindViewHolder
        // puts into it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recourse_select_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivSelect.setVisibility(View.GONE);
            holder.ivImage.setImageResource(mFileType == 1 ? mImageTakeIconRes : mVideoTakeIconRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onAddClick(holder);
                    }
                }
            });
            return;
        }
        // Listeners are replaced on every bind so each closure holds the item this holder shows
        // now.
        final M_Resource item = mDataList.get(position - headCount());
        holder.ivSelect.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the index is current even if
                    // items moved since the bind.
                    mOnItemClickListener.onItemClick(holder, holder.getAdapterPosition() - headCount(), item);
                }
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled before the listener runs, so onSelectClick sees the new isSelected.
                selectItem(holder, item, !item.isSelected);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(holder, holder.getAdapterPosition() - headCount(), item);
                }
            }
        });
        UIUtils.bindResourceView(holder.ivImage, item, false);
        // Reapplies the stored flag so a recycled holder does not keep the check mark of the item
        // it showed before.
        selectItem(holder, item, item.isSelected);
    }

    /**
     * Writes the flag into the model as well as the view, which is how the state survives
     * recycling and is read back on the next bind.
     */
    public void selectItem(ViewHolder holder, M_Resource item, boolean isSelect) {
        item.isSelected = isSelect;
        holder.ivSelect.setSelected(isSelect);
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with the tile give 6 cells; a null list with the tile gives the single
        // tile.
        return headCount() + (mDataList == null ? 0 : mDataList.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivImage;
        public final ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_resource_select_image);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_resource_select_check);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position, M_Resource item);

        void onAddClick(ViewHolder holder);

        void onSelectClick(ViewHolder holder, int position, M_Resource item);
    }
}
