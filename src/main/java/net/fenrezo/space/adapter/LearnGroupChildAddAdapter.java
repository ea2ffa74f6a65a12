/*
 * Edits a list of child groups. Each row holds an editable name, a member count, a delete icon and
 * a nested four-column member grid with an add tile as its footer. Name edits are written straight
 * back into the row's bean, and member actions (toggle leader, remove member) change the bean's
 * groupMembers list in place. Deleting a group, adding members and removing a member are reported
 * through IGroupOperator, which the host supplies. Each nested GroupMemberAdapter keeps its own
 * list, and that list must stay in the same order as the bean's groupMembers.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;

public class LearnGroupChildAddAdapter extends EfficientRecyclerAdapter<LearnGroupChildBean> {

    /**
     * Shared by every row; updateView reads it to show or hide each row's delete icon.
     */
    private boolean mDeleteChildVisible = true;

    /**
     * Receives every action that reaches beyond this adapter; set once in the constructor and not
     * reassigned.
     */
    @NonNull
    private IGroupOperator mIGroupOperator;

    public LearnGroupChildAddAdapter(@NonNull List<LearnGroupChildBean> learnGroupList, @NonNull IGroupOperator iGroupOperator) {
        super(learnGroupList);
        mIGroupOperator = iGroupOperator;
    }

    /**
     * Does nothing when the value is unchanged. Otherwise the flag is stored at once, but rows are
     * only rebound after a 400 ms delay on the UI thread, so the visible delete icons keep their
     * old state until then.
     */
    public void setDeleteChildVisible(boolean deleteChildVisible) {
        if (deleteChildVisible != mDeleteChildVisible) {
            mDeleteChildVisible = deleteChildVisible;

            // refresh after a short delay
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 400);
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.space_item_learn_groupchild_add;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends LearnGroupChildBean>> getViewHolderClass(int viewType) {
        return LearnGroupChildAddViewHolder.class;
    }

    /**
     * Holds one child group's row. The name field, its focus check and the nested member grid are
     * wired once here and reused as the holder is rebound to other beans.
     */
    public class LearnGroupChildAddViewHolder extends EfficientViewHolder<LearnGroupChildBean>
            implements View.OnClickListener, TextWatcher {

        private GroupMemberAdapter mGroupMemberAdapter;

        private EditText mEtGroupChildName;

        public LearnGroupChildAddViewHolder(View itemView) {
            super(itemView);
            setOnClickListener(R.id.iv_delete_group_child, this);
            UIUtils.trySetRippleBg(findViewByIdEfficient(R.id.iv_delete_group_child));
            setOnClickListener(R.id.ll_add_group_member, this);
            mEtGroupChildName = (EditText) findViewByIdEfficient(R.id.et_group_child_name);
            mEtGroupChildName.addTextChangedListener(this);
            // When the name field loses focus while the bound bean's name is empty, a toast warns
            // that the name may not be empty; the edit itself is not blocked.
            mEtGroupChildName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        LearnGroupChildBean learnGroupChildBean = getObject();
                        if (null != learnGroupChildBean) {
                            if (TextUtils.isEmpty(learnGroupChildBean.groupChildName)) {
                                ToastUtil.toastBottom(v.getContext(), "小组名称不能为空");
                            }
                        }
                    }
                }
            });

            // Each row gets its own GroupMemberAdapter in a four-column grid, which updateView
            // fills later from the bound bean.
            RecyclerView recyclerView = (RecyclerView) findViewByIdEfficient(R.id.xrv_group_member);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
            mGroupMemberAdapter = new GroupMemberAdapter();
            recyclerView.setAdapter(mGroupMemberAdapter);

            // The member tile layout is reused as an add button: the name is hidden, the add image
            // is shown, and the tile is set as the footer so it sits after the last member. A tap
            // asks the operator to add members to whichever bean is bound at that moment.
            View header = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.space_item_group_member_leader, recyclerView, false);
            header.findViewById(R.id.tv_member_name).setVisibility(View.GONE);
            ImageView ivPhoto = (ImageView) header.findViewById(R.id.iv_photo);
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addGroupMember(getObject(), itemView);
                }
            });
            ivPhoto.setImageResource(R.mipmap.img_add_goup_member);
            mGroupMemberAdapter.setFootView(header);
        }

        /**
         * Rebinds the row from the bean; a bean flagged for focus pulls focus into its name field.
         */
        @Override
        protected void updateView(Context context, LearnGroupChildBean object) {
            setText(R.id.et_group_child_name, object.groupChildName);
            if (object.isChildNameFocus()) {
                findViewByIdEfficient(R.id.et_group_child_name).requestFocus();
            }
            setText(R.id.tv_group_child_member_amount, String.format("(%s人)", object.getMemberNum()));
            setVisible(R.id.iv_delete_group_child, mDeleteChildVisible);

            // With no members, the add frame is shown and the grid hidden. For example,
            // getMemberNum() of 0 shows the add frame, while 3 shows the grid refilled with those
            // three members.
            if (object.getMemberNum() <= 0) {
                setVisible(R.id.frame_add_group_member, true);
                setVisible(R.id.frame_group_member_list, false);
            } else {
                setVisible(R.id.frame_add_group_member, false);
                setVisible(R.id.frame_group_member_list, true);

                mGroupMemberAdapter.setLearnGroupChildBean(object);
            }
        }

        /**
         * Row delete passes the bean with its adapter position; the add-member row passes the
         * whole row view to the operator.
         */
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_delete_group_child) {
                deleteGroupChild(getObject(), getAdapterPosition());
            } else if (i == R.id.ll_add_group_member) {
                addGroupMember(getObject(), getView());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Every edit stores the trimmed text in the bean, so the bean rather than the field holds
         * the name the host reads. For example, typing " Team A " stores "Team A".
         */
        @Override
        public void afterTextChanged(Editable s) {
            LearnGroupChildBean object = getObject();
            if (null != object) {
                object.groupChildName = mEtGroupChildName.getText().toString().trim();
            }
        }
    }

    /**
     * Leader flags in the group are cleared before the operator is asked to delete the group at
     * this position.
     */
    private void deleteGroupChild(LearnGroupChildBean learnGroupChildBean, int position) {
        learnGroupChildBean.clearLeader();
        mIGroupOperator.deleteGroupChild(learnGroupChildBean, position);
    }

    private void addGroupMember(LearnGroupChildBean learnGroupChildBean, View view) {
        mIGroupOperator.addGroupMember(learnGroupChildBean, view);
    }


    /**
     * Shows one group's members. It starts from its own empty list and is refilled from the bean,
     * so any reordering must be applied to both lists.
     */
    public class GroupMemberAdapter extends HeadFootRecyclerAdapter<GroupChildMemberBean> {

        /**
         * The bean last bound by the outer row. setLeader and member deletion act on its
         * groupMembers, so it must be set before any member tile exists.
         */
        private LearnGroupChildBean mLearnGroupChildBean;

        public GroupMemberAdapter() {
            super(new ArrayList<GroupChildMemberBean>());
        }

        public void setLearnGroupChildBean(LearnGroupChildBean learnGroupChildBean) {
            mLearnGroupChildBean = learnGroupChildBean;
            updateUI();
        }

        /**
         * Replaces the adapter's items with the bean's current groupMembers.
         */
        private void updateUI() {
            clear();
            addAll(mLearnGroupChildBean.groupMembers);
        }

        /**
         * The member's flag is read before clearLeader runs and is then inverted, so the member's
         * own earlier state decides whether it becomes leader or stops being one.
         */
        private void setLeader(GroupChildMemberBean groupMember, int position) {
            boolean originLeader = groupMember.isLeader();
            mLearnGroupChildBean.clearLeader();
            groupMember.setIsLeader(!originLeader);

            // A member not already first is moved to the top of both the adapter's list and the
            // bean's list, keeping them aligned. For example, position 3 moves to 0 and the
            // members at 0 to 2 shift to 1 to 3.
            if (position != 0) {
                move(position, 0);
                mLearnGroupChildBean.groupMembers.add(0, mLearnGroupChildBean.groupMembers.remove(position));
            }

            // A full refresh redraws the leader icon on every tile, since more than one tile's
            // icon can change.
            notifyDataSetChanged();
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.space_item_group_member_leader;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int viewType) {
            return GroupMemberViewHolder.class;
        }

        /**
         * Any tap on a member tile opens the action popup rather than acting directly.
         */
        public class GroupMemberViewHolder extends EfficientViewHolder<GroupChildMemberBean> implements View.OnClickListener {

            public GroupMemberViewHolder(View itemView) {
                super(itemView);
                findViewByIdEfficient(R.id.ll_member_container).setOnClickListener(this);
            }

            @Override
            protected void updateView(Context context, GroupChildMemberBean object) {
                ImageManager.bindImage(getContext(),
                        (ImageView) findViewByIdEfficient(R.id.iv_photo),
                        object.userIcon,
                        ImageManager.getCommonProvider().getCircleAvatarOption());
                setText(R.id.tv_member_name, object.userName);
                setVisible(R.id.iv_leader, object.isLeader());
            }

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.ll_member_container) {
                    onMemberActionMoreClick(v);
                }
            }

            private void onSetLeaderClick() {
                GroupMemberAdapter.this.setLeader(getObject(), getAdapterPosition());
            }

            /**
             * Removal goes through the outer adapter so that the outer row can be rebound and the
             * operator told.
             */
            private void onDeleteMemberClick() {
                LearnGroupChildAddAdapter.this.deleteGroupMember(GroupMemberAdapter.this, mLearnGroupChildBean, getObject());
            }

            /**
             * Builds a drop-down popup under the tapped tile with delete and leader actions; each
             * action runs and then dismisses the popup.
             */
            private void onMemberActionMoreClick(View v) {

                new XLPopup.Builder(v.getContext(), v)
                        .setLayout(R.layout.pop_group_member_action_more)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(View v, final PopupWindow popupWindow) {
                                // The popup takes focus and keeps the soft keyboard hidden while
                                // it is open.
                                popupWindow.setFocusable(true);
                                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                v.findViewById(R.id.tv_delete_member).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onDeleteMemberClick();
                                        popupWindow.dismiss();
                                    }
                                });

                                TextView tvSetLeader = (TextView) v.findViewById(R.id.tv_set_leader);
                                tvSetLeader.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onSetLeaderClick();
                                        popupWindow.dismiss();
                                    }
                                });
                                // The leader action's label follows the member's current flag,
                                // matching the toggle in setLeader.
                                tvSetLeader.setText(getObject().isLeader() ? "取消组长" : "设为组长");
                            }
                        })
                        .setReMeasure(true).setShiftX(50).build().showAsDropDown();

            }
        }
    }

    /**
     * Implemented by the host. Each method is called only after this adapter has made its own
     * changes to the beans involved.
     */
    public interface IGroupOperator {
        void deleteGroupChild(LearnGroupChildBean learnGroupChildBean, int position);

        void addGroupMember(LearnGroupChildBean childBean, View view);

        void deleteGroupMember(GroupChildMemberBean groupChildMemberBean);
    }

    /**
     * Clears the member's leader flag and removes it from the group's bean. It then rebinds that
     * group's row so the count, grid and empty state refresh through updateView, and finally
     * reports the removed member. For example, removing the only member brings the add frame back.
     */
    private void deleteGroupMember(GroupMemberAdapter groupMemberAdapter, LearnGroupChildBean learnGroupChildBean, GroupChildMemberBean groupMember) {
        groupMember.setIsLeader(false);
        learnGroupChildBean.groupMembers.remove(groupMember);
        notifyItemChanged(indexOf(learnGroupChildBean));
        mIGroupOperator.deleteGroupMember(groupMember);
    }
}
