/*
 * Shows one subject's app-center page: a pull-to-refresh list of purchasable commodities followed
 * by apps, loaded first from a per-user, per-subject cache and then from the productListV3
 * request. Results pass through getResultSuccess, which either shows an empty state or rebuilds
 * mAppInfos and hands it to the recycler helper. Taps on app rows route by app type, while
 * commodity actions arrive through goChallenge and open either a rank page or ChangeBookActivity.
 * A refresh event for the same subject, pull-to-refresh, error reload and a successful payment
 * result all call fetchData again.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterNewAdapter;
import net.fenrezo.xuelets.magicwork.model.Re_AppCenterInformation;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicConstant;
import net.fenrezo.xuelets.magicwork.view.AppCenterOtherView;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;
import net.fenrezo.xuelets.magicwork.view.BaseChallengeView;

import org.greenrobot.eventbus.Subscribe;

public class SubAppCenterFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener,

        OnRefreshListener,
        ILoadingIndicatorImp.IListener,
        BaseChallengeView.ILChallenge {

    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    private static final String PARAM_POSITION = "PARAM_POSITION";

    /**
     * Stores the subject and position in the arguments bundle, which initParams reads back after
     * the fragment is recreated.
     */
    public static SubAppCenterFragment newInstance(String subjectId, String subjectName, int position) {

        SubAppCenterFragment subAppCenterFragment = new SubAppCenterFragment();

        Bundle bundle = new Bundle();

        bundle.putString(SubAppCenterFragment.PARAM_SUBJECT_ID, subjectId);
        bundle.putString(SubAppCenterFragment.PARAM_SUBJECT_NAME, subjectName);
        bundle.putInt(SubAppCenterFragment.PARAM_POSITION, position);

        subAppCenterFragment.setArguments(bundle);

        return subAppCenterFragment;

    }

    private XLRecyclerView mXRecyclerView;
    private AppCenterNewAdapter mAppCenterNewAdapter;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    /**
     * Reused list holding the rows shown: all commodities first, then all apps; it is cleared and
     * refilled on each successful load.
     */
    private List<Object> mAppInfos = new ArrayList<>();

    private String mSubjectId;
    private String mSubjectName;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_sub_app_center;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.xrv_appCenter);
        mAppCenterNewAdapter = new AppCenterNewAdapter();
        mAppCenterNewAdapter.setILChallenge(this);
        mXRecyclerView.setAdapter(mAppCenterNewAdapter);
        mAppCenterNewAdapter.setOnItemClickListener(this);
        mXRecyclerView.setOnRefreshListener(this);
        mXRecyclerView.setErrorReloadListener(this);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAppCenterNewAdapter, this);
        // The key includes mSubjectId, so it relies on initParams having set it first; otherwise
        // the key would end in "_null" and every subject would share one cache entry.
        String key = "appCenterNew/productListV3_" + LoginManager.getInstance().getChildrenStudentIdOrUserId() + "_" + mSubjectId;
        mXLRecyclerViewHelper.openCache(key);
        // Registration is undone in onDestroy.
        EventBusManager.register(this);
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mSubjectId = bundle.getString(PARAM_SUBJECT_ID);
        mSubjectName = bundle.getString(PARAM_SUBJECT_NAME);
    }

    @Override
    public void bindDatas() {
        // Shows cached data before the network reply arrives; the converter keeps the same
        // commodities-then-apps order as getResultSuccess so cached and fresh lists line up.
        mXLRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<Re_AppCenterInformation>() {
            @Override
            public List getRenderList(Re_AppCenterInformation re_AppCenterInformation) {
                List list = new ArrayList();
                if (!CommonUtil.isEmpty(re_AppCenterInformation.commodityList)) {
                    list.addAll(re_AppCenterInformation.commodityList);
                }
                if (!CommonUtil.isEmpty(re_AppCenterInformation.acAppDTOs)) {
                    list.addAll(re_AppCenterInformation.acAppDTOs);
                }
                return list;
            }
        });
        fetchData();
    }

    /**
     * Requests with the child student id, while the cache key uses the child id or user id.
     * Success goes to getResultSuccess and failure to handCacheDataFail.
     */
    public void fetchData() {
        mXLRecyclerViewHelper.setIsRefresh(true);
        mXLRecyclerViewHelper.query(MagicApi.ready.productListV3(mSubjectId, LoginManager.getInstance().getChildrenStudentId()), new ReqCallBackV2<Re_AppCenterInformation>() {
            @Override
            public void onReqSuccess(Re_AppCenterInformation result) {
                getResultSuccess(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handCacheDataFail(errorCode, errorMessage);
            }
        });

    }

    private void getResultSuccess(Re_AppCenterInformation result) {
        List<Re_AppCenterInformation.AcAppDTOsBean> appList = result.acAppDTOs;
        List<Re_AppCenterInformation.CommodityListBean> commodityList = result.commodityList;
        // When both lists are empty, only the empty indicator is shown: the adapter's URL and VIP
        // flag and mAppInfos keep their earlier values.
        if (CommonUtil.isEmpty(appList) && CommonUtil.isEmpty(commodityList)) {
            mXRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.ic_app_center_empty), "暂无可使用的应用");
            return;
        }
        // Set before handing over the data so the rows are drawn with the current URL and VIP
        // state.
        mAppCenterNewAdapter.setH5Url(result.h5Url);
        mAppCenterNewAdapter.setUserVip(result.vip);

        //app 中心出现同步作业但用户不是vip用户
        if (!result.vip && MagicConstant.productContainsSync(commodityList)){
            BJDotServiceHelper.startDot("3100011", "orderSource", 16);
        }

        // For example, 2 commodities and 3 apps give positions 0–1 for commodities and 2–4 for
        // apps.
        mAppInfos.clear();
        if (!CommonUtil.isEmpty(commodityList)) {
            mAppInfos.addAll(commodityList);
        }
        if (!CommonUtil.isEmpty(appList)) {
            mAppInfos.addAll(appList);
        }
        mXLRecyclerViewHelper.handleDataSuccess(mAppInfos);
    }

    @Override
    public boolean doAction(String action, Object payload) {
        // No actions are handled here, so every action is reported as not consumed.
        return false;
    }

    @Override
    public void scrollToTop() {
        if (mXRecyclerView != null) {
            mXRecyclerView.scrollToTop();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Shows the loading state before refetching so the error view does not stay up during the
        // request.
        mXRecyclerView.indicatorLoading();
        fetchData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only app rows respond here; commodity rows and any other item types fall through and
        // nothing happens.
        Object item = adapter.getItem(position);
        if (item instanceof Re_AppCenterInformation.AcAppDTOsBean) {
            Re_AppCenterInformation.AcAppDTOsBean appDTOsBean = ((Re_AppCenterInformation.AcAppDTOsBean) item);
            // Apps marked APP_NOT_SUPPORT (value 2) or with no app type are ignored, matching the
            // grayed-out card AppCenterOtherView draws for them.
            if (AppCenterOtherView.APP_NOT_SUPPORT == appDTOsBean.appDtoInfo.supportType || TextUtils.isEmpty(appDTOsBean.appDtoInfo.appType)) {
                return;
            }
            // "E" opens the english/speak route, "U" opens homeWork/englishEvaluation, "M" only
            // shows a bottom toast, and any other type does nothing.
            switch (appDTOsBean.appDtoInfo.appType) {
                case "E":
                    jumpToEnglishEvaluation();
                    break;
                case "U":
                    jumpToEnglishSpoken();
                    break;
                case "M":
                    ToastUtil.toastBottom(getContext(), "正在开发中...请耐心等待");
                    break;
                default:
                    break;
            }

        }
    }

    private void jumpToEnglishEvaluation() {
        // Uses the child student id when present; otherwise a teacher sends an empty string and
        // any other user sends their own user id. For example, no child id plus a student login
        // sends that student's user id.
        String studentId = TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId()) ? (LoginManager.getInstance().isTeacher() ? "" : LoginManager.getInstance().getUserId()) : LoginManager.getInstance().getChildrenStudentId();

        // Routing errors are caught and printed so a failed jump does not crash the page.
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("studentId", studentId);
            param.put("mode", "testing");
            XLRouteHelper.want("english/speak", param).by(this).go();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToEnglishSpoken() {
        XLRouteHelper.want("homeWork/englishEvaluation").by(this).go();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void goChallenge(RE_GetSubCenterList.WrapperDTO bean) {
        // Assumes the adapter always passes a CommodityListBean; any other WrapperDTO subtype
        // would throw a ClassCastException here.
        Re_AppCenterInformation.CommodityListBean commodityListBean = (Re_AppCenterInformation.CommodityListBean) bean;
        // Commodities tagged "TO" open the teacher or student rank page; every other tag opens the
        // book-change screen for this subject.
        if (TextUtils.equals(commodityListBean.commodityTypeTag, "TO")) {
            HashMap<String, String> param = new HashMap<>(1);
            // rootUrl is URL-encoded and added only when non-empty, so the rank page receives no
            // rootUrl key otherwise.
            if (!TextUtils.isEmpty(commodityListBean.rootUrl)) {
                param.put("rootUrl", URLEncoder.encode(commodityListBean.rootUrl));
            }
            param.put("subject_id", mSubjectId);
            param.put("subject_name", mSubjectName);
            XLRouteHelper.want(LoginManager.getInstance().isTeacher() ? "challenge/teacherRank" : "challenge/studentRank", param).by(this).go();
        } else {
            ChangeBookActivity.show(getActivity(),
                    commodityListBean.commodityTypeTag,
                    mSubjectId, mSubjectName, commodityListBean.commodityTypeName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onAppCenterRefreshEvent(AppCenterRefreshEvent event) {
        // Events without a subject id are ignored, and only the fragment for the matching subject
        // refreshes, so other subject tabs keep their lists.
        if (TextUtils.isEmpty(event.subjectId)) {
            return;
        }
        if (CommonUtil.equals(event.subjectId, mSubjectId)) {
            mXRecyclerView.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 33 is checked together with RESULT_OK; cancelled or other results leave the
        // list unchanged.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {//支付
            boolean paySuccess = CommonUtil.isPaySuccess(data);
            if (paySuccess) {
                //支付成功，刷新列表
                fetchData();
            }
        }
    }
}
