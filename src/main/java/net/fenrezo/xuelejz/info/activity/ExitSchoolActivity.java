/*
 * Shows the screen for a user who has no school or no class, choosing the hint text from a type
 * string passed in the Intent. The join button closes this screen and opens
 * NewClassNoAccountActivity without an account. The exit text logs out through BusinessHelper.
 * Clicks reach onClick through the @OnClick annotation, which takes effect when onCreate calls
 * ButterKnife.bind.
 */
package net.fenrezo.xuelejz.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.BusinessHelper;

public class ExitSchoolActivity extends XLBaseActivity {
    public static final String PARAM_EXIT_SCHOOL = "PARAM_EXIT_SCHOOL";
    public static final String PARAM_NO_CLASS = "PARAM_NO_CLASS";
    /**
     * Extra key whose value initViews compares against PARAM_EXIT_SCHOOL.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE_SPACE";

    @BindView(R.id.btn_noSchool_join)
    Button mBtnJoin;
    @BindView(R.id.tv_noSchool_hint)
    TextView mTvHint;
    @BindView(R.id.tv_noSchool_exit)
    TextView mTvExit;

    private String mType = null;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, ExitSchoolActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_school);
        // Binding must come after setContentView so the annotated views exist to be found.
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mType = intent.getStringExtra(PARAM_TYPE);
    }

    @Override
    protected void initViews() {
        UIUtils.trySetRippleBg(mTvExit, R.drawable.transparent_gray_dark_circle_selector);
        // An exact, case-sensitive match on PARAM_EXIT_SCHOOL picks the left-school hint. Every
        // other type, PARAM_NO_CLASS included, shows the no-class hint.
        if (mType.equals(PARAM_EXIT_SCHOOL)) {
            mTvHint.setText("现在没有加入学校，请与新学校的管理员或班主任联络");
        } else {
            mTvHint.setText("没有加入任何班级，请与学校管理员或班主任联络");
        }
    }

    @OnClick({R.id.btn_noSchool_join, R.id.tv_noSchool_exit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_noSchool_join:
                // finish() only schedules closing, so starting the next activity from this context
                // afterwards still works.
                finish();
                NewClassNoAccountActivity.startWithoutAccount(this);

                break;
            case R.id.tv_noSchool_exit:
                BusinessHelper.logOut(this);
                break;
            default:
                break;
        }
    }
}
