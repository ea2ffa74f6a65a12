/*
 * Lists notifications in one of three modes chosen by the PARAM_TYPE argument. A
 * Contract.Presenter picked in createPresenter does the loading, searching and item removal. The
 * fragment exposes its views through Contract.View and forwards refresh, load-more and
 * error-reload to loadData. Deletions requested by NotificationEvent are pushed into
 * mTaskAfterResume, which is gated on mResumed. That flag is set in onResume and cleared in
 * onPause, and the queue is executed on resume and when the fragment is shown in a ViewPager.
 */
package net.fenrezo.im.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.extension.helper.XLConditionExecutor;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.DividerDecoration;
import net.fenrezo.im.R;
import net.fenrezo.im.event.NotificationEvent;
import net.fenrezo.im.util.notification.Contract;
import net.fenrezo.im.util.notification.NotificationManagePresenter;
import net.fenrezo.im.util.notification.NotificationPublishPresenter;
import net.fenrezo.im.util.notification.NotificationReceivePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationListFragment extends XLBaseEventBusFragment
        implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener, Contract.View {

    private static final String PARAM_TYPE = "param_type";
    public static final String ACTION_ON_BACK_PRESSED = "ACTION_ON_BACK_PRESSED";

    private XLRecyclerView mRecyclerView;
    private View mFilterContainer;
    private View mViewSearchFilterAssist;
    private SearchInputView mSearchInputView;
    private SearchContentView mSearchView;

    private Contract.Presenter mPresenter;
    /**
     * Defaults to 1. initParams overwrites it from the arguments and falls back to 1 when the key
     * is missing.
     */
    private int mListType = 1;//3种：通知列表，发送列表，管理列表

    /**
     * Set in onResume and cleared in onPause. It is the only condition mTaskAfterResume checks.
     */
    private boolean mResumed;

    /**
     * canExecute reports mResumed, so queued work depends on the fragment being resumed when
     * execute is called.
     */
    private final XLConditionExecutor mTaskAfterResume = new XLConditionExecutor() {
        @Override
        protected boolean canExecute() {
            return mResumed;
        }
    };

    public static NotificationListFragment newInstance(int listType) {
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, listType);
        NotificationListFragment fragment = new NotificationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle arg) {
        super.initParams(arg);
        if (arg != null) {
            mListType = arg.getInt(PARAM_TYPE, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_notification_list;
    }

    @Override
    protected void initViews() {
        mFilterContainer = bindView(R.id.layout_filter_container);
        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_notification_list);
        //搜索
        mViewSearchFilterAssist = bindView(R.id.filter_search_assist_view);
        mSearchInputView = (SearchInputView) bindView(R.id.ext_search_entry_input);
        mSearchView = (SearchContentView) bindView(R.id.search_notification);
        mSearchView.bindInputView(mSearchInputView);

        // The presenter must exist before the search listener is wired, because that listener
        // comes from the presenter.
        mPresenter = createPresenter(mListType);
        mPresenter.setView(this);

        mSearchView.initSearchListener(mPresenter.createSearchListener());

        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.addItemDecoration(new DividerDecoration.Builder(getMyContext())
                .setColor(Color.TRANSPARENT)
                .setHeight(DisplayUtil.dip2px(10))
                .build());
    }

    @Override
    public void bindDatas() {
        mPresenter.loadData(true);
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        // Guards against being called before initViews has created the presenter.
        if (mPresenter != null) {
            mPresenter.registerEvent();
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        if (mPresenter != null) {
            mPresenter.unRegisterEvent();
        }
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // Running the queue here covers becoming visible in a ViewPager while already resumed.
        mTaskAfterResume.execute();

        // A visible search view is shown again. Otherwise the soft keyboard is hidden.
        if (mSearchView.isShown()) {
            mSearchView.show();
        } else {
            SoftKeyboardUtil.hideSoftKeyboard(mSearchView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        mTaskAfterResume.execute();

        // Type 1 clears the home red point, type 0 calls RedEnvelopeUtils with 15, and type 2 does
        // nothing extra.
        if (mListType == 1) {
            EventBusManager.post(new RedPointEvent(false));
        } else if (mListType == 0) {
            //红包
            RedEnvelopeUtils.getRedEnvelope(getActivity(), 15);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Appending "" turns a null action into "null", so the string switch cannot throw on null.
        switch (action + "") {
            case ACTION_ON_BACK_PRESSED:
                //处理后退键消失搜索
                if (mSearchView != null && mSearchView.isShown()) {
                    mSearchView.hide();
                    // Returns true only when it closed the search view, consuming that back press.
                    // Otherwise back handling continues.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // loadData(false) appends the next page, while refresh and error reload use
        // loadData(true).
        mPresenter.loadData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.loadData(true);
    }

    @Override
    public void onErrorReLoadData() {
        mPresenter.loadData(true);
    }

    /**
     * 0 gives the publish presenter and 2 the manage presenter. 1, or any other value, gives the
     * receive presenter.
     */
    private static Contract.Presenter createPresenter(int listType) {
        switch (listType) {
            case 0:
                return new NotificationPublishPresenter();
            case 2:
                return new NotificationManagePresenter();
            default:
                return new NotificationReceivePresenter();
        }
    }

    @Override
    public int getViewType() {
        return mListType;
    }

    @Override
    public XLRecyclerView getXLRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void setSearchEntryVisible(boolean visible) {
        if (mSearchInputView != null) {
            mSearchInputView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public View getFilterContainer() {
        return mFilterContainer;
    }

    @Override
    public void setFilterSearchAssistVisible() {
        mViewSearchFilterAssist.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event) {
        boolean isInbox = true;
        // Action 0 reloads only the type 0 list. Action 1 sets isInbox to false and falls through
        // into case 2, so both actions queue a deletion. Only action 2 keeps inbox as true.
        switch (event.mAction) {
            case 0:
                if (mListType == 0
                        && mPresenter != null) {
                    mPresenter.loadData(true);
                }
                break;
            case 1:
                isInbox = false;
            case 2:
                if (mPresenter != null) {
                    // The id and flag are copied into finals because the runnable may run later,
                    // after a resume.
                    final String mId = event.mId;
                    final boolean inbox = isInbox;
                    mTaskAfterResume.push(new Runnable() {
                        @Override
                        public void run() {
                            // Checks the presenter again, since it is read when the queued task
                            // runs rather than when it was pushed.
                            if (mPresenter != null) {
                                mPresenter.deleteItem(mId, inbox);
                            }
                        }
                    });
                }
                break;
        }
    }
}
