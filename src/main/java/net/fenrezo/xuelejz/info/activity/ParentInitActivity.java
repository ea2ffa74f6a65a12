/*
 * Walks a parent through first-time account setup in two panels: step_1 collects and checks a new
 * password, and step_2 collects the real name. Submitting sends the name, the stored old password
 * and the new password to the server. On success the cached login user gets the new name and the
 * child-binding flag, then the main screen opens and this one finishes. A text watcher on the
 * three inputs keeps the title button and submit colors in step with the input, and the relation
 * and mobile number are fetched once on create. Tapping the avatar runs a pick, crop and upload
 * chain through onActivityResult.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.re.RE_GetRelationAndMobile;
import net.fenrezo.xuelejz.common.model.re.RE_ParentInit;
import net.fenrezo.xuelejz.common.util.Api;

public class ParentInitActivity extends XLBaseActivity implements TextWatcher {
    private TextView title_right_text;
    private View title_left_image;
    /**
     * Panel for the password step. When the layout lacks it, initViews skips the panel setup and
     * listeners, updateviews does nothing, and onClick goes straight to the name check.
     */
    private View step_1;
    private View step_2;
    private Button submit;
    private EditText realname;
    private TextView duty;
    private TextView phone_number;
    private EditText new_password;
    private EditText again_password;
    private ImageView head;
    private String old_password;//安全初始化前的密码

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ParentInitActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // updateviews runs before any edit so the title button starts with the right text and
        // color. The relation and mobile request then fills duty and phone_number when it returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_parent_init_v2);
        updateviews();
        getRelationAndMobile();
    }

    @Override
    protected void initParams() {
        // Taken from stored settings rather than typed by the user, and sent as the current
        // password in parentInit.
        old_password = SettingUtil.getUserPwd();
    }

    @Override
    protected void initViews() {
        realname = bindView(R.id.realname);
        duty = bindView(R.id.duty);
        phone_number = bindView(R.id.phone_number);
        title_left_image = bindView(R.id.title_left_image);
        title_right_text = (TextView) bindView(R.id.title_right_text);
        step_1 = bindView(R.id.step_1);
        step_2 = bindView(R.id.step_2);
        new_password = bindView(R.id.new_password);
        again_password = bindView(R.id.again_password);
        bindViewWithClick(R.id.head_view);
        head = bindView(R.id.head);
        submit = bindViewWithClick(R.id.submit);
        // Starts on the password panel and wires the watcher. Without step_1, none of the inputs
        // notify updateviews.
        if (step_1 != null) {
            step_1.setVisibility(View.VISIBLE);
            step_2.setVisibility(View.GONE);
            realname.addTextChangedListener(this);
            new_password.addTextChangedListener(this);
            again_password.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once on every click, so both submit paths send whatever new_password holds at the
        // moment of the click as the new password.
        String _password = new_password.getText().toString();
        switch (v.getId()) {
            case R.id.title_right_text:
                // While step_1 exists this branch always ends the case, so the name check and
                // parentInit below run only for layouts without step_1.
                if (step_1 != null) {// 完善信息
                    if (UIUtils.isTextViewEmpty(new_password)) {
                        showToast("请输入新密码");
                        return;
                    }
                    // The bounds are inclusive: 6 and 20 characters pass, 5 or 21 are rejected.
                    if (_password.length() < 6 || _password.length() > 20) {
                        showToast("请输入6-20位新密码");
                        return;
                    }
                    if (UIUtils.isTextViewEmpty(again_password)) {
                        showToast("请输入新密码");
                        return;
                    }
                    // Checks run in order and stop at the first failure. For example, "abc" with
                    // an empty confirmation shows the length message, not the empty-confirmation
                    // one.
                    if (!_password.equals(again_password.getText().toString())) {
                        showToast("两次输入的密码不一致");
                        return;
                    }
                    if (_password.equals("123456")) {
                        showToast("初始化密码不能为123456");
                        return;
                    }
                    // Once all checks pass, the keyboard is hidden and the name panel replaces the
                    // password panel. updateviews then swaps the title button for the back image.
                    SoftKeyboardUtil.hideSoftKeyboard(ParentInitActivity.this, new_password);
                    step_1.setVisibility(View.GONE);
                    step_2.setVisibility(View.VISIBLE);
                    updateviews();
                    break;
                }
                if (UIUtils.isTextViewEmpty(realname)) {
                    showToast("请输入真实姓名");
                    break;
                }
                parentInit(realname.getText().toString(), old_password, _password);
                break;
            case R.id.submit:// 完成
                // Only the name is checked here; the password was checked when leaving step_1.
                if (UIUtils.isTextViewEmpty(realname)) {
                    showToast("请输入姓名");
                    break;
                }
                parentInit(realname.getText().toString(), old_password, _password);
                break;
            case R.id.title_left_image:// 返回
                // Returns to the password panel without clearing any input, so the typed passwords
                // survive the round trip.
                if (step_1 != null) {
                    step_1.setVisibility(View.VISIBLE);
                    step_2.setVisibility(View.GONE);
                }
                updateviews();
                break;
            case R.id.head_view:// 更换头像
                // Request code 18 comes back in onActivityResult, which hands the first picked
                // image to the crop screen.
                ResourceSelectHelper.showImageSelect(this, v, 18, 1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Recomputes the title bar and submit appearance from the visible panel and the current input.
     * It changes only text, visibility and colors, so the checks in onClick still decide what
     * actually happens.
     */
    private void updateviews() {
        if (step_1 != null) {
            if (step_1.getVisibility() == View.VISIBLE) {
                title_right_text.setText("下一步");
                title_right_text.setVisibility(View.VISIBLE);
                title_left_image.setVisibility(View.GONE);
                // Example: new "abc123" with again "abc123" gives the first color, and again
                // "abc12" gives the second. Length and the 123456 rule are not considered here.
                if (!UIUtils.isTextViewEmpty(new_password) &&
                        !UIUtils.isTextViewEmpty(again_password) &&
                        new_password.getText().toString().equals(again_password.getText().toString())) {// 判断按钮是否可用
                    title_right_text.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    title_right_text.setTextColor(Color.parseColor("#ffc0a1"));
                }
            } else {
                title_right_text.setVisibility(View.GONE);
                title_left_image.setVisibility(View.VISIBLE);
                // In the name panel the submit background depends only on whether realname is
                // non-empty.
                if (!UIUtils.isTextViewEmpty(realname)) {// 判断按钮是否可用
                    submit.setBackgroundColor(Color.parseColor("#fc6c26"));
                } else {
                    submit.setBackgroundColor(Color.parseColor("#fbba8e"));
                }
            }
        }
    }

    private void parentInit(String truename, String password, String newPassword) {
        displayLoadingDlg("初始化中...");
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        Api.ready.parentInit(truename, password, newPassword).request(new ReqCallBack<RE_ParentInit>() {
            @Override
            public void onReqSuccess(RE_ParentInit result) {
                dismissLoadingDlg();
                // The cached user is updated in place from the text field at success time, not
                // from the truename argument. When no user is cached the update is skipped, but
                // navigation still happens.
                M_User _m_User = LoginManager.getInstance().getLoginInfo().getUser();
                if (_m_User != null) {
                    _m_User.setUsername(realname.getText().toString());
                    _m_User.setIsHaveValidChild(result.getIsHaveValidChild());// 家长是否绑定了学生
                }

                MainActivity.show(ParentInitActivity.this, 2);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // A null or empty server message is replaced by a default failure text before the
                // toast.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "初始化失败";
                }
                ToastUtil.toastBottom(ParentInitActivity.this, errorMessage);
            }
        });
    }


    /**
     * 获取关联关系和手机号，显示在页面
     */
    private void getRelationAndMobile() {
        displayLoadingDlg("加载中...");
        Api.ready.getRelationAndMobile().request(new ReqCallBack<RE_GetRelationAndMobile>() {
            @Override
            public void onReqSuccess(RE_GetRelationAndMobile result) {
                dismissLoadingDlg();
                // Both fields keep their layout text when the request fails, since the failure
                // branch only closes the dialog.
                duty.setText(result.getRelationName());
                phone_number.setText(result.getMobile());
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for edits to any of the three watched fields, since s is not inspected.
        updateviews();
    }

    //============================修改头像相关===============================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Picker result: a cancelled or empty selection does nothing. Otherwise only the first
            // resource is cropped, and the crop result returns with code 62.
            case 18:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        ArrayList<M_Resource> resourceArrayList = ResourceSelectUtils.processResourceSelect(data);
                        if (!CommonUtil.isEmpty(resourceArrayList)) {
                            CropImageActivity.show(this, resourceArrayList.get(0).getPath(), 62);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 62:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Crop results other than RESULT_OK are ignored.
                        upload(data);
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void upload(Intent data) {
        // The cropped file path arrives in the PARAM_CROP_IMAGE extra. The request sends the file
        // together with its MD5, its size, its file type and the current time.
        File file = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
        CommonApi.ready.uploadHead(
                MD5.encode(file),
                file.length(),
                file,
                CacheFileUtils.getFileType(file),
                System.currentTimeMillis()
        ).request(new ReqUploadCallBack<ResultJson>() {

            @Override
            public void updateProgress(long bytesLoaded, long bytesTotal) {

            }

            @Override
            public void onReqSuccess(ResultJson result) {
                // A blank file key leaves the avatar and all stored data unchanged. Otherwise the
                // circle avatar is shown, the in-memory user head is replaced, and the same key is
                // written to the local login record for the current user id.
                if (!TextUtils.isEmpty(result.getFileKey())) {
                    ImageManager.bindImage(head, result.getFileKey(), ImageManager.getCommonProvider().getCircleAvatarOption());
                    RE_Login data = LoginManager.getInstance().getLoginInfo();
                    if (data != null) {
                        M_User userData = data.getUser();
                        if (userData != null) {
                            userData.setUserhead(result.getFileKey());
                        }
                    }
                    XLSqlLiteUtils.getInstance(ParentInitActivity.this)
                            .updateLoginHead(LoginManager.getInstance().getUserId(), result.getFileKey());
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showToast("修改失败");
            }
        });
    }

}
