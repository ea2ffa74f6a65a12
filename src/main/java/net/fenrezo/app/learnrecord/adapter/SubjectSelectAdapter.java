/*
 * Shows each subject with its count as a check box in a RecyclerView. Whether a box is checked
 * comes only from the item's check flag, which the hosting screen sets, and the text colour
 * follows that state.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SubjectListCount;

public class SubjectSelectAdapter extends EfficientRecyclerAdapter<SubjectListCount.SubjectCountListBean> {
    private ArrayList<SubjectListCount.SubjectCountListBean> mArrayList;

    public SubjectSelectAdapter(ArrayList<SubjectListCount.SubjectCountListBean> objects) {
        super(R.layout.item_subject_select, SubjectSelectViewHolder.class, objects);
        this.mArrayList = objects;
    }


    public class SubjectSelectViewHolder extends EfficientViewHolder<SubjectListCount.SubjectCountListBean> {
        private CheckBox mCheckBox;

        public SubjectSelectViewHolder(View itemView) {
            super(itemView);
            mCheckBox = findViewByIdEfficient(R.id.cb_subject_select);
            // The selection background is set once per holder, since it does not depend on the
            // bound item.
            mCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_blue_bg_select));
        }

        @Override
        protected void updateView(Context context, SubjectListCount.SubjectCountListBean item) {
            mCheckBox.setText(String.format("%s %s", item.getSubjectName(), item.getCount()));
            // The check state is reapplied on every bind, so a recycled holder never keeps the
            // previous item's state; the colour is then chosen from it.
            mCheckBox.setChecked(item.isCheck());
            if (mCheckBox.isChecked())
                mCheckBox.setTextColor(getResources().getColor(R.color.color_008cd9));
            else
                mCheckBox.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
