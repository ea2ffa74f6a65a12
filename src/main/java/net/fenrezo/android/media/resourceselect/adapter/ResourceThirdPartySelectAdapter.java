/*
 * Binds a list of M_Resource items into RecyclerView rows that reuse
 * ResourceSelectAdapter.ViewHolder, showing each resource's image and a selection toggle. The
 * selection state lives in each item's isSelected field and is copied to ivSelect's selected
 * state, so a recycled row shows the right toggle when it is bound again. Tapping a row only
 * reports onItemClick. Tapping the toggle first flips the item's flag and then reports
 * onSelectClick. setAndRefresh replaces the whole list and redraws every row.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.R;

public class ResourceThirdPartySelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {

    private List<M_Resource> mDataList;

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public ResourceThirdPartySelectAdapter(Context context, List<M_Resource> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public ResourceSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recourse_select_image, parent, false);
        return new ResourceSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ResourceSelectAdapter.ViewHolder viewHolder, int position) {
        final M_Resource item = mDataList.get(position);

        // Listeners are set again on every bind so a recycled holder reports the item now bound to
        // it. The position is read at click time rather than captured, because rows can move after
        // binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder, viewHolder.getAdapterPosition(), item);
                }
            }
        });

        viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips from the view's current selected state, so the item and icon
                // are already updated when the listener is called.
                selectItem(viewHolder, item, !viewHolder.ivSelect.isSelected());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(viewHolder, viewHolder.getAdapterPosition(), item);
                }
            }
        });

        UIUtils.bindResourceView(viewHolder.ivImage, item, false);

        // Restores the stored flag on every bind; without this a recycled holder would keep the
        // previous item's toggle state.
        selectCheck(viewHolder, item, item.isSelected);
    }

    public void selectItem(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource mResource, boolean isSelect) {
        selectCheck(viewHolder, mResource, isSelect);
    }

    /**
     * Writes the model flag first and then the view, keeping the two equal. selectItem also routes
     * through here.
     */
    protected void selectCheck(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource mResource, boolean isSelect) {
        mResource.isSelected = isSelect;
        viewHolder.ivSelect.setSelected(mResource.isSelected);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before setAndRefresh supplies
        // data.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setAndRefresh(List<M_Resource> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource M_Resource);

        void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource M_Resource);
    }
}
