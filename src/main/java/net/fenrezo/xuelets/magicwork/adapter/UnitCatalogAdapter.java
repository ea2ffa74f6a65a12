/*
 * Shows a unit catalog as a list of lesson names with sticky unit headers. Rows are created by the
 * EfficientRecyclerAdapter base from the row layout and UnitCatalogViewHolder. The
 * StickyHeaderAdapter methods supply headers: header ids come from each item's iGroupId, and
 * header text comes from the unitName of the item at the bound position.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;

public class UnitCatalogAdapter extends EfficientRecyclerAdapter<M_AppCenterUnitLessonInfo> implements
        StickyHeaderAdapter<UnitCatalogAdapter.SectionHolder> {

    /**
     * Built once from the constructor's context and reused to inflate every header view.
     */
    private LayoutInflater mLayoutInflater;

    public UnitCatalogAdapter(Context context, List<M_AppCenterUnitLessonInfo> objects) {
        super(R.layout.item_unit_catalog, UnitCatalogViewHolder.class, objects);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        // Reads the item at this position from the adapter's object list, so the position must lie
        // within that list. Items with equal iGroupId give the same header id.
        return getObjects().get(position).iGroupId;
    }

    @Override
    public SectionHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_unit_catalog_title, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(SectionHolder holder, int position) {
        holder.mTvUnitTitle.setText(getObjects().get(position).unitName);
    }

    /**
     * Row holder that the base adapter receives by class in the constructor. It finds the lesson
     * name view once and only rewrites its text on each bind.
     */
    public class UnitCatalogViewHolder extends EfficientViewHolder<M_AppCenterUnitLessonInfo> {
        private TextView mTextView;

        public UnitCatalogViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) findViewByIdEfficient(R.id.tv_unit_catalog_name);
        }

        @Override
        protected void updateView(Context context, M_AppCenterUnitLessonInfo item) {
            mTextView.setText(item.lessonName);
        }
    }

    /**
     * Header holder that keeps the unit title TextView found in the inflated title layout, so
     * binding only sets text.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView mTvUnitTitle;

        public SectionHolder(View view) {
            super(view);
            mTvUnitTitle = (TextView) view.findViewById(R.id.tv_unit_catalog_title);
        }
    }
}
