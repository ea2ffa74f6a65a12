/*
 * Binds a grid whose adapter position 0 is always the add cell, while positions 1 and up show
 * mDataList shifted by one. Clicks go to an OnItemClickListener: onAddClick for the first cell,
 * onItemClick for a thumbnail and onSelectClick for its check view. The last two receive the list
 * index, not the adapter position. selectItem writes the flag into the ResourceItem and the check
 * view together, so selection lives in the data and comes back whenever a cell is rebound.
 */
package net.fenrezo.commons.resourceselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.commons.R;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.tools.UIUtils;

/**
 * Grid of the picker: a take-photo or take-video cell first, then the bucket's items, each with a
 * check mark that follows ResourceItem's isSelected flag.
 */
public class ResourceSelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {

    /**
     * View types only; both use the same layout, and onBindViewHolder decides what each cell
     * shows.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    /**
     * Not final, because setAndRefresh swaps the whole list and redraws every cell; a null list is
     * treated as empty by getItemCount.
     */
    private List<ResourceItem> mDataList;
    private final int mFileType;
    private OnItemClickListener mOnItemClickListener;

    public ResourceSelectAdapter(Context context, List<ResourceItem> dataList, int fileType) {
        mContext = context;
        mDataList = dataList;
        mFileType = fileType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setAndRefresh(List<ResourceItem> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ADD : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both view types, since the add cell only hides the check view and sets
        // a fixed drawable.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recourse_select_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivSelect.setVisibility(View.GONE);
            // fileType 2 picks the video drawable and any other value the photo one, matching the
            // thumbnail branch for items further down.
            holder.ivImage.setImageResource(mFileType == 2 ? R.drawable.media_take_video : R.drawable.media_take_photo);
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
        // Subtract one for the add cell: adapter position 3 reads mDataList index 2.
        final ResourceItem item = mDataList.get(position - 1);
        holder.ivSelect.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time from getAdapterPosition rather than
                    // captured at bind, so it stays right if cells shift; a holder with no
                    // position (-1) reports -2.
                    mOnItemClickListener.onItemClick(holder, holder.getAdapterPosition() - 1, item);
                }
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled before the listener runs, so onSelectClick sees the new isSelected.
                selectItem(holder, item, !item.isSelected);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(holder, holder.getAdapterPosition() - 1, item);
                }
            }
        });
        // Items of fileType 2 get a video thumbnail through UIUtils; all others load their path as
        // an image.
        if (item.fileType == 2) {
            UIUtils.bindLocalVideoThumb(holder.ivImage, item.sourcePath);
        } else {
            ImageManager.bindImage(holder.ivImage, item.sourcePath);
        }
        // Restores the check state from the item on every bind, because a recycled holder still
        // shows the previous item's state.
        selectItem(holder, item, item.isSelected);
    }

    /**
     * Changes only this holder's view and the item's flag; it does not notify the adapter, so
     * other cells showing the same item update only when rebound.
     */
    public void selectItem(ViewHolder holder, ResourceItem item, boolean isSelect) {
        item.isSelected = isSelect;
        holder.ivSelect.setSelected(isSelect);
    }

    @Override
    public int getItemCount() {
        // One extra for the add cell, so a null or empty list still shows it; 5 items give 6
        // cells.
        return 1 + (mDataList == null ? 0 : mDataList.size());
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
        void onAddClick(ViewHolder viewHolder);

        void onItemClick(ViewHolder viewHolder, int position, ResourceItem entity);

        void onSelectClick(ViewHolder viewHolder, int position, ResourceItem entity);
    }
}
