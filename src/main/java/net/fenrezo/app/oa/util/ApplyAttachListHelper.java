/*
 * Shows attachment rows in a RecyclerView capped at MAX_ITEM entries. A footer add view is shown
 * while fewer than MAX_ITEM are held and removed once the cap is reached. Tapping the footer
 * forwards to IListener.onAddClick, and each row's close icon removes that row. Every change to
 * the data runs notifyAddViewChanged, so the footer stays in step with the row count.
 */
package net.fenrezo.app.oa.util;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;

public class ApplyAttachListHelper implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Upper bound for attachments; both add and the footer logic compare against it.
     */
    public static final int MAX_ITEM = 9;

    private XLRecyclerView mRecyclerView;
    private Adapter mAdapter;
    private View mAddView;
    /**
     * Records whether the footer is attached, so insert and remove each run only once per change
     * of state.
     */
    private boolean mAddViewInserted = false;
    private IListener mIListener;

    public ApplyAttachListHelper(XLRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setEnableOverScrollDragAct(false);
        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mAdapter = new Adapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Turns off BaseQuickAdapter's empty view, so an empty list shows only the add footer.
        mAdapter.isUseEmpty(false);

        // Inflated with no parent; it is attached only through addFooterView.
        mAddView = View.inflate(recyclerView.getContext(), R.layout.oa_layout_approve_attachlist_addview, null);
        mAddView.findViewById(R.id.iv_oaApprove_attachListAdd).setOnClickListener(v -> {
            if (mIListener != null) {
                mIListener.onAddClick();
            }
        });
        // The list starts empty here, so the footer is inserted at once.
        notifyAddViewChanged();
    }

    public void setIListener(IListener IListener) {
        mIListener = IListener;
    }

    public void add(M_Resource resource) {
        // At the cap the resource is silently dropped; for example, with 9 held, add returns
        // without changing anything.
        if (mAdapter.getDataSize() >= MAX_ITEM) {
            return;
        }
        mAdapter.add(resource);
        notifyAddViewChanged();
    }

    public void setData(List<M_Resource> attachments) {
        if (mAdapter.getDataSize() >= MAX_ITEM) {
            return;
        }

        // CommonUtil.isEmpty covers the null and empty cases, and either one clears the rows.
        if (CommonUtil.isEmpty(attachments)) {
            mAdapter.clear();
        } else {
            mAdapter.clearAndAddAll(attachments);
        }
        notifyAddViewChanged();
    }

    public ArrayList<M_Resource> getData() {
        return (ArrayList<M_Resource>) mAdapter.getData();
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

    /**
     * For example, going from 8 rows to 9 removes the footer, and deleting one of 9 brings it
     * back.
     */
    private void notifyAddViewChanged() {
        if (mAdapter.getDataSize() >= MAX_ITEM) {
            removeAddView();
        } else {
            insertAddView();
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the close icon is handled. The footer is re-evaluated after each removal, so
        // dropping below the cap restores the add button.
        if (view.getId() == R.id.iv_approve_AttachListClose) {
            adapter.remove(position);
            notifyAddViewChanged();
        }
    }


    /**
     * Binds one row: an icon picked from the file type, the file name, and a formatted size. It
     * registers the close icon as a child click so that onItemChildClick receives it.
     */
    private class Adapter extends XLBaseAdapter<M_Resource, XLBaseViewHolder> {

        Adapter() {
            super(R.layout.oa_item_approve_attachlist);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, M_Resource item) {
            helper.setImageResource(R.id.iv_approve_AttachListFile, XLFileIcon.getMediumIcons(getFileType(item)));
            helper.addOnClickListener(R.id.iv_approve_AttachListClose);
            UIUtils.trySetRippleBg(helper.getView(R.id.iv_approve_AttachListClose));

            helper.setText(R.id.iv_approve_AttachListFileName, item.getFileName());
            helper.setText(R.id.iv_approve_AttachListFileSize,
                    FileUtil.formatFileSize(ConvertUtil.toLong(item.getFileSize())));
        }

        /**
         * Uses the resource's own file type when one is set, and otherwise derives the type from
         * its file extension.
         */
        private String getFileType(M_Resource resource) {
            if (!TextUtils.isEmpty(resource.getFileType())) {
                return resource.getFileType();
            }
            return XLFileExtension.getFileType(resource.getFileExtension());
        }
    }

    public interface IListener {
        void onAddClick();
    }
}
