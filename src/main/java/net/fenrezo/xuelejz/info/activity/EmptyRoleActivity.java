/*
 * Shows a screen telling the user they have no class or no child at school, picked by a reason
 * code passed in the launching Intent. initParams reads the reason, and initViews uses it to
 * choose the title and description texts. Tapping the change-role view opens ChangeRoleActivity
 * with the user's roles. The roles are fetched through Api.ready.getRoles and kept in mUserList,
 * so later taps skip the request. The title's right text closes the collected activities and
 * returns to login.
 */
package net.fenrezo.xuelejz.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.LoginActivity;
import net.fenrezo.xuelejz.common.model.re.RE_GetRoles;
import net.fenrezo.xuelejz.common.util.Api;

public class EmptyRoleActivity extends XLBaseActivity {

    public static final String PARAM_REASON = "PARAM_REASON";
    /**
     * Reason codes carried under PARAM_REASON. Any value other than REASON_LEFT_SCHOOL takes the
     * no-child branch in initViews.
     */
    public static final int REASON_LEFT_SCHOOL = 1;
    public static final int REASON_NO_CHILD = 2;

    @BindView(R.id.tv_emptyRole_title)
    TextView mTitleTextView;
    @BindView(R.id.tv_emptyRole_description)
    TextView mDescriptionTextView;
    @BindView(R.id.tv_emptyRole_changeRole)
    TextView mChangeRoleTextView;

    private int mReason;
    /**
     * Roles from the first successful getRoles call. The field stays null until then, so a failed
     * or still-pending request leaves the next tap to ask again.
     */
    private ArrayList<M_User> mUserList;

    public static void start(Context context) {
        // Defaults to the left-school reason, which is also what initParams falls back to when the
        // extra is absent.
        start(context, REASON_LEFT_SCHOOL);
    }

    public static void start(Context context, int reason) {
        Intent intent = new Intent(context, EmptyRoleActivity.class);
        intent.putExtra(PARAM_REASON, reason);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_role);
    }

    @Override
    protected void initParams() {
        mReason = getIntent().getIntExtra(PARAM_REASON, REASON_LEFT_SCHOOL);
    }

    @Override
    protected void initViews() {
        mChangeRoleTextView.setOnClickListener(this);

        if (mReason == REASON_LEFT_SCHOOL) {
            mTitleTextView.setText("很抱歉，你还没有班级");
            mDescriptionTextView.setText("请联系学校管理员设置班级");
        } else {
            mTitleTextView.setText("很抱歉，你还没有孩子在校");
            mDescriptionTextView.setText(" ");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_text:
                // Finishes the activities gathered by ActivityCollector before opening login with
                // request code 0, then finishes this one as well.
                ActivityCollector.finishAll();
                LoginActivity.show(this, 0);
                finish();
                break;
            case R.id.tv_emptyRole_changeRole:
                // Roles already held are passed on directly and no request is made. Otherwise the
                // code falls through to the network call below.
                if (!CommonUtil.isEmpty(mUserList)) {
                    ChangeRoleActivity.start(this, mUserList);
                    return;
                }

                displayLoadingDlg("正在加载角色中...");
                Api.ready.getRoles()
                        .request(new ReqCallBack<RE_GetRoles>() {
                            @Override
                            public void onReqSuccess(RE_GetRoles result) {
                                // The loading dialog is dismissed on both outcomes, so it never
                                // outlives the request. Only a success stores the list for reuse.
                                dismissLoadingDlg();
                                mUserList = result.getUsers();
                                ChangeRoleActivity.start(EmptyRoleActivity.this, mUserList);
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                dismissLoadingDlg();
                                showOpenApiErrorToast(errorMsg);
                            }
                        });
                break;
            default:
                break;
        }
    }
}
