/*
 * Shows a paged, filterable list of space resources in a pull-to-refresh recycler view, with
 * SpaceResourceFragmentDataHelper loading the data and holding the list. Refresh, load-more,
 * error-reload and the grade, subject and type filter menus all call into the helper, which
 * answers through callbackResourceList or error. updateList then decides how to finish the
 * indicator and fills the adapter from the helper's list. The refresh flag in XLRecyclerViewHelper
 * is set before each request, and it is what tells updateList whether a reply ends a refresh or a
 * load-more. Update events from the event bus change the helper's list and then redraw it.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SpaceResourceAdapter;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.util.SpaceResourceFragmentDataHelper;
import net.fenrezo.space.view.SpaceResourceFilterView;

import org.greenrobot.eventbus.Subscribe;

public class SpaceResourceFragment extends CircleBaseFragment implements SpaceResourceFragmentDataHelper.CallBack {

    private XLRecyclerView mRecyclerView;
    private SpaceResourceFilterView mFilterView;
    private SpaceResourceAdapter mAdapter;
    /**
     * Created in initParams; holds the filter choices, paging and the loaded resource list that
     * the adapter copies on every update.
     */
    private SpaceResourceFragmentDataHelper mHelper;
    /**
     * Tells updateList whether the pending reply belongs to a refresh or a load-more; built last
     * in initViews because it needs both the recycler view and the adapter.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Attaches an empty argument bundle; this class reads nothing from it.
     */
    public static SpaceResourceFragment newInstance() {
        Bundle args = new Bundle();
        SpaceResourceFragment fragment = new SpaceResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two calls, update events reach
        // onResourceChange.
        EventBusManager.register(this);
    }

    /**
     * Applies an update event to the helper's list, then repaints the adapter from it. REMOVE
     * drops the item with the event id. TOP passes the id to the sticky-status handler. MOVE
     * checks subject and grade for the id and then reloads the user search list. An empty or
     * unknown type changes nothing but still repaints.
     */
    @Subscribe
    public void onResourceChange(SpaceResourceUpdateEvent event) {
        // The helper exists only after initParams, so events that arrive before then are dropped.
        if (mHelper == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.getType())) {
            switch (event.getType()) {
                case "REMOVE":
                    mHelper.removeById(event.getId());
                    break;
                case "TOP":
                    mHelper.onStickyStatusChange(event.getId());
                    break;
                case "MOVE":
                    mHelper.checkSubjectAndGrade(event.getId());
                    mHelper.obtainUserSearchList(true);
                    break;
                default:
                    break;
            }
        }
        if (mAdapter != null) {
            mAdapter.clearAndAddAll(mHelper.getResourceDetails());
        }
        // If the list is empty after the change, for example after the last item is removed, the
        // view switches to its empty indicator.
        if (CommonUtil.isEmpty(mHelper.getResourceDetails())) {
            mRecyclerView.indicatorEmpty();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mHelper = new SpaceResourceFragmentDataHelper(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_resource;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.space_resource_list);
        mFilterView = (SpaceResourceFilterView) bindView(R.id.space_resource_filter);
        // Passes on the helper built in initParams; if initParams has not run by now, the filter
        // view receives null.
        mFilterView.setHelper(mHelper);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                SpaceResourceFragment.this.refresh();
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Clearing the refresh flag marks the next reply as a load-more, so updateList
                // ends the load-more indicator instead of the refresh one.
                mRecyclerViewHelper.setIsRefresh(false);
                mHelper.loadMoreResource();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                SpaceResourceFragment.this.refresh();
            }
        });
        mFilterView.setGradeListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String name) {
                // Only a true result from changeGrade redraws the filter bar and reloads; a false
                // result leaves the list and filters untouched. The subject and type menus below
                // follow the same rule.
                if (mHelper.changeGrade(id)) {
                    mFilterView.updateUI();
                    SpaceResourceFragment.this.refresh();
                }
            }
        });
        mFilterView.setSubjectListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String name) {
                if (mHelper.changeSubject(id)) {
                    mFilterView.updateUI();
                    SpaceResourceFragment.this.refresh();
                }
            }
        });
        mFilterView.setTypeListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String name) {
                if (mHelper.changeType(id)) {
                    mFilterView.updateUI();
                    SpaceResourceFragment.this.refresh();
                }
            }
        });
        mAdapter = new SpaceResourceAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Built after the adapter is set, since it takes both the view and the adapter.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        // The first load takes the same path as pull-to-refresh.
        refresh();
    }

    /**
     * Handles no actions; every call returns false.
     */
    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * The helper calls this when resources arrive, for both refresh and load-more replies;
     * updateList tells the two apart.
     */
    @Override
    public void callbackResourceList() {
        updateList();
    }


    /**
     * The helper calls this when a load fails; the reload listener on the error indicator leads
     * back into refresh.
     */
    @Override
    public void error() {
        mRecyclerView.indicatorError();
    }

    @Override
    void showCircleLimitView() {

    }

    /**
     * Starts a reload. It turns load-more back on, since updateList turns it off after the last
     * page, and it sets the refresh flag before asking the helper, because updateList reads that
     * flag when the reply comes.
     */
    @Override
    void refresh() {
        mRecyclerView.switchLoadMore(true);
        mRecyclerViewHelper.setIsRefresh(true);
        mHelper.refreshResource();
    }

    /**
     * Ends whichever request just returned. If there is no next page, load-more is turned off. A
     * refresh that yields an empty list ends the refresh and shows the empty indicator. A refresh
     * with data ends the refresh and fills the adapter. Any other reply is a load-more, so that
     * indicator ends. In the last two cases the adapter is refilled with the helper's whole list,
     * not only the new page.
     */
    private void updateList() {
        if (!mHelper.haveNextPage()) {
            mRecyclerView.switchLoadMore(false);
        }
        if (CommonUtil.isEmpty(mHelper.getResourceDetails()) && mRecyclerViewHelper.isRefreshing()) {
            refreshComplete();
            mRecyclerView.indicatorEmpty();
        } else if (mRecyclerViewHelper.isRefreshing()) {
            refreshComplete();
            mAdapter.clearAndAddAll(mHelper.getResourceDetails());
        } else {
            mRecyclerView.loadMoreComplete();
            mAdapter.clearAndAddAll(mHelper.getResourceDetails());
        }
    }
}
