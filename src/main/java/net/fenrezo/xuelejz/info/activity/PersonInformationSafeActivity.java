/*
 * Account-security screen that shows the signed-in account's login id, masked phone and masked
 * email, and opens the password, phone-binding and email screens from its rows. initViews fills
 * the id from LoginManager and starts getUserInfo. The success callback of getUserInfo stores the
 * server result in re_getUserInfo and rewrites the phone and email labels. onClick reads that
 * stored result to choose a binding screen and its prefill, so mobile binding is refused until the
 * first load succeeds. onActivityResult reloads the data after the phone-binding screen returns a
 * positive code.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.re.RE_GetUserInfo;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.ChangeEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.InformationSafeChangePasswordActivity;

public class PersonInformationSafeActivity extends XLBaseActivity {
    private TextView email_context;
    private TextView mobile_context;
    private TextView xuelecode;
    private LinearLayout count_safe_login_password;
    private LinearLayout bindmobile;
    private LinearLayout bindemail;
    private TextView login_password_change;
    /**
     * Last successful getUserInfo response. It is null until the first request succeeds, and a
     * failed request leaves it unchanged.
     */
    private RE_GetUserInfo re_getUserInfo;
    private TextView safe_xuelecode;
    private boolean enable = false;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationSafeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personinfor_account_safe);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.count_safe_login_password:
                InformationSafeChangePasswordActivity.show(this, 0);
                break;
            case R.id.bindmobile:
                // Without a loaded response there is no current number to prefill, so the tap only
                // shows a wait toast.
                if (re_getUserInfo == null) {
                    ToastUtil.toastBottom(this, "正在请求中，请稍候");
                    return;
                }
                // Prefills the bind screen with the current mobile, or with an empty string when
                // the response has no user. Request code 44 is the one onActivityResult reloads
                // on.
                String phone = re_getUserInfo.getUser() != null ? re_getUserInfo.getUser().getMobile() : "";
                BindMobileActivity.start(this, phone, 44);
                break;
            case R.id.bindemail:
                // Email status "2" opens the change-email screen with the current address. Every
                // other status, or no response yet, opens the bind screen.
                if (re_getUserInfo != null
                        && "2".equals(re_getUserInfo.getUser().getEmailStatus())) {
                    ChangeEmailActivity.show(this, 43, re_getUserInfo.getUser().getEmail());
                } else {
                    String email = "";
                    boolean emailEnable = false;
                    if (re_getUserInfo != null) {
                        email = re_getUserInfo.getUser().getEmail();
                        // Status "3", the value the label shows as pending verification, is passed
                        // on as false. With no response the bind screen gets an empty address and
                        // false.
                        emailEnable = !"3".equals(re_getUserInfo.getUser().getEmailStatus());
                    }
                    BindEmailActivity.show(this, 43, email, emailEnable);
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void initViews() {
        safe_xuelecode = bindView(R.id.safe_xuelecode);
        email_context = bindView(R.id.email_context);
        mobile_context = bindView(R.id.mobile_context);
        xuelecode = bindView(R.id.xuelecode);
        count_safe_login_password = bindView(R.id.count_safe_login_password);
        count_safe_login_password = bindViewWithClick(R.id.count_safe_login_password);
        bindmobile = bindView(R.id.bindmobile);
        bindmobile = bindViewWithClick(R.id.bindmobile);
        bindemail = bindView(R.id.bindemail);
        bindemail = bindViewWithClick(R.id.bindemail);
        login_password_change = bindView(R.id.login_password_change);
        login_password_change.setText("修改");
        // Shows the login id when there is one, otherwise the user id, and sets nothing when no
        // user is logged in. If the login id is empty, the getUserInfo success callback later
        // replaces this with the server's userid.
        if (LoginManager.getInstance().getUser() != null) {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getUser().getLoginId())) {
                safe_xuelecode.setText(LoginManager.getInstance().getUser().getLoginId());
            } else {
                safe_xuelecode.setText(LoginManager.getInstance().getUserId());
            }
        }
        getUserInfo();
    }

    /**
     * Masks characters 3 to 6 of the number: "12345678901" gives "123****8901" and exactly 7
     * characters such as "1234567" give "123****". Input shorter than 7 characters yields an empty
     * string.
     */
    private String hidePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return "";
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private String hideEmail(String email) {
        if (email == null || !email.contains("@")) {
            return null;
        }
        String before = email.substring(0, email.indexOf("@"));
        char[] newStr = new char[before.length()];
        for (int i = 0; i < before.length(); i++) {
            if (i == 0) {
                newStr[i] = before.charAt(i);
            } else if (i == before.length() - 1) {
                newStr[i] = before.charAt(i);
            } else {
                newStr[i] = '*';
            }
        }
        return String.valueOf(newStr) + email.substring(email.indexOf("@"), email.length());
    }

    /**
     * 加载用户信息并刷新手机、邮箱绑定状态
     */
    private void getUserInfo() {
        displayLoadingDlg("加载中...");
        Api.ready.getUserInfo().request(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo result) {
                dismissLoadingDlg();
                PersonInformationSafeActivity.this.re_getUserInfo = result;
                if (TextUtils.isEmpty(LoginManager.getInstance().getUser().getLoginId())) {
                    safe_xuelecode.setText(result.getUser().getUserid());
                }
                if (TextUtils.isEmpty(result.getUser().getMobile())) {
                    mobile_context.setText("未绑定");
                } else {
                    mobile_context.setText(hidePhone(result.getUser().getMobile()));
                }
                // An empty email shows the unbound label. Status "3" shows the pending label
                // instead of the address, and any other status shows the masked address.
                if (TextUtils.isEmpty(result.getUser().getEmail())) {
                    email_context.setText("未绑定");
                } else {
                    if ("3".equals(result.getUser().getEmailStatus())) {
                        email_context.setText("待验证");
                    } else {
                        email_context.setText(hideEmail(result.getUser().getEmail()));
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Empty error messages are not toasted, and re_getUserInfo keeps its previous
                // value.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 44 triggers a reload, and only for positive result codes.
        // Activity.RESULT_OK (-1) and RESULT_CANCELED (0) therefore do not reload.
        if (requestCode == 44 && resultCode > 0) {
            getUserInfo();
        }
    }
}
