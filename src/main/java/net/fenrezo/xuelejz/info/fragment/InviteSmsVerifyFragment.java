/*
 * Runs the step where the user confirms an invitation with a code that the invited relative gets
 * by SMS. The relative's head image, name, number, province and carrier come from the factory
 * arguments or from setData, and bindDatas writes them into the views. Tapping the request button
 * starts a 60-second countdown, which locks the button, and sends the invite-message request. The
 * caller then uses canNext to check that a code was typed and reads the code and identifiers
 * through the getters.
 */
package net.fenrezo.xuelejz.info.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class InviteSmsVerifyFragment extends XLBaseFragment {
    public static final String TAG = InviteSmsVerifyFragment.class.getSimpleName();
    private static final String ARG_RELATIVE_NAME = "relative_name";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_HEAD = "user_head";
    private static final String ARG_STUDENT_ID = "student_id";
    private static final String ARG_COMPANY = "company";
    private static final String ARG_PROVINCE = "province";
    private  String mRelativeName;
    private ImageView mUserHeadIcon;
    private TextView mUserRelativeNameView;
    private TextView mPhoneNumView;

    private String mUserHead;
    private String mTargetUserId;
    private String mStudentId;
    private String mCompany;
    private String mProvince;

    private TextView mPhoneLocationView;
    private TextView mPhoneOperationView;

    private TextView mInviteSmsVerifyView;
    private EditText mSmsVerifyCodeEdit;
    /**
     * Created in onCreate, or in setData if onCreate has not run, and reused for every send;
     * onDestroyView cancels it.
     */
    private TimeCount mTimeCount;

    /**
     * An inner (non-static) class, because its callbacks write straight to the request button. So
     * it must not tick before initViews has bound that view or after the view is destroyed.
     */
    public class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mInviteSmsVerifyView.setClickable(false);
            // Integer division gives whole seconds left, so 59500 ms shows 59.
            mInviteSmsVerifyView.setText(String.format("%d s后重新获取", millisUntilFinished / 1000));
            mInviteSmsVerifyView.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mInviteSmsVerifyView.setClickable(true);
            mInviteSmsVerifyView.setText("获取短信验证码");
            mInviteSmsVerifyView.setEnabled(true);
        }

    }


    /**
     * Packs the six values into the arguments bundle so that onCreate can restore them; the keys
     * must match those read there.
     */
    public static InviteSmsVerifyFragment newInstance(String relativeName, String targetUserId, String userHead,
                                                     String studentId,String company,String province) {
        InviteSmsVerifyFragment fragment = new InviteSmsVerifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATIVE_NAME, relativeName);
        args.putString(ARG_USER_ID, targetUserId);
        args.putString(ARG_USER_HEAD, userHead);
        args.putString(ARG_STUDENT_ID, studentId);
        args.putString(ARG_COMPANY, company);
        args.putString(ARG_PROVINCE, province);
        fragment.setArguments(args);
        return fragment;
    }

    public InviteSmsVerifyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRelativeName = getArguments().getString(ARG_RELATIVE_NAME);
            mTargetUserId = getArguments().getString(ARG_USER_ID);
            mUserHead = getArguments().getString(ARG_USER_HEAD);
            mStudentId = getArguments().getString(ARG_STUDENT_ID);
            mCompany = getArguments().getString(ARG_COMPANY);
            mProvince = getArguments().getString(ARG_PROVINCE);
        }
        // 60000 ms in total with a tick every 1000 ms, so the label counts down about once a
        // second.
        mTimeCount= new TimeCount(1000 * 60, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invite_sms_verify;
    }

    @Override
    protected void initViews() {
        mUserHeadIcon = bindView(R.id.user_head);
        mUserRelativeNameView = bindView(R.id.user_relative_name);
        mPhoneNumView = bindView(R.id.phone_number);
        mInviteSmsVerifyView = bindViewWithClick(R.id.invite_sms_verify);
        mSmsVerifyCodeEdit = bindView(R.id.sms_verify_code);
        mPhoneLocationView = bindView(R.id.phone_location);
        mPhoneOperationView = bindView(R.id.phone_operation);
    }

    @Override
    public void bindDatas() {
        // With no image address the head view keeps whatever the layout or an earlier bind left in
        // it.
        if (!TextUtils.isEmpty(mUserHead)) {
            ImageManager.bindImage(mUserHeadIcon, mUserHead);
        }
        mUserRelativeNameView.setText(mRelativeName);
        // The target user id is shown in the phone-number view, so callers pass the number in that
        // slot.
        mPhoneNumView.setText(mTargetUserId);

        mPhoneLocationView.setText(mProvince);
        mPhoneOperationView.setText(mCompany);
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.invite_sms_verify:
                // 获取短信验证码
                mTimeCount.start();
                // The request carries the student id, the target id and the relative name. Nothing
                // here reads its response.
                Api.ready.sendInviteMessage(mStudentId,mTargetUserId,mRelativeName).request(null);
                break;
        }
    }

    /**
     * The code is trimmed first, so input of only spaces counts as empty; then a toast asks for
     * the code and the step is blocked.
     */
    public boolean canNext() {
        String smsCode = mSmsVerifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            showToast("请输入家长手机收到的短信验证码！");
            return false;
        } else {
            return true;
        }
    }

    public String getRelativeName() {
        return mRelativeName;
    }

    public String getTargetUserId() {
        return mTargetUserId;
    }

    /**
     * Returns the same trimmed text that canNext checks, so a passing check means this is not
     * empty.
     */
    public String getSmsCode() {
        return mSmsVerifyCodeEdit.getText().toString().trim();
    }

    @Override
    public void onDestroyView() {
        // Stops ticks that would otherwise write to the request button after its view is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Replaces all six values and rebinds at once, so it needs initViews to have run already.
     */
    public void setData(String relativeName, String targetUserId, String userHead, String studentId,String company,String province) {
        mRelativeName = relativeName;
        mTargetUserId = targetUserId;
        mStudentId = studentId;
        mUserHead = userHead;
        mCompany = company;
        mProvince = province;
        bindDatas();

        if(mTimeCount!=null){
            mTimeCount.cancel();
            // Calling cancel alone would stop the ticks but leave the button locked with a seconds
            // label. Calling onFinish directly restores it, so a new target can be sent a code
            // right away.
            mTimeCount.onFinish();
        }else{
            mTimeCount= new TimeCount(1000 * 60, 1000);
        }
    }
}
