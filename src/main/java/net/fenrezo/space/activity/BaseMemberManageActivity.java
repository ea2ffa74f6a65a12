/*
 * Abstract base for member-management screens, showing a subclass-built list with a header
 * checkbox that toggles whether joining the space needs approval. initParams reads the space id,
 * audit flag and member count, and initViews attaches the header and sets the checkbox and
 * description from mIsAudio. A checkbox click sends the new state through setAudio, which updates
 * the description on success and reverts the checkbox on failure. Refresh, load-more and
 * item-child clicks are empty hooks here, and onClick is marked @CallSuper so that overrides keep
 * the checkbox and back handling.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.Api;

public abstract class BaseMemberManageActivity extends XLBaseNotifySwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadmoreListener {

    public static final int MANAGE_REQUSET_CODE = 1001;
    public static final String IS_AUDIO = "IS_AUDIO";
    public static final String MEMBER_COUNT = "MEMBER_COUNT";
    /**
     * These are the audit values sent to the server and compared against mIsAudio. "1" shows the
     * checkbox checked, and any other value shows it unchecked.
     */
    public static final String AUDIT_NEED_APPLY = "1";
    public static final String AUDIT_NOT_NEED_APPLY = "0";
    public static final String SPACE_ID = "spaceId";
    public XLActionbarLayout mXLActionbarLayout;
    public XLRecyclerView mXLRecyclerView;
    public XLBaseAdapter mXLBaseAdapter;
    public XLRecyclerViewHelper mXLRecyclerViewHelper;
    /**
     * Keeps "0" when opened from a notification. Otherwise it takes whatever IS_AUDIO extra the
     * Intent carries.
     */
    public String mIsAudio = "0";
    public int mMemberCount;

    public TextView mAudioDesc;
    public CheckBox mCbApply;
    public String mSpaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // When opened from a notification, only the space id is read (a push names it as its
        // notifyId). The audit flag stays "0" and the member count stays 0, so the checkbox starts
        // unchecked.
        if (mIsFromNotification) {
            mSpaceId = TextUtils.isEmpty(getNotifyId()) ? getNotifyParam(SPACE_ID) : getNotifyId();
        } else {
            mSpaceId = getIntent().getStringExtra(SPACE_ID);
            mIsAudio = getIntent().getStringExtra(IS_AUDIO);
            mMemberCount = getIntent().getIntExtra(MEMBER_COUNT, 0);
        }
    }

    private View initHead() {
        View headView = LayoutInflater.from(this).inflate(R.layout.head_member_manage_apply, null);
        mCbApply = (CheckBox) headView.findViewById(R.id.cb_memberManage_apply);
        mAudioDesc = (TextView) headView.findViewById(R.id.tv_audio_desc);
        return headView;
    }


    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar_title);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xl_member_manage);
        // The subclass adapter is created first because the helper, the header and the listeners
        // below all attach to it.
        mXLBaseAdapter = initAdapter();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mXLBaseAdapter);
        // initHead assigns mCbApply and mAudioDesc, so it must run before the checkbox is given
        // its listener, state and description below.
        mXLBaseAdapter.setHeaderView(initHead());
        mXLRecyclerView.setAdapter(mXLBaseAdapter);
        mXLRecyclerView.setOnRefreshLoadmoreListener(this);
        // Keeps the header visible while the adapter shows its empty view.
        mXLBaseAdapter.setHeaderAndEmpty(true);
        mXLBaseAdapter.setOnItemChildClickListener(this);
        mCbApply.setOnClickListener(this);
        mCbApply.setChecked(CommonUtil.equals(mIsAudio, AUDIT_NEED_APPLY));
        mAudioDesc.setText(CommonUtil.equals(mIsAudio, AUDIT_NEED_APPLY) ? "申请加入(需空间管理员通过申请才能加入)" : "直接加入(无需空间管理员通过，直接可加入)");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

    }

    @CallSuper
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_memberManage_apply) {
            changeApplyStatus();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    private void changeApplyStatus() {
        // By the time the click listener runs, the CheckBox has already toggled, so isChecked()
        // gives the new state being requested.
        if (mCbApply.isChecked()) {
            setAudio(AUDIT_NEED_APPLY);
        } else {
            setAudio(AUDIT_NOT_NEED_APPLY);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public abstract XLBaseAdapter initAdapter();

    private void setAudio(final String audit) {
        // On success the description follows the audit value that was sent rather than re-reading
        // the checkbox.
        Api.ready.setAudit(audit, mSpaceId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToastGreen("设置成功...");
                mAudioDesc.setText(CommonUtil.equals(audit, AUDIT_NEED_APPLY) ? "申请加入(需空间管理员通过申请才能加入)" : "直接加入(无需空间管理员" +
                        "通过，直接可加入)");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast("设置失败...");
                // 失败时恢复勾选状态
                mCbApply.setChecked(!CommonUtil.equals(audit, AUDIT_NEED_APPLY));
            }
        });
    }

}
