package net.fenrezo.im.view.contact;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactGroupChatUser;

/**
 * A group chat row of the contacts. A joined chat opens on tap (ON_ITEM_CLICK); a parent group
 * not yet joined shows a button that creates (status 0) or joins it (ON_ADD_PARENT).
 */
public class ContactParentGroupChatView extends LinearLayout {

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvAction;

    public ContactParentGroupChatView(Context context) {
        this(context, null);
    }

    public ContactParentGroupChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.im_view_contact_parent_group_chat, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_group_icon);
        mTvName = (TextView) findViewById(R.id.tv_group_name);
        mTvAction = (TextView) findViewById(R.id.tv_group_action);
    }

    public void bindData(final ContactGroupChatUser chatUser) {
        if (chatUser.isEmptyParent()) {
            mIvIcon.setVisibility(GONE);
            mTvName.setText("暂无家长群");
            mTvAction.setVisibility(GONE);
            setOnClickListener(null);
            return;
        }
        mIvIcon.setVisibility(VISIBLE);
        ImageManager.bindImage(mIvIcon, chatUser.getIcon());
        mTvName.setText(chatUser.getUserName());
        if (chatUser.isParent() && !chatUser.isJoin()) {
            mTvAction.setVisibility(VISIBLE);
            mTvAction.setText(CommonUtil.isZero(chatUser.getStatus()) ? "激活" : "加入");
            mTvAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_ADD_PARENT, chatUser));
                }
            });
            setOnClickListener(null);
        } else {
            mTvAction.setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_ITEM_CLICK, chatUser));
                }
            });
        }
    }
}
