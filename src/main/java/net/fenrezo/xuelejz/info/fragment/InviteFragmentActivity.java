/*
 * Runs a three-step flow for inviting a relative to join a student's family. The student id and
 * the existing family tie come from either an intent or a push notification. The tie's status
 * picks the first page: the input form, or a finish page with a matching tip. From the input form,
 * a server lookup leads to a verify page. Confirming there sends the invitation by user id or by
 * mobile and then shows the sent tip. The previous and next buttons on the progress bar act on
 * whichever step mCurrentFragment holds, and each step fragment is reused by its tag through the
 * support fragment manager.
 */
package net.fenrezo.xuelejz.info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CustomSwitchProgressBar;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.info.model.M_FamilyTies;
import net.fenrezo.xuelejz.info.model.M_RelationInfo;
import net.fenrezo.xuelejz.info.model.RE_GetTargetUserInfo;
import net.fenrezo.xuelejz.info.model.RE_MobileInvite;

@XLRouteAnno("main/familyInvite")
public class InviteFragmentActivity extends XLBaseNotifyActivity {

    /**
     * These keys are used both as intent extra names and as notification parameter names.
     */
    public static final String STUDENT_ID = "studentId";
    public static final String FAMILY_TIES = "family_ties";

    private String mStudentId;
    /**
     * Only the input step and the two verify steps store themselves here; the finish pages never
     * do, so previous and next do nothing while one of them is shown from changeFragment.
     */
    private XLBaseFragment mCurrentFragment;
    private CustomSwitchProgressBar mSwitchProgressBar;
    private View mSendVerifyLayout;
    private TextView mVerifyFinishTipView;

    /**
     * Set only when the lookup's inviteType is not "0", before the mobile check;
     * changeToInviteFinishFragment falls back to it when it gets no entity.
     */
    private M_RelationInfo mRelationInfo;

    /**
     * Stays null when neither source supplies it, and changeFragment then shows the input step.
     */
    private M_FamilyTies mFamilyTies;

    /**
     * Packs the student id and the family tie as extras and hands the intent to the inherited show
     * overload along with requestCode.
     */
    public static void show(Fragment fragment, int requestCode, String studentId, M_FamilyTies familyTies) {
        Intent intent = new Intent();
        intent.putExtra(STUDENT_ID, studentId);
        intent.putExtra(FAMILY_TIES, familyTies);
        show(fragment, requestCode, intent, InviteFragmentActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_invite_fragment);

        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            // A push (302) names the child as its notifyId, the app's own routes as studentId.
            mStudentId = TextUtils.isEmpty(getNotifyId()) ? getNotifyParam(STUDENT_ID) : getNotifyId();
            // Notification parameters are strings, so the tie arrives as JSON; an empty value
            // leaves mFamilyTies null.
            String strFamilyTies = getNotifyParam(FAMILY_TIES);
            if (!TextUtils.isEmpty(strFamilyTies)) {
                mFamilyTies = JsonUtil.jsonToObject(strFamilyTies, M_FamilyTies.class);
            }
        } else {
            mStudentId = getIntent().getStringExtra(STUDENT_ID);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Reads back the object that show() put under FAMILY_TIES.
                mFamilyTies = (M_FamilyTies) extras.get(FAMILY_TIES);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both the title back arrow and the finish button close the whole activity rather than
        // stepping back.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.verify_finish) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        initSwitchProgressBar();
        mSendVerifyLayout = bindView(R.id.send_verify_layout);
        bindViewWithClick(R.id.verify_finish);
        mVerifyFinishTipView = (TextView) bindView(R.id.verify_finish_tip);
        // Runs last because changeFragment hides or fills the progress bar, the send-verify layout
        // and the tip view bound just above.
        changeFragment();
    }

