/*
 * Shows a space's members one page at a time, lets the user remove a member after a confirm popup,
 * and opens a member's detail page. bindDatas, pull-to-refresh and load-more all go through
 * getMemberList. That method asks the server for up to 50 members after a time cursor taken from
 * the last loaded item. Each response also updates the shared member count, the header that shows
 * it, and the join-approval switch with its text. Removal updates the list and count locally
 * instead of reloading.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MemberManageAdapter;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.util.Api;

public class MemberManageListActivity extends BaseMemberManageActivity {

    /**
     * Fixed filter value passed as the third query argument on every list request.
     */
    private static final String PARAM_TYPE_MUSERS = "1";
    /**
     * Page size as a string; each request asks for at most 50 members.
     */
    private static final String PER_PAGE="50";
    private View mHeadVew;
    private TextView mTvMemberCount;

    public static void start(Activity activity, String spaceId, String isAudio, int requestCode) {
        Intent intent = new Intent(activity, MemberManageListActivity.class);
        intent.putExtra("spaceId", spaceId);
        intent.putExtra("IS_AUDIO", isAudio);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public XLBaseAdapter initAdapter() {
        return new MemberManageAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_no_menber), "还没有成员");

    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mXLRecyclerView.indicatorLoading();
        getMemberList(true);
    }


    /**
     * Inflates the header once and caches it together with its count text view, so repeated set
     * and remove calls work on the same view. mTvMemberCount is therefore assigned before any
     * response writes to it.
     */
    public View getHeadView() {
        if (mHeadVew == null) {
            mHeadVew = LayoutInflater.from(this).inflate(R.layout.head_member_manage, null);
            mTvMemberCount = (TextView) mHeadVew.findViewById(R.id.tv_memberManage_count);
        }
        return mHeadVew;
    }

    private void getMemberList(boolean isRefresh) {
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);

        // A refresh sends an empty cursor to start from the top; load-more sends the attend time
        // of the last loaded member so the next page starts after it.
        Api.ready.queryFanList(mSpaceId, "", PARAM_TYPE_MUSERS, getTimeLine(isRefresh), PER_PAGE)
                .requestV2(this, new ReqCallBackV2<RE_FansList>() {
                    @Override
                    public void onReqSuccess(RE_FansList result) {
                        mXLRecyclerView.indicatorSuccess();
                        mXLRecyclerViewHelper.handleDataSuccess(result.getFanList());
                        // An empty first page drops the header so that only the empty indicator
                        // shows; any other response attaches the header again with index 1.
                        if (isRefresh && CommonUtil.isEmpty(result.getFanList())) {
                            mXLBaseAdapter.removeHeaderView(getHeadView());
                        } else {
                            mXLBaseAdapter.setHeaderView(getHeadView(), 1);
                        }
                        // The count is taken from the server on every page, not from the loaded
                        // list size, so it stays the space total while paging.
                        mMemberCount = ConvertUtil.toInt(result.memberCount);
                        mTvMemberCount.setText(String.format("成员列表(%s)", mMemberCount));
                        // An isAudit value equal to "1" turns the apply switch on and shows the
                        // approval-required text; any other value turns it off and shows the
                        // direct-join text.
                        mCbApply.setChecked(CommonUtil.equals(result.isAudit,"1"));
                        mAudioDesc.setText(CommonUtil.equals(result.isAudit,"1") ? "申请加入(需空间管理员通过申请才能加入)":"直接加入(无需空间管理员通过，直接可加入)");
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The loading indicator is cleared on failure too, and the helper decides
                        // how to present the error.
                        mXLRecyclerView.indicatorSuccess();
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getMemberList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getMemberList(true);
    }

    private String getTimeLine(boolean isRefresh) {
        if (isRefresh) {
            return "";
        }
        // With no loaded data, load-more also falls back to an empty cursor and behaves like a
        // first-page request.
        List<FansUserInfo> datas = mXLBaseAdapter.getData();
        if (CommonUtil.isEmpty(datas)) {
            return "";
        }
        return datas.get(datas.size() - 1).getAttendTime();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();

        // The item is read before the popup opens, and position is captured here for use when the
        // user confirms.
        FansUserInfo fansUserInfo = ((FansUserInfo) mXLBaseAdapter.getItem(position));

        if (viewId == R.id.tv_memberManage_disagree) {//移出空间
            new XLAlertPopup.Builder(this, view)
                    .setContent("是否确认将该用户移除空间？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean clickPositive) {
                            if (clickPositive) {
                                removeMember(position,fansUserInfo.getUserId());
                            }
                        }
                    })
                    .build()
                    .show();

        } else if (viewId == R.id.rl_apply_container) {
            // School and education managers do not get the detail page, so tapping a row does
            // nothing for them.
            if(LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isEducationManager())return;

            HashMap<String, String> paramMap = new HashMap<>(1);
            paramMap.put("PARAM_SPACE_USER_ID", fansUserInfo.getUserId());
            XLRouteHelper.want("space/userDetail", paramMap)
                    .by(this).go();
        }
    }

    private void removeMember(int position, String userId) {
        displayLoadingDlg("移出中...");
        Api.ready.removeMember(mSpaceId,userId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Removes the row at the position captured at click time rather than
                        // reloading, then adjusts the count locally.
                        mXLBaseAdapter.remove(position);
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("移除成功");
                        mMemberCount--;
                        // Clamps the count at zero: a count of 0 becomes -1 after the decrement
                        // and is put back to 0.
                        mMemberCount=Math.max(mMemberCount,0);
                        mTvMemberCount.setText(String.format("成员列表(%s)",mMemberCount));
                        // Once the last row is gone, the list is asked to refresh so the empty
                        // state and header logic run again.
                        if(CommonUtil.isEmpty(mXLBaseAdapter.getData())){
                            mXLRecyclerView.refresh();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        // The error code, not the message, is passed to the toast with a fallback
                        // text; the row and the count stay unchanged.
                        ToastUtil.xToast(errorCode,"移除失败");
                    }
                });
    }
}
