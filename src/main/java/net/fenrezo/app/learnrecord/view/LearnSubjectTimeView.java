/*
 * Shows one subject's stats as a fixed set of progress rows taken from the inflated layout.
 * bindData stores a LearnSubjectTime and calls updateUI, which refreshes every row from that model
 * by its position.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;
import net.fenrezo.app.learnrecord.model.local.LearnSubjectTime;

public class LearnSubjectTimeView extends LinearLayout implements LearnRecordIndexViewImp {

    TextView mTitle;
    TextView mSecondTitle;
    LinearLayout mContainer;
    /**
     * One holder per child of the container, in child order; the count is fixed by the layout, not
     * by the data.
     */
    List<ViewHolder> mViewHolders;
    View mViewDivingLine;

    LearnSubjectTime mSubjectTime;

    public LearnSubjectTimeView(Context context) {
        super(context);
        init();
    }

    /**
     * Package-private and overridden by LearnSubjectRightRateView. It is called from the
     * constructor, so an override runs before the subclass's own field initializers.
     */
    void init() {
        inflate(getContext(), R.layout.view_leard_record_subject_time, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitle = (TextView) findViewById(R.id.learn_record_subject_time_title);
        mContainer = (LinearLayout) findViewById(R.id.ll_learn_record_time_container);
        mViewDivingLine = findViewById(R.id.view_diving_line);
        mSecondTitle = (TextView) findViewById(R.id.learn_record_subject_time_second_title);
        mViewHolders = new ArrayList<>();
        // A holder's position is its child index, and updateUI uses it to pick that row's values
        // from the model.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mViewHolders.add(new ViewHolder(mContainer.getChildAt(i), i));
        }
    }

    @Override
    public void bindData(LearnRecordBaseModel recordBaseModel) {
        mSubjectTime = (LearnSubjectTime) recordBaseModel;
        updateUI();
    }

    @Override
    public void updateUI() {
        // Hidden here by default; the correct-rate subclass shows it again after this call.
        mViewDivingLine.setVisibility(GONE);
        for (ViewHolder holder : mViewHolders) {
            holder.updateUI();
        }
        mTitle.setText(String.format("%s学习情况分布", mSubjectTime.getSubjectName()));
    }

    public class ViewHolder {
        ProgressBar mProgressViewBar;
        TextView mTvProgressViewRight;
        TextView mTvProgressViewTop;

        int position;

        public ViewHolder(View view, int i) {
            position = i;
            mProgressViewBar = (ProgressBar) view.findViewById(R.id.progress_view_bar);
            mTvProgressViewRight = (TextView) view.findViewById(R.id.tv_progress_view_right);
            mTvProgressViewTop = (TextView) view.findViewById(R.id.tv_progress_view_top);
        }

        /**
         * Reads the shared mSubjectTime, so bindData must run first. Every row gets the same max,
         * and its progress, side label and top label come from its own position. The progress
         * value is cast to int and so loses any fraction.
         */
        public void updateUI() {
            mProgressViewBar.setMax(mSubjectTime.getMax());
            mProgressViewBar.setProgress((int) mSubjectTime.getProgress(position));
            mTvProgressViewRight.setText(mSubjectTime.getLabText(position));
            mTvProgressViewTop.setText(mSubjectTime.getTopText(position));
        }
    }
}
