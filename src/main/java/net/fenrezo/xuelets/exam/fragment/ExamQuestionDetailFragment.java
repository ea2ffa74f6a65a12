/*
 * Shows how students answered one question of an exam. The question is picked by index from the
 * host activity, which must implement IAnswerDetailProcessor and supplies the question data, the
 * current class and the exam id. fetchData asks for that question's answers, stores the unfiltered
 * list in mData and hands the filtered view to XLRecyclerViewHelper. Header tabs re-filter mData
 * locally by the rw value without a new request. A class switch only sets a flag, and the reload
 * happens the next time the page becomes visible. Tapping a student opens that student's detail
 * screen.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.exam.adapter.ExamQuestionDetailAdapter;
import net.fenrezo.xuelets.exam.model.IAnswerDetailProcessor;
import net.fenrezo.xuelets.exam.model.LiteStudentEntity;
import net.fenrezo.xuelets.exam.model.RE_GetQuestionDetail;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.exam.view.ExamQuestionDetailHeader;
import net.fenrezo.xuelets.homework.R;

public class ExamQuestionDetailFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, XLTabLayout.ITabClickListener {

    private static final String PARAM_INDEX = "PARAM_INDEX";
    public static final String PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE";

    private XLRecyclerView mRecyclerView;
    private ExamQuestionDetailAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private IAnswerDetailProcessor mQuestionParam;
    private ExamQuestionDetailHeader mHeaderView;
    private int mIndex;//题号
    private String mExamId;//考试id
    private int mSourceType;//考试的类型
    /**
     * Selected header tab: 0 shows every answer, 1 those whose rw is one, 2 those whose rw is
     * zero; it is kept so each reload reapplies the same filter.
     */
    private int mCurFilterIndex = 0;
    /**
     * Unfiltered answers from the last successful load, null before it; used for tab filtering and
     * for the student list passed on click.
     */
    private ArrayList<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> mData;

    /**
     * Set by ACTION_SWITCH_CLASS and cleared by setUserVisibleHint once the reload has been
     * started.
     */
    boolean mIsNeedRefresh = false;

    public static ExamQuestionDetailFragment newInstance(int index, String examId, int sourceType) {
        ExamQuestionDetailFragment fragment = new ExamQuestionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_INDEX, index);
        bundle.putString("PARAM_EXAM_ID", examId);
        bundle.putInt(PARAM_SOURCE_TYPE, sourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_question_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        // The host must implement IAnswerDetailProcessor or the fragment fails at once; getContext
        // requires the fragment to be attached at this point.
        Context context = getContext();
        if (context instanceof IAnswerDetailProcessor) {
            mQuestionParam = ((IAnswerDetailProcessor) context);
        } else {
            throw new IllegalArgumentException("ExamQuestionDetailFragment的载体必须实现IAnswerDetailProcessor");
        }
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        mIndex = arguments.getInt(PARAM_INDEX);
        mExamId = arguments.getString("PARAM_EXAM_ID");
        mSourceType = arguments.getInt(PARAM_SOURCE_TYPE);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_question_detail);
        initAdapter();
    }

    private void initAdapter() {
        // The host must already hold the data for question mIndex here, since the adapter is built
        // with its question type.
        mAdapter = new ExamQuestionDetailAdapter(mQuestionParam.getQuestionData(mIndex).questionType);
        mHeaderView = new ExamQuestionDetailHeader(getContext(), 1);
        mHeaderView.setTabClickListener(this);
        mAdapter.addHeaderView(mHeaderView);
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // The class id, exam id and question id all come from the host at request time, so a class
        // switch on the host changes what the next fetch loads.
        mRecyclerViewHelper.query(
                ExamApi.ready.getQuestionDetail(
                        mQuestionParam.getCurClassDTO().classId,
                        mQuestionParam.getExamId(),
                        mQuestionParam.getQuestionData(mIndex).questionId),
                new ReqCallBackV2<RE_GetQuestionDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetQuestionDetail result) {
                        // A fresh list is built each time, so a response without a wrapper leaves
                        // an empty list and the header is not rebound.
                        ArrayList<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> list = new ArrayList<>();
                        if (result.wrapper != null) {
                            mHeaderView.bindQuestionData(mQuestionParam.getQuestionData(mIndex));
                            mHeaderView.bindSummaryData(result.wrapper.wrongCount, result.wrapper.totalCount, result.wrapper.avgAnswerTime);
                            if (!CommonUtil.isEmpty(result.wrapper.studentAnswer)) {
                                list.addAll(result.wrapper.studentAnswer);
                            }
                        }
                        mData = list;
                        // The current tab filter is reapplied; for example, with tab 2 selected,
                        // only answers whose rw is zero appear after a refresh.
                        mRecyclerViewHelper.handleDataSuccess(filterList(mCurFilterIndex, mData));
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object param) {
        switch (action) {
            case "ACTION_SWITCH_CLASS":
                // No request is made here; the reload waits until the page is shown again, so
                // hidden pages do not all reload.
                mIsNeedRefresh = true;
                break;
            case "ACTION_REFRESH_DATA":
                fetchData();
                break;
        }
        // True is returned for every action, including ones the switch does not handle.
        return true;
    }

    @Override
    public void onTabClicked(int index, float left, float right) {
        // Filters the answers already loaded, without a network request; before the first load
        // mData is null, so the list comes out empty.
        mCurFilterIndex = index;
        List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> newList = filterList(index, mData);
        // The header's look depends on whether the filtered list has any rows.
        mHeaderView.changeHeaderRender(!CommonUtil.isEmpty(newList));
        mRecyclerViewHelper.handleDataSuccess(newList);
    }

    /**
     * Returns a new list, never null. For rw values 1, 0, 1: index 0 keeps all three, 1 keeps two
     * and 2 keeps one; an index outside 0 to 2, or an empty or null input, gives an empty list.
     */
    private List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> filterList(int index, List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> list) {
        List<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> data = new ArrayList<>();
        if (CommonUtil.isEmpty(list)) {
            return data;
        }
        for (int i = 0; i < list.size(); i++) {
            switch (index) {
                case 0:
                    data.add(list.get(i));
                    break;
                case 1:
                    if (CommonUtil.isOne(list.get(i).rw)) {
                        data.add(list.get(i));
                    }
                    break;
                case 2:
                    if (CommonUtil.isZero(list.get(i).rw)) {
                        data.add(list.get(i));
                    }
            }
        }
        return data;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 实现懒加载功能，切换班级后只在显示页刷新数据
        if (isVisibleToUser && mIsNeedRefresh) {
            fetchData();
            mIsNeedRefresh = false;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The position refers to the adapter's current filtered rows, not to mData.
        RE_GetQuestionDetail.WrapperBean.StudentAnswerBean bean = ((RE_GetQuestionDetail.WrapperBean.StudentAnswerBean) baseQuickAdapter.getItem(i));
        if (bean == null) {
            return;
        }
        // The exam id comes from the arguments, and the student list comes from the full
        // unfiltered mData, not the rows shown under the current tab.
        ExamStuDetailActivity.start(getContext(),
                mExamId,
                bean.studentId,
                bean.schoolId,
                !ExamCommonHelper.isExamInLine(mSourceType),
                LiteStudentEntity.parse2(mData));
    }
}
