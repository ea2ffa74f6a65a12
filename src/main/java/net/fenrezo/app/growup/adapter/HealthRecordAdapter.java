/*
 * Declares a recycler adapter over HealthRecord items, passing the data list straight to the base
 * adapter, with a nested holder for those records.
 */
package net.fenrezo.app.growup.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.growup.model.HealthRecord;

public class HealthRecordAdapter extends EfficientRecyclerAdapter<HealthRecord> {
    public HealthRecordAdapter(List<HealthRecord> mData) {
        super(mData);
    }

    /**
     * Inner, non-static class, so each holder needs an enclosing adapter instance.
     */
    public class HealthRecordViewHolder extends EfficientViewHolder<HealthRecord> {

        public HealthRecordViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, HealthRecord data) {

        }
    }
}
