/*
 * Fragment that shows the account details held in one M_FamilyTies record: avatar, relative name,
 * phone, user id, user name and password. newInstance stores the record as a Serializable under
 * "family_ties", and onCreate reads it back into mFamilyTies. bindDatas then turns the record's
 * fields into row visibility and text. Which rows appear depends on the record's status and on
 * which fields are non-empty.
 */
package net.fenrezo.xuelejz.info.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.model.M_FamilyTies;

public class InviteFinishFragment extends XLBaseFragment {

    public static final String TAG = "InviteFinishFragment";

    private M_FamilyTies mFamilyTies;

    private ImageView mUserHeadIcon;
    private TextView mTitleTipView;
    private TextView mUserRelativeNameView;
    private View mUserIdLayout;
    private TextView mUserIdView;
    private View mUserNameLayout;
    private TextView mUserNameView;
    private View mUserPasswordLayout;
    private TextView mUserPasswordView;
    private View mPhoneLayout;
    private TextView mPhoneNumView;


    /**
     * Use this factory rather than the constructor. Without it no arguments are set, and bindDatas
     * leaves the views untouched.
     */
    public static InviteFinishFragment newInstance(M_FamilyTies familyTies) {
        InviteFinishFragment fragment = new InviteFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("family_ties", familyTies);
        fragment.setArguments(bundle);
        return fragment;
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
        mPhoneNumView = bindView(R.id.phone_number);
        mUserIdLayout = bindView(R.id.user_id_layout);
        mUserIdView = bindView(R.id.user_id);
        mUserNameLayout = bindView(R.id.user_name_layout);
        mUserNameView = bindView(R.id.user_name);
        mUserPasswordLayout = bindView(R.id.user_password_layout);
        mUserPasswordView = bindView(R.id.user_password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mFamilyTies stays null, which bindDatas treats as nothing to display.
        if (getArguments() != null) {
            mFamilyTies = (M_FamilyTies) getArguments().getSerializable("family_ties");
        }
    }

    @Override
    public void bindDatas() {
        if (mFamilyTies == null) {
            return;
        }
        // The avatar is loaded as a circle only when a URL is present; otherwise the image view
        // keeps its layout default.
        if (!TextUtils.isEmpty(mFamilyTies.getUserHead())) {
            ImageManager.bindImage(mUserHeadIcon, mFamilyTies.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
        mUserRelativeNameView.setText(mFamilyTies.getRelativeName());
        // Status "4" shows only the phone row, even when the mobile is empty, and hides the id and
        // name rows. The early return skips the password row, so its visibility stays as the
        // layout sets it.
        if ("4".equals(mFamilyTies.getStatus())) {
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView.setText(mFamilyTies.getMobile());
            mUserIdLayout.setVisibility(View.GONE);
            mUserNameLayout.setVisibility(View.GONE);
            return;
        }
        // For any other status, each row is shown only when its field is non-empty.
        if (!TextUtils.isEmpty(mFamilyTies.getMobile())) {
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumView.setText(mFamilyTies.getMobile());
        } else {
            mPhoneLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mFamilyTies.getUserId())) {
            mUserIdLayout.setVisibility(View.VISIBLE);
            mUserIdView.setText(mFamilyTies.getUserId());
        } else {
            mUserIdLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mFamilyTies.getUserName())) {
            mUserNameLayout.setVisibility(View.VISIBLE);
            mUserNameView.setText(mFamilyTies.getUserName());
        } else {
            mUserNameLayout.setVisibility(View.GONE);
        }
        // The password row needs both a non-empty value and status "5". Status "5" with password
        // "abc" shows the row, while status "1" with the same password hides it.
        if (!TextUtils.isEmpty(mFamilyTies.getPassword()) && "5".equals(mFamilyTies.getStatus())) {
            mUserPasswordLayout.setVisibility(View.VISIBLE);
            mUserPasswordView.setText(mFamilyTies.getPassword());
        } else {
            mUserPasswordLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
