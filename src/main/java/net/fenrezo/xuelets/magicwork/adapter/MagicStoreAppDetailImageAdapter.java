/*
 * Binds a list of image records to RecyclerView rows, each holding one ImageView that ImageManager
 * fills from the record's URL. Callers supply data through setAndRefresh, which swaps the list and
 * redraws every row; until then the item count is zero.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;

public class MagicStoreAppDetailImageAdapter extends RecyclerView.Adapter<MagicStoreAppDetailImageAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, since setAndRefresh assigns it directly; null means no
     * rows.
     */
    public List<M_TinyImage> mDataList = null;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        M_TinyImage imageInfo = mDataList.get(position);
        ImageManager.bindImage(holder.iv, imageInfo.getUrl());
    }

    @Override
    public MagicStoreAppDetailImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MagicStoreAppDetailImageAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_store_app_detail, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position before
        // data arrives.
        return mDataList == null ? 0 :mDataList.size();
    }

    //设置数据
    public void setAndRefresh(List<M_TinyImage>dataList){
        this.mDataList=dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
