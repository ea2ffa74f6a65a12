/*
 * Lists the questions of one assignment for a teacher, together with summary data for the whole
 * work. loadData fetches the work's question summary for mWorkId and the current mClassId. It
 * passes the base and overview DTOs to the adapter and to the host activity through
 * IInteractiveListener, then fills the list through the recycler helper. doAction lets the host
 * change the class filter, redraw comment data or reset the title image, and every branch returns
 * false. A scroll helper tied to the activity's title image is created only when the limit check
 * in initViews passes; it is started after a load and stopped in onDestroy.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionTeacherListAdapter;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkQueSummary;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.tools.ImageSwitchRecyclerScrollHelper;

public class TeacherQuestionListFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {

    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";
    public static final String ACTION_REFRESH_COMMENT_DATA = "ACTION_REFRESH_COMMENT_DATA";

    private XLRecyclerView mXlRecyclerView;
    private QuestionTeacherListAdapter mQuestionListAdapter;
    /**
     * These default to empty strings. mClassId stays empty until the host sends a class through
     * doAction.
     */
    private String mWorkId = "";
    private String mWorkType = "";
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private WorkBaseDTO mWorkBaseDTO;
    private WorkScoreSummaryDTO mWorkScoreSummaryDTO;
    private IInteractiveListener mInteractiveListener;
    private ImageSwitchRecyclerScrollHelper mScrollHelper;
    private String mClassId = "";

    public static TeacherQuestionListFragment newInstance(String workId, String workType) {
        TeacherQuestionListFragment fragment = new TeacherQuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_WORK_ID, workId);
        bundle.putString(PARAM_WORK_TYPE, workType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_teacher_question_list;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        if (params != null) {
            mWorkId = params.getString(PARAM_WORK_ID);
            mWorkType = params.getString(PARAM_WORK_TYPE);
        }
        // The listener stays null when the host activity doesn't implement the interface; the call
        // in loadData checks for that.
        if (getActivity() instanceof IInteractiveListener) {
            this.mInteractiveListener = (IInteractiveListener) getActivity();
        }
    }

    @Override
    protected void initViews() {
        mQuestionListAdapter = new QuestionTeacherListAdapter();
        // The adapter receives whatever listener initParams has set, which may be null.
        mQuestionListAdapter.setInteractiveListener(mInteractiveListener);
        mQuestionListAdapter.initData(mWorkId, mWorkType);
        mXlRecyclerView = bindView(R.id.rc_question_list);
        mXlRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh and mXlRecyclerView.refresh both end in loadData.
        mXlRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
            }
        });
        mXlRecyclerView.setErrorReloadListener(this);
        mXlRecyclerView.setAdapter(mQuestionListAdapter);
        mXlRecyclerView.setPrimaryColors(Color.WHITE);

        mXlRecyclerView.setEnableOverScrollDragAct(false);

        // The sticky header decoration is built on the same adapter that holds the list.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(mQuestionListAdapter);
        mXlRecyclerView.addItemDecoration(decoration);
        mXlRecyclerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_blue_home_work_bg));
        mXlRecyclerView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white_dark));


        mRecyclerViewHelper = new XLRecyclerViewHelper(mXlRecyclerView, mQuestionListAdapter, this);

        // The scroll helper exists only when this limit check passes, and every later use
        // null-checks it. It needs the host activity to hold a title_right_image view, and it is
        // given a 20 dp distance and two drawables.
        if (!UserLimitManager.getInstance().isUserLimit("201020")) {
            mScrollHelper = new ImageSwitchRecyclerScrollHelper(
                    mXlRecyclerView.getRecyclerView(), DisplayUtil.dip2px(20));
            mScrollHelper.prepare((ImageView) (getActivity().findViewById(R.id.title_right_image)),
                    getResources().getDrawable(R.mipmap.dot_white_vertical_3),
                    getResources().getDrawable(R.mipmap.commend_icon_white));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scroll listener and releases the adapter, each only if it was created.
        if (mScrollHelper != null) {
            mScrollHelper.stopListen();
        }

        if (mQuestionListAdapter != null) {
           mQuestionListAdapter.release();
        }
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    public boolean doAction(String actionTag, Object payload) {
        if (TextUtils.equals(actionTag, "CMD_REFRESH_TITLE")) {
            if (mScrollHelper != null) mScrollHelper.resetImage();
            return false;
        }
        // Both class-changing actions store the payload, which must be a String, as mClassId. This
        // one calls loadData directly through bindDatas, while ACTION_REFRESH_LIST goes through
        // refresh and so through the refresh listener.
        if (TextUtils.equals(actionTag, "ACTION_REFRESH_BY_CLASS")) {
            mClassId = (String) payload;
            bindDatas();
            return false;
        }
        // Payload must be a WorkBaseDTO. The field and the adapter's copy are replaced and the
        // list redrawn, with no request made.
        if (TextUtils.equals(actionTag, "PARAM_REFRESH_COMMENT")) {
            setTopViewCommentData((WorkBaseDTO) payload);
            mQuestionListAdapter.setWorkBaseDTO(mWorkBaseDTO);
            mQuestionListAdapter.notifyDataSetChanged();
            return false;
        }
        if (TextUtils.equals(actionTag, "ACTION_REFRESH_LIST")) {
            mClassId = (String) payload;
            mXlRecyclerView.refresh();
            return false;
        }
        return false;
    }

    public void setTopViewCommentData(WorkBaseDTO workBaseDTO) {
        this.mWorkBaseDTO = workBaseDTO;
    }

    public void setTopViewSummaryData(WorkScoreSummaryDTO workScoreSummaryDTO) {
        this.mWorkScoreSummaryDTO = workScoreSummaryDTO;
    }

    private void loadData() {
        mRecyclerViewHelper.query(Api.ready.v3_getWorkQueSummary(mWorkId, mClassId), new ReqCallBackV2<Re_V3GetWorkQueSummary>() {
            @Override
            public void onReqSuccess(Re_V3GetWorkQueSummary result) {
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // The host gets the work's base DTO and the submitted-student count, which is 0
                // when the overview is missing.
                if (mInteractiveListener != null)
                    mInteractiveListener.doActionCMD(ACTION_REFRESH_COMMENT_DATA, result.wrapper.workBaseDTO,
                            result.wrapper.workOverviewDTO == null ? 0 : result.wrapper.workOverviewDTO.submitStuNum);
                setTopViewSummaryData(result.wrapper.workOverviewDTO);
                setTopViewCommentData(result.wrapper.workBaseDTO);
                mQuestionListAdapter.setWorkOverviewDTO(mWorkScoreSummaryDTO);
                mQuestionListAdapter.setWorkBaseDTO(mWorkBaseDTO);

                // When an overview is present, a blank M_Question is put at position 0 so the list
                // has a leading row ahead of the questions. The scroll helper starts only once at
                // least one student has submitted.
                if (result.wrapper.workOverviewDTO != null) {
                    if (mScrollHelper != null && result.wrapper.workOverviewDTO.submitStuNum > 0)
                        mScrollHelper.startListen();
                    result.wrapper.itemOverviewDTOs.add(0, new M_Question());
                }
                mRecyclerViewHelper.handleDataSuccess(result.wrapper.itemOverviewDTOs);
            }

            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                mRecyclerViewHelper.handleDataFail(errorMsg, requestUrl);
            }
        });
    }


    /**
     * Reloads directly after an error, without going through the refresh view.
     */
    @Override
    public void onErrorReLoadData() {
        loadData();
    }
}
