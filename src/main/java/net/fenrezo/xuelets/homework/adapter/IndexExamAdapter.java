/*
 * Lists exams, using a status layout for exams with status 1, 2, 3 or 7 and a score layout for all
 * others. A shared countdown drives the status rows. Each bound status view is remembered, and on
 * every tick of the CountDownManager the views are asked in turn whether their time has run out.
 * The first one that answers true stops the countdown and triggers a reload through
 * IDataRefreshListener. The owner calls startCountDown and stopCountDown.
 */
package net.fenrezo.xuelets.homework.adapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.helper.CountDownManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;
import net.fenrezo.xuelets.homework.view.examView.UnitTextScoreView;
import net.fenrezo.xuelets.homework.view.examView.UnitTextStatusView;

public class IndexExamAdapter extends XLBaseAdapter<RE_ExamListModel.StudentExamDTOListBean, XLBaseViewHolder> implements CountDownManager.ICountDownListener {

    private static final int LAYOUT_TYPE_SCORE = 11;
    private static final int LAYOUT_TYPE_STATUS = 21;
    /**
     * Status views are collected without duplicates as they are bound, since a recycled row brings
     * back the same view instance.
     */
    private List<UnitTextStatusView> mStatusViewList = new ArrayList<>();
    private IDataRefreshListener mIDataRefreshListener;
    private CountDownManager mCountDownManager;

    public IndexExamAdapter() {
        super();
        this.registerMultiItem(LAYOUT_TYPE_SCORE, R.layout.item_index_exam_score);
        this.registerMultiItem(LAYOUT_TYPE_STATUS, R.layout.item_index_exam_status);
        // One manager per adapter, created with a 30000 ms argument and this adapter as its tick
        // listener.
        mCountDownManager = new CountDownManager(30 * 1000L);
        mCountDownManager.setListener(this);
    }

    @Override
    protected int getItemType(RE_ExamListModel.StudentExamDTOListBean item) {
        switch (item.examStatus) {
            case 1:
            case 2:
            case 3:
            case 7:
                return LAYOUT_TYPE_STATUS;

            default:
                return LAYOUT_TYPE_SCORE;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_ExamListModel.StudentExamDTOListBean item) {
        switch (helper.getItemViewType()) {
            case LAYOUT_TYPE_SCORE:
                UnitTextScoreView unitTextView = (UnitTextScoreView) helper.getView(R.id.rl_unit_text);
                unitTextView.bindData(item);
                break;
            case LAYOUT_TYPE_STATUS:
                UnitTextStatusView unitTextStatusView = (UnitTextStatusView) helper.getView(R.id.rl_unit_text_status);
                unitTextStatusView.bindData(item);
                if (!mStatusViewList.contains(unitTextStatusView)) {
                    mStatusViewList.add(unitTextStatusView);
                }
                break;

            default:
                break;
        }
    }

    public void setIDataRefreshListener(IDataRefreshListener iDataRefreshListener) {
        this.mIDataRefreshListener = iDataRefreshListener;
    }

    public void startCountDown() {
        mCountDownManager.start();
    }

    public void stopCountDown() {
        mCountDownManager.stop();
    }


    @Override
    public void onTick(long leftTime) {
        boolean isRefresh = false;
        for (UnitTextStatusView unitTextStatusView : mStatusViewList) {
            // The loop stops at the first view whose tick returns true, so the views after it miss
            // this tick; the whole list is reloaded anyway.
            isRefresh = unitTextStatusView.tick(leftTime);
            if (isRefresh) {
                break;
            }
        }

        if (isRefresh) {
            // Counting is stopped before the reload is requested, and resuming needs another call
            // to startCountDown.
            stopCountDown();
            if (mIDataRefreshListener != null) {
                mIDataRefreshListener.refreshListData();
            }
        }

    }

    public interface IDataRefreshListener {
        void refreshListData();
    }


}
