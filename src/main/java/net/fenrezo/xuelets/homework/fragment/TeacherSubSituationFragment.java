/*
 * Shows every student's answer to one subjective homework question, with the question, its audio,
 * files and solution in a header view above the list. A refresh of the recycler view calls
 * onRefresh, which calls fetchData; fetchData asks the server for the item detail, fills the
 * header, and hands the sorted list (with section-header rows added) to XLRecyclerViewHelper. A
 * class-filter checkbox in the adapter sets mClassId and refreshes again. Correction events update
 * a loaded entry in place and sort the list again, image-edit events fetch again, and a per-answer
 * menu hides or unhides an answer.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.edit.event.IMGEditBackRefreshEvent;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionAnswerSubjectiveAdapter;
import net.fenrezo.xuelets.homework.event.TeacherCorrectHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.RequireView;

import org.greenrobot.eventbus.Subscribe;

public class TeacherSubSituationFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {
    public static final int REQ_CODE_CORRECT = 100;

    private QuestionAnswerSubjectiveAdapter mAdapter;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    private String mWorkId;
    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    private XLRecyclerView mRecyclerView;
    private RequireView requireView;
    /**
     * Sent as the class filter on each fetch: null until the checkbox is first toggled, then the
     * login class id when checked or an empty string when unchecked.
     */
    private String mClassId;
    public static final String ACTION_CODE_RELEASE = "101";

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String queTittle) {
        XLBaseFragment fragment = new TeacherSubSituationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_WORK_ID", workId);
        bundle.putString("PARAM_ITEM_ID", itemId);
        bundle.putString("PARAM_ITEM_TYPE", itemType);
        bundle.putString("PARAM_QUE_TITTLE", queTittle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.register(this);
        if (getArguments() != null) {
            mWorkId = getArguments().getString("PARAM_WORK_ID");
            mItemId = getArguments().getString("PARAM_ITEM_ID");
            mItemType = getArguments().getString("PARAM_ITEM_TYPE");
            mQueTittle = getArguments().getString("PARAM_QUE_TITTLE");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_answer_detail_subjective;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_sub_answer_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new QuestionAnswerSubjectiveAdapter(mWorkId, new ArrayList<StuWorkDetailDTO>());
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setWorkId(mWorkId);
        mAdapter.setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each branch only changes the filter and calls refresh, which reaches fetchData
                // through onRefresh, so the list is always reloaded from the server rather than
                // filtered locally.
                if (b) {
                    mClassId = LoginManager.getInstance().getClassId();
                    mRecyclerView.refresh();
                } else {
                    mClassId = "";
                    mRecyclerView.refresh();
                }
                mAdapter.isChecked = b;
            }
        });

        // Inflated with attachToRoot false because addHeaderView attaches it; bindHead later makes
        // it visible once data arrives.
        requireView = (RequireView) LayoutInflater.from(getContext()).inflate(R.layout.head_view_sub_question, mRecyclerView, false);
        mAdapter.addHeaderView(requireView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    private void fetchData() {
        // Only a parent account sends the child's student and school ids; every other role sends
        // null for both.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String studentSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        mXLRecyclerViewHelper.query(Api.ready.v3_getItemDetail(mWorkId, mClassId, mItemId, studentId, studentSchoolId),
                new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_V3GetQuestionAnswerDetail result) {
                        // A response without a wrapper is routed through the failure path, so the
                        // helper shows its error state instead of an empty list.
                        if (result.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }
                        bindHead(result.wrapper);
                        mXLRecyclerViewHelper.handleRefreshSuccess(handleData(result.wrapper.stuWorkDetailDTOs, true), false);
                        // With no student entries the loading indicator is switched off, after the
                        // helper has already received an empty list from handleData.
                        if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                            mRecyclerView.isUseIndicator(false);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    // Sorts the list and, when isHaveTip is set, inserts section headers for answered and unanswered students
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> data, boolean isHaveTip) {
        // Returns an immutable empty list for null or empty input, so callers must not add to the
        // result in that case.
        if (CommonUtil.isEmpty(data)) {
            return Collections.emptyList();
        }
        List<StuWorkDetailDTO> stuWorkDetailDTOs;
        if (LoginManager.getInstance().isParent()
                || LoginManager.getInstance().isStudent()) {
            stuWorkDetailDTOs = handDataForStudentOrParent(data);
        } else {
            stuWorkDetailDTOs = handDataForTeacher(data);
        }

        if (!isHaveTip) {
            return stuWorkDetailDTOs;
        }
        // The header placement below relies on the sort having put every entry whose finishStatus
        // is 0 at the end of the list.
        int finishNum = 0;
        int unfinishedNum = 0;
        int size = stuWorkDetailDTOs.size();
        for (int i = size - 1; i >= 0; i--) {
            StuWorkDetailDTO stuWorkDetailDTO = stuWorkDetailDTOs.get(i);
            int finishStatus = ConvertUtil.toInt(stuWorkDetailDTO.finishStatus);

            if (finishStatus == 0) {
                unfinishedNum++;
            } else {
                finishNum++;
            }
        }
        // Example with three answered and two unanswered entries: the answered header goes to
        // index 0, making the size 6; the unanswered header then goes to 6 - 2 = 4, giving header,
        // three answered, header, two unanswered.
        if (finishNum > 0) {
            StuWorkDetailDTO stuWorkDetailDTO = new StuWorkDetailDTO();
            stuWorkDetailDTO.tittle = String.format("已作答 %d人", finishNum);
            stuWorkDetailDTOs.add(0, stuWorkDetailDTO);
        }
        if (unfinishedNum > 0) {
            StuWorkDetailDTO stuWorkDetailDTO = new StuWorkDetailDTO();
            stuWorkDetailDTO.tittle = String.format("未做 %d人", unfinishedNum);
            stuWorkDetailDTOs.add(stuWorkDetailDTOs.size() - unfinishedNum, stuWorkDetailDTO);
        }
        return stuWorkDetailDTOs;
    }

    private List<StuWorkDetailDTO> handDataForTeacher(List<StuWorkDetailDTO> data) {
        // Collections.sort is stable, so entries the comparator calls equal keep the server's
        // order.
        Collections.sort(data, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO t1, StuWorkDetailDTO t2) {
                // Any entry with a non-empty title in the second position compares equal; this is
                // how header rows from an earlier pass are met when refreshCorrectData sorts the
                // adapter's list again.
                if (!TextUtils.isEmpty(t2.tittle)) {
                    return 0;
                }
                // A higher finishStatus sorts first; within the same status, a scoreLevel of 0
                // sorts ahead of any larger scoreLevel.
                if (ConvertUtil.toInt(t1.finishStatus) < ConvertUtil.toInt(t2.finishStatus)) {
                    return 1;
                } else if (ConvertUtil.toInt(t1.finishStatus) > ConvertUtil.toInt(t2.finishStatus)) {
                    return -1;
                } else if (t1.scoreLevel < t2.scoreLevel && "0".equals("" + t1.scoreLevel)) {
                    return -1;
                } else if (t1.scoreLevel > t2.scoreLevel && "0".equals("" + t2.scoreLevel)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return data;
    }

    private List<StuWorkDetailDTO> handDataForStudentOrParent(List<StuWorkDetailDTO> data) {
        Collections.sort(data, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO o1, StuWorkDetailDTO o2) {
                // Higher finishStatus first as for teachers, then within equal status the entry
                // belonging to the logged-in student, or to a parent's child, is moved ahead.
                if (ConvertUtil.toInt(o1.finishStatus) > ConvertUtil.toInt(o2.finishStatus)) {
                    return -1;
                } else if (ConvertUtil.toInt(o1.finishStatus) < ConvertUtil.toInt(o2.finishStatus)) {
                    return 1;
                } else if (o1.studentId.equals(LoginManager.getInstance().getChildrenStudentId()) ||
                        o1.studentId.equals(LoginManager.getInstance().getUserId())) {
                    return -1;
                }
                return 0;
            }
        });
        return data;
    }

    private void bindHead(RE_V3GetQuestionAnswerDetail.WrapperBean result) {
        requireView.setVisibility(View.VISIBLE);

        requireView.bindSolution(result.solutionId, result.solution, result.videoUrl, result.sort);

        // Type 53 shows the translation and type 54 the item content, both without audio or files;
        // every other type also passes the audio URL, its duration as text and the attached files.
        if (result.itemType == 53) {
            requireView.bindDataRes(mQueTittle, result.translation, "", "", "", null);
        } else if (result.itemType == 54) {
            requireView.bindDataRes(mQueTittle, result.itemContent, "", "", "", null);
        } else {
            requireView.bindDataRes(mQueTittle, result.itemContent, result.audioUrl, result.audioDuration + "", "", result.itemFiles);
        }
    }

    @Override
    public boolean doAction(String action, Object params) {
        // Action "100" carries a corrected StuWorkDetailDTO and takes the same path as a
        // TeacherCorrectHomeWorkEvent. The method returns false in every case.
        if (action.equals("100")) {
            StuWorkDetailDTO stuWorkDetailDTO = (StuWorkDetailDTO) params;
            refreshCorrectData(stuWorkDetailDTO);
        }
        return false;
    }

    private void refreshCorrectData(StuWorkDetailDTO stuWorkDetailDTO) {
        List<StuWorkDetailDTO> data = mAdapter.getData();
        for (StuWorkDetailDTO item : data) {
            // Header rows carry no answerId, so they are skipped here; only the first entry with a
            // matching answerId is updated.
            if (TextUtils.isEmpty(item.answerId)) continue;
            if (item.answerId.equals(stuWorkDetailDTO.answerId)) {
                item.scoreLevel = stuWorkDetailDTO.scoreLevel;
                item.teachComment = stuWorkDetailDTO.teachComment;
                break;
            }
        }
        // The list is sorted in place without adding headers, because the header rows from the
        // last fetch are still in the adapter's data; the returned list is not needed since it is
        // the same list object.
        handleData(mAdapter.getData(), false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Subscribe
    public void onImageEditBackRefreshEvent(IMGEditBackRefreshEvent event) {
        // Only an event flagged for refresh triggers a new request; the list is then rebuilt from
        // the server, not patched locally.
        if (event.mIsRefresh) {
            fetchData();
        }
    }

    @Subscribe
    public void onTeacherCorrectHomeWorkEvent(TeacherCorrectHomeWorkEvent event) {
        refreshCorrectData(event.mStuWorkDetailDTO);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_teacherSubQuestion_more) {
            final StuWorkDetailDTO item = (StuWorkDetailDTO) adapter.getItem(position);
            // The menu offers one option that flips the current state: an answer whose hideSign is
            // 1 offers to unhide with key "0", and any other offers to hide with key "1".
            final String textTip = CommonUtil.isOne(item.hideSign) ? "取消隐藏" : "隐藏该答案";
            List<KeyValuePair> keyValuePairList = new ArrayList<>(1);
            final String key = CommonUtil.isOne(item.hideSign) ? "0" : "1";
            keyValuePairList.add(new KeyValuePair(key, textTip));

            new XLMenuPopup.Builder(getContext(),view)
                    .setOptionList(keyValuePairList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String id,String content) {
                            // The loading dialog is dismissed in both callbacks, so every request
                            // that starts it also closes it.
                            displayLoadingDlg();
                            Api.ready.hideAnswer(item.answerId, key).requestV2(TeacherSubSituationFragment.this, new ReqCallBackV2<RE_Result>() {
                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    dismissLoadingDlg();
                                    // The local flag is set from the key sent, so the next menu on
                                    // this row offers the opposite action without fetching again.
                                    item.hideSign = ConvertUtil.toInt(key);
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onReqFailed(String errorCode, String errorMessage) {
                                    dismissLoadingDlg();
                                    ToastUtil.toastOnError(errorCode, errorMessage);
                                }
                            });
                        }
                    })
                    .build().show();

        }
    }
}
