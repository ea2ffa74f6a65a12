/*
 * Shows the relative being invited in one of two modes, chosen by whether a phone number was
 * given. With no phone, the invite layout shows the head image, the relative name and optional
 * user id and user name rows. With a phone, that layout is hidden and a separate phone layout
 * shows the number. After a successful invite, finishVerify shows a success icon and an "invited"
 * title; in phone mode it also brings the main layout back with the number in its phone row.
 * Values come from newInstance arguments or from setData, and the getters hand them back to the
 * caller.
 */
package net.fenrezo.xuelejz.info.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelejz.R;

public class InviteUserIdVerifyFragment extends XLBaseFragment {

    public static final String TAG = InviteUserIdVerifyFragment.class.getSimpleName();

    private static final String ARG_RELATIVE_NAME = "relative_name";
    private static final String ARG_USER_HEAD = "user_head";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_NAME = "user_name";
    private static final String ARG_PHONE = "phone";

    private String mRelativeName;
    private String mUserId;
    private String mUserName;
    private String mUserHead;
    /**
     * Read only from the arguments; setData never changes it, so the mode picked in bindDatas
     * stays fixed for this fragment.
     */
    private String phone;

    private ImageView mUserHeadIcon;
    private TextView mUserRelativeNameView;
    private TextView mTitleTipView;

    private View mPhoneLayout;
    private TextView mPhoneNumView;
    private TextView mPhoneNumView2;

    private View mUserIdLayout;
    private TextView mUserIdView;
    private View mUserNameLayout;
    private TextView mUserNameView;
    private RelativeLayout inviteLayout;
    private LinearLayout invitePhoneLayout;

    public InviteUserIdVerifyFragment() {
    }

    public static InviteUserIdVerifyFragment newInstance(String relativeName, String userId, String userHead, String userName, String phone) {
        InviteUserIdVerifyFragment fragment = new InviteUserIdVerifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATIVE_NAME, relativeName);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_NAME, userName);
        args.putString(ARG_USER_HEAD, userHead);
        args.putString(ARG_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRelativeName = getArguments().getString(ARG_RELATIVE_NAME);
            mUserId = getArguments().getString(ARG_USER_ID);
            mUserName = getArguments().getString(ARG_USER_NAME);
            mUserHead = getArguments().getString(ARG_USER_HEAD);
            phone = getArguments().getString(ARG_PHONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invite_user_id_verify;
    }

    @Override
    protected void initViews() {
        mTitleTipView = bindView(R.id.invite_input_title);
        mUserHeadIcon = bindView(R.id.user_head);
        mUserRelativeNameView = bindView(R.id.user_relative_name);

        mPhoneLayout = bindView(R.id.phone_number_layout);
        // The phone row inside the main invite layout starts hidden; only finishVerify in phone
        // mode shows it.
        mPhoneLayout.setVisibility(View.GONE);
        mPhoneNumView2 = bindView(R.id.phone_number2);
        mPhoneNumView = bindView(R.id.phone_number);

        mUserIdLayout = bindView(R.id.user_id_layout);
        mUserIdView = bindView(R.id.user_id);
        mUserNameLayout = bindView(R.id.user_name_layout);
        mUserNameView = bindView(R.id.user_name);
        inviteLayout = bindView(R.id.invite_layout);
        invitePhoneLayout = bindView(R.id.invite_phone_layout);
    }

    @Override
    public void bindDatas() {
        // The mode choice: a null or empty phone takes the user id path, and any other value takes
        // the phone path. The phone path does not set the head image or name.
        if (TextUtils.isEmpty(phone)) {
            invitePhoneLayout.setVisibility(View.GONE);
            mUserRelativeNameView.setText(mRelativeName);
            if (!TextUtils.isEmpty(mUserHead)) {
                ImageManager.bindImage(mUserHeadIcon, mUserHead);
            }

            // Each optional row is shown only with a non-empty value and is hidden otherwise. A
            // row left over from an earlier setData call is therefore cleared when the new value
            // is empty.
            if (!TextUtils.isEmpty(mUserId)) {
                mUserIdView.setText(mUserId);
                mUserIdLayout.setVisibility(View.VISIBLE);
            } else {
                mUserIdLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mUserName)) {
                mUserNameView.setText(mUserName);
                mUserNameLayout.setVisibility(View.VISIBLE);
            } else {
                mUserNameLayout.setVisibility(View.GONE);
            }
        } else {
            // Swaps the main invite layout for the phone layout and shows the number in its own
            // view.
            inviteLayout.setVisibility(View.GONE);
            invitePhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView2.setText(phone);
        }

    }

    public String getRelativeName() {
        return mRelativeName;
    }

    /**
     * Returns the user id under the same getter name that the SMS step uses.
     */
    public String getTargetUserId() {
        return mUserId;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    /**
     * There is no phone parameter, so calling this in phone mode reruns the phone branch. The new
     * id, name and head are stored but not shown.
     */
    public void setData(String relativeName, String userId, String userHead, String userName) {
        mRelativeName = relativeName;
        mUserId = userId;
        mUserName = userName;
        mUserHead = userHead;
        bindDatas();
    }

    /**
     * Needs the views bound by initViews. It replaces the head with the success icon and prefixes
     * the name with an "invited" label in both modes.
     */
    public void finishVerify() {
        mUserHeadIcon.setImageResource(R.mipmap.ic_invite_success);
        mUserRelativeNameView.setText("已邀请" + mRelativeName);
        // In phone mode the phone layout closes and the main layout returns. The number moves into
        // the phone row, and the id and name rows are hidden because they were never filled.
        if (!TextUtils.isEmpty(phone)) {
            invitePhoneLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView.setText(phone);
            mUserIdLayout.setVisibility(View.GONE);
            mUserNameLayout.setVisibility(View.GONE);
        }
    }
}
