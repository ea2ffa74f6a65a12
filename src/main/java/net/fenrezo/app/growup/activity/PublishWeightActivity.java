/*
 * Lets the user pick a weight on a ruler and posts it as a health record, showing a derived index
 * line when a height is known. Starting weight and height come from notification parameters or
 * from the launching intent, and mHeight stays -1 when no usable height is available. The ruler's
 * listener updates mWeight and the one-decimal label, and updates the index line only when the
 * height is positive. Publishing sends the weight times one thousand through GrownUpApi. On
 * success it broadcasts GrownRefreshEvent, returns RESULT_OK, closes, and routes to the main page
 * when a notification asked for that.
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
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.constant.GrowUpConstant;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.XLRuleView;

@XLRouteAnno("growUp/publishWeight")
public class PublishWeightActivity extends XLBaseNotifyActivity {

    private static final String PARAM_WEIGHT = "PARAM_WEIGHT";
    private static final String PARAM_HEIGHT = "PARAM_HEIGHT";

    /**
     * Request code used by start, so the caller matches this screen's result by the value 3.
     */
    public static final int REQUEST_CODE_WEIGHT = 3;

    private TextView mBimTextView;
    private TextView mWeightTextView;
    private XLRuleView mXLRuleView;
    private XLRuleView.IRuleListener mListener;
    private float mWeight;
    /**
     * Used only for the index line; a value of zero or below turns that line's updates off.
     */
    private int mHeight;
    private boolean mIsJumpMain;

    public static void start(Activity activity, float weight, int height) {
        Intent intent = new Intent(activity, PublishWeightActivity.class);
        intent.putExtra(PARAM_WEIGHT, weight);
        intent.putExtra(PARAM_HEIGHT, height);
        activity.startActivityForResult(intent, REQUEST_CODE_WEIGHT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_weight);
        StatusBarUtil.setTransparent(this, findViewById(R.id.rl_growUp_weightTitle));
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mWeight = ConvertUtil.toFloat(getNotifyParam("PARAM_TYPE_HEALTH_WEIGHT"));
            // A notification height is used only when its IS_REAL flag converts to one; otherwise
            // -1 marks the height as unknown.
            mHeight = CommonUtil.isOne(ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_HEALTH_HEIGHT_IS_REAL")))
                      ? ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_HEALTH_HEIGHT"))
                      : -1;
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            Intent intent = getIntent();
            // Defaults are 40 for weight and -1 for height when the caller supplied no extras.
            mWeight = intent.getFloatExtra(PARAM_WEIGHT, 40f);
            mHeight = intent.getIntExtra(PARAM_HEIGHT, -1);
        }
        mListener = new XLRuleView.IRuleListener() {
            @Override
            public void onValueChange(float value) {
                mWeight = value;
                mWeightTextView.setText(FormatUtils.formatFloat(mWeight, 1));
                // This guard keeps calcBim from being called with a zero or negative height; the
                // index text then keeps whatever it last showed.
                if (mHeight > 0) {

                    // Height is divided by 100 before calcBim; for example, an mHeight of 150
                    // passes 1.5f together with the current weight.
                    float bim = GrowUpConstant.calcBim(((float) mHeight) / 100, mWeight);
                    String bimDesc = String.format("体重指数  %s  （%s）", FormatUtils.formatFloat(bim, 1), GrowUpConstant.getBimText(bim));
                    mBimTextView.setText(bimDesc);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        mBimTextView = bindView(R.id.tv_bimDescription);
        mWeightTextView = bindView(R.id.tv_grow_weightText);
        mXLRuleView = bindView(R.id.view_grow_weightRule);
        mXLRuleView.setRuleListener(mListener);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Only the ruler is given the starting weight here; this code changes the labels only
        // through the listener.
        mXLRuleView.bindData(mWeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is an inner class holding this activity, so it is cleared before the ruler
        // is released.
        mXLRuleView.setRuleListener(null);
        mXLRuleView.release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_text) {
            displayLoadingDlg("正在发布中...");
            String childrenStudentId = LoginManager.getInstance().getChildrenStudentId();
            // Scaled by one thousand and cast to int, which truncates; for example, 40.5 becomes
            // "40500".
            String weightValue = (int) (mWeight * 1000f) + "";
            // Kind argument 2 sets this apart from the height screen's 1; the two trailing empty
            // strings are the time fields that only the sleep screen fills.
            GrownUpApi.ready.addHealth(childrenStudentId, 2, weightValue, "", "")
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            ToastUtil.toastBottom(getApplicationContext(), "体重发布成功");
                            dismissLoadingDlg();
                            EventBusManager.post(new GrownRefreshEvent());
                            setResult(RESULT_OK);
                            finish();
                            // finish() only schedules the close, so the route can still be started
                            // from this activity.
                            checkJumpAfterPublish();
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            // The screen stays open on failure, so the same weight can be
                            // published again.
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
