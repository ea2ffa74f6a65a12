/*
 * Lists M_Child entries in a dialog with a radio mark on the current child, and switches to
 * another child on tap. bindData fills the adapter and installs the click handler. A tap on a
 * different child runs changeChild, which shows the fragment's loading dialog and asks
 * LoginManager to switch. On success it stores the new child, refreshes the marks, posts a
 * ChangeChildEvent and closes. checkedChildId is state shared with the inner adapter's convert.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;

public class ChangeChildDialog extends XLDialog {
    RecyclerView mRecycleChangeChild;
    private ChangeChildAdapter mChangeChildAdapter;

    private String checkedChildId;

    public ChangeChildDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.popwindow_change_child);
        mRecycleChangeChild = (RecyclerView) findViewById(R.id.recycle_change_child);
        mRecycleChangeChild.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; rows arrive through bindData.
        mChangeChildAdapter = new ChangeChildAdapter(new ArrayList<>(4));
        mRecycleChangeChild.setAdapter(mChangeChildAdapter);
    }

    public void bindData(final XLBaseFragment fragment, List<M_Child> data) {
        // Because the adapter is cleared first, an empty list leaves an empty dialog, with no
        // click listener installed and checkedChildId unchanged.
        mChangeChildAdapter.clear();
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mChangeChildAdapter.addAll(data);
        M_Child child = LoginManager.getInstance().getCurChild();
        // Falls back to an empty string so the equals call in convert has a non-null receiver when
        // no child is current.
        checkedChildId = child != null ? child.getStudentId() : "";
        mChangeChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                M_Child child = mChangeChildAdapter.getItem(i);
                // Tapping the child that is already current does nothing.
                if (TextUtils.equals(child.getStudentId(), LoginManager.getInstance().getChildrenStudentId())) {
                    return;
                }
                changeChild(fragment, child);
            }
        });
    }

    private void changeChild(final XLBaseFragment fragment, final M_Child child) {
        fragment.displayLoadingDlg("切换中...");
        LoginManager.getInstance().changeChild(fragment, child.getStudentId(), new LoginManager.OnChangeChildCallBack() {
            @Override
            public void onChangeChild(boolean isSuccess) {
                // The loading dialog is dismissed whatever the outcome; on failure this dialog
                // stays open with the old selection.
                fragment.dismissLoadingDlg();
                if (isSuccess) {
                    // The new child is stored before updateUI so the radio marks read its id, and
                    // the event is posted before the dialog closes.
                    LoginManager.getInstance().setCurChild(child);
                    updateUI();
                    new ChangeChildEvent(true).post();
                    dismiss();
                }
            }
        });
    }

    public void updateUI() {
        checkedChildId = LoginManager.getInstance().getChildrenStudentId();
        mChangeChildAdapter.notifyDataSetChanged();
    }

    /**
     * Inner, non-static class so that convert can read the dialog's checkedChildId.
     */
    public class ChangeChildAdapter extends XLBaseAdapter<M_Child, XLBaseViewHolder> {
        public ChangeChildAdapter(List<M_Child> data) {
            super(R.layout.item_change_child, data);
        }


        @Override
        protected void convert(XLBaseViewHolder helper, M_Child item) {
            RadioButton radioButton = helper.getView(R.id.rb_child_selected);
            radioButton.setChecked(checkedChildId.equals(item.getStudentId()));
            // The radio button only displays state; taps reach the row's item click listener.
            radioButton.setClickable(false);

            helper.setText(R.id.tv_level_name,
                    StringUtil.ellipsize(item.getStudentName(), 10));

            ImageManager.bindImage(getContext(), (ImageView) helper.getView(R.id.iv_level_icon),
                    item.getStudentHead(), ImageManager.getCommonProvider().getCircleAvatarOption());

        }
    }
}
