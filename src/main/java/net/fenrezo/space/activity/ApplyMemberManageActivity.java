/*
 * Runs the join-request review page of a space: it loads pending applications page by page, and
 * lets a manager approve or reject them one at a time or all at once. getApplyList fetches a page
 * using the attendTime of the last loaded row as its cursor. It then fills the adapter and the
 * lazily built header, and syncs the audit checkbox. The single and batch actions all end in
 * applyAgree or applyReject. Those two share the REMOVE_ALL sentinel and the mMemberCount counter,
 * and they refresh the list once it is empty.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MemberApplyAdapter;
import net.fenrezo.space.model.re.RE_GetApplyList;
import net.fenrezo.space.util.Api;

/**
 * 审核管理页
 */
@XLRouteAnno("space/applyManage")
public class ApplyMemberManageActivity extends BaseMemberManageActivity {

    /**
     * Packs the space id, the audit flag string and the member count as extras. It starts the page
     * for a result, so the caller's onActivityResult gets requestCode when this page finishes.
     */
    @SuppressWarnings("All")
    public static void start(Activity activity, String spaceId, String isAudio, int memberCount, int requestCode) {
        Intent intent = new Intent(activity, ApplyMemberManageActivity.class);
        intent.putExtra("spaceId", spaceId);
        intent.putExtra("IS_AUDIO", isAudio);
        intent.putExtra("MEMBER_COUNT", memberCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keys of the two batch menu options, matched by the switch in onMenuClick; the paired strings
     * only label the popup entries.
     */
    private static final String KEY_VALUE_AGREE = "KEY_VALUE_AGREE";
    private static final String KEY_VALUE_REJECT = "KEY_VALUE_REJECT";

    private View mHeadView;
    private TextView mTvMemberCount;
    private TextView mTvMemberDeal;
    /**
     * Sentinel position for batch actions: on success the whole adapter is cleared instead of one
     * row being removed, and mMemberCount is left unchanged.
     */
    private static final int REMOVE_ALL = -1;

    @Override
    public XLBaseAdapter initAdapter() {
        return new MemberApplyAdapter();
    }

    /**
     * Builds the header once and caches it. mTvMemberCount stays null until this runs, which is
     * why getApplyList calls getHeadView in both branches before it sets the count text.
     */
    public View getHeadView() {
        if (mHeadView == null) {
            mHeadView = LayoutInflater.from(this).inflate(R.layout.head_member_manage, null);
            mTvMemberCount = (TextView) mHeadView.findViewById(R.id.tv_memberManage_count);
            mTvMemberDeal = (TextView) mHeadView.findViewById(R.id.tv_memberManage_deal);
            UIUtils.trySetRippleBg(mTvMemberDeal);
            mTvMemberDeal.setVisibility(View.VISIBLE);
            mTvMemberCount.setText(String.format("申请列表(%s)", mMemberCount));

            final ArrayList<KeyValuePair> optionList = new ArrayList<>(2);
            optionList.add(new KeyValuePair(KEY_VALUE_AGREE, "批量同意"));
            optionList.add(new KeyValuePair(KEY_VALUE_REJECT, "批量拒绝"));

            mTvMemberDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    new XLMenuPopup.Builder(ApplyMemberManageActivity.this, v)
                            .setOptionList(optionList)
                            .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String key, String value) {
                                    // The ids are collected when an option is picked, so a batch
                                    // covers only the rows loaded at that moment, not pages that
                                    // have not been fetched yet.
                                    String sourceIds = getApplyString();

                                    switch (key) {
                                        case KEY_VALUE_AGREE:
                                            // An empty id string shows no popup for agree; the
                                            // reject path makes the same check inside
                                            // alterRejectAllPop.
                                            if (TextUtils.isEmpty(sourceIds)) {
                                                break;
                                            }
                                            alterAgreeAllPop(sourceIds, v);
                                            break;
                                        case KEY_VALUE_REJECT:
                                            alterRejectAllPop(sourceIds, v);
                                            break;
                                    }
                                }
                            })
                            .build().show();

                }
            });
        }
        return mHeadView;

    }

    /**
     * Asks for confirmation before a batch reject and returns with no popup on an empty string;
     * confirming sends REMOVE_ALL so every row is cleared on success.
     */
    private void alterRejectAllPop(final String sourceIds, final View v) {
        if (TextUtils.isEmpty(sourceIds)) {
            return;
        }
        new XLAlertPopup.Builder(v.getContext(), v)
                .setTitle("全部拒绝")
                .setContent("确定将以下用户的申请全部拒绝？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean confirm) {
                        if (confirm) {
                            applyReject(sourceIds, REMOVE_ALL);
                        }
                    }
                }).build()
                .show();
    }

    /**
     * Asks for confirmation before a batch approval; the caller has already skipped empty strings,
     * and applyAgree checks again.
     */
    private void alterAgreeAllPop(final String sourceIds, final View v) {
        new XLAlertPopup.Builder(v.getContext(), v)
                .setTitle("全部同意")
                .setContent("确定将以下用户全部加入到该空间？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean confirm) {
                        if (confirm) {
                            applyAgree(sourceIds, REMOVE_ALL);
                        }
                    }
                }).build()
                .show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_no_menber), "还没人申请");
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The loading indicator is shown before the first request, and onReqSuccess or onReqFailed
        // replaces it.
        mXLRecyclerView.indicatorLoading();
        getApplyList(true);
        mXLActionbarLayout.setTitle("申请管理");
    }

    /**
     * The refresh mode is set on the helper before the request, because handleDataSuccess and
     * handleDataFail run later inside the callback.
     */
    private void getApplyList(final boolean isRefresh) {
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        Api.ready.getApplyList(mSpaceId, getTimeLine(isRefresh))
                .requestV2(this, new ReqCallBackV2<RE_GetApplyList>() {
                    @Override
                    public void onReqSuccess(RE_GetApplyList data) {
                        mXLRecyclerView.indicatorSuccess();
                        mXLRecyclerViewHelper.handleDataSuccess(data.wrapper);

                        // The header is removed only when a refresh comes back empty; a load-more
                        // that returns nothing keeps it, because earlier rows are still on screen.
                        if (isRefresh && CommonUtil.isEmpty(data.wrapper)) {
                            mXLBaseAdapter.removeHeaderView(getHeadView());
                        } else {
                            mXLBaseAdapter.setHeaderView(getHeadView(), 1);
                        }
                        // mMemberCount is the integer that single approvals and rejections
                        // decrement locally, while the label shows the server's applyCount string
                        // as received.
                        mMemberCount = ConvertUtil.toInt(data.applyCount, mMemberCount);
                        mTvMemberCount.setText(String.format("申请列表(%s)", data.applyCount));
                        // An isAudit of "1" checks the box and shows the approval-required text;
                        // any other value shows the direct-join text.
                        mCbApply.setChecked(CommonUtil.equals(data.isAudit, "1"));
                        mAudioDesc.setText(CommonUtil.equals(data.isAudit, "1") ? "申请加入(需空间管理员通过申请才能加入)" : "直接加入(无需空间管理员通过，直接可加入)");
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // indicatorSuccess is also called on failure, so the loading state set in
                        // bindDatas is cleared before the helper handles the error.
                        mXLRecyclerView.indicatorSuccess();
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }


    /**
     * Paging cursor: a refresh, or an empty adapter, sends "" so the first page is requested.
     * Otherwise it sends the attendTime of the last loaded row; for example, rows with times t1,
     * t2, t3 send t3.
     */
    private String getTimeLine(boolean isRefresh) {
        if (isRefresh) {
            return "";
        }
        List<RE_GetApplyList.WrapperBean> data = mXLBaseAdapter.getData();
        if (CommonUtil.isEmpty(data)) {
            return "";
        } else {
            RE_GetApplyList.WrapperBean bean = data.get(data.size() - 1);
            return bean.attendTime;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getApplyList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getApplyList(true);
    }

    /**
     * position is the adapter data index, used both to read the bean here and later to remove that
     * row in the success callbacks.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        int id = view.getId();
        final RE_GetApplyList.WrapperBean bean = (RE_GetApplyList.WrapperBean) mXLBaseAdapter.getItem(position);

        // A single reject asks for confirmation first, while a single agree below is sent at once.
        if (id == R.id.tv_memberManage_disagree) {  //拒绝
            new XLAlertPopup.Builder(view.getContext(), view)
                    .setTitle("拒绝申请")
                    .setContent("是否确定拒绝该用户的申请？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View dialogView, boolean confirm) {
                            if (confirm) {
                                applyReject(bean.userId, position);
                            }
                        }
                    }).build()
                    .show();
        } else if (id == R.id.tv_memberManage_agree) {  //同意
            applyAgree(bean.userId, position);
        } else if (id == R.id.rl_apply_container) {
            // School and education managers get no action when they tap a row; other users open
            // the applicant's detail page, keyed by userId.
            if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isEducationManager()) {
                return;
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("PARAM_SPACE_USER_ID", bean.userId);
            XLRouteHelper.want("space/userDetail", map).by(this).go();
        }
    }

    /**
     * sourIds is either one userId or a comma-joined list; position is a row index, or REMOVE_ALL
     * for a batch. Empty input returns before any loading dialog is shown.
     */
    private void applyAgree(String sourIds, final int position) {
        if (TextUtils.isEmpty(sourIds)) {
            return;
        }
        displayLoadingDlg("同意申请中...");
        Api.ready.applyPass(mSpaceId, sourIds)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result data) {
                        // The dialog is dismissed first in both callbacks, so it never stays open
                        // after the request finishes.
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("已同意此申请 ");
                        if (position == REMOVE_ALL) {
                            mXLBaseAdapter.clear();
                        } else {
                            // The count is floored at zero: 1 becomes 0, and 0 would become -1 but
                            // is clamped back to 0.
                            mMemberCount--;
                            mMemberCount = Math.max(mMemberCount, 0);
                            mXLBaseAdapter.remove(position);
                            mTvMemberCount.setText(String.format("申请列表(%s)", mMemberCount));
                        }

                        // The list refreshes once no rows remain. This covers both a batch clear
                        // and the removal of the last single row.
                        if (CommonUtil.isEmpty(mXLBaseAdapter.getData())) {
                            mXLRecyclerView.refresh();
                        }

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast("出了点小问题，请重试");
                    }
                });
    }

    /**
     * Mirrors applyAgree with the reject endpoint. Here the count label is updated before the row
     * is removed, which is the reverse order but gives the same result.
     */
    private void applyReject(String sourceIds, final int position) {
        if (TextUtils.isEmpty(sourceIds)) {
            return;
        }
        displayLoadingDlg("拒绝申请中...");
        Api.ready.applyReject(mSpaceId, sourceIds)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result data) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("已拒绝此申请");
                        if (position == REMOVE_ALL) {
                            mXLBaseAdapter.clear();
                        } else {
                            mMemberCount--;
                            mMemberCount = Math.max(mMemberCount, 0);
                            mTvMemberCount.setText(String.format("申请列表(%s)", mMemberCount));
                            mXLBaseAdapter.remove(position);
                        }

                        if (CommonUtil.isEmpty(mXLBaseAdapter.getData())) {
                            mXLRecyclerView.refresh();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast("出了点小问题，请重试");
                    }
                });
    }

    /**
     * Joins the userId of every loaded row with commas; for example, rows a, b, c give "a,b,c". An
     * empty adapter gives "", which both batch paths treat as nothing to do.
     */
    private String getApplyString() {

        List<RE_GetApplyList.WrapperBean> data = mXLBaseAdapter.getData();
        if (CommonUtil.isEmpty(data)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(data.get(i).userId);
        }

        return sb.toString();
    }

}
