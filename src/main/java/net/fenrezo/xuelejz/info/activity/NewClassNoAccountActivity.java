/*
 * Joins a class by class code, in a mode chosen by a string type: "0" verifies the code and then
 * opens registration. "1" joins and returns a success flag to the calling fragment. "2" joins and
 * opens the join-state screen. nextStep reads both inputs, rejects an empty code, hides the
 * keyboard and branches on the type. Registration is started for a result, and its RESULT_OK also
 * closes this screen.
 */
package net.fenrezo.xuelejz.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.info.model.RE_JoinByCode;

@XLRouteAnno("space/joinClass")
public class NewClassNoAccountActivity extends XLBaseNotifySwipeBackActivity {
    @BindView(R.id.et_classCode_newClass)
    MaterialEditText mEtClassCode;
    @BindView(R.id.et_reason_newClass)
    MaterialEditText mEtReason;

    private String mClassCode;
    private String mReason;
    private String mType;
    /**
     * Set only when the type had to come from the notify parameter instead of an intent extra.
     */
    private boolean isFromRote = false;

    /**
     * The same key is used for the intent extra and for the notify parameter lookup.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE_SPACE";
    private static final String PARAM_HAS_SCHOOL = "1";
    private static final String PARAM_NO_ACCOUNT = "0";
    private static final String PARAM_NO_SCHOOL = "2";
    /**
     * Matched in onActivityResult to know that registration, not another child screen, returned.
     */
    public static final int REQUEST_CODE_REGISTER = 1;
    public static final String PARAM_IS_SUCCESS = "PARAM_IS_SUCCESS";
    /**
     * Join result value that counts as success for the fragment caller.
     */
    public static final int JOIN_RESULT_SUCCESS = 2;

    /**
     * Sends type "0", which takes the verify-then-register path.
     */
    public static void startWithAccount(Context context) {
        Intent intent = new Intent(context, NewClassNoAccountActivity.class);
        intent.putExtra(PARAM_TYPE,PARAM_NO_ACCOUNT);
        context.startActivity(intent);
    }

    /**
     * Sends type "2", which joins and then opens the join-state screen.
     */
    public static void startWithoutAccount(Context context) {
        Intent intent = new Intent(context, NewClassNoAccountActivity.class);
        intent.putExtra(PARAM_TYPE,PARAM_NO_SCHOOL);
        context.startActivity(intent);
    }

    /**
     * Only this entry starts for a result, so only type "1" hands a result back.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), NewClassNoAccountActivity.class);
        intent.putExtra(PARAM_TYPE,PARAM_HAS_SCHOOL);
        fragment.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_no_account);
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Returns before super.initParams, leaving mType null.
        if (intent == null){
            return;
        }
        super.initParams();
        mType = intent.getStringExtra(PARAM_TYPE);
        // A null extra means the screen was opened by route, so the type comes from the notify
        // parameter; a push (405) names none: its user has an account, so it joins and shows the
        // join state. isFromRote records this and is passed negated to the join-state screen.
        if (mType == null){
            // Example: a route with no type parameter gives "2", so nextStep joins and the state
            // screen gets !true, which is false.
            mType = TextUtils.isEmpty(getNotifyParam(PARAM_TYPE)) ? PARAM_NO_SCHOOL : getNotifyParam(PARAM_TYPE);
            isFromRote = true;
        }
    }

    @Override
    protected void initViews() {

    }

    /**
     * 验证班级码，如果没有错误，就跳转下一步
     */
    public void verifyCode() {
        // Clears an earlier code error so a stale message isn't shown during the new request.
        mEtClassCode.setError(null);
        displayLoadingDlg(R.string.notify_sending);
        Api.ready.verifyClassCode(mClassCode).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Code and reason go on to registration; the request code lets onActivityResult
                // close this screen when registration succeeds.
                NewClassRegisterActivity.start(NewClassNoAccountActivity.this, mClassCode, mReason, REQUEST_CODE_REGISTER);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // Failures whose message mentions the class code become a field error on the code
                // input; all others are shown as a toast.
                if (errorMessage.contains("班级码")) {
                    mEtClassCode.setError("您的班级码有误，请认真核对。");
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
            }
        });
    }

    /**
     * 请求加入班级
     */
    public void joinByCode() {
        displayLoadingDlg(R.string.notify_sending);
        Api.ready.joinByCode(mClassCode, mReason, null, null).request(new ReqCallBack<RE_JoinByCode>() {
            @Override
            public void onReqSuccess(RE_JoinByCode result) {
                dismissLoadingDlg();
                // Example: a result of 2 gives PARAM_IS_SUCCESS true, and any other value gives
                // false. Both still return RESULT_OK.
                if (mType.equals(PARAM_HAS_SCHOOL)) {
                    Intent data = new Intent();
                    data.putExtra(PARAM_IS_SUCCESS, result.getResult() == JOIN_RESULT_SUCCESS);
                    setResult(RESULT_OK, data);
                } else {
                    // Other types pass the raw result value on and let the state screen decide
                    // what to show.
                    JoinClassStateActivity.startUnFinish(NewClassNoAccountActivity.this, result.getResult(),!isFromRote);
                }
                // Closes the screen after either branch, so the join screen is never left behind.
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (errorMessage.contains("班级码")) {
                    mEtClassCode.setError("您的班级码有误，请认真核对。");
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed registration keeps this screen open, so the user can edit the
        // code.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            finish();
        }
    }

    @OnClick(R.id.title_right_text)
    public void nextStep() {
        // Stored in fields so that the request callbacks and registration use the same values that
        // were checked.
        mClassCode = mEtClassCode.getText().toString();
        mReason = mEtReason.getText().toString();
        if (TextUtils.isEmpty(mClassCode)) {
            showToast("班级码不能为空");
        } else {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            // Only "0" verifies; "1", "2" or any type supplied by a route joins directly.
            if (mType.equals(PARAM_NO_ACCOUNT)) {   // 验证班级码是否存在，不存在，提示有误，否则跳转注册
                verifyCode();
            } else {    // 请求加入班级
                joinByCode();
            }
        }
    }

    @OnClick(R.id.title_left_image)
    public void finishActivity() {
        finish();
    }
}
