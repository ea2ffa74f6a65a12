/*
 * Loads a paged list of users for one notice from Api.ready.getReadOrUnReadUser, sending "1" or
 * "0" for read, the chosen class id and the current page index. Arguments reach initParams from
 * the bundle that newInstance builds. initViews then builds the recycler, its helper and the
 * adapter, and asks the listener to set up the filter. The host passes the class list back through
 * doAction, and picking a class stores mClassId and reloads as a refresh. Refresh, load-more and
 * error reload all go through fetchData, which tells the helper whether the answer replaces the
 * list or extends it.
 */
package net.fenrezo.im.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationReadListAdapter;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.util.Api;

/**
 * One page of a notice's read list: the users who read it, or who did not. Notices to classes get
 * a class filter, which the activity fills in through the action "ACTION_INIT_FILTER".
 */
public class NotificationReadListFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private static final String PARAM_READ = "PARAM_READ";
    private static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    private static final String PARAM_SEND_TYPE = "PARAM_SEND_TYPE";

    /**
     * Implemented by the host to supply the class filter. It is called from initViews, once the
     * filter view exists, so the host can answer through doAction at once.
     */
    public interface IListener {
        void initFilter(@NonNull NotificationReadListFragment fragment);
    }

    private boolean mRead;
    private String mMessageId;
    private int mSendType;
    /**
     * Null until a class is picked from the filter, and sent as it stands with every request.
     */
    private String mClassId;
    /**
     * Must be set before the view is built, because initViews is its only caller.
     */
    private IListener mListener;

    private TextView mTvFilter;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    public static NotificationReadListFragment newInstance(boolean read, String messageId, int sendType) {
        NotificationReadListFragment fragment = new NotificationReadListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_READ, read);
        bundle.putString(PARAM_MESSAGE_ID, messageId);
        bundle.putInt(PARAM_SEND_TYPE, sendType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // A missing bundle leaves the defaults: unread (false), a null message id and send type 0.
        if (bundle != null) {
            mRead = bundle.getBoolean(PARAM_READ);
            mMessageId = bundle.getString(PARAM_MESSAGE_ID);
            mSendType = bundle.getInt(PARAM_SEND_TYPE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_notification_read_list;
    }

    @Override
    protected void initViews() {
        mTvFilter = (TextView) bindView(R.id.tv_filter);
        // Stays hidden until doAction delivers a non-null class list.
        mTvFilter.setVisibility(View.GONE);
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_read_list);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        // The adapter takes the send type from the arguments, so initParams has to run before
        // this.
        NotificationReadListAdapter adapter = new NotificationReadListAdapter(mSendType);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, this);
        mRecyclerView.setAdapter(adapter);
        if (mListener != null) {
            mListener.initFilter(this);
        }
    }

    @Override
    public void bindDatas() {
        // Shows the loading indicator and requests as a refresh; a class change and an error
        // reload come through here as well.
        mRecyclerView.indicatorLoading();
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        // Set before the query, so the helper handles the answer either as a fresh list or as a
        // further page.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // The page index is read from the helper at call time, not stored in this fragment.
        mRecyclerViewHelper.query(Api.ready.getReadOrUnReadUser(mMessageId, mRead ? "1" : "0", mClassId,
                mRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<ReadUserList>() {
            @Override
            public void onReqSuccess(ReadUserList result) {
                // Only the user list of the answer is passed on to the helper.
                mRecyclerViewHelper.handleDataSuccess(result.getUserList());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * null: no filter; empty: the filter shows before its classes arrived.
     */
    private void initFilter(@Nullable final List<KeyValuePair> menuList) {
        if (menuList == null) {
            mTvFilter.setVisibility(View.GONE);
            return;
        }
        mTvFilter.setVisibility(View.VISIBLE);
        // Clears any listener left from an earlier list, so taps do nothing until classes arrive.
        if (CommonUtil.isEmpty(menuList)) {
            mTvFilter.setOnClickListener(null);
            return;
        }
        // The label starts with the first class's name, but mClassId keeps its old value until a
        // menu item is picked.
        mTvFilter.setText(menuList.get(0).getValue());
        mTvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getMyContext(), mTvFilter);
                for (int i = 0; i < menuList.size(); i++) {
                    // Each item's id and its order equal its index, so the click handler maps it
                    // back with menuList.get(item.getItemId()).
                    popupMenu.getMenu().add(0, i, i, menuList.get(i).getValue());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        KeyValuePair pair = menuList.get(item.getItemId());
                        mTvFilter.setText(pair.getValue());
                        // Picking index 2, for example, sets mClassId to menuList.get(2).getKey()
                        // and reloads with that class.
                        mClassId = pair.getKey();
                        bindDatas();
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        // The data is cast unchecked to a list of KeyValuePair, and null hides the filter. Before
        // initViews the view is null and the list is dropped, yet the action still reports itself
        // handled.
        if (CommonUtil.equals(action, "ACTION_INIT_FILTER")) {
            if (mTvFilter != null) {
                initFilter((List<KeyValuePair>) data);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks the helper for the next page; the current rows are kept.
        fetchData(false);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
