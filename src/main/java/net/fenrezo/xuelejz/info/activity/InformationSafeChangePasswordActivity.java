/*
 * Changes the login password: the user types the current password and then the new one twice, and
 * the save button only turns active when the repeat has the same length as the new password. A tap
 * on save checks that all fields are filled and that both new entries match before it calls the
 * change-password endpoint. On success the new password is written to the stored settings and to
 * the local login database, so the saved credentials follow the server, and the screen closes.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class InformationSafeChangePasswordActivity extends XLBaseActivity {
    /**
     * Value 0, the same as Activity.RESULT_CANCELED, returned when the user leaves by the back
     * button.
     */
    private static final int RESULT_CODE = 0;

    private ClearEditText current_password, new_password, new_repassword;
    private Button save_password;

    public static void show(Activity activity, int requestCode) {

        show(activity, requestCode, new Intent(), InformationSafeChangePasswordActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_safe_change_pword);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The back button is bound with click handling so that its tap reaches onClick.
        ImageButton leftButton = bindViewWithClick(R.id.title_left_button);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.arrow_white_left);

        TextView title = bindView(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("修改登录密码");

        current_password = (ClearEditText)bindView(R.id.current_password);
        new_password = (ClearEditText)bindView(R.id.new_password);
        new_repassword = (ClearEditText)bindView(R.id.new_repassword);
        save_password = (Button) bindView(R.id.save_password);
        // Binds the same button again, this time also registering this activity as its click
        // listener.
        save_password =bindViewWithClick(R.id.save_password);


        // Only the repeat field is watched, so editing the new-password field alone does not
        // change the button state.
        new_repassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares lengths only, so "abcd" against "wxyz" enables the button; exact
                // equality is checked later in onClick.
                if( s.toString().length()== new_password.getText().length() ) {
                    save_password.setBackgroundColor(Color.parseColor("#fc7c26"));
                    save_password.setEnabled(true);
                }else {
                    save_password.setBackgroundColor(Color.parseColor("#fbba8e"));
                    save_password.setEnabled(false);
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.save_password:
                // The checks run in this order, so only the first problem found is shown as a
                // toast, and nothing is sent until all of them pass.
                if(UIUtils.isTextViewEmpty(current_password)){
                    showToast("请输入当前密码");
                }else if(UIUtils.isTextViewEmpty(new_password)){
                    showToast("请输入新的密码");
                }else if(UIUtils.isTextViewEmpty(new_repassword)){
                    showToast("请再次输入新密码");
                }else if(!new_password.getText().toString().equals(new_repassword.getText().toString())){
                    showToast("两次输入密码不一致");
                }else {
                    saveBtn();
                }
                break;
            case R.id.title_left_button:
                intent = new Intent();
                intent.putExtra("savepassword",new_repassword.getText().toString());
                setResult(RESULT_CODE, intent);
                finish();
                break;
            default:
                break;
        }
    }


    private void saveBtn() {
        // Reads both fields at tap time, after onClick's checks have passed.
        changePassword(current_password.getText().toString(), new_password.getText().toString());
    }

    private void changePassword(String oldUserPassword, final String newPassword) {
        displayLoadingDlg("修改中...");
        Api.ready.changePassword(oldUserPassword,newPassword).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Both stores are updated so that a later sign-in with the saved credentials uses
                // the new password.
                SettingUtil.setUserPwd(newPassword);
                XLSqlLiteUtils.getInstance(InformationSafeChangePasswordActivity.this).updateLogin(SettingUtil.getUserId(),newPassword);
                showToast("修改成功");
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Shows the server's message when one is given and a generic failure text
                // otherwise; either way the screen stays open.
                if(!TextUtils.isEmpty(errorMsg)){
                    showToast(errorMsg);
                }else{
                    showToast("修改失败");
                }
            }
        });
    }


}
