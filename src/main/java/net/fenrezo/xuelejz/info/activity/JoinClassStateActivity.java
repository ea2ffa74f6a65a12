/*
 * Reports the outcome of a join-class request: either an application was sent, or joining
 * succeeded. The texts differ for users with and without an account. Each start method puts a
 * result code and an account flag into the Intent. initParams reads them back from the extras, and
 * then initViews picks the texts. The title's right text either logs out or just closes the
 * screen, depending on a boolean extra that only startUnFinish sets.
 */
package net.fenrezo.xuelejz.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.BusinessHelper;

public class JoinClassStateActivity extends XLBaseActivity {

    private static final String PARAM_INTENT_TYPE = "PARAM_INTENT_TYPE";
    private static final String PARAM_INTENT_PHONE = "PARAM_INTENT_PHONE";
    private static final String PARAM_INTENT_ACCOUNT = "PARAM_INTENT_ACCOUNT";
    private static final String PARAM_INTENT_ISFINISH = "PARAM_INTENT_ISFINISH";

    private static final int PARAM_TYPE_JOIN = 1;
    /**
     * Account flags stored under PARAM_INTENT_ACCOUNT. The phone extra is read only when the flag
     * is PARAM_NO_ACCOUNT.
     */
    private static final int PARAM_NO_ACCOUNT = 0;
    private static final int PARAM_HAS_ACCOUNT = 1;

    @BindView(R.id.tv_joinClass_hint)
    TextView mTvHint;
    @BindView(R.id.tv_joinClass_state)
    TextView mTvState;

    private int mResult;
    /**
     * Holds the account flag, not the result. initViews compares it to PARAM_TYPE_JOIN, which
     * equals PARAM_HAS_ACCOUNT (both 1), so its first branch is the has-account case.
     */
    private int mType;
    private String mPhone;

    private boolean isLoginOut;//参数为true则退出登录，否则直接关闭页面

    public static void start(Context context, int Type) {
        Intent intent = new Intent(context, JoinClassStateActivity.class);
        intent.putExtra(PARAM_INTENT_TYPE, Type);
        intent.putExtra(PARAM_INTENT_ACCOUNT, PARAM_HAS_ACCOUNT);
        context.startActivity(intent);
    }

    public static void startUnFinish(Context context, int Type, boolean isFinish) {
        Intent intent = new Intent(context, JoinClassStateActivity.class);
        intent.putExtra(PARAM_INTENT_TYPE, Type);
        intent.putExtra(PARAM_INTENT_ACCOUNT, PARAM_HAS_ACCOUNT);
        intent.putExtra(PARAM_INTENT_ISFINISH, isFinish);
        context.startActivity(intent);
    }

    public static void start(Context context, int Type, String Phone) {
        Intent intent = new Intent(context, JoinClassStateActivity.class);
        intent.putExtra(PARAM_INTENT_TYPE, Type);
        intent.putExtra(PARAM_INTENT_PHONE, Phone);
        intent.putExtra(PARAM_INTENT_ACCOUNT, PARAM_NO_ACCOUNT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class_state);
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mType = bundle.getInt(PARAM_INTENT_ACCOUNT);
        if (mType == PARAM_NO_ACCOUNT) {
            mPhone = bundle.getString(PARAM_INTENT_PHONE);
        }
        // A result code of 1 means the request is waiting for approval, and any other value shows
        // success. For example, startUnFinish(ctx, 1, true) gives the pending texts and logs out
        // from the title's right text.
        mResult = bundle.getInt(PARAM_INTENT_TYPE);
        // getBoolean yields false when the extra is absent, so both start overloads close the
        // screen instead of logging out.
        isLoginOut = bundle.getBoolean(PARAM_INTENT_ISFINISH);
    }

    @Override
    protected void initViews() {
        if (mType == PARAM_TYPE_JOIN) {
            mTvState.setText(mResult == 1 ? "已申请加入" : "加入成功");
            mTvHint.setText(mResult == 1 ? "申请已发送给新班级的班主任，请耐心等待回复" : "您已经加入了新班级，请重新登录学校平台");
        } else {
            // Without an account, the hint names the phone number passed to start.
            String apply = String.format("申请已发送给新班级的班主任，申请通过后账号会发送至你填写的手机%s", mPhone);
            String join = String.format("马上查看手机%s接收的短信，登录学校平台", mPhone);
            mTvState.setText(mResult == 1 ? "已申请加入" : "加入成功");
            mTvHint.setText(mResult == 1 ? apply : join);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            if (isLoginOut) {
                BusinessHelper.logOut(this);
            } else {
                finish();
            }

        }
    }
}
