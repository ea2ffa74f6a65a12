/*
 * Hosts HomeworkCommunicateFragment for one homework item, and refuses to open when a user-limit
 * check on a fixed code reports the feature as closed. The work and item ids come from the
 * notification when launched from one, and otherwise from start's extras. They are handed to the
 * fragment, which is placed in the container during initViews and calls back through
 * CommunicateListener.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.HomeworkCommunicateFragment;

@XLRouteAnno("homeWork/HomeWorkCommit")
public class HomeWorkCommunicateActivity extends XLBaseNotifyActivity implements HomeworkCommunicateFragment.CommunicateListener {
    private static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";

    private XLActionbarLayout mXLActionbarLayout;
    private String mItemId, mWorkId;

    public static void start(Context context, String workId, String itemId) {
        // When the check is true, only a toast is shown and no activity starts.
        if (UserLimitManager.getInstance().isUserLimit(
                "202031")) {
            ToastUtil.xToast("学校已关闭作业交流功能");
            return;
        }
        Intent intent = new Intent(context, HomeWorkCommunicateActivity.class);
        // The work id uses a literal key that initParams reads back with the same literal, so both
        // places must stay in step.
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_ITEM_ID, itemId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_question_communicate);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            // When launched from a notification, the notify id is used as the work id and the item
            // id comes from the workItemId parameter.
            mWorkId = getNotifyId();
            mItemId = getNotifyParam("workItemId");
        } else {
            mItemId = getIntent().getStringExtra(PARAM_ITEM_ID);
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_homeWok_communicate);
        createFragment();
    }

    private void createFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HomeworkCommunicateFragment fragment = HomeworkCommunicateFragment.newInstance(mWorkId, mItemId);
        fragment.setCommunicateListener(this);
        ft.replace(R.id.fr_homeWoke_communicate, fragment);
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // at the cost of possibly losing this transaction if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
            return;
        }
    }

    @Override
    public XLActionbarLayout getXLActionBarLayout() {
        return mXLActionbarLayout;
    }
}
