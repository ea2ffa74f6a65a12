/*
 * A dialog that lists children with a checkbox on each row and keeps the ticks in a CheckBoxHelper
 * indexed by list position. bindData seeds that helper from the caller's last-checked student ids
 * and loads the adapter. Each bound row copies its tick from the helper, and user taps write back
 * through onCheckedChanged. Cancel restores the seeded state and confirm keeps the edits, so the
 * caller reads getSelectedChildren after dismissal. bindData must run with a non-empty list before
 * rows bind or the selection is read, because both use the list and the helper.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.util.CheckBoxHelper;

public class SelectChildDialog extends XLDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    RecyclerView mRecycleChangeChild;
    private ChangeChildAdapter mChangeChildAdapter;

    private List<M_Child> mChildren;
    CheckBoxHelper mCheckBoxHelper;

    private TextView mTvCancel;
    private TextView mTvConfirm;
    private List<String> mLastCheckChildrenId;

    public SelectChildDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.popwindow_select_child);
        mRecycleChangeChild = (RecyclerView) findViewById(R.id.recycle_change_child);
        mTvCancel = (TextView) findViewById(R.id.bt_cancel);
        mTvConfirm = (TextView) findViewById(R.id.bt_confirm);

        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mRecycleChangeChild.setLayoutManager(new LinearLayoutManager(getContext()));

        mChangeChildAdapter = new ChangeChildAdapter();

        mRecycleChangeChild.setAdapter(mChangeChildAdapter);
    }


    /**
     * An empty or null list returns early, leaving the helper and adapter as they were, while the
     * two fields are still replaced.
     */
    public void bindData(List<M_Child> children, List<String> lastCheckChildrenId) {
        mChildren = children;
        mLastCheckChildrenId = lastCheckChildrenId;
        if (CommonUtil.isEmpty(mChildren)) {
            return;
        }
        mCheckBoxHelper = new CheckBoxHelper(mChildren.size());

        checkSelect();

        mChangeChildAdapter.clearAndAddAll(children);
    }

    /**
     * Marks a position when any last-checked id equals that child's student id. For example, with
     * ids [A, B, C] and last ids [C], only index 2 is checked. Positions come from indexOf, so
     * each child maps to its first equal element in the list.
     */
    private void checkSelect() {
        for (M_Child child : mChildren) {
            int index = mChildren.indexOf(child);
            for (String name : mLastCheckChildrenId) {
                if (name.equals(child.getStudentId())) {
                    mCheckBoxHelper.check(index);
                    break;
                }
            }
        }
    }


    public void updateUI() {
        mChangeChildAdapter.notifyDataSetChanged();
    }

    public class ChangeChildAdapter extends XLBaseAdapter<M_Child, XLBaseViewHolder> {

        public ChangeChildAdapter() {
            super(R.layout.item_select_child);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, M_Child item) {

            CheckBox checkBox = (CheckBox) helper.getView(R.id.rb_child_selected);

            // The adapter position is stored as the checkbox tag, and onCheckedChanged uses it to
            // know which helper slot to change.
            int position = helper.getAdapterPosition();
            // A recycled checkbox may still carry this dialog's listener and an old tag. Raising
            // isUpdate keeps the setChecked below from writing that stale position into the
            // helper.
            isUpdate = true;
            checkBox.setChecked(mCheckBoxHelper.isCheck(position));
            isUpdate = false;
            checkBox.setOnCheckedChangeListener(SelectChildDialog.this);
            checkBox.setTag(position);

            helper.setText(R.id.tv_child_name, item.getStudentName());

            ImageManager.bindImage(SelectChildDialog.this.getContext(), (ImageView) helper.getView(R.id.iv_child_head), item.getStudentHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }

    /**
     * True only while convert sets a checkbox from the helper. While it is true, onCheckedChanged
     * ignores the events that setChecked fires.
     */
    boolean isUpdate = false;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isUpdate) {
            if (isChecked) {
                mCheckBoxHelper.check((Integer) compoundButton.getTag());
            } else {
                mCheckBoxHelper.unCheck((Integer) compoundButton.getTag());
            }
        }
    }


    /**
     * Keeps list order and includes each child whose position is checked in the helper.
     */
    public List<M_Child> getSelectedChildren() {
        List<M_Child> result = new ArrayList<>();
        for (M_Child child : mChildren) {
            if (mCheckBoxHelper.isCheck(mChildren.indexOf(child))) {
                result.add(child);
            }
        }
        return result;
    }


    @Override
    public void onClick(View v) {

        if (v == mTvCancel) {
            if (!CommonUtil.isEmpty(mChildren)) {
                // Clearing and then re-applying the last-checked ids throws away every toggle made
                // since bindData. Confirm skips this step, so the edits stay in the helper.
                mCheckBoxHelper.clear();
                checkSelect();
            }
            dismiss();
        } else if (v == mTvConfirm) {
            dismiss();
        }
    }

}
