/*
 * Launch screen for the parent app, registered under the route "main/splashPage", which fills in
 * hooks that SplashBaseActivity calls. When a main screen already exists it clears notifications
 * and hands the push extra to PushRouteJumper. Otherwise onCreate cleans the voice-recording temp
 * folder on a background thread. For login, freeLogin resumes a session from the user and login
 * data that LoginManager holds and falls back to the login screen when either is missing, while
 * turn2LoginActivity logs out through BusinessHelper.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.im.util.push.RongYunNotifyManager;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.constant.RequestCodes;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelets.app.user.login.SplashBaseActivity;

@XLRouteAnno(value = "main/splashPage")
public class SplashActivity extends SplashBaseActivity {

    public static void show(Activity activity, int requestCode) {
        // Passes a fresh empty Intent and this class to the base helper, which starts it for the
        // given request code.
        show(activity, requestCode, new Intent(), SplashActivity.class);
    }

    @Override
    protected void actionWhenMainExist() {
        //清除通知栏所有
        RongYunNotifyManager.getInstance().clearNotify();
        // Notifications are cleared before the push extra is forwarded, so the one being opened is
        // not left in the tray.
        PushRouteJumper.handleSplashPush(this, getPushExtra());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mIsMainExist is available only after super.onCreate, and returning here skips the
        // cleanup whenever a main screen is already running.
        if (mIsMainExist) {
            return;
        }

        //主进程没启动时才走到这里
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                //清空录音/录音分析临时文件夹
                XLFileManager.cleanDir(VoiceAnalysisManager.getRecordDirPath(SplashActivity.this));
            }
        });
    }

    @Override
    protected void turn2LoginActivity() {
        BusinessHelper.logOut(this, true);
    }

    @Override
    protected void freeLogin() {
        XLLogin xlLogin = LoginManager.getInstance().getLogin();
        M_User mUser = LoginManager.getInstance().getUser();
        // Both the user and the login record must be present; if either is null the app falls back
        // to the login screen and this activity finishes.
        if (mUser != null && xlLogin != null) {
            //走免登录流程
            BusinessHelper.processLoginResult(this, mUser.getUserid(), mUser, xlLogin.getPasswordType(), true, xlLogin.getLoginStatus(), "");
        } else {
            // Uses request code LOGIN so the result can be matched when the login screen returns.
            LoginActivity.show(this, RequestCodes.LOGIN);
            finish();
        }
    }

    @Override
    protected int getResId() {
        return R.mipmap.bg_splash_parent_default;
    }

}
