/*
 * Lists approval flow settings, each row showing an icon, a title, a node strip of approvers and
 * two buttons whose text follows the item's edit mode. Node-strip callbacks are attached once per
 * holder at creation and find their row when they fire, through getClickPosition, which subtracts
 * header rows. An add tap is forwarded to the item-child click listener with the node strip as the
 * view. A remove tap edits the entity's mModeList and refreshes the row, and convert rebuilds the
 * strip from that list on every bind.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveFlowSettingItemEntity;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class ApproveFlowSettingAdapter extends XLBaseAdapter<ApproveFlowSettingItemEntity, XLBaseViewHolder> {

    /**
     * The placeholder and error drawable are the same generic icon, so a missing or failed icon
     * looks like the default.
     */
    private ImageOption mImageOption = new ImageOption(R.mipmap.oa_approveapply_common);

    public ApproveFlowSettingAdapter() {
        super(R.layout.oa_item_approve_flowsetting);
        mImageOption.setErrorDrawableId(R.mipmap.oa_approveapply_common);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        final XLBaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ApproveFlowNodesView nodesView = holder.getView(R.id.afnv_oaApprove_flowSettingItemNodes);
        // Set once per holder; convert later overrides edit mode for each item.
        nodesView.setModeFlowed(true);
        nodesView.setMaxItem(10);
        nodesView.setModeEdit(true);
        nodesView.setActionListener(new ApproveFlowNodesView.IActionListener() {
            @Override
            public void onAddClick(ApproveFlowNodesView nodesView) {
                // Add taps reach the ordinary child-click listener, with the node strip as the
                // view so the listener can tell them from the two buttons.
                if (getOnItemChildClickListener() != null) {
                    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = getOnItemChildClickListener();
                    onItemChildClickListener.onItemChildClick(ApproveFlowSettingAdapter.this, nodesView, getClickPosition(holder));
                }
            }
        });
        nodesView.setIListener(new ApproveFlowNodesView.IListener() {
            @Override
            public boolean onItemRemoved(ApproveFlowNodesView nodesView, int index) {
                // The position is read when the event fires, not captured at creation, because the
                // holder is reused for other rows.
                int pos = getClickPosition(holder);
                ApproveFlowSettingItemEntity entity = getItem(pos);
                if (entity != null) {
                    // The model list is changed first and the row re-bound; convert clears and
                    // re-adds nodes from mModeList, so the strip follows the model. The method
                    // returns true even when no entity is found.
                    entity.mModeList.remove(index);
                    notifyActualItemChanged(pos);
                }

                return true;
            }
        });
        holder.addOnClickListener(R.id.tv_oaApprove_flowSettingItemBtnLeft);
        holder.addOnClickListener(R.id.tv_oaApprove_flowSettingItemBtnRight);
        UIUtils.trySetRippleBg(new View[]{holder.getView(R.id.tv_oaApprove_flowSettingItemBtnLeft),
                holder.getView(R.id.tv_oaApprove_flowSettingItemBtnRight)});
        return holder;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ApproveFlowSettingItemEntity entity) {
        // The placeholder is set before the async load, so a recycled row doesn't show the
        // previous item's icon meanwhile.
        holder.setImageResource(R.id.iv_oaApprove_flowSettingItemIcon, R.mipmap.oa_approveapply_common);

        holder.bindImage(R.id.iv_oaApprove_flowSettingItemIcon, entity.mIcon, mImageOption);

        holder.setText(R.id.tv_oaApprove_flowSettingItemTitle, entity.mTitle);

        TextView btnLeft = holder.getView(R.id.tv_oaApprove_flowSettingItemBtnLeft);
        TextView btnRight = holder.getView(R.id.tv_oaApprove_flowSettingItemBtnRight);
        ApproveFlowNodesView nodesView = holder.getView(R.id.afnv_oaApprove_flowSettingItemNodes);
        // The strip is cleared before nodes are re-added, because the holder may still hold
        // another item's nodes.
        nodesView.clear();
        if (entity.isEditMode()) {
            btnLeft.setText("确定");
            btnRight.setText("取消");
        } else {
            btnLeft.setText("编辑");
            btnRight.setText("删除");
        }
        // With no nodes the strip stays editable so nodes can be added, and the buttons appear
        // only in edit mode. With nodes, the buttons always show and editability follows the item.
        if (CommonUtil.isEmpty(entity.mModeList)) {
            nodesView.setModeEdit(true);

            if (entity.isEditMode()) {
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
            }
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            nodesView.setModeEdit(entity.isEditMode());
            nodesView.add(entity.mModeList);
        }
    }

    private int getClickPosition(XLBaseViewHolder holder) {
        // Layout positions count header rows, so the header count is subtracted; with one header,
        // layout position 3 gives item 2. Positions inside the header range map to 0.
        return holder.getLayoutPosition() >= getHeaderLayoutCount() ? holder.getLayoutPosition() - getHeaderLayoutCount() : 0;
    }

}
