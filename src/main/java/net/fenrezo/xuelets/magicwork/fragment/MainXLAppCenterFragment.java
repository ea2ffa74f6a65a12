/*
 * Shows a list of app products for the signed-in user, with an optional activity banner row and a
 * grade/subject filter row above the products. A list refresh runs getActivites, which keeps the
 * first activity and then calls getProductList whether or not that request succeeded. The product
 * response goes through bindResult into bindProductList, which rebuilds mAllAppList, and
 * filterAppToDisplay then copies the rows that pass the checked filters into mAppList, the list
 * the adapter shows. A cached product list is bound at start, and a failed request falls back to
 * the last bound products. The filter screen's result and the pay and child-change bus events each
 * redisplay or refresh the list.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.base.BaseIndexPageScrollFragment;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreFilterAppActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicSubjectDetailListActivity;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterAdapter;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;
import net.fenrezo.xuelets.magicwork.model.M_Activities;
import net.fenrezo.xuelets.magicwork.model.M_Grade;
import net.fenrezo.xuelets.magicwork.model.M_MagicStore_Filter;
import net.fenrezo.xuelets.magicwork.model.M_Subject;
import net.fenrezo.xuelets.magicwork.model.RE_Activies;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainXLAppCenterFragment extends BaseIndexPageScrollFragment implements LoadingIndicatorView.IListener {

    /**
     * Row type codes kept in AppProduct.mType. The click handler and filterAppToDisplay branch on
     * them, and a row whose type matches none of them is neither opened nor displayed.
     */
    public static final int APP_FILTER_HEAD = 9;
    public static final int APP_FILTER_TOP = 0;
    public static final int MAGIC_WORK_APP = 1;
    public static final int SYNC_LESSON_APP = 2;
    public static final int OTHER_APP = 3;
    /**
     * Request code for the filter screen. onActivityResult also requires the result code to equal
     * this same value before it reads the returned list.
     */
    private static final int REQUEST_FILTER = 1;

    private LoadingIndicatorView mLoadingIndicator;
    private XRecyclerView mAppRecyclerView;
    private AppCenterAdapter mAppCenterAdapter;
    /**
     * The list instance handed to the adapter in initViews, so filtering clears and refills it in
     * place instead of replacing it. mAllAppList holds every built row before filtering.
     */
    private List<AppProduct> mAppList = new ArrayList<>();
    private List<AppProduct> mAllAppList = new ArrayList<>();

    /**
     * Stays null until the filter row is first clicked or the filter screen returns a list. After
     * that it carries the checked states and is reused.
     */
    private ArrayList<M_MagicStore_Filter> mFilterList;

    /**
     * Set when a row click leaves the page, so onResume refreshes once on return.
     */
    private boolean mIsLeavePage = false;

    private Observable<PayRefreshEvent> mPayRefreshEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    private List<M_Grade> mGradeList;
    private List<M_Subject> mSubjectList;
    /**
     * Last product list bound from the cache or a successful request. A failed request shows it
     * again instead of an error.
     */
    private List<RE_ProductList.ProductListBean> mProductList;
    /**
     * mActivies is the whole activities response, given to the filter row. mActivities is its
     * first entry, used for the banner row and its rootUrl.
     */
    private RE_Activies mActivies;
    private M_Activities mActivities;


    /**
     * The fragment takes no parameters and carries an empty argument bundle.
     */
    public static MainXLAppCenterFragment newInstance() {
        MainXLAppCenterFragment fragment = new MainXLAppCenterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center;
    }

    @Override
    public void scrollToTop() {
        mAppRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate lets bus events arrive before initViews has run, which is why
        // refresh() checks whether the list view exists. It is paired with unRegisterObservable in
        // onDestroy.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    protected void initViews() {

        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.list_loadingIndicator);
        // The empty view differs when either the user or the current child is in high school.
        boolean isHighSchool = LoginManager.getInstance().isSelfHighSchool()
                || LoginManager.getInstance().isCurChildHighSchool();
        mLoadingIndicator.setCustomEmptyView(isHighSchool ? R.layout.view_app_center_high_school_empty : R.layout.view_app_center_empty);
        bindViewWithClick(R.id.app_center_null);
        mAppRecyclerView = (XRecyclerView) bindView(R.id.app_center_list);
        mLoadingIndicator.readyForWork(this, mAppRecyclerView);
        // Retrying after an error hides the error view first, then starts a list refresh, whose
        // listener set below reloads activities and products.
        mLoadingIndicator.setErrorRefreshListener(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                mLoadingIndicator.success();
                mAppRecyclerView.refresh();
            }
        });
        mAppRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAppCenterAdapter = new AppCenterAdapter(mAppList);
        mAppRecyclerView.setAdapter(mAppCenterAdapter);
        mAppCenterAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<AppProduct>() {
            @Override
            public void onItemClick(EfficientAdapter<AppProduct> adapter, View view, AppProduct item, int position) {
                if (item == null) {
                    return;
                }
                // Marks the page as left for any non-null row, so onResume refreshes the list on
                // return even if the click opened nothing.
                mIsLeavePage = true;
                RE_ProductList.ProductListBean productApp = item.getProductApp();
                String productName = "";
                if (productApp != null) {
                    // The product's type is stored globally before any navigation happens.
                    XLGlobalManager.getInstance().putTempVariable("GLOBAL_APP_TYPE", productApp.getType());
                    productName = productApp.getProductName();
                }

                switch (item.getType()) {
                    case APP_FILTER_TOP:
                        // The filter screen gets the lazily built filter list and answers through
                        // onActivityResult with REQUEST_FILTER.
                        MagicStoreFilterAppActivity.show(MainXLAppCenterFragment.this, REQUEST_FILTER, getFilterList());
                        break;
                    case MAGIC_WORK_APP:
                        if (productApp != null) {
                            // Magic work and sync lesson rows open the same detail list and differ
                            // only in the sixth argument: 1 here, 2 for sync lessons.
                            MagicSubjectDetailListActivity.start(getActivity(),
                                    productApp.getProductId(),
                                    productApp.getBookId(),
                                    productName,
                                    productApp.getSubName(),
                                    1,
                                    ConvertUtil.toIntForServer(productApp.getIsOutOfDate()),
                                    productApp.getType(),
                                    productApp.getAppName());
                        }
                        break;
                    case SYNC_LESSON_APP:
                        if (productApp != null) {
                            MagicSubjectDetailListActivity.start(getActivity(),
                                    productApp.getProductId(),
                                    productApp.getBookId(),
                                    productName,
                                    productApp.getSubName(),
                                    2,
                                    ConvertUtil.toIntForServer(productApp.getIsOutOfDate()),
                                    productApp.getType(),
                                    productApp.getAppName());
                        }
                        break;
                    case OTHER_APP:
                        // Other apps open only when supportType is not "2" and appType is present.
                        // "E" and "U" route to the English screens, "M" shows a toast, and any
                        // other code does nothing.
                        if (productApp != null && !"2".equals(productApp.getSupportType()) && !TextUtils.isEmpty(productApp.getAppType())) {
                            String appType = productApp.getAppType();
                            switch (appType) {
                                case "E":
                                    jumpToEnglishEvaluation();
                                    break;
                                case "U":
                                    jumpToEnglishSpoken();
                                    break;
                                case "M":
                                    ToastUtil.toastBottom(getContext(), "正在开发中...请耐心等待");
                                    break;

                            }
                        }


                        break;
                    case APP_FILTER_HEAD:
                        HashMap<String, String> map = new HashMap<>(1);
                        // The banner row routes to the teacher or student ranking with the first
                        // activity's rootUrl URL-encoded. This row is built only when mActivities
                        // was non-null at bind time.
                        map.put("rootUrl", URLEncoder.encode(mActivities.getRootUrl()));
                        XLRouteHelper.want(LoginManager.getInstance().isTeacher() ? "challenge/teacherRank" : "challenge/studentRank", map)
                                .by(MainXLAppCenterFragment.this)
                                .go();
                        break;

                    default:
                        break;

                }


            }
        });
        // Pull-to-refresh always starts with the activities request, and products are fetched only
        // from its callbacks.
        mAppRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getActivites();
            }
        });
        // Cached products are shown right away, before any network refresh.
        loadFromCache();
        // A parent with no role id is put straight into the error state.
        if (LoginManager.getInstance().isParent() && TextUtils.isEmpty(LoginManager.getInstance().getIdByRole())) {
            mLoadingIndicator.error();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once per return from a row click, then clears the flag so later resumes do not
        // reload.
        if (mIsLeavePage) {
            mAppRecyclerView.refresh();
            mIsLeavePage = false;
        }
    }

    private void loadFromCache() {
        // The cache key joins a fixed prefix with the role id, so each user or child has its own
        // entry. A missing or empty cached list binds nothing.
        XLCacheManager.getAsObjectAsync("appCenterNew/productListV2" + LoginManager.getInstance().getIdByRole(), new XLCacheManager.ICallBack<RE_ProductList>() {
            @Override
            public void onGetCache(RE_ProductList data) {
                if (data != null && data.getProductList() != null && !data.getProductList().isEmpty()) {
                    bindResult(data);
                }
            }
        });
    }

    private void jumpToEnglishEvaluation() {
        // Uses the current child's student id when there is one. Otherwise a teacher passes an
        // empty id and anyone else passes their own user id.
        String studentId = TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId()) ?
                (LoginManager.getInstance().isTeacher() ? "" : LoginManager.getInstance().getUserId()) :
                LoginManager.getInstance().getChildrenStudentId();
        // An exception thrown while routing is printed and not passed on to the click handler.
        try {
            HashMap<String, String> pathParameter = new HashMap<>();
            pathParameter.put("studentId", studentId);
            pathParameter.put("mode", "testing");
            XLRouteHelper.want("english/speak", pathParameter).by(this).go();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToEnglishSpoken() {
        XLRouteHelper.want("homeWork/englishEvaluation").by(this).go();
    }

    @Override
    public void bindDatas() {
        // Binding data only starts a list refresh; the actual requests run from the refresh
        // listener.
        mAppRecyclerView.refresh();
    }


    /**
     * Example: with grade "g1" checked and no subject checked, a magic work row passes only if its
     * grade is "g1", whatever its subject. Filter, banner and other-app rows always pass.
     */
    private void filterAppToDisplay() {
        mAppList.clear();
        // getFilterIds(2) gives the checked subject ids and getFilterIds(1) the checked grade ids.
        // With no checked entry in a category, that category does not restrict products.
        List<String> subjectIds = getFilterIds(2);
        List<String> gradeIds = getFilterIds(1);
        for (AppProduct appProduct : mAllAppList) {
            int type = appProduct.getType();
            switch (type) {
                case APP_FILTER_TOP:
                case APP_FILTER_HEAD:
                case OTHER_APP:
                    mAppList.add(appProduct);
                    break;
                case MAGIC_WORK_APP:
                case SYNC_LESSON_APP:
                    RE_ProductList.ProductListBean product = appProduct.getProductApp();
                    // A magic work or sync lesson row without product data is kept rather than
                    // filtered out.
                    if (product != null) {
                        boolean subjectResult = CommonUtil.isEmpty(subjectIds) || subjectIds.contains(product.getSubjectId());
                        boolean gradeResult = CommonUtil.isEmpty(gradeIds) || gradeIds.contains(product.getGrade());
                        if (subjectResult && gradeResult) {
                            mAppList.add(appProduct);
                        }
                    } else {
                        mAppList.add(appProduct);
                    }
                    break;
            }
        }
        mAppCenterAdapter.notifyDataSetChanged();
        // Shows the empty view when filtering leaves no rows. The loading view is not switched
        // back to success here.
        if (mAppList.size() <= 0) {
            mLoadingIndicator.empty();
        }

    }

    /**
     * Collects the ids of checked entries with the given category. It returns null when the filter
     * list is null or empty, and an empty list when nothing of that category is checked.
     */
    private List<String> getFilterIds(int type) {
        List<String> ids = null;
        if (!CommonUtil.isEmpty(mFilterList)) {
            ids = new LinkedList<>();
            for (M_MagicStore_Filter filter : mFilterList) {
                if (filter.category == type && filter.isChecked) {
                    ids.add(filter.id);
                }
            }
        }
        return ids;
    }

    private void getProductList() {
        // Parents send their role id a second time as the parent user id; other roles send null.
        String parentUserId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        MagicApi.ready.getProductList(LoginManager.getInstance().getIdByRole(), parentUserId)
                .request(new ReqCallBack<RE_ProductList>() {
                    @Override
                    public void onReqSuccess(RE_ProductList result) {
                        // The success and completion states are set before binding, so an empty
                        // result can still switch the view to empty afterwards.
                        mLoadingIndicator.success();
                        mAppRecyclerView.refreshComplete();
                        bindResult(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mAppRecyclerView.refreshComplete();
                        // On failure the last bound products are shown again if there are any, so
                        // a network error after a cached load keeps the list.
                        if (!CommonUtil.isEmpty(mProductList)) {
                            mLoadingIndicator.success();
                            bindProductList(mProductList);
                        } else {
                            mLoadingIndicator.error(errorMsg);
                        }
                    }
                });
    }

    private void getActivites() {
        MagicApi.ready.getActivies().request(new ReqCallBack<RE_Activies>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // The product request runs even when the activities request fails, so products
                // still load, just without a new banner.
                getProductList();
            }

            @Override
            public void onReqSuccess(RE_Activies result) {
                // The response is kept for the filter row. Only the first activity is used, and it
                // is set before getProductList runs so bindProductList can add the banner.
                mActivies = result;
                List<M_Activities> activitiesList = result.getActivities();
                if (CommonUtil.isEmpty(activitiesList)) {
                    getProductList();
                } else {
                    mActivities = activitiesList.get(0);
                    getProductList();
                }
            }
        });
    }

    private void bindResult(RE_ProductList productList) {
        // Subject and grade lists are replaced on every bind. The filter row appears only when
        // both are non-empty.
        mSubjectList = productList.getSubjectInfos();
        mGradeList = productList.getGradeInfos();
        mProductList = productList.getProductList();
        if (!CommonUtil.isEmpty(mProductList)) {
            bindProductList(mProductList);
        } else {
            mLoadingIndicator.empty();
        }
    }

    private void bindProductList(List<RE_ProductList.ProductListBean> productList) {
        // An empty list skips rebuilding, so the previous mAllAppList is filtered again.
        if (productList == null || productList.size() <= 0) {
            filterAppToDisplay();
            return;
        }
        mAllAppList.clear();
        //================================== 处理数据 ===============================================================
        if (mActivities != null) {
            AppProduct event = new AppProduct(mActivities);
            mAllAppList.add(event);

        }
        if (!CommonUtil.isEmpty(mSubjectList) && !CommonUtil.isEmpty(mGradeList)) {
            AppProduct filterTitle = new AppProduct(APP_FILTER_TOP, mActivies);
            mAllAppList.add(filterTitle);
        }


        // Rows map by appType: "T" to magic work, "C" to sync lesson, and any other non-empty code
        // to other app. Null rows and rows with an empty appType are dropped; for example, types
        // "T", "" and "X" give one magic work row and one other-app row.
        for (RE_ProductList.ProductListBean rowObj : productList) {
            if (rowObj != null) {
                String appType = rowObj.getAppType();
                if (!TextUtils.isEmpty(appType)) {
                    AppProduct appProduct = null;
                    if ("T".equals(appType)) {
                        appProduct = new AppProduct(MAGIC_WORK_APP, rowObj);
                    } else if ("C".equals(appType)) {

                        appProduct = new AppProduct(SYNC_LESSON_APP, rowObj);
                    } else {
                        appProduct = new AppProduct(OTHER_APP, rowObj);
                    }
                    mAllAppList.add(appProduct);
                }
            }
        }


        filterAppToDisplay();
    }


    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_center_null) {
            // The button in the empty-state view opens the store.
            MagicStoreActivity.show(this);
        }

    }

    @Override
    public boolean doAction(String action, Object data) {
        // Any other action is ignored, and the method returns false in every case.
        if (TextUtils.equals(action, "ACTION_SCROLL_TOP")) {
            mAppRecyclerView.smoothScrollToPosition(0);
        }
        return false;
    }


    /**
     * Builds the views if they do not exist yet, which can happen when a bus event arrives before
     * initViews. Otherwise it starts a list refresh.
     */
    public void refresh() {
        if (mAppRecyclerView == null) {
            initViews();
        } else {
            mAppRecyclerView.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILTER:
                if (resultCode == REQUEST_FILTER) {
                    // Replaces the filter list with the returned one, whose checked flags drive
                    // getFilterIds, then refilters without a new request.
                    mFilterList = data.getParcelableArrayListExtra("list");
                    filterAppToDisplay();
                }
                break;
        }
    }

    /**
     * Builds the list once: a grade heading, then one entry per grade, then a subject heading,
     * then one entry per subject. Each section is added only when its source list is non-empty, so
     * 2 grades and 3 subjects give 7 entries. The fourth argument is 1 for the grade entries and 2
     * for the subject entries, the same codes filterAppToDisplay asks getFilterIds for.
     */
    private ArrayList<M_MagicStore_Filter> getFilterList() {
        if (mFilterList != null) {
            return mFilterList;
        }

        mFilterList = new ArrayList<>();
        if (mGradeList != null && mGradeList.size() > 0) {
            M_MagicStore_Filter grade = new M_MagicStore_Filter("", "选择年级", 1, 1, false);
            mFilterList.add(grade);
            for (M_Grade xData : mGradeList) {
                M_MagicStore_Filter filter = new M_MagicStore_Filter(xData.getGradeId(), xData.getGradeName(), 2, 1, false);
                mFilterList.add(filter);
            }
        }

        if (mSubjectList != null && mSubjectList.size() > 0) {
            M_MagicStore_Filter subject = new M_MagicStore_Filter("", "选择科目", 1, 2, false);
            mFilterList.add(subject);
            for (M_Subject ySubject : mSubjectList) {
                M_MagicStore_Filter filter2 = new M_MagicStore_Filter(ySubject.getSubjectId(), ySubject.getSubjectName(), 2, 2, false);
                mFilterList.add(filter2);
            }
        }
        return mFilterList;
    }

    /**
     * A payment refresh and a child change each trigger refresh() on the main thread.
     */
    private void registerObservable() {
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        mPayRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayRefreshEvent>() {
            @Override
            public void call(PayRefreshEvent event) {
                refresh();
            }
        });
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent event) {
                refresh();
            }
        });
    }

    /**
     * Each unregister passes the same observable that registerObservable stored for that event
     * class.
     */
    private void unRegisterObservable() {
        if (mPayRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(PayRefreshEvent.class, mPayRefreshEventObservable);
        }
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }


    /**
     * One list row, whose type says which field is filled. Product rows hold mProductApp, the
     * banner row holds mActivities, and the filter row holds mActivies; the other fields stay
     * null, which is why the click handler checks getProductApp for null.
     */
    public static class AppProduct {
        int mType;

        RE_ProductList.ProductListBean mProductApp;

        M_Activities mActivities;

        RE_Activies mActivies;

        AppProduct(int type, RE_ProductList.ProductListBean productApp) {

            this.mProductApp = productApp;
            this.mType = type;

        }

        /**
         * This constructor always sets the type to APP_FILTER_HEAD.
         */
        AppProduct(M_Activities activities) {
            this.mActivities = activities;
            this.mType = APP_FILTER_HEAD;
        }


        public AppProduct(int type, RE_Activies activies) {
            this.mActivies = activies;
            this.mType = type;
        }


        public int getType() {
            return mType;
        }


        public RE_ProductList.ProductListBean getProductApp() {
            return mProductApp;
        }


        public M_Activities getM_Activities() {
            return mActivities;
        }

        public RE_Activies getActivies() {
            return mActivies;
        }
    }


}
