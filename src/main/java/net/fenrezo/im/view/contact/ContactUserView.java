/*
 * Builds one contact row. When parents are to be shown, it also builds a sub-row for each parent
 * beneath it, and it turns taps on these rows into bus events. The show and hide flags are plain
 * fields that only bindData reads, so they must be set before it and take effect from the next
 * bind. bindData runs again whenever the view is reused, so it resets every listener and rebuilds
 * the parent rows each time. bindCheck draws each row's check mark; toggle flips the model's check
 * flag and asks the adapter to redraw.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactParentUser;
import net.fenrezo.im.model.contact.ContactUser;

/**
 * A contact row: check mark, avatar, name and role, and under it the contact's parents when they
 * are shown. A tap posts ContactStatusChangeEvent on the Rx bus: ON_ITEM_CLICK without check
 * marks, otherwise ON_CHECK_CHANGE / ON_CHECK_CHANGE_DELETE for the user or parent ticked.
 */
public class ContactUserView extends LinearLayout {

    private ImageView mIvCheck;
    private ImageView mIvUserIcon;
    private TextView mTvUserName;
    private TextView mTvUserRole;
    private LinearLayout mLlParents;

    /**
     * By default check marks and roles are on, parents are off and the avatar is shown.
     */
    private boolean mShowCheck = true;
    private boolean mShowParent;
    private boolean mShowRole = true;
    private boolean mHideUserIcon;

    public ContactUserView(Context context) {
        this(context, null);
    }

    public ContactUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.im_view_contact_user, this);
        mIvCheck = (ImageView) findViewById(R.id.iv_check_status);
        mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvUserRole = (TextView) findViewById(R.id.tv_user_role);
        mLlParents = (LinearLayout) findViewById(R.id.ll_parents);
    }

    public void setShowCheck(boolean showCheck) {
        mShowCheck = showCheck;
    }

    public void setShowParent(boolean showParent) {
        mShowParent = showParent;
    }

    public void setShowRole(boolean showRole) {
        mShowRole = showRole;
    }

    public void setHideUserIcon(boolean hideUserIcon) {
        mHideUserIcon = hideUserIcon;
    }

    public void bindData(final ContactUser user, final ContactUserAdapter adapter) {
        mTvUserName.setText(user.getUserName());
        mTvUserRole.setText(user.getRoleName());
        // The role line shows only when roles are on and the role name is non-empty, so a user
        // with no role leaves no blank line.
        mTvUserRole.setVisibility(mShowRole && !TextUtils.isEmpty(user.getRoleName()) ? VISIBLE : GONE);
        mIvUserIcon.setVisibility(mHideUserIcon ? GONE : VISIBLE);
        // A hidden avatar is not loaded at all.
        if (!mHideUserIcon) {
            ImageManager.bindImage(mIvUserIcon, user.getUserIcon());
        }
        bindCheck(mIvCheck, user);
        // The listener captures this bind's user, so it is replaced on every bind and never set
        // once in the constructor.
        findViewById(R.id.ll_user).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowCheck) {
                    toggle(user, adapter);
                } else {
                    RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_ITEM_CLICK, user));
                }
            }
        });

        // Cleared first because a reused view would otherwise keep the parent rows of the user it
        // showed before and then append more.
        mLlParents.removeAllViews();
        List<ContactParentUser> parents = user.getParents();
        if (!mShowParent || parents == null || parents.isEmpty()) {
            mLlParents.setVisibility(GONE);
            return;
        }
        mLlParents.setVisibility(VISIBLE);
        for (final ContactParentUser parent : parents) {
            // A parent is passed where a ContactUser is expected, so it shares bindCheck and
            // toggle with the main row; its role line shows the identity name.
            View row = inflate(getContext(), R.layout.im_item_contact_parent_user, null);
            ((TextView) row.findViewById(R.id.tv_user_name)).setText(parent.getUserName());
            ((TextView) row.findViewById(R.id.tv_user_role)).setText(parent.getIdentityName());
            ImageView check = (ImageView) row.findViewById(R.id.iv_check_status);
            bindCheck(check, parent);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShowCheck) {
                        toggle(parent, adapter);
                    } else {
                        RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_ITEM_CLICK, parent));
                    }
                }
            });
            mLlParents.addView(row);
        }
    }

    /**
     * A disabled user gets the blue square whatever its check flag says. An enabled user gets the
     * blue tick when checked and the white square when not. When check marks are off, the image is
     * still set but hidden.
     */
    private void bindCheck(ImageView check, ContactUser user) {
        check.setVisibility(mShowCheck ? VISIBLE : GONE);
        if (!user.isEnable()) {
            check.setImageResource(R.mipmap.check_blue_square);
        } else {
            check.setImageResource(user.isCheck() ? R.mipmap.check_blue_right : R.mipmap.check_white_square);
        }
    }

    /**
     * Taps on a disabled user are ignored. Checking is refused with a toast when the adapter's
     * isCountCheck is false, but unchecking is always allowed. For example, at the limit, tapping
     * a ticked user unticks it and posts ON_CHECK_CHANGE_DELETE, while tapping an unticked user
     * only shows the toast. A null adapter skips both the limit and the redraw.
     */
    private void toggle(ContactUser user, ContactUserAdapter adapter) {
        if (!user.isEnable()) {
            return;
        }
        if (!user.isCheck() && adapter != null && !adapter.isCountCheck()) {
            ToastUtil.shortShow(getContext(), "已达到选择人数上限");
            return;
        }
        user.setCheck(!user.isCheck());
        RxBusManager.getInstance().post(new ContactStatusChangeEvent(user.isCheck()
                ? ContactStatusChangeEvent.ON_CHECK_CHANGE : ContactStatusChangeEvent.ON_CHECK_CHANGE_DELETE, user));
        if (adapter != null) {
            // Redraws the list so the mark drawn by bindCheck follows the flag just flipped.
            adapter.notifyDataSetChanged();
        }
    }
}
