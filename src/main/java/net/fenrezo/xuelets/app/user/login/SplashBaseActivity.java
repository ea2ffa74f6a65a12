/*
 * Runs at launch and first decides whether a main screen is already running; if it is, the
 * activity finishes at once and hands control to actionWhenMainExist. Otherwise it shows the
 * splash layout and records any push payload in XLPushRouteProvider so it can be routed later.
 * After one second, or on a tap, it picks freeLogin for a logged-in user or turn2LoginActivity
 * otherwise. Subclasses supply the splash resource id and these three routing actions.
 */
package net.fenrezo.xuelets.app.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.push.CommonPushUtils;
import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.push.XLPushRouteProvider;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonBusinessHelper;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.xuelets.app.user.R;

/*
 * 启动屏
 * 1.判断是否需要进入LoginActivity
 * 2.进入已登陆或未登陆页
 */
public abstract class SplashBaseActivity extends XLBaseActivity {

    /**
     * Set once at the start of onCreate; while true, initViews skips all splash work, so nothing
     * runs for an activity that is already finishing.
     */
    protected boolean mIsMainExist;
    protected SplashHelper mSplashHelper;

    /**
     * Kept as a field so the same instance posted with the one-second delay can be removed again
     * in onDestroy.
     */
    private Runnable mFreeLoginRunnable = new Runnable() {
        @Override
        public void run() {
            startLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate is still called on the early-exit path, because Android requires
        // super.onCreate before the activity can finish.
        mIsMainExist = XLRouteHelper.isMainActivityStarted();
        if (mIsMainExist) {
            super.onCreate(savedInstanceState);
            finish();
            actionWhenMainExist();
            return;
        }
        // Status bar fitting and first-activity initialisation run only on the path that actually
        // shows the splash.
        StatusBarUtil.fitCutSpace(this);
        CommonBusinessHelper.initOnFirstActivity(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash_base);
        saveIfWakeFromPush();
    }

    /**
     * Returns null when the "JMessageExtra" extra is missing or empty; otherwise it returns
     * whatever PushEntity parses from that JSON string.
     */
    protected PushEntity getPushExtra() {
        String extra = getIntent().getStringExtra("JMessageExtra");
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        return PushEntity.parseFromPushJsonStr(extra);
    }

    /**
     * Stores at most one marker. The full push entity, as JSON, takes precedence; a plain "true"
     * under RYConversationList is written only when there is no entity but the intent still counts
     * as a push wake-up.
     */
    private void saveIfWakeFromPush() {
        PushEntity pushExtra = getPushExtra();
        if (pushExtra != null) {
            XLPushRouteProvider.get().put("PUSH_ENTITY_JSON_STR", JsonUtil.objectToJson(pushExtra));
        } else if (CommonPushUtils.isWakeFromPush(getIntent())) {
            XLPushRouteProvider.get().put("RYConversationList", Boolean.TRUE.toString());
        }
    }

    @Override
    protected void initViews() {
        if (mIsMainExist) {
            return;
        }
        // A tap anywhere on the splash content calls startLogin without waiting for the timer.
        bindViewWithClick(R.id.fl_splash_content);
        mSplashHelper = new SplashHelper();
        mSplashHelper.setIdResId(getResId());
        ImageView iv_splash = (ImageView) findViewById(R.id.iv_splash);
        TextView tv_splash_areaName = (TextView) findViewById(R.id.tv_splash_areaName);
        TextView tv_splash_brandName = (TextView) findViewById(R.id.tv_splash_brandName);
        TextView tv_splash_schoolName = (TextView) findViewById(R.id.tv_splash_schoolName);

        mSplashHelper.bindAnimView(iv_splash, tv_splash_areaName, tv_splash_brandName, tv_splash_schoolName);
        mSplashHelper.getSplashImage();

        //一秒后进行下一步
        XLExecutor.runOnUiThread(mFreeLoginRunnable, 1000L);
    }

    protected abstract int getResId();

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.fl_splash_content) {
            startLogin();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending one-second callback so that startLogin does not fire after the
        // activity is destroyed.
        XLExecutor.removeCallback(mFreeLoginRunnable);
        super.onDestroy();
    }

    /**
     * Can be reached from both the timer and a tap; it returns without routing when
     * ContextUtil.isAlive reports false.
     */
    protected void startLogin() {
        if (!ContextUtil.isAlive(this)) {
            return;
        }

        if (CommonBusinessHelper.isUserLogin()) {
            freeLogin();
        } else {
            turn2LoginActivity();
        }
    }

    protected abstract void turn2LoginActivity();

    protected abstract void freeLogin();

    /**
     * Called right after finish() when a main screen already exists.
     */
    protected abstract void actionWhenMainExist();
}
