/*
 * Shows one list of groups in the notice-target picker. The list is fetched through
 * mTargetGroupHelper with a fresh id stack and fed to the recycler helper inherited from the layer
 * class. Tapping a row hands that group to the helper, which opens the next layer. Tapping the
 * row's check mark, shown only when select-all is on, builds an id stack for that group and asks
 * the helper to select all of it. The select-all flag travels in the bundle built by arg(groupId).
 */
package net.fenrezo.im.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Deque;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

/**
 * Group layer of the target picker: lists the groups under mGroupId; tapping one opens the next
 * layer. With select-all on, each group's mark selects all of its members at once.
 */
public class NotificationTargetGroupFragment extends NotificationTargetLayerFragment {

    /**
     * Group id of the top layer.
     */
    public static final String GROUP_ID_TOP = "GROUP_ID_TOP";

    private static final String PARAM_SELECT_ALL = "PARAM_SELECT_ALL";

    private boolean mSelectAll;

    public static NotificationTargetGroupFragment newInstance(String groupId) {
        // Defaults to select-all off, so every check mark stays hidden.
        return newInstance(groupId, false);
    }

    public static NotificationTargetGroupFragment newInstance(String groupId, boolean selectAll) {
        NotificationTargetGroupFragment fragment = new NotificationTargetGroupFragment();
        // arg builds the parent's bundle holding the group id; the flag is added to that same
        // bundle, so a single bundle carries both.
        Bundle bundle = arg(groupId);
        bundle.putBoolean(PARAM_SELECT_ALL, selectAll);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            mSelectAll = bundle.getBoolean(PARAM_SELECT_ALL);
        }
    }

    @NonNull
    @Override
    protected XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> initAdapter() {
        final GroupAdapter adapter = new GroupAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // getItem gives null for a position outside the data, and the helper may still be
                // unset, so both are checked before moving to the next layer.
                NotificationTargetGroupDTO groupDTO = adapter.getItem(position);
                if (groupDTO != null && mTargetGroupHelper != null) {
                    mTargetGroupHelper.nextGroup(groupDTO);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                NotificationTargetGroupDTO groupDTO = adapter.getItem(position);
                if (groupDTO != null && mTargetGroupHelper != null) {
                    // The stack comes from createStackIds with this group's id pushed onto it, and
                    // goes to selectAll together with this fragment.
                    Deque<String> deque = NotificationUtil.pushGroupId(NotificationUtil.createStackIds(), groupDTO.groupId);
                    mTargetGroupHelper.selectAll(NotificationTargetGroupFragment.this, deque);
                }
            }
        });
        return adapter;
    }

    @Override
    protected void requestDataList(boolean fromRefresh) {
        // mTargetGroupHelper must be set before any load, because it is used here directly.
        mTargetGroupHelper.getGroupList(fromRefresh, NotificationUtil.createStackIds(), new ReqCallBackV2<RE_NotificationTargetGroup>() {
            @Override
            public void onReqSuccess(RE_NotificationTargetGroup result) {
                // The groups come from result.wrapper; a failure goes to the helper with its code
                // and message.
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private class GroupAdapter extends XLBaseAdapter<NotificationTargetGroupDTO, XLBaseViewHolder> {

        GroupAdapter() {
            super(R.layout.im_item_notification_target_class);
        }

        @Override
        protected void convert(XLBaseViewHolder holder, NotificationTargetGroupDTO item) {
            holder.setText(R.id.tv_name, item.groupName);
            holder.setText(R.id.tv_count, item.count);
            // The mark shows only while select-all is on, and it is always drawn as the empty box,
            // whatever has been selected.
            holder.setVisibility(R.id.iv_check_status, mSelectAll ? View.VISIBLE : View.GONE);
            holder.setImageResource(R.id.iv_check_status, R.mipmap.check_white_square);
            // Registers the mark for child clicks, which reach the child-click listener set in
            // initAdapter.
            holder.addOnClickListener(R.id.iv_check_status);
        }
    }
}
