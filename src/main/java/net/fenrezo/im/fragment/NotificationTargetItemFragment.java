/*
 * Shows the leaf level of the notification-target picker: a list of selectable target items with a
 * "select all" header row. initAdapter gets the subclass's adapter, makes a row tap toggle that
 * row's selection, and adds the header, whose label is also handed to the adapter. requestDataList
 * loads items through the base class's group helper. On success it passes them to the recycler
 * helper and recomputes the select-all state. On failure it turns auto refresh on. updateUI
 * redraws the selection marks on resume, when the page is shown in a view pager, on ACTION_SHOW,
 * and when a selection change comes from search.
 */
package net.fenrezo.im.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationTargetItemAdapter;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

import org.greenrobot.eventbus.Subscribe;

public abstract class NotificationTargetItemFragment extends NotificationTargetLayerFragment {

    /**
     * Holds the same object as the base class's mAdapter, because initAdapter returns it, but
     * keeps the narrower type so the selection methods can be called. It is null until initAdapter
     * runs, which is why updateUI checks it.
     */
    protected NotificationTargetItemAdapter<? extends ITargetItemModel> mItemAdapter;

    @NonNull
    @Override
    protected XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> initAdapter() {
        mItemAdapter = createAdapter();
        // A tap toggles the tapped row through reverseSelect. A position that gives no item is
        // ignored rather than dereferenced.
        mItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ITargetItemModel itemModel = mItemAdapter.getItem(position);
                if (itemModel != null) {
                    mItemAdapter.reverseSelect(itemModel, position);
                }
            }
        });
        initHeaderView();
        return mItemAdapter;
    }

    @NonNull
    protected abstract NotificationTargetItemAdapter<? extends ITargetItemModel> createAdapter();

    private void initHeaderView() {
        View headerView = View.inflate(getMyContext(), R.layout.im_header_notification_target_item_select_all, null);
        TextView tvSelectAll = (TextView) headerView.findViewById(R.id.tv_select_all);
        // Clicks on the label go to this fragment's onClick, which matches the view id and calls
        // clickSelectAll.
        tvSelectAll.setOnClickListener(this);
        UIUtils.trySetRippleBg(tvSelectAll);
        mItemAdapter.addHeaderView(headerView);
        // The adapter keeps the label so that checkSelectAllStatus can update its state later.
        mItemAdapter.setTvSelectAll(tvSelectAll);
    }

    @Override
    protected void requestDataList(boolean fromRefresh) {
        ReqCallBackV2<List<? extends ITargetItemModel>> reqCallBack = new ReqCallBackV2<List<? extends ITargetItemModel>>() {
            @Override
            public void onReqSuccess(List<? extends ITargetItemModel> data) {
                mXLRecyclerViewHelper.handleDataSuccess(data);
                // Rows have just changed, so the select-all label is recomputed against the new
                // data.
                mItemAdapter.checkSelectAllStatus();
                setAutoRefresh(false);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
                // A failed load sets auto refresh back on, while a successful load clears it.
                setAutoRefresh(true);
            }
        };
        // fromRefresh is passed through unchanged, along with the stack ids built by
        // NotificationUtil.
        mTargetGroupHelper.getItemList(fromRefresh, NotificationUtil.createStackIds(), reqCallBack);
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        // The super call goes first so the base class registers before this subscriber.
        // unRegisterEventSafe undoes it in the same order.
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        EventBusManager.unregister(this);
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * notifyDataSetChanged redraws the rows with their current selection, and then the select-all
     * label is brought in line. The null check covers hooks that fire before initViews has created
     * the adapter.
     */
    private void updateUI() {
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
            mItemAdapter.checkSelectAllStatus();
        }
    }

    @Override
    public boolean doAction(String action, @Nullable Object reservedObj) {
        // Only ACTION_SHOW is handled here, and it reports true. Init-fetcher and search actions
        // fall through to the base class.
        if (CommonUtil.equals(action, "ACTION_SHOW")) {
            updateUI();
            return true;
        } else {
            return super.doAction(action, reservedObj);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_select_all) {
            // The select-all view exists only after initHeaderView, so mItemAdapter is set
            // whenever this branch runs.
            mItemAdapter.clickSelectAll();
        }
    }

    @Subscribe
    public void onNotificationSelectedChangedEvent(NotificationTargetSelectChangedEvent event) {
        // Only changes raised from search cause a redraw; every other change is ignored here.
        if (!event.isFromSearch()) {
            return;
        }
        updateUI();
    }
}
