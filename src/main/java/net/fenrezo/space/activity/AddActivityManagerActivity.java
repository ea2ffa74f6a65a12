/*
 * Shows the managers of one activity, identified by a post id from the launching intent, and lets
 * the user add or remove them. bindDatas and the error-reload listener both call loadData, which
 * asks the recycler helper to query the server and fill the adapter. The add button opens
 * ManageActivityMemberActivity for a result, and onActivityResult appends the returned users to
 * the list locally. A child click on a row asks for confirmation, then deleteMember calls the
 * server and removes the row only on success.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.AddActivityManagerAdapter;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.ReActivityManageTeam;
import net.fenrezo.space.util.Api;

/**
 * 添加活动管理人员
 * 删除活动管理人员
 */
public class AddActivityManagerActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Extra key for the id passed to start. The name says space, but the value is read into
     * mPostId.
     */
    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    /**
     * Type code sent to ManageActivityMemberActivity. It is the same value AddMemberActivity uses
     * for its management-team mode.
     */
    private static final String PARAM_TYPE_MUSERS = "1";
    /**
     * Request code that onActivityResult matches to recognise users returned by the picker.
     */
    private static final int REQUEST_CODE = 1;

    private TextView mTvAddActivityManager;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private AddActivityManagerAdapter mAdapter;

    private String mPostId;

    public static void start(Context context, String postId) {
        Intent intent = new Intent(context, AddActivityManagerActivity.class);
        intent.putExtra(PARAM_SPACE_ID, postId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_activity_manager);
    }

    @Override
    protected void initParams() {
        mPostId = getIntent().getStringExtra(PARAM_SPACE_ID);
    }

    /**
     * Depends on mRecyclerViewHelper, so it can only run after initAdapter has created it. On
     * success the helper fills the list from the response wrapper; on failure it shows its error
     * state, whose reload listener calls back here.
     */
    private void loadData() {
        mRecyclerViewHelper.query(Api.ready.activityManageTeam(mPostId),
                new ReqCallBackV2<ReActivityManageTeam>() {
                    @Override
                    public void onReqSuccess(ReActivityManageTeam result) {
                        mRecyclerViewHelper.handleDataSuccess(result.getWrapper());
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                }
        );
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rl_manage_member);
        mTvAddActivityManager = (TextView) bindViewWithClick(R.id.tv_add_activity_manager);

        UIUtils.trySetRippleBg(mTvAddActivityManager);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new AddActivityManagerAdapter();

        mRecyclerView.setAdapter(mAdapter);

        // The helper ties the view, the adapter and this activity together; loadData reaches the
        // server only through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                loadData();
            }
        });

        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == mTvAddActivityManager) {
            int contactsNum;
            // The number of listed managers is sent to the picker, with a null or empty data list
            // counted as 0. With three rows shown it passes 3.
            if (CommonUtil.isEmpty(mAdapter.getData())) {
                contactsNum = 0;
            } else {
                contactsNum = mAdapter.getDataSize();
            }
            ManageActivityMemberActivity.start(this, mPostId, PARAM_TYPE_MUSERS,
                    REQUEST_CODE, contactsNum);
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    // Returned users are appended to the existing rows instead of reloading the
                    // list from the server.
                    List<M_Musers> mMusersList = translateData(data);
                    mAdapter.addAll(mMusersList);
                }
                break;
        }
    }

    @NonNull
    private List<M_Musers> translateData(Intent data) {
        // Reads the users returned by the picker under this key. A missing or empty list gives an
        // empty result, never null, so addAll always receives a list.
        List<UserInfo> userInfoList = data.getParcelableArrayListExtra("PARAM_ADDED_USER_LIST");
        List<M_Musers> mMusersList = new ArrayList<>();
        if (!CommonUtil.isEmpty(userInfoList)) {
            for (UserInfo userInfo : userInfoList) {
                mMusersList.add(M_Musers.toMusers(userInfo));
            }
        }
        return mMusersList;
    }

    private void deleteMember(final int position, String userId) {
        displayLoadingDlg("删除中");
        // The row is removed only after the server confirms the removal. On failure the list stays
        // unchanged and a toast reports the error code.
        Api.ready.removeActivityManage(mPostId, userId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Removes the row by the position captured when the confirm popup was opened.
                mAdapter.remove(position);
                ToastUtil.xToastGreen("删除成功");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "删除失败");
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Any child click inside a row opens this confirmation popup. Only a positive choice looks
        // up that row's user id and starts deleteMember.
        new XLAlertPopup.Builder(this, view).setTitle("移除成员")
                .setContent("确定要将该成员移除吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View popupView, boolean sure) {
                        if (sure) {
                            M_Musers item = mAdapter.getItem(position);
                            deleteMember(position, item.getUserId());
                        }
                    }
                }).build().show();
    }
}
