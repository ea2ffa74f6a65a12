/*
 * Shows a teacher how each student answered one objective question of an assignment: a question
 * header view sits above a list of student rows, grouped under count headers. newInstance stores
 * the ids in the arguments, and onCreate reads them back into fields. Every load goes through
 * mRecyclerView.refresh, which reaches onRefresh and then fetchData. On success, fetchData builds
 * the header view once, binds it, and hands the sorted list from handleData, with its group
 * headers inserted, to the recycler helper. A checkbox in the adapter switches mClassId between
 * the logged-in class and an empty string, then reloads.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.CompoundButton;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionAnswerObjectiveAdapter;
import net.fenrezo.xuelets.homework.helper.ScoreType;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.question.BaseObjQuestionView;
import net.fenrezo.xuelets.homework.view.question.FillTextQuestionView;
import net.fenrezo.xuelets.homework.view.question.JudgeQuestionView;
import net.fenrezo.xuelets.homework.view.question.ListenQuestionView;
import net.fenrezo.xuelets.homework.view.question.SelectQuestionView;
import net.fenrezo.xuelets.homework.view.question.SpeakQuestionView;

/**
 * 学生答案列表的展示
 * 填空，选择，判断，语音评测
 */
public class TeacherObjSituationFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    public static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    public static final String PARAM_ANSWER_CONTENT = "PARAM_ANSWER_CONTENT";
    public static final String ACTION_REPORT_QUESTION = "102";

    private XLRecyclerView mRecyclerView;
    private QuestionAnswerObjectiveAdapter mAdapter;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private BaseObjQuestionView mHeadView;
    private String mWorkId;
    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    private String mAnswerId;
    private String mClassId;
    private String mAnswerContent;

    /**
     * Argument keys here must match the ones read in onCreate; the work, item, type and title keys
     * are repeated as literals in both places.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String queTitle, String answerId, String answerContent) {
        TeacherObjSituationFragment fragment = new TeacherObjSituationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_WORK_ID", workId);
        bundle.putString("PARAM_ITEM_ID", itemId);
        bundle.putString("PARAM_ITEM_TYPE", itemType);
        bundle.putString("PARAM_QUE_TITTLE", queTitle);
        bundle.putString(PARAM_ANSWER_ID, answerId);
        bundle.putString(PARAM_ANSWER_CONTENT, answerContent);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString("PARAM_WORK_ID");
            mItemId = getArguments().getString("PARAM_ITEM_ID");
            mItemType = getArguments().getString("PARAM_ITEM_TYPE");
            mQueTittle = getArguments().getString("PARAM_QUE_TITTLE");
            // Answer id and content fall back to an empty string when missing. The other four
            // fields stay null if their key is absent or there are no arguments.
            mAnswerId = getArguments().getString(PARAM_ANSWER_ID, "");
            mAnswerContent = getArguments().getString(PARAM_ANSWER_CONTENT, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_answer_detail_objective;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rc_obj_answer_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new QuestionAnswerObjectiveAdapter(new ArrayList<>());
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setWorkId(mWorkId);
        // Toggling the adapter's checkbox stores its state on the adapter and reloads. Checked
        // filters by the logged-in user's class id; unchecked clears the filter to an empty
        // string. Before any toggle, mClassId is null and is passed as null.
        mAdapter.setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAdapter.isChecked = isChecked;
                if (isChecked) {
                    mClassId = LoginManager.getInstance().getClassId();
                    mRecyclerView.refresh();
                } else {
                    mClassId = "";
                    mRecyclerView.refresh();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setQuestionType(mItemType);
        // Registering this fragment as the refresh listener is what makes each
        // mRecyclerView.refresh call land in onRefresh, and so in fetchData.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }


    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String actionTag, Object payload) {
        return false;
    }

    /**
     * Only a parent login sends a child's student and school id. For other users both are null, so
     * the request is scoped by work, class and item alone.
     */
    private void fetchData() {

        String studentId = null;
        String schoolId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
            schoolId = LoginManager.getInstance().getChildrenStudentSchoolId();
        }

        mXLRecyclerViewHelper.query(
                Api.ready.v3_getItemDetail(mWorkId, mClassId, mItemId, studentId, schoolId),
                new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_V3GetQuestionAnswerDetail result) {
                        // A response without a wrapper is treated as a failure, so the helper
                        // shows its error state.
                        if (result.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }
                        // The header view type is taken from the first successful response.
                        // addHeadView does nothing on later loads, so if a later response has a
                        // different itemType, the first view is kept.
                        addHeadView(result.wrapper.itemType);

                        // mHeadView is still null when the fragment had no activity during
                        // addHeadView; binding is skipped in that case.
                        if (mHeadView != null) {
                            mHeadView.bindData(mQueTittle, result.wrapper);
                        }

                        mAdapter.setWrapper(result.wrapper);
                        mXLRecyclerViewHelper.handleRefreshSuccess(handleData(result.wrapper.stuWorkDetailDTOs), false);

                        // With no student rows, handleData has returned an empty list, and the
                        // loading indicator is switched off.
                        if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                            mRecyclerView.isUseIndicator(false);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String requestUrl) {
                        mXLRecyclerViewHelper.handleDataFail(errorMsg, requestUrl);
                    }
                });
    }

    /**
     * Sorts the given list in place, since resultList is the same object. It then inserts a blank
     * StuWorkDetailDTO before each run of rows that share finishStatus and isCorrect, and titles
     * it with the run's ScoreType name and size. Null or empty input yields Collections.emptyList.
     */
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> result) {
        List<StuWorkDetailDTO> resultList = result;
        if (CommonUtil.isEmpty(resultList)) {
            return Collections.emptyList();
        }

        //按完成情况降序排序，完成情况相同时做对的在前
        Collections.sort(resultList, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO o1, StuWorkDetailDTO o2) {
                // A larger finishStatus comes first. Within equal status, correct answers come
                // before incorrect ones, and ties keep their incoming order because
                // Collections.sort is stable.
                if (ConvertUtil.toInt(o1.finishStatus) < ConvertUtil.toInt(o2.finishStatus)) {
                    return 1;
                } else if (ConvertUtil.toInt(o1.finishStatus) > ConvertUtil.toInt(o2.finishStatus)) {
                    return -1;
                } else {
                    if (o1.isCorrect && !o2.isCorrect) {
                        return -1;
                    } else if (!o1.isCorrect && o2.isCorrect) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // A single row gets one header with a count of 1, titled directly from that row's
        // correctness and finish status.
        if (resultList.size() == 1) {
            int itemNum = resultList.size();
            StuWorkDetailDTO headDtmember = new StuWorkDetailDTO();
            headDtmember.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(resultList.get(0).isCorrect ? "1" : "0", "2", resultList.get(0).finishStatus).getScoreName(), itemNum);
            // For item type "51", any title not containing "未做" is replaced by "已作答 N人". The same
            // rule is applied at both places the loop below titles a header.
            if (mItemType.equals("51") && !headDtmember.tittle.contains("未做")) {
                headDtmember.tittle = String.format("已作答 %d人", itemNum);
            }
            resultList.add(0, headDtmember);
        } else {
            int itemIndex = 0;
            StuWorkDetailDTO headDTMember = null;
            // comFlag starts as "-1", which String.valueOf(boolean) never produces, so the first
            // row always opens a group.
            String comFlag = "-1";
            String finishStatus = "1";
            for (int i = 0; i < resultList.size(); i++) {
                StuWorkDetailDTO dtMember = resultList.get(i);
                // A change in correctness or finish status closes the current group: its header
                // gets its title and count, then a new header is inserted at i and i is advanced
                // so it points at dtMember again. Example: sorted [A(correct, status 2),
                // B(incorrect, status 2)] puts H1 at 0 and A at 1. At i=2, B differs, so H1 is
                // titled with count 1, H2 goes in at 2, and B moves to 3.
                if (!String.valueOf(dtMember.isCorrect).equals(comFlag) || !finishStatus.equals(dtMember.finishStatus)) {
                    if (headDTMember != null) {
                        headDTMember.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(Boolean.parseBoolean(comFlag) ? "1" : "0", "2", finishStatus).getScoreName(), itemIndex);
                        if (mItemType.equals("51") && !headDTMember.tittle.contains("未做")) {
                            headDTMember.tittle = String.format("已作答 %d人", itemIndex);
                        }
                        itemIndex = 0;
                    }
                    headDTMember = new StuWorkDetailDTO();
                    resultList.add(i, headDTMember);
                    i++;
                    comFlag = String.valueOf(dtMember.isCorrect);
                    finishStatus = (dtMember.finishStatus);
                }
                itemIndex++;
                // The last group has no following change to close it, so it is titled once i
                // reaches the list's final index. In the example, H2 is titled with count 1 at
                // i=3.
                if (i == resultList.size() - 1 && headDTMember != null) {
                    headDTMember.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(Boolean.parseBoolean(comFlag) ? "1" : "0", "2", finishStatus).getScoreName(), itemIndex);
                    if (mItemType.equals("51") && !headDTMember.tittle.contains("未做")) {
                        headDTMember.tittle = String.format("已作答 %d人", itemIndex);
                    }
                }

            }
        }
        return resultList;
    }

    /**
     * Maps the response's itemType to a question view; 11 and 12 share one, and any unlisted type
     * falls back to BaseObjQuestionView. It runs only while no head view exists and an activity is
     * attached.
     */
    private void addHeadView(int type) {
        if (mHeadView == null && getActivity() != null) {
            switch (type) {
                case 11:
                case 12:
                    mHeadView = new SelectQuestionView(getActivity());
                    break;
                case 2:
                    mHeadView = new JudgeQuestionView(getActivity());
                    break;
                case 51:
                    mHeadView = new SpeakQuestionView(getActivity());
                    break;
                case 52:
                    mHeadView = new ListenQuestionView(getActivity());
                    break;
                case 3:
                    mHeadView = new FillTextQuestionView(getActivity());
                    break;
                default:
                    mHeadView = new BaseObjQuestionView(getActivity());
                    break;
            }
            mHeadView.setAnswerId(mAnswerId);
            mHeadView.setXLBaseContext(this);
            mAdapter.addHeaderView(mHeadView);
        }

    }

    /**
     * Error reload takes the same refresh path as the initial bindDatas load, ending in fetchData.
     */
    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }
}
