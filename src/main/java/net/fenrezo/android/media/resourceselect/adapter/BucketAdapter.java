/*
 * The adapter renders the caller's list of ResourceBucket items, one row per folder, and passes a
 * tapped row's position and bucket to the listener set with setOnItemClickListener. The file type
 * picks between a video-count label and a picture-count label.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;

/**
 * Folder list of the resource picker: the first file as cover, the folder name and its count.
 */
public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's list itself, not a copy; changes to it show after the usual notify calls.
     */
    private final List<ResourceBucket> mBucketList;
    /**
     * 2 selects the video-count label; any other value selects the picture-count one.
     */
    private final int mFileType;
    private OnItemClickListener mOnItemClickListener;

    public BucketAdapter(Context context, List<ResourceBucket> bucketList, int fileType) {
        mContext = context;
        mBucketList = bucketList;
        mFileType = fileType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.media_item_bucket, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ResourceBucket bucket = mBucketList.get(position);
        holder.tvName.setText(bucket.bucketName);
        // String.format uses the default locale for the number.
        holder.tvCount.setText(String.format(mFileType == 2 ? "%d个视频" : "%d张图片", bucket.count));
        // The cover is bound only when the folder has at least one file.
        if (!bucket.getResList().isEmpty()) {
            UIUtils.bindResourceView(holder.ivCover, bucket.getResList().get(0), false);
        }
        // The listener is set again on each bind and captures this row's bucket; the position is
        // read at click time, so it reflects moves since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), bucket);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mBucketList == null ? 0 : mBucketList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per row and reused on rebinding.
            ivCover = (ImageView) itemView.findViewById(R.id.iv_bucket_cover);
            tvName = (TextView) itemView.findViewById(R.id.tv_bucket_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_bucket_count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ResourceBucket bucket);
    }
}
