/*
 * Shows a health menu of four tappable rows (weight, height, lung capacity, sleep) and opens the
 * matching entry screen for each tap. Every time the screen resumes it fetches the child's latest
 * health record and keeps height, weight, sleep and wake times and the isReal flag in fields.
 * Those fields are only passed to the child screens when they are opened; they are not shown on
 * this screen. When a child screen started for a result reports success, this screen closes as
 * well.
 */
package net.fenrezo.app.growup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.LastHealth;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.HealthRelativeLayout;

@XLRouteAnno("growUp/healthRecord")
public class HealthRecordActivity extends XLBaseSwipeBackActivity {


    private HealthRelativeLayout mHealthWeight;
    private HealthRelativeLayout mHealthHeight;
    private HealthRelativeLayout mHealthFVC;
    private HealthRelativeLayout mHealthSleep;
    /**
     * Filled only by a successful getLastHealth call. Until then they hold these defaults: height
     * 0, weight 0, isReal false, and null sleep and wake times.
     */
    private int mHeight = 0;
    private float mWeight = 0;
    private Boolean mIsReal = false;
    private String mMorning;
    private String mNight;


    public static void start(Context context) {
        Intent intent = new Intent(context, HealthRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_recoed);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once in onCreate, so values published from a child screen
        // are fetched again when the user comes back.
        getLastHealth();
    }

    @Override
    protected void initParams() {


    }

    @Override
    protected void initViews() {
        mHealthWeight = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_weight);
        mHealthHeight = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_height);
        mHealthFVC = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_fvc);
        mHealthSleep = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_sleep);
        mHealthWeight.bindData("体重", R.mipmap.blue_people_weight);
        mHealthHeight.bindData("身高", R.mipmap.green_people_height);
        mHealthFVC.bindData("肺活量", R.mipmap.green_white_flower);
        mHealthSleep.bindData("睡眠", R.mipmap.purple_people_sleep);

    }

    private void getLastHealth() {
        // The request is keyed by the logged-in user's child student id. Success overwrites the
        // five fields and changes no view. On failure nothing runs, so the fields keep their
        // earlier values.
        GrownUpApi.ready.getLastHealth(LoginManager.getInstance().getChildrenStudentId()).requestV2(this, new ReqCallBackV2<LastHealth>() {
            @Override
            public void onReqSuccess(LastHealth lastHealth) {
                mHeight = ConvertUtil.toIntForServer(lastHealth.getHeight());
                mWeight = ConvertUtil.toFloatWithPoint(ConvertUtil.toFloat(lastHealth.getWeight()), 1);
                mNight = lastHealth.getNight();
                mMorning = lastHealth.getMorming();
                mIsReal = lastHealth.isReal();
            }

            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_health_weight) {
            // Height is forwarded only when the last record is flagged real; otherwise the weight
            // screen receives -1 as its height.
            PublishWeightActivity.start(this, mWeight, mIsReal ? mHeight : -1);

        } else if (i == R.id.rl_health_height) {
            PublishHeightActivity.start(this, mHeight);

        } else if (i == R.id.rl_health_fvc) {
            HealthVitalCapacityActivity.start(this);
        } else if (i == R.id.rl_health_sleep) {
            SleepActivity.start(this, mNight, mMorning);
        } else if (i == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_VITAL_CAPACITY is 1, so requests 1 through 4 share one branch. If any of
        // them returns RESULT_OK, this menu finishes too, and the user skips back past it.
        switch (requestCode) {
            case HealthVitalCapacityActivity.REQUEST_CODE_VITAL_CAPACITY:
            case 2:
            case 3:
            case 4:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
