/*
 * Builds the student attendance screen as a set of tabs whose number and order depend on
 * permissions, the launching app and the attendance mode fetched from the server. After bindDatas,
 * the check-on type request runs first, and only on success are the fragment list and the tab
 * titles built. Both are filled in the same order so that tab position i matches title i. A
 * notification parameter can choose which tab opens first.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.oa.fragment.CheckOnManageTeacherFragment;
import net.fenrezo.app.oa.fragment.FaceManagerFragment;
import net.fenrezo.app.oa.fragment.FaceManagerStuFragment;
import net.fenrezo.app.oa.fragment.GradeCheckOnStatisticsFragment;
import net.fenrezo.app.oa.fragment.OutTicketListFragment;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.util.OAApi;

@XLRouteAnno("oa/checkOnManageNew")
public class NewCheckOnActivity extends CheckOnBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * The permission and app flags are set once in initParams and are then read by both list
     * builders.
     */
    private boolean mIsFromManageApp = false;
    private ArrayList<XLBaseFragment> mFragments = new ArrayList<>(2);
    private RE_GetCheckOnType.WrapperBean mCheckOnType;
    /**
     * Holds the tab to open first; it stays 0 unless a notification asked for a specific tab.
     */
    private int mIniShowPosition = 0;
    private String showTabType;
    private boolean mIsShowStatistic = false;
    private boolean mIsShowFaceManage = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewCheckOnActivity.class));
    }

    @Override
    protected void initParams() {
        super.initParams();
        mIsFromManageApp = CommonUtil.isAppJiaowu();
        // Only a launch from a notification supplies the tab type; a normal launch leaves it null,
        // so no tab-type check matches.
        if (mIsFromNotification) {
            showTabType = getNotifyParam("PARAM_TYPE");
        }
        mIsShowStatistic = TeachAuthUtil.canViewStudentCheckOnStatistics();
        mIsShowFaceManage = TeachAuthUtil.canViewCheckInfoManage();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout.setTitle("学生考勤");
        mLoadingIndicatorView.setErrorRefreshListener(this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        getCurrentCheckOnType();
    }

    private void getCurrentCheckOnType() {
        mLoadingIndicatorView.loading();
        // The fragments and titles depend on the face-mode flag in this response, so nothing is
        // built until it succeeds. A failure shows the error view, and the reload there runs this
        // request again.
        OAApi.ready.getCheckOnType().requestV2(this, new ReqCallBackV2<RE_GetCheckOnType>() {
            @Override
            public void onReqSuccess(RE_GetCheckOnType result) {
                mLoadingIndicatorView.success();
                mCheckOnType = result.wrapper;
                initPage();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    private void initPage() {
        // The fragments are rebuilt before the titles, and the title conditions mirror the
        // fragment conditions for each app. For example, outside the management app with
        // statistics and face management allowed, the tabs are statistics, out ticket and face
        // management at positions 0, 1 and 2.
        getFragmentList();
        mPageTitles.clear();
        if (mIsShowStatistic) {
            mPageTitles.add("考勤统计");
        }
        if (!mIsFromManageApp) {
            mPageTitles.add("出校批条");
        }
        if (mCheckOnType != null && mCheckOnType.isModeFace() && mIsShowFaceManage) {
            mPageTitles.add("人脸管理");
        }
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mIniShowPosition);
        // Outside the management app the out-ticket tab is always added, so an empty list can only
        // happen in the management app.
        if (mPageTitles.isEmpty()) {
            finish();
            ToastUtil.xToast("无访问权限");
        }
    }

    @Override
    protected XLBaseFragment getFragment(int position, String title) {
        // The position indexes straight into mFragments, which relies on that list matching the
        // titles.
        return mFragments.get(position);
    }

    private ArrayList<XLBaseFragment> getFragmentList() {
        mFragments.clear();
        if (mIsFromManageApp) {
            if (mIsShowStatistic) {
                mFragments.add(GradeCheckOnStatisticsFragment.newInstance(mCheckOnType));
            }
            if (mCheckOnType != null && mCheckOnType.isModeFace() && mIsShowFaceManage) {
                mFragments.add(FaceManagerFragment.newInstance());
            }
            // In the management app, position 1 is the face tab when statistics holds position 0.
            if (CommonUtil.equals(showTabType, "PARAM_TYPE_SHOW_FACE_MANAGE") && mIsShowStatistic) {
                mIniShowPosition = 1;
            }
        } else {
            if (mIsShowStatistic) {
                mFragments.add(CheckOnManageTeacherFragment.newInstance(mCheckOnType));
            }
            mFragments.add(OutTicketListFragment.newInstance());
            if (CommonUtil.equals(showTabType, "PARAM_TYPE_SHOW_OUT_TICKET")) {
                // The out-ticket tab shifts right by one when the statistics tab sits in front of
                // it.
                mIniShowPosition = mIsShowStatistic ? 1 : 0;
            }
            if (mCheckOnType != null && mCheckOnType.isModeFace() && mIsShowFaceManage) {
                mFragments.add(FaceManagerStuFragment.newInstance(2, null));
                if (CommonUtil.equals(showTabType, "PARAM_TYPE_SHOW_FACE_MANAGE")) {
                    // The face tab follows the out-ticket tab, so it is at position 2 with
                    // statistics and at position 1 without.
                    mIniShowPosition = mIsShowStatistic ? 2 : 1;
                }
            }
        }
        return mFragments;
    }

    @Override
    public void onErrorReLoadData() {
        getCurrentCheckOnType();
    }
}
