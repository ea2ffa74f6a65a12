/*
 * Shows how students answered one objective homework question, with the students grouped under
 * count headers. onCreate reads back the arguments that newInstance stored. initViews sets up the
 * list, its adapter and a class-filter checkbox. Every refresh of the list reaches onRefresh,
 * which runs fetchData. fetchData requests the item detail, handleData sorts the students and
 * inserts header rows, and the result replaces the adapter's rows. mClassId is the one piece of
 * state the checkbox and the request share, and it stays null until the checkbox is first toggled.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import net.fenrezo.xuelets.homework.adapter.CardCheckObjAdapter;
import net.fenrezo.xuelets.homework.helper.ScoreType;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;

public class CardTeacherObjSituationFragment extends XLBaseFragment
        implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    public static final String ACTION_REPORT_QUESTION = "102";

    private XLRecyclerView mRecyclerView;
    private CardCheckObjAdapter mAdapter;
    private String mWorkId;
    /**
     * Class filter sent with each request: null at first, then the logged-in user's class ID while
     * the checkbox is checked and an empty string once it is unchecked.
     */
    private String mClassId;
    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    private String mAnswerId;
    private String mAnswerContent;
    public static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    public static final String PARAM_ANSWER_CONTENT = "PARAM_ANSWER_CONTENT";

    /**
     * Stores all six values in the arguments bundle under the keys onCreate reads back. Four of
     * those keys are string literals repeated in onCreate, so both places must change together.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String queTittle, String answerId, String answerContent) {
        CardTeacherObjSituationFragment fragment = new CardTeacherObjSituationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_WORK_ID", workId);
        bundle.putString("PARAM_ITEM_ID", itemId);
        bundle.putString("PARAM_ITEM_TYPE", itemType);
        bundle.putString("PARAM_QUE_TITTLE", queTittle);
        bundle.putString(PARAM_ANSWER_ID, answerId);
        bundle.putString(PARAM_ANSWER_CONTENT, answerContent);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, but handleData calls mItemType.equals, so the
        // item type must be supplied.
        if (getArguments() != null) {
            mWorkId = getArguments().getString("PARAM_WORK_ID");
            mItemId = getArguments().getString("PARAM_ITEM_ID");
            mItemType = getArguments().getString("PARAM_ITEM_TYPE");
            mQueTittle = getArguments().getString("PARAM_QUE_TITTLE");
            // Answer ID and content fall back to empty strings when absent, while the other four
            // fields stay null.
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
        // 0xffEFEFF0 is an ARGB colour with full alpha and nearly equal red, green and blue
        // channels.
        mRecyclerView.getRecyclerView().setBackgroundColor(0xffEFEFF0);
        mAdapter = new CardCheckObjAdapter(new ArrayList<>());
        mAdapter.setWorkId(mWorkId);
        mAdapter.setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The adapter flag is set before the refresh, and both branches refresh so the new
                // mClassId reaches fetchData through onRefresh.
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
        mAdapter.setOrder(mQueTittle);
        // Pull-to-refresh and the error view's reload button both end in fetchData, through
        // onRefresh and onErrorReLoadData.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        // The first load goes through the same refresh path that the checkbox and pull-to-refresh
        // use, not a direct fetchData call.
        mRecyclerView.refresh();
    }


    private void fetchData() {
        // Only a parent login sends its child's student and school IDs; for any other login both
        // are null.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String studentSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        Api.ready.v3_getItemDetail(mWorkId, mClassId, mItemId, studentId, studentSchoolId)
                .requestV2(this, new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_V3GetQuestionAnswerDetail result) {
                        // The refresh is ended before anything else on both success and failure,
                        // so the list leaves its refreshing state whatever the outcome.
                        mRecyclerView.refreshComplete();

                        // The adapter gets the whole wrapper first. The old rows are then cleared
                        // before either the empty indicator or the grouped rows are shown.
                        mAdapter.setWrapper(result.wrapper);
                        mAdapter.clear();
                        if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                            mRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_ic_empty_chapter), "造反了,居然还没人写作业！");
                        } else {
                            mAdapter.addAll(handleData(result.wrapper.stuWorkDetailDTOs));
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
     * Sorts the list in place, inserts header rows into it and returns the same list. Rows with a
     * higher finishStatus, read as an int, come first, and within one status correct answers come
     * before incorrect ones. Students sharing both values therefore sit together, and each such
     * run gets one header placed just before it.
     */
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> data) {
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

        // With a single student the header is built directly and placed at index 0 with a count of
        // 1.
        if (data.size() == 1) {
            int count = data.size();
            StuWorkDetailDTO dto = new StuWorkDetailDTO();
            dto.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(data.get(0).isCorrect ? "1" : "0", "2", data.get(0).finishStatus).getScoreName(), count);

            // For item type "51", a header whose label does not contain "未做" is relabelled "已作答"
            // with the same count; every header below follows the same rule.
            if (mItemType.equals("51") && !dto.tittle.contains("未做")) {
                dto.tittle = String.format("已作答 %d人", count);
            }
            data.add(0, dto);
        } else {
            // preIsCorrect starts as "-1", which never equals the "true" or "false" that
            // String.valueOf gives for a boolean, so the first item always opens a new group.
            String currentType = String.valueOf(1);
            int count = 0;
            String preIsCorrect = "-1";
            StuWorkDetailDTO dto = null;
            for (int i = 0; i < data.size(); i++) {
                StuWorkDetailDTO item = data.get(i);
                // A row with the same correctness and the same status string joins the current
                // group. A header's title is written only when the next group starts or when the
                // last element is reached.
                if (String.valueOf(item.isCorrect).equals(preIsCorrect) && currentType.equals(item.finishStatus)) {
                    count++;
                    // The group runs to the end of the list, so no later group will close it, and
                    // its title is written here.
                    if (i == data.size() - 1 && dto != null) {
                        dto.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(Boolean.parseBoolean(preIsCorrect) ? "1" : "0", "2", currentType
                        ).getScoreName(), count);

                        if (mItemType.equals("51") && !dto.tittle.contains("未做")) {
                            dto.tittle = String.format("已作答 %d人", count);
                        }
                    }
                } else {
                    // 下一组
                    if (dto != null) {
                        dto.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(Boolean.parseBoolean(preIsCorrect) ? "1" : "0", "2", currentType
                        ).getScoreName(), count);

                        if (mItemType.equals("51") && !dto.tittle.contains("未做")) {
                            dto.tittle = String.format("已作答 %d人", count);
                        }
                        // count is reset only when a previous group exists; before the first group
                        // it is already 0.
                        count = 0;
                    }
                    // The new header goes in at index i, which pushes the current item to i+1. The
                    // i++ keeps i on that item, so the loop's own increment moves on to the next
                    // unseen row. Example: [A(1,true), B(1,true), C(0,false)] becomes [H1, A, B,
                    // H2, C], with H1 counting 2 and H2 counting 1.
                    dto = new StuWorkDetailDTO();
                    data.add(i, dto);
                    i++;
                    preIsCorrect = String.valueOf(item.isCorrect);
                    currentType = item.finishStatus;

                    count++;
                    // When a group's first item is also the last element, its header is closed
                    // here with a count of 1.
                    if (i == data.size() - 1 && dto != null) {
                        dto.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(Boolean.parseBoolean(preIsCorrect) ? "1" : "0", "2", currentType
                        ).getScoreName(), count);
                        if (mItemType.equals("51") && !dto.tittle.contains("未做")) {
                            dto.tittle = String.format("已作答 %d人", count);
                        }
                    }
                }
            }
        }
        return data;
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    /**
     * Accepts no action and always reports it as not handled.
     */
    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }


}
