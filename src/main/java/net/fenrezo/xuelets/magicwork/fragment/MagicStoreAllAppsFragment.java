/*
 * Lists store apps page by page, with optional grade and subject filters. Each reload takes grade
 * and subject lists from the response, and if either is non-empty asks the host activity to show
 * the filter entry. showFilter builds a flattened filter list once and caches it, opens the filter
 * activity, and onActivityResult replaces the cache with the returned selections and reloads.
 * getFilterIds turns the checked items of one category into comma-separated ids sent with every
 * query. A payment refresh event from RxBus also scrolls to the top and reloads; it is registered
 * in onCreate and unregistered in onDestroy.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreFilterAppActivity;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreAppAdapter;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;
import net.fenrezo.xuelets.magicwork.model.M_Grade;
import net.fenrezo.xuelets.magicwork.model.M_MagicStore_Filter;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppStoreList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

import rx.Observable;

public class MagicStoreAllAppsFragment extends XLBaseFragment {

    public static final String className = "net.fenrezo.xuelets.magicwork.fragment.MagicStoreAllAppsFragment";
    private XLRecyclerView mRecyclerView;
    private MagicStoreAppAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private List<M_Grade> mGradeList;
    private List<M_Subject> mSubjectList;
    /**
     * Request code for the filter activity, matched in onActivityResult.
     */
    public static final int CODE_FILTER = 1;
    //    加载年级科目分类筛选
    public static final String ACTION_SHOW_FILTER = "1";

    /**
     * Cached filter entries; null until getFilterList builds it or the filter activity returns a
     * list, and cleared again by bindDatas.
     */
    private ArrayList<M_MagicStore_Filter> mFilterList;

    private Observable<PayRefreshEvent> mPayRefreshEventObservable;

    public static MagicStoreAllAppsFragment newInstance() {
        MagicStoreAllAppsFragment fragment = new MagicStoreAllAppsFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and paired with the unregistration in onDestroy, so it outlives
        // any single view.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magic_store_all_apps;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_listView);

        mAdapter = new MagicStoreAppAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens the detail dialog for that item in the child fragment
                // manager.
                MagicStoreAppDetailDialogFragment.newInstance(mAdapter.getItem(position)).show(getChildFragmentManager(), MagicStoreAppDetailDialogFragment.className);
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataFromServer(true);
            }
        });

        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getDataFromServer(false);
            }
        });

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getDataFromServer(true);
            }
        });

    }

    @Override
    public void bindDatas() {
        // Clearing the filter cache makes both getFilterIds calls return an empty string, so this
        // first load is unfiltered and getFilterList later rebuilds from the new response.
        mGradeList = null;
        mSubjectList = null;
        mFilterList = null;

        getDataFromServer(true);
    }

    private void getDataFromServer(final boolean isReload) {
        mHelper.setIsRefresh(isReload);
        // The page index is sent as a string; category 1 carries grade ids and category 2 subject
        // ids, matching how getFilterList tags its entries.
        mHelper.query(MagicApi.ready.getAppStoreList(String.valueOf(mHelper.getPageIndex()), getFilterIds(1), getFilterIds(2)), new ReqCallBackV2<RE_GetAppStoreList>() {
            @Override
            public void onReqSuccess(RE_GetAppStoreList result) {
                // Grade and subject lists are replaced only on reloads; while mFilterList is
                // non-null, getFilterList keeps returning the cached entries regardless.
                if (isReload) {
                    mGradeList = result.gradeinfos;
                    mSubjectList = result.subjectinfos;
                    // Either list being non-empty is enough; the host activity is cast to
                    // XLBaseActivity to receive the action.
                    if (!CommonUtil.isEmpty(mGradeList) || !CommonUtil.isEmpty(mSubjectList)) {
                        ((XLBaseActivity) getMyActivity()).doAction(ACTION_SHOW_FILTER, null);
                    }
                }
                mHelper.handleDataSuccess(result.appInfos);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Builds each group as a header entry (empty id, type 1) followed by its items (type 2),
     * grades under category 1 and subjects under category 2, all unchecked. For example, 2 grades
     * and 3 subjects give 7 entries; an empty group is left out together with its header.
     */
    private ArrayList<M_MagicStore_Filter> getFilterList() {
        if (mFilterList != null) {
            return mFilterList;
        }
        mFilterList = new ArrayList<>();

        M_MagicStore_Filter gradeInfoHead;
        M_MagicStore_Filter subjectInfoHead;

        if (mGradeList != null && mGradeList.size() > 0) {
            gradeInfoHead = new M_MagicStore_Filter("", "选择年级", 1, 1, false);
            mFilterList.add(gradeInfoHead);
            for (M_Grade gradeInfo : mGradeList) {
                M_MagicStore_Filter filter = new M_MagicStore_Filter(gradeInfo.getGradeId(), gradeInfo.getGradeName(), 2, 1, false);
                mFilterList.add(filter);
            }
        }

        if (mSubjectList != null && mSubjectList.size() > 0) {
            subjectInfoHead = new M_MagicStore_Filter("", "选择科目", 1, 2, false);
            mFilterList.add(subjectInfoHead);
            for (M_Subject subjectInfo : mSubjectList) {
                M_MagicStore_Filter filter = new M_MagicStore_Filter(subjectInfo.getSubjectId(), subjectInfo.getSubjectName(), 2, 2, false);
                mFilterList.add(filter);
            }
        }
        return mFilterList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_FILTER && resultCode == MagicStoreFilterAppActivity.RESULT_FILTER) {
            // The returned list replaces the cache, so the user's checked state drives the
            // following queries. data must be non-null when the result code is RESULT_FILTER.
            mFilterList = data.getParcelableArrayListExtra("list");
            // Scrolls before reloading so the filtered first page is shown from its top.
            mRecyclerView.scrollToTop();
            getDataFromServer(true);
        }
    }

    /**
     * Collects the ids of checked entries in the given category; for example, checked grades with
     * ids "3" and "5" give "3,5".
     */
    private String getFilterIds(int category) {
        if (mFilterList == null || mFilterList.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (M_MagicStore_Filter filter : mFilterList) {
            if (filter.category == category && filter.isChecked) {
                sb.append(filter.id + ",");
            }
        }

        // Strips the trailing comma; when nothing was appended the result is an empty string.
        if (sb.lastIndexOf(",") != -1) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }
    }

    public void showFilter() {
        // Passes this fragment so the result comes back to onActivityResult under CODE_FILTER.
        MagicStoreFilterAppActivity.show(this, CODE_FILTER, getFilterList());
    }

    private void registerObservable() {
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);

        // The event is delivered on the main thread because the handler touches the list view
        // before reloading.
        mPayRefreshEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<PayRefreshEvent>() {
            @Override
            public void call(PayRefreshEvent event) {
                mRecyclerView.scrollToTop();
                getDataFromServer(true);
            }
        });
    }

    private void unRegisterObservable() {
        // The null check covers a fragment destroyed before registration assigned the observable.
        if (mPayRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(PayRefreshEvent.class, mPayRefreshEventObservable);
        }
    }
}
