/*
 * Shows how students answered one subjective question and takes in new grading results for that
 * list. It is set up like the objective fragment: arguments pass through newInstance and onCreate,
 * each list refresh runs fetchData, and the class-filter checkbox changes mClassId before
 * refreshing. Fetched answers are sorted, and if any student has a finish status of 0, one count
 * header is placed before those students. doAction takes an updated answer for action "100",
 * copies its score and comment onto the matching row, then sorts again without adding a header.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.CardSubCorrectAdapter;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.RequireView;

public class CardTeacherSubSituationFragment extends XLBaseFragment implements OnRefreshListener,
        ILoadingIndicatorImp.IListener {


    private XLRecyclerView mRecyclerView;
    private CardSubCorrectAdapter mAdapter;
    private String mWorkId;
    /**
     * Class filter for the request: null until the checkbox fires, then the login's class ID when
     * checked or an empty string when unchecked.
     */
    private String mClassId;
    private String mItemId, mItemType, mQueTittle;

    public static final int REQ_CODE_CORRECT = 100;
    private RequireView requireView;

    /**
     * The four literal keys must stay in step with the ones onCreate reads.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String queTittle) {
        CardTeacherSubSituationFragment fragment = new CardTeacherSubSituationFragment();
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
        mRecyclerView = bindView(R.id.rc_sub_answer_detail);
        mAdapter = new CardSubCorrectAdapter(new ArrayList<>());
        mAdapter.setWorkId(mWorkId);
        mAdapter.setOrder(mQueTittle);
        mAdapter.setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches refresh so that fetchData sends the new mClassId; here the adapter
                // flag is set only after the refresh call.
                if (isChecked) {
                    mClassId = LoginManager.getInstance().getClassId();
                    mRecyclerView.refresh();
                } else {
                    mClassId = "";
                    mRecyclerView.refresh();
                }
                mAdapter.isChecked = isChecked;

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }


    private void fetchData() {
        // A parent login sends its child's student and school IDs; any other login sends null for
        // both.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String studentSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        Api.ready.v3_getItemDetail(mWorkId, mClassId, mItemId, studentId, studentSchoolId)
                .requestV2(this, new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_V3GetQuestionAnswerDetail result) {
                        mRecyclerView.refreshComplete();
                        // A null result ends the refresh but leaves the previous rows on screen.
                        if (result == null) {
                            return;
                        }
                        mAdapter.clear();
                        if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                            mRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_ic_empty_chapter), "造反了,居然还没人写作业！");
                        } else {
                            // addAll is followed by notifyDataSetChanged so the whole list is
                            // redrawn with the new rows.
                            mAdapter.addAll(handleData(result.wrapper.stuWorkDetailDTOs, true));
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Sorts in place, with a higher finishStatus first and then correct before incorrect within
     * one status. When appendUnfinished is true, it counts the rows whose status converts to 0. It
     * then inserts one "未做 N人" header count places from the end, which is where the sorted run of
     * status-0 rows starts as long as no row has a lower status. Example: five rows with two at
     * status 0 get the header at index 3, and the list grows to six.
     */
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> data, boolean appendUnfinished) {
        Collections.sort(data, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO o1, StuWorkDetailDTO o2) {
                if (ConvertUtil.toInt(o1.finishStatus) < ConvertUtil.toInt(o2.finishStatus)) {
                    return 1;
                } else if (ConvertUtil.toInt(o1.finishStatus) > ConvertUtil.toInt(o2.finishStatus)) {
                    return -1;
                }
                if (o1.isCorrect && !o2.isCorrect) {
                    return -1;
                } else if (!o1.isCorrect && o2.isCorrect) {
                    return 1;
                }
                return 0;
            }
        });
        // doAction passes false when it sorts the adapter's existing rows again, so no second
        // header is inserted.
        if (!appendUnfinished) {
            return data;
        }
        int count = 0;
        for (int i = data.size() - 1; i >= 0; i--) {
            int currentType = ConvertUtil.toInt(data.get(i).finishStatus);
            if (currentType == 0) {
                count++;
            }
        }
        // No header is added when every row has a non-zero status.
        if (count > 0) {
            StuWorkDetailDTO scoreDto = new StuWorkDetailDTO();
            scoreDto.tittle = String.format("未做 %d人", count);
            data.add(data.size() - count, scoreDto);
        }
        return data;
    }

    /**
     * Sorts by finishStatus, highest first. Within a status, a row whose studentId matches the
     * parent's child or the logged-in user is put ahead, so studentId must not be null.
     */
    private List<StuWorkDetailDTO> handDataForStudentOrParent(List<StuWorkDetailDTO> data) {
        Collections.sort(data, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO o1, StuWorkDetailDTO o2) {
                if (ConvertUtil.toInt(o1.finishStatus) > ConvertUtil.toInt(o2.finishStatus)) {
                    return -1;
                } else if (ConvertUtil.toInt(o1.finishStatus) < ConvertUtil.toInt(o2.finishStatus)) {
                    return 1;
                }

                if (o1.studentId.equals(LoginManager.getInstance().getChildrenStudentId()) ||
                        o1.studentId.equals(LoginManager.getInstance().getUserId())) {
                    return -1;
                }
                return 0;
            }
        });
        return data;
    }

    @Override
    public boolean doAction(String action, Object object) {
        // For action "100" the object must be a StuWorkDetailDTO. Its answerId picks the row to
        // update, rows with an empty answerId are skipped, and only the first match is changed.
        if (action.equals("100")) {
            StuWorkDetailDTO dto = (StuWorkDetailDTO) object;
            for (StuWorkDetailDTO item : mAdapter.getData()) {
                if (TextUtils.isEmpty(item.answerId)) {
                    continue;
                }
                if (item.answerId.equals(dto.answerId)) {
                    item.scoreLevel = dto.scoreLevel;
                    item.teachComment = dto.teachComment;
                    break;
                }
            }
            // Sorts the adapter's rows again with appendUnfinished false and redraws them. The
            // method returns false whether or not it handled the action.
            handleData(mAdapter.getData(), false);
            mAdapter.notifyDataSetChanged();
        }
        return false;
    }


    /**
     * The error view's reload shares the refresh path, so it reaches fetchData through onRefresh.
     */
    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

}
