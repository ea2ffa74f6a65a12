/*
 * Top-level app-center screen: a row of subject tabs above a container that shows one
 * SubAppCenterFragment per subject. initViews shows the loading state and reads the subject list
 * from a cache keyed per user. bindDatas requests the same list from the network. Both results go
 * to onGetSuccessResult, which rebuilds the tabs and the id-to-subject map and then clicks the
 * first tab. Tab clicks switch the child fragment through XLFragmentSwitcher, which creates
 * fragments by subject id from that map.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.android.ui.widget.custom.ScrollTabLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_SubjectList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MainNewAppCenterFragment extends BaseMainFragment implements LoadingIndicatorView.IListener, ScrollTabLayout.OnItemClickListener {

    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME";

    private LoadingIndicatorView mLoadingIndicatorView;
    private FrameLayout mFrContainer;
    private XLTabLayoutV2 mScrollTabLayout;
    /**
     * Created at the end of initViews with a maxFragment of 5.
     */
    private XLFragmentSwitcher mXLFragmentSwitcher;

    private List<String> mTabs;
    private List<M_Subject> mSubjects;
    /**
     * Maps subject id to subject, in list order; generateFragment looks subjects up here.
     */
    private LinkedHashMap<String, M_Subject> mLinkedHashMap;

    /**
     * Child-student id or user id. It suffixes the cache key and is also the first argument of the
     * network request.
     */
    private String cacheKey;

    public static MainNewAppCenterFragment newInstance() {
        return new MainNewAppCenterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_new_app_center;
    }

    @Override
    protected void initViews() {
        mScrollTabLayout = (XLTabLayoutV2) bindView(R.id.tabs_appCenter);
        mFrContainer = (FrameLayout) bindView(R.id.fr_appCenter_container);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_appCenter);
        mLoadingIndicatorView.readyForWork(this, mFrContainer, mScrollTabLayout, bindView(R.id.view_appCenter_shadow));
        // 点击tab时切换到对应学科的页面
        mScrollTabLayout.setTabClickListener(new XLTabLayoutV2.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float rotatedX, float rotatedY) {
                // Skips the switch when the activity is gone or the clicked subject is already
                // shown. The position indexes mSubjects, which matches the tab order built in
                // initData.
                if (isActAlive() && !TextUtils.equals(mXLFragmentSwitcher.getCurrentKey(), mSubjects.get(position).getSubjectId())) {
                    mXLFragmentSwitcher.changeFragment(mSubjects.get(position).getSubjectId());
                }
            }
        });
        if (LoginManager.getInstance().isStudent()) {
            // Only students get this tab highlight colour; other users keep the layout's default.
            int color = Color.parseColor("#ff5722");
            mScrollTabLayout.setSelectedColor(color);
            mScrollTabLayout.setIndicatorColor(color);
        }

        mLoadingIndicatorView.loading();

        cacheKey = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        // A cached list is shown right away, and bindDatas later replaces it with the network
        // result; a cache read that ends after the network result is stale and dropped. The
        // switcher is only created after this call, so it must exist before any tab click reaches
        // the listener.
        loadFromCache();

        mXLFragmentSwitcher = new XLFragmentSwitcher(getChildFragmentManager(), R.id.fr_appCenter_container, 5);
    }

    private void loadFromCache() {
        XLDataManager
                .getObjectByJsonAsync(this, XLDataType.Cache, "appCenterNew/subjectListV3" + cacheKey, new IXLDataRequest.DataCallBack<RE_SubjectList>() {
                    @Override
                    public void onGetData(@Nullable RE_SubjectList data) {
                        // A cached list that is empty still sets mSubjects in onGetSuccessResult.
                        // After that, later cache reads are ignored, but the network result is
                        // still applied.
                        if (data != null && mSubjects == null) {
                            onGetSuccessResult(data, false);
                        }
                    }
                });
    }

    private void onGetSuccessResult(RE_SubjectList response, boolean fromNet) {
        mSubjects = response.subjectList;
        // An empty cached list leaves the loading state showing so that the network result
        // decides; only an empty network result switches to the empty state.
        if (CommonUtil.isEmpty(mSubjects)) {
            if (fromNet) {
                mLoadingIndicatorView.empty();
            }
        } else {
            mLoadingIndicatorView.success();
            initData();
        }
    }

    private void initData() {
        // Tabs and map are rebuilt from scratch on every result, so tab index i matches mSubjects
        // index i. If a subject id repeats, the map keeps only the later subject, while both tabs
        // remain.
        mTabs = new ArrayList<>(mSubjects.size());
        mLinkedHashMap = new LinkedHashMap<>(mSubjects.size());
        for (M_Subject subject : mSubjects) {
            mLinkedHashMap.put(subject.getSubjectId(), subject);
            mTabs.add(subject.getSubjectName());
        }

        if (mScrollTabLayout != null) {
            //TabLayout
            mScrollTabLayout.bindData(mTabs);
            // Runs after every bind, so a network result that follows a cached one resets the
            // selection to the first subject.
            mScrollTabLayout.onClickTab(0);
        }

    }

    @Override
    public void bindDatas() {
        //加载数据
        MagicApi.ready
                .subjectListV3(cacheKey, LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<RE_SubjectList>() {
                    @Override
                    public void onReqSuccess(RE_SubjectList response) {
                        onGetSuccessResult(response, true);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The failure is reported to the loading view even when a cached list was
                        // already bound; onErrorReLoadData is the retry path.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    //----------------------------------------------------------------------------------------------
    //  外部交互
    //----------------------------------------------------------------------------------------------

    @Override
    public void onErrorReLoadData() {
        // Retry puts the view back into its loading state and then repeats the same request.
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    @Override
    public void onItemClick(int position) {
        // Same guard as the tab listener, but without the activity check.
        if (!TextUtils.equals(mXLFragmentSwitcher.getCurrentKey(), mSubjects.get(position).getSubjectId())) {
            mXLFragmentSwitcher.changeFragment(mSubjects.get(position).getSubjectId());
        }
    }

    @Override
    public void scrollToTop() {
        // Null until initViews has run.
        if (mXLFragmentSwitcher != null) {
            dispatchScrollToTop(mXLFragmentSwitcher.getCurrentFragment());
        }
    }

    private class XLFragmentSwitcher extends FragmentSwitcher<String, XLBaseFragment> {

        public XLFragmentSwitcher(FragmentManager fragmentManager, @IdRes int id, int maxFragment) {
            super(fragmentManager, id, maxFragment);
        }

        @Override
        protected XLBaseFragment generateFragment(String key) {
            // Keys come from mSubjects ids, all of which initData put in the map. The third
            // argument is the subject's position in the current list.
            M_Subject subject = mLinkedHashMap.get(key);
            return SubAppCenterFragment.newInstance(subject.getSubjectId(), subject.getSubjectName(), mSubjects.indexOf(subject));
        }
    }

}
