/*
 * Binds each work to a row through a view holder that looks up its three text views once, then
 * only sets text per item. The content line shows the unit name, and falls back to the work
 * content when there is none.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_WorkInfos;

/**
 * Rows of a child's works (homework and coaching): subject, unit or content, and publish time.
 */
public class UnDoWorkListAdapter extends EfficientRecyclerAdapter<M_WorkInfos> {

    public UnDoWorkListAdapter(List<M_WorkInfos> data) {
        // The holder is passed as a class, and the base adapter builds holders from it.
        super(R.layout.lr_item_un_do_work, UnDoWorkViewHolder.class, data);
    }

    public class UnDoWorkViewHolder extends EfficientViewHolder<M_WorkInfos> {

        private TextView mTvSubject;
        private TextView mTvContent;
        private TextView mTvTime;

        public UnDoWorkViewHolder(View itemView) {
            super(itemView);
            // The lookups run once per holder, not once per bind, so rebinding a recycled row is
            // cheap.
            mTvSubject = findViewByIdEfficient(R.id.tv_un_do_work_subject);
            mTvContent = findViewByIdEfficient(R.id.tv_un_do_work_content);
            mTvTime = findViewByIdEfficient(R.id.tv_un_do_work_time);
        }

        @Override
        protected void updateView(Context context, M_WorkInfos data) {
            mTvSubject.setText(data.getSubjectName());
            // Only a null unit name triggers the fallback; an empty unit name is shown as an empty
            // line.
            mTvContent.setText(data.getUnitName() != null ? data.getUnitName() : data.getWorkContent());
            mTvTime.setText(data.getPubTime());
        }
    }
}
