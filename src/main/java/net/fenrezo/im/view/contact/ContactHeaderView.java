package net.fenrezo.im.view.contact;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;

/**
 * Header of the contact list: one row per contact group (name and member count); tapping a row
 * opens that group.
 */
public class ContactHeaderView extends LinearLayout {

    public interface onContactHeaderViewClickListener {
        void onItemClick(ContactGroup contactGroup);
    }

    private final List<ContactGroup> mGroups = new ArrayList<>();
    private onContactHeaderViewClickListener mListener;

    public ContactHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnContactHeaderViewClickListener(onContactHeaderViewClickListener listener) {
        mListener = listener;
    }

    public void bindData(List<ContactGroup> groups) {
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        updateUI();
    }

    public void updateUI() {
        removeAllViews();
        for (final ContactGroup group : mGroups) {
            View row = inflate(getContext(), R.layout.item_contact_class_group, null);
            row.findViewById(R.id.iv_check_status).setVisibility(GONE);
            ((TextView) row.findViewById(R.id.tv_group_name)).setText(group.getName());
            ((TextView) row.findViewById(R.id.tv_group_count)).setText(String.valueOf(group.getUserCount()));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(group);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
