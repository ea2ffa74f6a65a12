/*
 * Binds each textbook row of the subject list, and turns a tap on a row's operate icon into a
 * two-option popup whose choice is posted on the RxBus as a UserInitOperateEvent along with the
 * tapped item. Two flags set from outside shape rendering: setHeadSelect turns row 0 into a fixed
 * current-textbook header, and setJumpFromType enables store-based dimming of unselected rows. The
 * operate view carries its item as a tag, which is how onClick finds the data.
 */
package net.fenrezo.xuelets.app.user.userinit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitOperateEvent;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

public class UserInitSubjectAdapter extends XLBaseAdapter<InitSubjectModel, XLBaseViewHolder> implements View.OnClickListener {
    /**
     * Option keys carried in the posted event, so subscribers can compare against these constants.
     */
    public static final String DELETE = "DELETE";
    public static final String SELECT = "SELECT";
    private String mJumpFromType; //TYPE_FROM_SMART

    /**
     * When true, the first row shows the current textbook without an operate icon; rows pick up a
     * change only when they are bound again.
     */
    private boolean isHeadSelect=false;

    public UserInitSubjectAdapter(List<InitSubjectModel> dataList) {
        super(R.layout.item_user_init_subject_select, dataList);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, final InitSubjectModel item) {
        TextView tvGrade = helper.getView(R.id.tv_init_subject_grade);
        TextView tvSubjectIcon = helper.getView(R.id.tv_init_subject_icon);
        TextView tvName = helper.getView(R.id.tv_init_subject_name);
        ImageView tvOperate = helper.getView(R.id.tv_init_subject_operate);
        // Uses the first character of the subject name as the icon text, so the name must be
        // non-empty.
        tvSubjectIcon.setText(item.getSubjectName().substring(0,1));
        // Views are recycled, so the enabled state is reset to true on every bind before the store
        // check may disable it again.
        tvSubjectIcon.setEnabled(true);
        tvName.setEnabled(true);
        tvOperate.setEnabled(true);

        // Only adapter position 0 becomes the header, labelled as the current textbook.
        if(isHeadSelect && helper.getAdapterPosition()==0){
            tvName.setText(item.getBookName());
            tvGrade.setText("当前教材");
            tvGrade.setVisibility(View.VISIBLE);
            tvOperate.setVisibility(View.GONE);
        }else{
            tvName.setText(item.getBookName());
            tvGrade.setText(item.getGradeName());
            tvGrade.setVisibility(item.isVisibilityGrade() ? View.VISIBLE : View.GONE);
            tvOperate.setVisibility(View.VISIBLE);
            // A selected book gets a green check and no listener, so tapping it opens no menu; the
            // listener is cleared because a recycled view may still hold one.
            if (item.isSelect()) {
                tvOperate.setOnClickListener(null);
                tvOperate.setImageResource(R.mipmap.icon_right_green_circle);
            } else {
                tvOperate.setOnClickListener(this);
                // For the smart entry type, books whose inStore is not one have their icon, name
                // and operate view disabled and show the half-transparent dots; a disabled view
                // ignores taps even with the listener set.
                if (CommonUtil.equals(mJumpFromType, "TYPE_FROM_SMART")) {
                    tvSubjectIcon.setEnabled(CommonUtil.isOne(item.getInStore()));
                    tvName.setEnabled(CommonUtil.isOne(item.getInStore()));
                    tvOperate.setEnabled(CommonUtil.isOne(item.getInStore()));
                    tvOperate.setImageResource(CommonUtil.isOne(item.getInStore()) ? R.mipmap.ic_3_dot_v_gray : R.mipmap.ic_3_dot_v_half_transparent);
                } else {
                    tvOperate.setImageResource(R.mipmap.ic_3_dot_v_gray);
                }
            }
        }

        // Set on every branch, the header included, so onClick can read the item back.
        tvOperate.setTag(item);
    }

    public void setHeadSelect(boolean headSelect) {
        isHeadSelect = headSelect;

    }

    public void setJumpFromType(String jumpFromType) {
        mJumpFromType = jumpFromType;
    }

    @Override
    public void onClick(View v) {
        final InitSubjectModel data = (InitSubjectModel) v.getTag();
        List<KeyValuePair> optionList = new ArrayList<>();
        optionList.add(new KeyValuePair(SELECT, "使用教材"));
        optionList.add(new KeyValuePair(DELETE, "删除教材"));
        // The popup offers use or delete; the chosen key and the tapped item are posted, leaving
        // the action to bus subscribers.
        new XLMenuPopup.Builder(mContext, v)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String optionKey, String optionValue) {
                        RxBusManager.getInstance().post(new UserInitOperateEvent(optionKey, data));
                    }
                })
                .build()
                .show();
    }
}
