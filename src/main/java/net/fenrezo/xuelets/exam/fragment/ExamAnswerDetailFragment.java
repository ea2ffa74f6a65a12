/*
 * Lists each student's answer to the first question of one question group. The host activity must
 * implement IAnswerDetailProcessor. initParams checks this, and every step then reads the group,
 * the current class and the exam head from the host by the page index given to newInstance.
 * fetchData runs on the first bind, on pull-to-refresh and on error reload. It builds the request
 * from those values and gives the markList, or the failure, to XLRecyclerViewHelper. A group with
 * no questions sends no request and shows an empty result.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.adapter.ExamAnswerDetailAdapter;
import net.fenrezo.xuelets.exam.model.IAnswerDetailProcessor;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.homework.R;

/**
 * One page of the answer overview of an offline exam: the class's students and what each answered
 * on the group's first question.
 */
public class ExamAnswerDetailFragment extends XLBaseFragment implements OnRefreshListener {
    /**
     * Argument key written by newInstance and read in initParams.
     */
    private static final String PARAM_INDEX = "PARAM_INDEX";

    private int mIndex;
    private IAnswerDetailProcessor mQuestionParam;
    private XLRecyclerView mRecyclerView;
    private ExamAnswerDetailAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * index is the group's position in the host's group list and is passed to every
     * getQuestionGroupData call.
     */
    public static ExamAnswerDetailFragment newInstance(int index) {
        ExamAnswerDetailFragment fragment = new ExamAnswerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_INDEX, index);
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
        Context context = getContext();
        // Fails at creation when the host is not a processor, because initViews and fetchData both
        // read from it.
        if (!(context instanceof IAnswerDetailProcessor)) {
            throw new IllegalArgumentException("ExamAnswerDetailFragment的载体必须实现IAnswerDetailProcessor");
        }
        mQuestionParam = (IAnswerDetailProcessor) context;
        // arguments is the Bundle that newInstance set, so PARAM_INDEX is present when the
        // fragment was built through newInstance.
        mIndex = arguments.getInt(PARAM_INDEX);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_question_detail);
        // The adapter is fixed to the group's qType when the view is built; a later refresh reuses
        // the same adapter.
        mAdapter = new ExamAnswerDetailAdapter(mQuestionParam.getQuestionGroupData(mIndex).qType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // The group is read from the host again on every call, so a refresh sees the host's
        // current data.
        M_QuestionGroupListDTO group = mQuestionParam.getQuestionGroupData(mIndex);
        // With null or empty questionDTOs the list gets a success with no data, and no request is
        // sent.
        if (CommonUtil.isEmpty(group.questionDTOs)) {
            mRecyclerViewHelper.handleDataSuccess(null);
            return;
        }
        // Only the group's first question is queried; its id and index go into the request.
        M_QuestionListDTO question = group.questionDTOs.get(0);
        // The class id comes from the host's current class at call time, so a refresh after the
        // host changes class asks for the new class.
        mRecyclerViewHelper.query(ExamApi.ready.getStudentAnswerList(mQuestionParam.getCurClassDTO().classId,
                mQuestionParam.getExamHeadInfo().eeId, group.qType, question.questionId, question.index),
                new ReqCallBackV2<RE_GetStudentAnswerList>() {
                    @Override
                    public void onReqSuccess(RE_GetStudentAnswerList result) {
                        // A null wrapper is passed on as null instead of being dereferenced.
                        mRecyclerViewHelper.handleDataSuccess(result.wrapper == null ? null : result.wrapper.markList);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the same query; this page has no load-more.
        fetchData();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // This fragment handles no actions and returns false for every one.
        return false;
    }
}
