/*
 * Lists a child's homework for a parent account, either pending (state "0", the default) or
 * completed (state "1"). initParams takes the state from a notification parameter or from the
 * launch intent. initViews wires a pull-to-refresh recycler whose refresh handler calls
 * getWorkList, then starts a refresh at once. getWorkList refills the list shared with the
 * adapter, and a tapped item is routed to a different screen according to its work type.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.IndexWorkListAdapter;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.model.RE_GetWorkInfos;
import net.fenrezo.xuelets.homework.util.Api;

@XLRouteAnno("homeWork/homeworkParentList")
public class ParentHomeWorkActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Sent to the server as the list filter and also chooses the title; any missing value falls
     * back to "0".
     */
    private String mState;
    private LoadingIndicatorView mLoadingIndicatorView;
    private ArrayList<M_WorkInfos> mWorkInfos;
    private IndexWorkListAdapter mAdapter;
    private XLRecyclerView mRvUnDoRecycle;
    private static final String WORK_TYPE = "workType";
    private static final String SUBJECT_NAME = "subjectName";

    /**
     * The flag is passed as a string and read back under the same "IS_COMPLETE" key by both launch
     * paths in initParams.
     */
    public static void start(Context context, String isComplete) {
        Intent intent = new Intent(context, ParentHomeWorkActivity.class);
        intent.putExtra("IS_COMPLETE", isComplete);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_un_do_homework);
        setStatusBarColor(Color.parseColor("#00A37b"));
    }

    @Override
    protected void initParams() {
        super.initParams();
        mWorkInfos = new ArrayList<>();
        // When opened from a notification, the flag comes through the base class's notify
        // parameters instead of the intent extras.
        if (mIsFromNotification) {
            mState = getNotifyParam("IS_COMPLETE");
        } else {
            mState = getIntent().getStringExtra("IS_COMPLETE");
        }

        if (TextUtils.isEmpty(mState)) {
            mState = "0";
        }
    }

    @Override
    protected void initViews() {
        mRvUnDoRecycle = (XLRecyclerView) bindView(R.id.rv_un_do_recycle);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.xl_do_homework);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvUnDoRecycle.setLayoutManager(layoutManager);
        // The adapter is built on mWorkInfos; getWorkList changes that list in place and then
        // calls notifyDataSetChanged.
        mAdapter = new IndexWorkListAdapter(mWorkInfos);
        mRvUnDoRecycle.setAdapter(mAdapter);
        // Registers this activity as the retry listener, so an error state leads back to
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRvUnDoRecycle);
        mRvUnDoRecycle.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getWorkList();
            }
        });
        // Starts the first load through the refresh listener above, so the initial load and
        // pull-to-refresh take the same path.
        mRvUnDoRecycle.refresh();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_WorkInfos item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                jumpToWorkInfo(item);
            }
        });
        // Only the pending list gets the "completed" shortcut in the title bar; its clicks reach
        // onClick as title_right_text.
        if ("1".equals(mState)) {
            actionbarLayout.setTitle("已完成作业");
        } else {
            actionbarLayout.setTitle("待交作业");
            actionbarLayout.setRightText("已完成作业", this);
        }
    }

    private void jumpToWorkInfo(M_WorkInfos infos) {
        HashMap<String, String> data = new HashMap<>();
        // Every route gets the work id under "notifyId"; the unDoCoach routes below are launched
        // without it.
        data.put("notifyId", infos.getWorkId());
        // Work types "12" and "10" differ only in the result screen; for both, task status 3 opens
        // the unDoCoach screen.
        if (CommonUtil.equals(infos.getWorkType(), String.valueOf(12))) {
            if (3 == infos.getTaskStatus()) {
                XLRouteHelper.want("learnRecord/unDoCoach")
                        .by(this)
                        .go();
            } else {
                XLRouteHelper.want("learnRecord/wrongCoachResult", data)
                        .by(this)
                        .go();
            }
        } else if (TextUtils.equals("10", infos.getWorkType())) {
            if (3 == infos.getTaskStatus()) {
                XLRouteHelper.want("learnRecord/unDoCoach")
                        .by(this)
                        .go();
            } else {
                XLRouteHelper.want("learnRecord/coachResult", data)
                        .by(this)
                        .go();
            }
        } else if (TextUtils.equals("11", infos.getWorkType())) {
            // Type "11" opens an activity in this module directly, with no route.
            SmartWorkStudentActivity.start(this, infos.getWorkId());
        } else {
            // All other types share one detail route, which also receives the work type and
            // subject name.
            data.put(WORK_TYPE, infos.getWorkType());
            data.put(SUBJECT_NAME, infos.getSubjectName());
            XLRouteHelper.want("homeWork/studentHomeWorkDetail", data)
                    .by(this)
                    .go();
        }
    }

    private void getWorkList() {
        Api.ready.getWorkList(LoginManager.getInstance().getChildrenStudentId(),
                LoginManager.getInstance().getSchoolId(), mState)
                .requestV2(this, new ReqCallBackV2<RE_GetWorkInfos>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkInfos result) {
                        mLoadingIndicatorView.success();
                        // Cleared before the empty check, so an empty response also removes
                        // previously shown items; a failed request keeps them.
                        mWorkInfos.clear();
                        mRvUnDoRecycle.refreshComplete();
                        List<M_WorkInfos> workInfos = result.getWorkInfos();
                        // An empty result turns the indicator into its empty state, with this
                        // module's icon and text.
                        if (CommonUtil.isEmpty(workInfos)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.hw_ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        } else {
                            mWorkInfos.addAll(workInfos);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRvUnDoRecycle.refreshComplete();
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                        // The user sees both the indicator's error view and a toast.
                        ToastUtil.xToast(errorCode, "服务器错误");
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
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Opens a new instance in completed mode on top of this one, leaving the pending list
            // on the back stack.
            start(this, "1");
        }
    }
}
