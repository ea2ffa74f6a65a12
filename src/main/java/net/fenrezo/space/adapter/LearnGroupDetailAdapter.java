/*
 * Shows child groups read-only. Each row has a title with the group name and member count, and a
 * nested four-column grid of members showing avatar, name and a leader mark. The outer adapter
 * creates its own holder type, so convert can cast the helper and hand binding to it. Each holder
 * owns one GroupMemberDetailAdapter, which is cleared and refilled on every bind.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;

public class LearnGroupDetailAdapter extends XLBaseAdapter<LearnGroupChildBean, XLBaseViewHolder> {

    public LearnGroupDetailAdapter() {
        super(R.layout.space_item_learn_group_detail);
    }

    /**
     * Returns LearnGroupDetailViewHolder instead of the base holder; the cast in convert depends
     * on this.
     */
    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = getItemView(R.layout.space_item_learn_group_detail, parent);
        return new LearnGroupDetailViewHolder(itemView);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, LearnGroupChildBean item) {
        ((LearnGroupDetailViewHolder) helper).updateView(item);
    }

    public static class LearnGroupDetailViewHolder extends XLBaseViewHolder {

        private GroupMemberDetailAdapter mMemberDetailAdapter;

        public LearnGroupDetailViewHolder(View itemView) {
            super(itemView);

            RecyclerView recyclerView = (RecyclerView) getView(R.id.xrv_group_member);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
            mMemberDetailAdapter = new GroupMemberDetailAdapter();
            recyclerView.setAdapter(mMemberDetailAdapter);
        }

        /**
         * The title is the name, two spaces, then the count in parentheses. The member list is
         * cleared first so a recycled holder does not keep the previous group's members, and it is
         * only refilled when the count is above zero.
         */
        protected void updateView(LearnGroupChildBean item) {
            setText(R.id.tv_group_child_name, String.format("%s  (%s人)", item.groupChildName, item.getMemberNum()));
            mMemberDetailAdapter.clear();
            if (item.getMemberNum() > 0) {
                mMemberDetailAdapter.addAll(item.groupMembers);
            }
        }
    }

    public static class GroupMemberDetailAdapter extends EfficientRecyclerAdapter<GroupChildMemberBean> {

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.space_item_group_member_leader;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int viewType) {
            return GroupMemberDetailViewHolder.class;
        }
    }

    /**
     * Reuses the leader tile layout but strips the name's compound drawables once at creation, so
     * detail tiles show no drawable beside the name.
     */
    public static class GroupMemberDetailViewHolder extends EfficientViewHolder<GroupChildMemberBean>{

        public GroupMemberDetailViewHolder(View itemView) {
            super(itemView);

            TextView tvMemberName = (TextView) findViewByIdEfficient(R.id.tv_member_name);
            tvMemberName.setCompoundDrawables(null, null, null, null);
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
    }
}
