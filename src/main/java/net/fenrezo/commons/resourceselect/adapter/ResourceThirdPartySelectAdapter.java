/*
 * Shows M_Resource items in a list, reusing the ViewHolder and layout of ResourceSelectAdapter.
 * Each item's selected state is stored on the item's isSelected flag and mirrored to the select
 * icon. Taps on a row and taps on the select icon are passed to an optional listener. A tap on the
 * select icon flips the flag before the listener is told, so the listener sees the new state.
 */
package net.fenrezo.commons.resourceselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.UIUtils;

public class ResourceThirdPartySelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {
    private Context mContext;
    private List<M_Resource> mDataList;
    private OnItemClickListener mOnItemClickListener;


    public ResourceThirdPartySelectAdapter(Context context, List<M_Resource> datas) {
        mDataList = datas;
        mContext = context;
    }

    @Override
    public ResourceSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recourse_select_image, parent, false);
        return new ResourceSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ResourceSelectAdapter.ViewHolder viewHolder, int position) {
        // The item is captured for the click closures, but the position is read with
        // getAdapterPosition at click time, because the bound position can be out of date by then.
        final M_Resource item = mDataList.get(position);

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
                // Flips the current icon state, so item.isSelected already holds the new value
                // when onSelectClick runs.
                selectItem(viewHolder, item, !viewHolder.ivSelect.isSelected());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(viewHolder, viewHolder.getAdapterPosition(), item);
                }
            }
        });
        UIUtils.bindResourceView(viewHolder.ivImage, item, false);

        // Applied again on every bind, so a recycled holder shows the state of the item now bound
        // to it.
        selectCheck(viewHolder, item, item.isSelected);
    }

    public void selectItem(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource item, boolean select) {
        selectCheck(viewHolder, item, select);
    }

    /**
     * Writes the model first and the view second, so the choice survives scrolling and rebinding.
     */
    protected void selectCheck(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource item, boolean select) {
        item.isSelected = select;
        viewHolder.ivSelect.setSelected(item.isSelected);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * The list is stored by reference, not copied; later changes to it show only after another
     * notify call.
     */
    public void setAndRefresh(List<M_Resource> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item);

        void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item);
    }
}
