package net.fenrezo.xuelets.exam.adapter;

import android.view.View;

import net.fenrezo.android.extension.helper.CountDownManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.activity.ExamTeachDetailActivity;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.util.ExamConstants;
import net.fenrezo.xuelets.exam.view.ExamListTeachScoreView;
import net.fenrezo.xuelets.homework.R;

/**
 * The teacher's exam list: each exam with its score bands and a button for what is to do next.
 * While an exam is waiting to start, a countdown asks for a reload once its time is reached.
 */
public class IndexExamTeachAdapter extends XLBaseAdapter<RE_ExamIndexList.ExamIndexListBean, XLBaseViewHolder>
        implements CountDownManager.ICountDownListener {
    private IDataRefreshListener mIDataRefreshListener;
    private final CountDownManager mCountDownManager;

    public IndexExamTeachAdapter() {
        super(R.layout.hw_item_index_exam_teach);
        mCountDownManager = new CountDownManager(30 * 1000L);
        mCountDownManager.setListener(this);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_ExamIndexList.ExamIndexListBean item) {
        ExamListTeachScoreView scoreView = (ExamListTeachScoreView) helper.getView(R.id.view_exam_teach_item);
        scoreView.bindData(item);
        String action = getActionText(item.nExamStatus);
        helper.setText(R.id.tv_exam_right_btn, action);
        helper.setVisibility(R.id.tv_exam_right_btn, action == null ? View.GONE : View.VISIBLE);
        helper.addOnClickListener(R.id.tv_exam_right_btn);
    }

    private static String getActionText(int status) {
        switch (status) {
            case 2:
            case 3:
            case ExamConstants.EXAM_WAIT_CHECK:
                return "批阅";
            case ExamConstants.EXAM_WAIT_WRITE_IN:
                return "录入成绩";
            default:
                return null;
        }
    }

    /**
     * The button of an exam to mark: opens the exam's detail, where it is marked.
     */
    public void setOnItemClick(View view, int position) {
        RE_ExamIndexList.ExamIndexListBean bean = getItem(position);
        if (bean != null && view.getContext() instanceof android.app.Activity) {
            ExamTeachDetailActivity.start((android.app.Activity) view.getContext(), bean, 0);
        }
    }

    public void setIDataRefreshListener(IDataRefreshListener iDataRefreshListener) {
        mIDataRefreshListener = iDataRefreshListener;
    }

    public void startCountDown() {
        mCountDownManager.start();
    }

    public void stopCountDown() {
        mCountDownManager.stop();
    }

    /**
     * @param passedTime ms since the list was loaded; an exam's remainTime is the ms until its
     *                   state changes
     */
    @Override
    public void onTick(long passedTime) {
        for (RE_ExamIndexList.ExamIndexListBean bean : getData()) {
            if (bean.remainTime > 0 && passedTime >= bean.remainTime) {
                stopCountDown();
                if (mIDataRefreshListener != null) {
                    mIDataRefreshListener.refreshListData();
                }
                return;
            }
        }
    }

    public interface IDataRefreshListener {
        void refreshListData();
    }
}
