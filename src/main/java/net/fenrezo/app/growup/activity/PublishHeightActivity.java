/*
 * Lets the user pick a height on a ruler view and posts it to the server as a health record. The
 * starting value comes either from notification parameters or from the launching intent, and the
 * ruler's listener keeps mHeight and the label in step as the user drags. Tapping the title's
 * right text sends mHeight times ten through GrownUpApi. On success it broadcasts a
 * GrownRefreshEvent, returns RESULT_OK, closes, and routes to the main page when the notification
 * asked for that.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.XLRuleView;

@XLRouteAnno("growUp/publishHeight")
public class PublishHeightActivity extends XLBaseNotifyActivity {

    private static final String PARAM_HEIGHT = "PARAM_HEIGHT";

    /**
     * Request code used by start, so the caller matches this screen's result by the value 2.
     */
    public static final int REQUEST_CODE_HEIGHT = 2;

    private TextView mHeightTextView;
    private XLRuleView mRuleView;
    private XLRuleView.IRuleListener mListener;
    /**
     * Whole number kept as the ruler moves; the uploaded value is derived from it in onClick.
     */
    private int mHeight;
    /**
     * Set only from a notification's IS_JUMP_MAIN_PAGE parameter; it stays false for intent
     * launches.
     */
    private boolean mIsJumpMain;

    public static void start(Activity activity, int height) {
        Intent intent = new Intent(activity, PublishHeightActivity.class);
        intent.putExtra(PARAM_HEIGHT, height);
        activity.startActivityForResult(intent, REQUEST_CODE_HEIGHT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_height);
        StatusBarUtil.setTransparent(this, findViewById(R.id.rl_growUp_heightTitle));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // mIsFromNotification is read only after super.initParams() has run.
        if (mIsFromNotification) {
            mHeight = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_HEALTH_HEIGHT"));
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            Intent intent = getIntent();
            // Falls back to 100 when the caller supplied no extra.
            mHeight = intent.getIntExtra(PARAM_HEIGHT, 100);
        }
        mListener = new XLRuleView.IRuleListener() {
            @Override
            public void onValueChange(float value) {
                // The cast truncates toward zero, so a ruler value of 120.7 is shown and stored as
                // 120.
                mHeight = (int) value;
                mHeightTextView.setText(mHeight + "");
            }
        };
    }

    @Override
    protected void initViews() {
        mHeightTextView = (TextView) findViewById(R.id.tv_grow_heightText);
        mRuleView = bindView(R.id.view_grow_heightRule);
        mRuleView.setRuleListener(mListener);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Ruler and label are set from the same starting value, so they agree before any drag.
        mRuleView.bindData((float) mHeight);
        mHeightTextView.setText(mHeight + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, so it is cleared before the
        // ruler is released.
        mRuleView.setRuleListener(null);
        mRuleView.release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_text) {
            displayLoadingDlg("正在发布中...");
            String childrenStudentId = LoginManager.getInstance().getChildrenStudentId();
            // Scaled by ten before sending; for example, an mHeight of 120 is sent as the string
            // "1200".
            String heightValue = String.valueOf(mHeight * 10);
            // Kind argument 1 sets this apart from the weight screen's 2; the last two empty
            // strings fill the positions where SleepActivity passes its times.
            GrownUpApi.ready.addHealth(childrenStudentId, 1, heightValue, "", "")
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            ToastUtil.toastBottom(getApplicationContext(), "身高发布成功");
                            dismissLoadingDlg();
                            EventBusManager.post(new GrownRefreshEvent());
                            setResult(RESULT_OK);
                            // finish() only schedules the close, so checkJumpAfterPublish can
                            // still start the route from this activity afterwards.
                            finish();
                            checkJumpAfterPublish();
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            // On failure the screen stays open with mHeight unchanged, so the user
                            // can tap publish again.
                            dismissLoadingDlg();
                            showOpenApiErrorToast(errorMessage);
                        }
                    });
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace").go(this);
        }
    }
}
