/*
 * Lists a student's homework tasks in either the completed or the not-completed state, as chosen
 * by the launching intent, and opens a matching detail screen on tap. initParams reads the state
 * flag and creates the list before initViews builds the refreshable list and sets the title from
 * the same flag. Each refresh reloads the whole list for the student and school in a single
 * request, with no paging, and the LoadingIndicatorView shows content, empty or error. A tapped
 * item is routed by its work type and task status.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.UnDoWorkListAdapter;
import net.fenrezo.app.learnrecord.model.M_WorkInfos;
import net.fenrezo.app.learnrecord.model.RE_GetWorkInfos;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class HomeWorkActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private XRecyclerView mRvUnDoRecycle;
    private UnDoWorkListAdapter mAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLActionbarLayout mXLActionbarLayout;
    private ArrayList<M_WorkInfos> mWorkInfos;
    /**
     * Replaced in initParams by the IS_COMPLETE extra, which is null when the activity is started
     * without it.
     */
    protected String mState = PARAM_UN_COMPLETE;
    /**
     * Values of the IS_COMPLETE extra, passed as they are to the work-list request as its state
     * filter.
     */
    public static final String PARAM_COMPLETE = "1";
    public static final String PARAM_UN_COMPLETE = "0";
    public static final String IS_COMPLETE = "IS_COMPLETE";

    private static final String WORK_TYPE = "workType";
    private static final String SUBJECT_NAME = "subjectName";

    public static void startComplete(Context context) {
        Intent intent = new Intent(context, HomeWorkActivity.class);
        intent.putExtra(IS_COMPLETE, PARAM_COMPLETE);
        context.startActivity(intent);
    }

    public static void startUnComplete(Context context) {
        Intent intent = new Intent(context, HomeWorkActivity.class);
        intent.putExtra(IS_COMPLETE, PARAM_UN_COMPLETE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_do_homework);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        // Any value other than PARAM_COMPLETE, null included, later gives the not-completed title.
        mState = getIntent().getStringExtra(IS_COMPLETE);
        mWorkInfos = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mRvUnDoRecycle = (XRecyclerView) bindView(R.id.rv_un_do_recycle);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_do_homework);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvUnDoRecycle.setLayoutManager(linearLayoutManager);
        // The adapter wraps mWorkInfos itself, so getWorkList refills that instance rather than
        // replacing it.
        mAdapter = new UnDoWorkListAdapter(mWorkInfos);
        mRvUnDoRecycle.setAdapter(mAdapter);

        mLoadingIndicatorView.readyForWork(this, mRvUnDoRecycle);
        mRvUnDoRecycle.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getWorkList();
            }
        });
        // Called after the refresh listener is set, so this first load goes through getWorkList.
        mRvUnDoRecycle.refresh();//主动获取数据
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_WorkInfos>() {

            @Override
            public void onItemClick(EfficientAdapter<M_WorkInfos> adapter, View view, M_WorkInfos o, int position) {
                // Null items are ignored.
                if (o != null) {
                    jumpToWorkInfo(o);
                }
            }
        });
        if (PARAM_COMPLETE.equals(mState)) {
            mXLActionbarLayout.setTitle("已完成");
        } else {
            mXLActionbarLayout.setTitle("待练习");
        }
    }

    /**
     * Picks a destination from the work type: type "10" opens UndoCoachActivity when the task
     * status is 3 and the coachResult route otherwise, while any other type opens the homework
     * detail route with the type and subject name added. Each route gets the work id under
     * "notifyId".
     */
    private void jumpToWorkInfo(M_WorkInfos bean) {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("notifyId", bean.getWorkId());
        // TextUtils.equals accepts a null work type, which falls through to the homework branch.
        if (TextUtils.equals("10", bean.getWorkType())) {
            if (3 == bean.getTaskStatus()) {
                UndoCoachActivity.show(this);
            } else {
                XLRouteHelper.want("learnRecord/coachResult", arg)
                        .by(this)
                        .go();
            }
        } else {
            arg.put(WORK_TYPE, bean.getWorkType());
            arg.put(SUBJECT_NAME, bean.getSubjectName());
            XLRouteHelper.want("homeWork/studentHomeWorkDetail", arg)
                    .by(this)
                    .go();
        }
    }

    /* 获取作业数据 */
    private void getWorkList() {
        LearnRecordApi.ready.getWorkList(LoginManager.getInstance().getChildrenStudentId(),
                LoginManager.getInstance().getSchoolId(),
                mState)
                .request(new ReqCallBack<RE_GetWorkInfos>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkInfos result) {
                        mLoadingIndicatorView.success();
                        // Each success replaces the whole list; with no paging, the old items are
                        // dropped before the new set is added.
                        mWorkInfos.clear();
                        mRvUnDoRecycle.refreshComplete();
                        List<M_WorkInfos> workInfos = result.getWorkInfos();
                        // An empty or absent list switches to the empty state; the adapter is
                        // still notified so the cleared rows disappear.
                        if (CommonUtil.isEmpty(workInfos)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        } else {
                            mWorkInfos.addAll(workInfos);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mLoadingIndicatorView.error();
                        // Falls back to a fixed message when the server sends none.
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.shortShow(HomeWorkActivity.this, "服务器错误，请重新获取");
                        } else {
                            ToastUtil.shortShow(HomeWorkActivity.this, errorMessage);
                        }

                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getWorkList();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled; other clicks do nothing.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
