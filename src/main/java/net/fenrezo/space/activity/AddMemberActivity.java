/*
 * Edits one of two member teams of a space: the management team (type "1") or the core-creator
 * team (type "2"). The team is chosen by the type extra, and the space data comes from a
 * serialised ManageConfig. initParams picks the space id and the starting list for that type.
 * initViews fills the adapter and sets the titles, and updateUI switches between the empty
 * placeholder and the list and shows the invite button only for type "2". Users picked in
 * ManageContactActivity are appended to the list, and removals go to the server with the same
 * type. Every successful change sets RESULT_OK so the caller that started this screen for a result
 * can refresh.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.AddActivityManagerAdapter;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

/**
 * 添加管理人员
 * 删除管理人员
 * 添加主创人员
 * 删除主创人员
 */
public class AddMemberActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Extra key for the serialised ManageConfig carrying the space id, its type and both member
     * lists.
     */
    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";
    /**
     * Team type codes. "1" selects managers and "2" core creators, and the chosen code is also
     * sent to the server when a member is deleted.
     */
    public static final String PARAM_TYPE_CUSERS = "2";
    private static final String PARAM_TYPE_MUSERS = "1";
    //增加管理人员
    private static final int REQUEST_SEARCH = 1;
    //增加主创人员,用于设置完后的返回码
    private static final int REQUEST_INVITE = 2;

    /**
     * Extra key holding the team type code. Besides the deletion type, it also decides the list,
     * the titles and whether the invite button shows.
     */
    private static final String PARAM_DELETE_TYPE = "PARAM_DELETE_TYPE";

    private TextView mAddWorkMate;

    private TextView mTextView;
    private XLRecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    private AddActivityManagerAdapter mAdapter;

    /**
     * Starting members taken from the config for the chosen type. Stays null when the config extra
     * is missing.
     */
    private ArrayList<M_Musers> mArrayList;
    /**
     * Source of the space id and of the type that label texts and the picker launch read.
     */
    private ManageConfig mManageConfig;

    private String spaceId;
    private String mType;

    private XLActionbarLayout mXLActionbarLayout;

    /**
     * Started for a result so the caller learns through RESULT_OK that the management team
     * changed.
     */
    public static void startByMusers(Activity activity, ManageConfig manageConfig,
                                     int requestCode) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_DELETE_TYPE, PARAM_TYPE_MUSERS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startByMusers but opens the screen in core-creator mode.
     */
    public static void startByCusers(Activity activity, ManageConfig manageConfig,
                                     int requestCode) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_DELETE_TYPE, PARAM_TYPE_CUSERS);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_member);

        //状态栏
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mManageConfig = (ManageConfig) bundle.getSerializable(PARAM_MANAGE_CONFIG);
        mType = bundle.getString(PARAM_DELETE_TYPE);
        if (mManageConfig != null) {
            // Any type other than "1", including a missing one, loads the core-creator list.
            if (PARAM_TYPE_MUSERS.equals(mType)) {
                mArrayList = mManageConfig.getMusersInfo();
            } else {
                mArrayList = mManageConfig.getCusersInfo();
            }
            spaceId = mManageConfig.getId();
        }


    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_space_add_member);
        // For mType "1" this shows the management-team title; any other value shows the
        // creator-team title.
        mXLActionbarLayout.setTitle(PARAM_TYPE_MUSERS.equals(mType) ? "编辑管理团队" : "编辑主创团队");
        mRecyclerView = (XLRecyclerView) bindView(R.id.rl_manage_member);
        mTextView = (TextView) bindView(R.id.tv_title_remark);
        mAddWorkMate = (TextView) bindViewWithClick(R.id.tv_title_add_workmate);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);

        mTextView.setOnClickListener(this);
        mAdapter = new AddActivityManagerAdapter();
        mAdapter.setOnItemChildClickListener(this);
        mTextView.setText(String.format("添加%s主创", SpaceUtils.getMemberFans(mManageConfig.getType())));
        mLoadingIndicatorView.readyForWork(null, mRecyclerView);
        // The empty text, like the invite button in updateUI, keys on "2". With mType "2" and no
        // creators, the placeholder reports that no core creators are added.
        mLoadingIndicatorView.setEmptyText(TextUtils.equals(mType, PARAM_TYPE_CUSERS) ? "暂未添加主创人员" : "暂未添加管理人员");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_menber);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is cleared before being filled from mArrayList, so it shows exactly the
        // members from the config.
        mAdapter.clear();
        mAdapter.addAll(mArrayList);

        UIUtils.trySetRippleBg(mAddWorkMate);
        UIUtils.trySetRippleBg(mTextView);

        updateUI();
    }

    /**
     * Must run after every change to the adapter's rows. It switches the indicator between the
     * empty placeholder and the list, so removing the last member shows the placeholder again.
     */
    public void updateUI() {
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        mAddWorkMate.setVisibility(TextUtils.equals(mType, PARAM_TYPE_CUSERS) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_title_remark) {
            //添加管理人员
            ManageContactActivity.start(this, spaceId, mType, mManageConfig.getType(), REQUEST_SEARCH, mAdapter.getDataSize());
        } else if (i == R.id.title_left_image) {
            finish();
        } else if (v == mAddWorkMate) {
            //添加主创人员
            ManageContactActivity.start(this, spaceId, null, mManageConfig.getType(), REQUEST_INVITE, mAdapter.getDataSize());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SEARCH:
                if (resultCode == RESULT_OK && data != null) {
                    // Picked users come back under this key and are converted to rows; a missing
                    // list adds nothing.
                    List<UserInfo> userInfoList = data.getParcelableArrayListExtra("PARAM_ADDED_USER_LIST");
                    List<M_Musers> mMusersList = new ArrayList<>();
                    if (!CommonUtil.isEmpty(userInfoList)) {
                        for (UserInfo userInfo : userInfoList) {
                            mMusersList.add(M_Musers.toMusers(userInfo));
                        }
                    }
                    //增加管理者
                    mAdapter.addAll(mMusersList);
                    // Tells the caller the team changed. updateUI then replaces any empty
                    // placeholder with the list.
                    setResult(RESULT_OK);
                    updateUI();
                }
                break;
            case REQUEST_INVITE:
                // Invited creators are not added to this list here; only RESULT_OK is passed on to
                // the caller.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Any child click inside a row asks for confirmation. Only a positive choice removes that
        // row's user.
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

    private void deleteMember(final int position, String userId) {
        displayLoadingDlg("删除中");
        // mType tells the server which team the user leaves. On success the row at the captured
        // position is removed, the caller is flagged through RESULT_OK and the empty state is
        // rechecked. On failure the list is left as it was and a toast shows the error code.
        Api.ready.deleteManageOrChief(spaceId, userId, mType).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                mAdapter.remove(position);
                setResult(RESULT_OK);
                updateUI();
                ToastUtil.xToastGreen("删除成功");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "删除失败");
            }
        });
    }
}
