/*
 * Shows a row of approval-flow nodes, each with an avatar and a name, in a recycler backed by an
 * inner adapter, with an optional trailing "add" tile. Callers change the items through add,
 * remove and clear. Each of these, like the mode and cap setters, goes through notifyAddChanged,
 * which inserts or removes the add tile as a footer from edit mode and the item cap, then
 * refreshes the list. Edit mode shows per-item delete buttons and the add tile, while flowed mode
 * draws arrows between nodes. Add-tile clicks go to IActionListener, and delete clicks go first to
 * IListener, which may take over the removal.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;

public class ApproveFlowNodesView extends RelativeLayout implements BaseQuickAdapter.OnItemChildClickListener {
    private XLRecyclerView mRecyclerView;
    private Adapter mAdapter;
    /**
     * Edit mode shows a delete button on each item and allows the add tile to appear.
     */
    private boolean mModeEdit = false;
    /**
     * Flowed mode draws arrows between consecutive nodes.
     */
    private boolean mModeFlowed = false;
    private View mAddView;
    /**
     * Tracks whether mAddView is currently a footer, so that insert and remove each take effect at
     * most once per change of state.
     */
    private boolean mAddViewInserted = false;
    /**
     * Cap on the item count: once it is reached, the add tile is removed and single-item add calls
     * are dropped.
     */
    private int mMaxItem = Integer.MAX_VALUE;

    private IActionListener mActionListener;
    private IListener mIListener;

    public ApproveFlowNodesView(Context context) {
        super(context);
        init();
    }

    public ApproveFlowNodesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApproveFlowNodesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.oa_view_approve_flownodes, this);

        mRecyclerView = findViewById(R.id.xlRv_oaApprove_flowNodes);
        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mAdapter = new Adapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.isUseEmpty(false);
        mAdapter.setFooterViewAsFlow(true);

        // The add tile reuses the item layout so that it lines up with the nodes; its delete
        // button is gone, and its arrow is invisible rather than gone so that it still takes up
        // its space.
        mAddView = View.inflate(getContext(), R.layout.oa_item_approve_flownodes, null);
        mAddView.findViewById(R.id.fl_oaApprove_flowNodesDel).setVisibility(GONE);
        mAddView.findViewById(R.id.iv_oaApprove_flowNodeItemArrow).setVisibility(INVISIBLE);
        ImageView addIcon = mAddView.findViewById(R.id.iv_oaApprove_flowNodesItem);
        addIcon.setImageResource(R.mipmap.oa_icon_approve_flownodes_add);
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener == null) {
                    return;
                }
                mActionListener.onAddClick(ApproveFlowNodesView.this);
            }
        });
    }

    private void insertAddView() {
        if (mAddViewInserted) {
            return;
        }
        mAddViewInserted = true;
        mAdapter.addFooterView(mAddView);
    }

    private void removeAddView() {
        if (!mAddViewInserted) {
            return;
        }
        mAddViewInserted = false;
        mAdapter.removeFooterView(mAddView);
    }

    public void setModeEdit(boolean modeEdit) {
        if (modeEdit == mModeEdit) {
            return;
        }
        mModeEdit = modeEdit;
        if (mModeEdit) {
            // Turning edit mode on inserts the add tile if the list is below the cap, and
            // refreshes so that the delete buttons appear.
            notifyAddChanged(true);
        } else {
            // Turning it off removes the add tile and refreshes, so the delete buttons and the
            // last node's arrow are rebound.
            removeAddView();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setModeFlowed(boolean modeFlowed) {
        if (modeFlowed == mModeFlowed) {
            return;
        }
        mModeFlowed = modeFlowed;
        mAdapter.notifyDataSetChanged();
    }

    public void setActionListener(IActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setIListener(IListener IListener) {
        this.mIListener = IListener;
    }

    public void setMaxItem(int maxItem) {
        // Items beyond a lowered cap are kept and only the add tile is updated; for example, 3
        // items with a new cap of 3 removes the tile.
        mMaxItem = maxItem;
        notifyAddChanged(true);
    }

    public <T extends IMode> void add(T item) {
        // Silently drops the item once the cap is reached.
        if (getActualDataSize() >= mMaxItem) {
            return;
        }

        mAdapter.add(item);
        notifyAddChanged(true);
    }

    public <T extends IMode> void add(Collection<T> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        int actualDataSize = getActualDataSize();
        // Only as many items as still fit are taken, in iteration order; with a cap of 5, 3
        // present and 4 offered, gap is 2, so the first two are appended.
        int gap = mMaxItem - actualDataSize;
        if (gap <= 0) {
            return;
        }

        int addSize = Math.min(data.size(), gap);
        Iterator<T> iterator = data.iterator();
        while (addSize > 0) {
            // Appends straight to the adapter's list; the single refresh in notifyAddChanged
            // afterwards makes the new items visible.
            mAdapter.getData().add(iterator.next());
            --addSize;
        }
        notifyAddChanged(true);
    }

    public void clear() {
        mAdapter.clear();
        // No extra full refresh is requested here; in edit mode an empty list is below any
        // positive cap, so the add tile is put back.
        notifyAddChanged(false);
    }

    public void remove(int pos) {
        mAdapter.remove(pos);
        notifyAddChanged(true);
    }

    /**
     * Builds a new list each call; because of the unchecked cast, the caller's T must match the
     * items that were added.
     */
    public <T extends IMode> ArrayList<T> get() {
        ArrayList<T> data = new ArrayList<>(mAdapter.getDataSize());
        for (IMode iFlowNode : mAdapter.getData()) {
            //noinspection unchecked
            data.add((T) iFlowNode);
        }
        return data;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() != R.id.fl_oaApprove_flowNodesDel) {
            return;
        }
        // A listener that returns true takes over the removal, and the item stays until remove is
        // called.
        if (mIListener != null) {
            boolean consume = mIListener.onItemRemoved(this, position);
            if (consume) {
                return;
            }
        }

        remove(position);
    }

    private class Adapter extends XLBaseAdapter<IMode, XLBaseViewHolder> {

        Adapter() {
            super(R.layout.oa_item_approve_flownodes);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, IMode item) {
            helper.bindImage(R.id.iv_oaApprove_flowNodesItem, item.getAvatarIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
            helper.addOnClickListener(R.id.fl_oaApprove_flowNodesDel);
            helper.setText(R.id.tv_oaApprove_flowNodesName, item.getName());
            if (mModeEdit) {
                helper.setVisibility(R.id.fl_oaApprove_flowNodesDel, VISIBLE);
            } else {
                helper.setVisibility(R.id.fl_oaApprove_flowNodesDel, GONE);
            }

            if (mModeFlowed) {
                // The last node shows an arrow only when the add tile follows it; this reads
                // mAddViewInserted, so each footer change is followed by a full refresh that
                // rebinds the last node.
                boolean lastItem = getData().indexOf(item) == getData().size() - 1;
                if (!lastItem || mAddViewInserted) {
                    helper.setVisibility(R.id.iv_oaApprove_flowNodeItemArrow, VISIBLE);
                } else {
                    helper.setVisibility(R.id.iv_oaApprove_flowNodeItemArrow, INVISIBLE);
                }
            } else {
                helper.setVisibility(R.id.iv_oaApprove_flowNodeItemArrow, INVISIBLE);
            }
        }
    }

    private int getActualDataSize() {
        return mAdapter.getDataSize();
    }

    private void notifyAddChanged(boolean notifyRefresh) {
        // Outside edit mode the footer is left as it is; setModeEdit(false) has already removed
        // it.
        if (mModeEdit) {
            if (getActualDataSize() >= mMaxItem) {
                removeAddView();
            } else {
                insertAddView();
            }
        }

        if (notifyRefresh) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public interface IMode {

        String getModeId();

        String getAvatarIcon();

        @NonNull
        String getName();
    }


    public interface IActionListener {
        void onAddClick(ApproveFlowNodesView view);
    }

    public interface IListener {
        /**
         * Returning true means the listener handles the removal; false lets the view remove the
         * item at that position.
         */
        boolean onItemRemoved(ApproveFlowNodesView view, int position);
    }
}
