/*
 * Hosts a two-tab pager of ListMyApprovePageFragment pages for approvals the user handles, plus a
 * server search over them inherited from BaseSearchFragment. This fragment loads no list itself:
 * bindDatas is empty, and each page fetches its own data. The current tab decides which state the
 * search asks for, and search results go to mSearchViewHelper through one cached adapter.
 * Event-bus registration lets red-point events set the badge count on the pending tab, and
 * onResume asks for that count to refresh.
 */
package net.fenrezo.app.oa.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeEvent;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApproveListHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我审批的
 */
public class ListMyApproveFragment extends BaseSearchFragment<ApproveCommonEntity> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Pager positions; the pending tab is the one that shows the badge.
     */
    public static final int PAGE_WAIT_APPROVE = 0;
    public static final int PAGE_FINISHED = 1;
    /**
     * Action name sent to the host activity along with the pager.
     */
    public static final String ACTION_REG_CANHORIZONTALVIEW = "ACTION_REG_CANHORIZONTALVIEW";

    private ViewPager mViewPager;

    /**
     * Created once and reused by every search, so only its data changes between searches.
     */
    private ApproveListAdapter mSearchAdapter;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private FixCountFragmentPagerAdapter<ListMyApprovePageFragment> mPagerAdapter;
    /**
     * Page for the next search request; reset to 1 for a new keyword and advanced only after a
     * successful page.
     */
    private int mSearchPageIndex = 1;//默认为第一页

    public static ListMyApproveFragment newInstance() {
        return new ListMyApproveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_list_myapprove;
    }

    @Override
    protected void initViews() {
        // The pager is bound before super.initViews(), so it is already set while the base setup
        // runs.
        mViewPager = bindView(R.id.vp_oaApprove_list);
        super.initViews();
        TextView tvOaApproveSearchHint = bindView(R.id.tv_oaApprove_searchHint);
        tvOaApproveSearchHint.setText("搜索申请人姓名");
        mXLTabLayoutV2 = bindView(R.id.tab_oaApprove_list);
        mXLTabLayoutV2.enableBadge();
        mViewPager = bindView(R.id.vp_oaApprove_list);
        // Registers the pager with the host activity; other host activities get nothing.
        registerCanHorizontalView();

        // Fixed at two pages, each created for its position; position 0 is titled "待审批" and any
        // other position "已完成".
        mPagerAdapter = new FixCountFragmentPagerAdapter<ListMyApprovePageFragment>(getChildFragmentManager(), 2) {
            @NonNull
            @Override
            protected ListMyApprovePageFragment createFragment(int position) {
                return ListMyApprovePageFragment.newInstance(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == PAGE_WAIT_APPROVE) {
                    return "待审批";
                }
                return "已完成";
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a fresh red-point count each time the fragment is visible; any result arrives
        // through onApproveRedNodeEvent.
        OaApproveRedNodeHelper.refresh();
    }

    private void registerCanHorizontalView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof XLBaseActivity) {
            ((XLBaseActivity) activity).doAction(ACTION_REG_CANHORIZONTALVIEW, mViewPager);
        }
    }

    @Override
    protected XLBaseAdapter<ApproveCommonEntity, XLBaseViewHolder> initSearchAdapter(List<ApproveCommonEntity> dataList) {
        // Lazily creates the shared search adapter and attaches the click handler once.
        if (mSearchAdapter == null) {
            mSearchAdapter = new ApproveListAdapter(2);
            mSearchAdapter.setOnItemClickListener(this);
        }
        mSearchAdapter.setNewData(dataList);
        return mSearchAdapter;
    }

    @Override
    protected void searchFromServerImpl(String key, final boolean isLoadMore) {
        if (!isLoadMore) {
            //是加载更多的话 页数自增，非加载更多 页数恢复为第一页
            this.mSearchPageIndex = 1;
        }
        //根据当前tab定状态
        int type = mViewPager.getCurrentItem() == 0 ? 1 : 6;
        Api.ready.getCommonSearchList(0, 20, this.mSearchPageIndex, 2, type, key).requestV2(this, new ReqCallBackV2<RE_ApproveCommonList>() {
            @Override
            public void onReqSuccess(RE_ApproveCommonList result) {
                // A response with no wrapper is routed through onReqFailed, giving the same toast
                // and an empty page.
                if (result.getWrapper() == null) {
                    //无数据时按失败处理
                    onReqFailed("", "");
                    return;
                }
                mSearchViewHelper.onSearchFromServerResult(ApproveListHelper.doProcessData(result), isLoadMore);
                // Incremented only after success, so a failed load-more asks for the same page
                // again.
                mSearchPageIndex++;
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "搜索失败");
                mSearchViewHelper.onSearchFromServerResult(Collections.<ApproveCommonEntity>emptyList(), isLoadMore);
            }
        });
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String type, Object param) {
        // Handles no actions, so every action type reports unhandled.
        return false;
    }

    /**
     * Delivered on the main thread because it updates the tab badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveRedNodeEvent(OaApproveRedNodeEvent event) {
        // Events can arrive before initViews has bound the tab layout; they are dropped until it
        // exists.
        if (mXLTabLayoutV2 != null) {
            mXLTabLayoutV2.setBadgeValue(PAGE_WAIT_APPROVE, event.mRedDto.unApprovalNum);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof ApproveCommonEntity) {
            ApproveCommonEntity ceItem = (ApproveCommonEntity) item;
            ApproveDetailActivity.actionStart(this, ceItem.getApplyId(), 2);
        }
    }
}
