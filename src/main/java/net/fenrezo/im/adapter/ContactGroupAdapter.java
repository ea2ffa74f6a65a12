package net.fenrezo.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;

/**
 * Each row shows one contact group with a tick icon, its name and its member count.
 */
public class ContactGroupAdapter extends XLBaseAdapter<ContactGroup, XLBaseViewHolder> {
    public ContactGroupAdapter() {
        super(R.layout.item_contact_class_group);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ContactGroup contactGroup) {
        UIUtils.trySetRippleBg(helper.itemView, R.drawable.selector_transparent_gray);
        ImageView checkIV = helper.getView(R.id.iv_check_status);
        TextView groupNameTV = helper.getView(R.id.tv_group_name);
        TextView groupNumTV = helper.getView(R.id.tv_group_count);
        // Statuses -1, 2 and 3 each map to their own tick icon.
        switch (contactGroup.checkStatus()) {
            case -1:
                checkIV.setImageResource(R.mipmap.check_white_square);
                break;
            case 2:
                checkIV.setImageResource(R.mipmap.check_blue_square);
                break;
            case 3:
                checkIV.setImageResource(R.mipmap.check_blue_right);
                break;
        }

        // Taps on the tick icon and on the group name are reported as two separate child clicks.
        helper.addOnClickListener(R.id.iv_check_status);
        helper.addOnClickListener(R.id.tv_group_name);
        UIUtils.trySetRippleBg(groupNameTV, R.drawable.selector_transparent_gray);
        // String.valueOf keeps a numeric count from being read as a string resource id by setText.
        groupNumTV.setText(String.valueOf(contactGroup.getUserCount()));
        groupNameTV.setText(contactGroup.getName());

    }
}