    private void initSwitchProgressBar() {
        mSwitchProgressBar = (CustomSwitchProgressBar) bindView(R.id.custom_switch);
        // Marks step 1 of 3; the previous label gets false and next gets true, the same values
        // doFragmentPre restores.
        mSwitchProgressBar.bindValues(1, 3);
        mSwitchProgressBar.setPreText(getResources().getString(R.string.invite_pre_process), false);
        mSwitchProgressBar.setNextText(getResources().getString(R.string.invite_next_process), true);
        mSwitchProgressBar.setOnNext(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doFragmentNext();
            }
        });
        mSwitchProgressBar.setOnPre(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFragmentPre();
            }
        });
    }

    private void doFragmentPre() {
        // Either later step goes back to the input page, as step one of three.
        if (mCurrentFragment instanceof InviteSmsVerifyFragment
                || mCurrentFragment instanceof InviteUserIdVerifyFragment) {
            SoftKeyboardUtil.hideSoftKeyboard(this, rootView);
            // Looks up an existing input fragment first, and creates one preset with the tie's
            // relative name only when none is found.
            InviteInputFragment fragment = findFragmentByTag(InviteInputFragment.TAG);
            if (fragment == null) {
                fragment = InviteInputFragment.newInstance(mFamilyTies != null ? mFamilyTies.getRelativeName() : null);
            }
            mCurrentFragment = fragment;
            push(mCurrentFragment, InviteInputFragment.TAG);
            mSwitchProgressBar.bindValues(1, 3);
            mSwitchProgressBar.setPreText(getResources().getString(R.string.invite_pre_process), false);
            mSwitchProgressBar.setNextText(getResources().getString(R.string.invite_next_process), true);
        }
    }

    /**
     * Public so that the input fragment's keyboard Done action can trigger the same step as the
     * next button. On the input step, nothing happens unless canNext passes (name, target id and
     * captcha) before the server lookup.
     */
    public void doFragmentNext() {
        if (mCurrentFragment instanceof InviteInputFragment) {
            InviteInputFragment fragment = (InviteInputFragment) mCurrentFragment;
            if (fragment.canNext()) {
                SoftKeyboardUtil.hideSoftKeyboard(this, rootView);
                getTargetUserInfo(mStudentId, fragment.getTargetUserId(), fragment.getRelativeName());
            }
        } else if (mCurrentFragment instanceof InviteUserIdVerifyFragment) {
            InviteUserIdVerifyFragment fragment = (InviteUserIdVerifyFragment) mCurrentFragment;
            SoftKeyboardUtil.hideSoftKeyboard(this, rootView);
            // changeToUserIdVerifyFragment creates the verify fragment with "" as the phone for
            // inviteType "0", and with the target id otherwise. An empty phone therefore selects
            // the user-id invite, and any other value selects the mobile invite.
            if ("".equals(fragment.getPhone())) {
                inviteParent(fragment.getTargetUserId(), fragment.getRelativeName());
            } else {
                mobileInvite(fragment.getRelativeName(), fragment.getPhone());
            }


        }
    }

    private void changeFragment() {
        // The status picks the page. A missing or empty status, or "-1", shows the input step. "1"
        // shows the finish page with no tip. "3" adds the user-id sent tip, "4" the mobile sent
        // tip, and "5" the code tip with the relative name. Any other status pushes no fragment.
        if (mFamilyTies == null || TextUtils.isEmpty(mFamilyTies.getStatus()) || "-1".equals(mFamilyTies.getStatus())) {
            InviteInputFragment fragment = findFragmentByTag(InviteInputFragment.TAG);
            if (fragment == null) {
                fragment = InviteInputFragment.newInstance(mFamilyTies != null ? mFamilyTies.getRelativeName() : null);
            }
            mCurrentFragment = fragment;
            push(mCurrentFragment, InviteInputFragment.TAG);
        } else if ("1".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            if (fragment == null) {
                fragment = InviteFinishFragment.newInstance(mFamilyTies);
            }
            push(fragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.GONE);
        } else if ("3".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            if (fragment == null) {
                fragment = InviteFinishFragment.newInstance(mFamilyTies);
            }
            push(fragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(R.string.invite_userid_verify_send);
        } else if ("4".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            if (fragment == null) {
                fragment = InviteFinishFragment.newInstance(mFamilyTies);
            }
            push(fragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(R.string.invite_mobile_verify_send);
        } else if ("5".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            if (fragment == null) {
                fragment = InviteFinishFragment.newInstance(mFamilyTies);
            }
            push(fragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            // The relative name fills the format slot in the string resource, so "5" reads back
            // the name stored in the tie.
            mVerifyFinishTipView.setText(String.format(getResources().getString(R.string.invite_sms_code_finish), mFamilyTies.getRelativeName()));
        }
    }

    // 获取的邀请结果填充都直接填充到 InviteUserIdVerifyFragment 中
    private void changeToUserIdVerifyFragment(M_RelationInfo t, String mobile) {
        // A null relation info leaves the current step and the progress bar unchanged.
        if (t == null) {
            return;
        }

        InviteUserIdVerifyFragment fragment = findFragmentByTag(InviteUserIdVerifyFragment.TAG);
        // A new fragment gets the mobile as well; a reused one gets only the four display fields
        // through setData.
        if (fragment == null) {
            fragment = InviteUserIdVerifyFragment.newInstance(t.getRelativeName(), t.getUserId(), t.getUserHead(), t.getUserName(), mobile);
        } else {
            fragment.setData(t.getRelativeName(), t.getUserId(), t.getUserHead(), t.getUserName());
        }
        push(fragment, InviteUserIdVerifyFragment.TAG);
        mCurrentFragment = fragment;

        // Moves to step 2 of 3 with both buttons enabled, and the next label becomes the confirm
        // text.
        mSwitchProgressBar.bindValues(2, 3);
        mSwitchProgressBar.setPreText(getResources().getString(R.string.invite_pre_process), true);
        mSwitchProgressBar.setNextText(getResources().getString(R.string.invite_verify_ok), true);
    }

    //改变到InviteFinishFragment页面
    private void changeToInviteFinishFragment(RE_MobileInvite.RelationInfoEntity entity) {
        // Rebuilds a family tie from the server entity, stamping the invitation time as the
        // current epoch milliseconds written as a string.
        if (entity != null) {
            M_FamilyTies tmp = new M_FamilyTies();
            tmp.setRelativeName(entity.getRelativeName());
            tmp.setUserName(entity.getUserName());
            tmp.setUserHead(entity.getUserHead());
            tmp.setUserId(entity.getUserId());
            tmp.setInvitationTime(System.currentTimeMillis() + "");
            tmp.setMobile(entity.getMobile());
            tmp.setCompany(entity.getCompany());
            tmp.setProvince(entity.getProvince());
            tmp.setPassword(entity.getPassword());
            tmp.setStatus(entity.getStatus());

            mSwitchProgressBar.setVisibility(View.GONE);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(String.format(getResources().getString(R.string.invite_sms_code_finish), entity.getRelativeName()));

            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            if (fragment == null) {
                fragment = InviteFinishFragment.newInstance(tmp);
            }
            push(fragment, InviteFinishFragment.TAG);
        } else if (mRelationInfo != null) {


            M_FamilyTies tmp = new M_FamilyTies();
            tmp.setRelativeName(mRelationInfo.getRelativeName());
            tmp.setUserName(mRelationInfo.getUserName());
            tmp.setUserHead(mRelationInfo.getUserHead());
            tmp.setUserId(mRelationInfo.getUserId());
            tmp.setInvitationTime(System.currentTimeMillis() + "");
            tmp.setMobile(mRelationInfo.getTargetUserId());
            tmp.setCompany(mRelationInfo.getCompany());
            tmp.setProvince(mRelationInfo.getProvince());
            tmp.setPassword(mRelationInfo.getPassword());
            tmp.setStatus("5");

            mSwitchProgressBar.setVisibility(View.GONE);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(String.format(getResources().getString(R.string.invite_sms_code_finish), mRelationInfo.getRelativeName()));

            // A reused finish fragment is pushed as it is, so the tie just built reaches only a
            // newly created instance.
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            if (fragment == null) {
                fragment = InviteFinishFragment.newInstance(tmp);
            }
            push(fragment, InviteFinishFragment.TAG);
        }

    }

    private void changeToSmsVerifyFragment(M_RelationInfo t) {
        // Like the user-id step, but it passes the target id, the student id, the company and the
        // province to the fragment.
        if (t == null) {
            return;
        }

        InviteSmsVerifyFragment fragment = findFragmentByTag(InviteSmsVerifyFragment.TAG);
        if (fragment == null) {
            fragment = InviteSmsVerifyFragment.newInstance(t.getRelativeName(), t.getTargetUserId(), t.getUserHead(), mStudentId, t.getCompany(), t.getProvince());
        } else {
            fragment.setData(t.getRelativeName(), t.getTargetUserId(), t.getUserHead(), mStudentId, t.getCompany(), t.getProvince());
        }
        push(fragment, InviteSmsVerifyFragment.TAG);
        mCurrentFragment = fragment;

        mSwitchProgressBar.bindValues(2, 3);
        mSwitchProgressBar.setPreText(getResources().getString(R.string.invite_pre_process), true);
        mSwitchProgressBar.setNextText(getResources().getString(R.string.invite_verify_ok), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press closes the activity instead of popping the fragment back stack.
        // Repeated key events and other keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * The result is cast without a check, so asking for a tag with the wrong type throws
     * ClassCastException where the result is assigned.
     */
    private <T> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops the previous step's view and addToBackStack records it, although Back here
        // finishes the activity.
        transaction.replace(R.id.main_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        // Runs the commit at once, so findFragmentByTag sees the new fragment before this method
        // returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 点击的是InviteInputFragment的下一步，并且这一个接口是InviteInputFragment专用的
     *
     * @param targetUserId targetUserId
     * @param relativeName relativeName
     */
    private void getTargetUserInfo(String studentId, final String targetUserId, String relativeName) {
        displayLoadingDlg("请稍候...");
        // Success branches on inviteType: "0" goes straight to the verify step with no mobile. Any
        // other value must pass the loose mobile-number check, otherwise a toast appears and the
        // form stays.
        Api.ready.getTargetUserInfo(studentId, targetUserId,relativeName).request(new ReqCallBack<RE_GetTargetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetTargetUserInfo result) {
                dismissLoadingDlg();
                M_RelationInfo info = result.getRelationInfo();
                if ("0".equals(info.getInviteType())) { //0 userId邀请
                    changeToUserIdVerifyFragment(info, "");
                } else {
                    mRelationInfo = info;
                    if (!PhoneUtil.isMobileNumNonStrict(info.getTargetUserId())) {
                        showToast("输入正确手机号");
                        return;
                    }

                    changeToUserIdVerifyFragment(info, info.getTargetUserId());
                }

            }

            @Override
            public void onReqFailed(String errorMessage) {
                // An empty error message shows nothing. Otherwise the message goes to the input
                // form's error line when that step is current, and to a toast when it is not.
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (mCurrentFragment != null && mCurrentFragment instanceof InviteInputFragment) {
                        ((InviteInputFragment) mCurrentFragment).setErrorString(errorMessage);
                    } else {
                        showToast(errorMessage);
                    }
                }
                dismissLoadingDlg();
            }
        });
    }

    /**
     * 点击的是InviteUserIdVerifyFragment的 确认，并且这一个接口是 userId邀请方式的确认 userId邀请
     *
     * @param targetUserId targetUserId
     * @param relativeName relativeName
     */
    public void inviteParent(final String targetUserId, final String relativeName) {
        displayLoadingDlg("邀请中...");
        Api.ready.inviteParent(mStudentId, targetUserId, relativeName).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The success UI changes only while the user-id verify step is current. The invite
                // time is then recorded under the target id.
                if (mCurrentFragment != null && mCurrentFragment instanceof InviteUserIdVerifyFragment) {
                    ((InviteUserIdVerifyFragment) mCurrentFragment).finishVerify();
                    mSendVerifyLayout.setVisibility(View.VISIBLE);
                    mVerifyFinishTipView.setText(R.string.invite_userid_verify_send);
                    mSwitchProgressBar.setVisibility(View.GONE);
                    // 设置邀请时间
                    SettingUtil.setInviteTime(targetUserId);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty server message falls back to a fixed failure toast.
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("邀请失败");
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 手机邀请
     */
    private void mobileInvite(String relativeName, final String mobile) {
        displayLoadingDlg("邀请中...");
        // Calls the same inviteParent endpoint with the mobile as the target, so only the tip text
        // and the invite-time key differ from the user-id path.
        Api.ready.inviteParent(mStudentId, mobile, relativeName).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ((InviteUserIdVerifyFragment) mCurrentFragment).finishVerify();
                mSendVerifyLayout.setVisibility(View.VISIBLE);
                mVerifyFinishTipView.setText(R.string.invite_mobile_verify_send);
                mSwitchProgressBar.setVisibility(View.GONE);
                SettingUtil.setInviteTime(mobile);

            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("邀请失败");
                }
            }
        });

    }


}
