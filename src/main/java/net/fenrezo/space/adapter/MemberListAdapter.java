package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

/**
 * The colleagues or members to pick from, each with its check box; the screen's listener hears of
 * each change of a check.
 */
public class MemberListAdapter extends EfficientRecyclerAdapter<UserInfo> {
    private SearchViewBaseAdapterImp.OnDataStatusListener mOnDataStatusListener;
    private String mKey;

    public MemberListAdapter(List<UserInfo> objects, SearchViewBaseAdapterImp.OnDataStatusListener onDataStatusListener) {
        super(R.layout.item_member_list, ViewHolder.class, objects);
        mOnDataStatusListener = onDataStatusListener;
    }

    /**
     * The search word the list was found by.
     */
    public void setKey(String key) {
        mKey = key;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends EfficientViewHolder<UserInfo> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, UserInfo userInfo) {
            ImageView icon = findViewByIdEfficient(R.id.iv_memberList_icon);
            ImageManager.bindImage(icon, userInfo.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            setText(R.id.tv_memberList_name, userInfo.getUserName());
            setText(R.id.tv_memberList_team, userInfo.getUserTeam());
            CheckBox checkBox = findViewByIdEfficient(R.id.cb_memberList_check);
            // Only shows the check: a tap on it goes to the row, whose click checks the user.
            checkBox.setClickable(false);
            checkBox.setChecked(userInfo.isCheck());
        }
    }
}
