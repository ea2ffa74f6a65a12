package net.fenrezo.xuelejz;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.IAppEventListener;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.push.NotifyChannelHelper;
import net.fenrezo.android.common.receiver.register.ReceiverDynamicRegister;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.share.UMengShareHelper;
import net.fenrezo.android.common.tools.CrashManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.dns.HttpDnsResolver;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelejz.common.util.TokenExpiredHandler;

/**
 * The parent app's Application (android:name in the manifest): sets up the shared modules, the
 * HTTP layer and the route tables once per process, before the first screen.
 */
public class JzApplication extends Application implements IAppEventListener {

    @Override
    public void onCreate() {
        super.onCreate();
        XLApp.init(this);
        // The parent app is app type "3": the type its shared modules show the parent's menus and pages by.
        SettingUtil.setAppType("3");
        CrashManager.getInstance(this);
        XLLibCoreUtils.init();
        // Keep this version string equal to the one in BusinessHelper.updateVersion.
        ConfigManager.initConfig("3.3.5");

        // The server address is a setting: the System property xl.server, which XLApiManager
        // reads, else the built-in host.
        if (TextUtils.isEmpty(System.getProperty("xl.server"))) {
            XLApiManager.ready().baseUrl(ConfigManager.DEFAULT_HOST);
        }
        XLApiManager.ready().setCommonParamProvider(new XLApiManager.ICommonParamProvider() {
            @Override
            public List<Parameter> getCommonParamList() {
                return Collections.singletonList(new Parameter("token", LoginManager.getInstance().getToken()));
            }
        });
        // An answer with an expired token reaches the app's handler: back to the login screen.
        XLApiManager.ready().setLoginHandler(new TokenExpiredHandler());
        HttpDnsResolver.init(this, false);

        BusinessHelper.initThirdConfig();
        BusinessHelper.initRoute();
        UMengShareHelper.init(this);
        NotifyChannelHelper.registerNotifyChannel();
        // From Android 8.0 the manifest's receivers get no implicit broadcast: register them here.
        // JPush addresses its broadcasts to this app, so its manifest receiver gets them anyway.
        ReceiverDynamicRegister.addWhiteAction(JPushInterface.ACTION_RECEIVE_MESSAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverDynamicRegister.register(this, null);
        }
        IUpload.Fetcher.getInstance().registerApplication(this);
        XLRongYunHelper.initRongYun(this);
        XLRongYunHelper.initThirdPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET",
                "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        XLEnSentContext.init(this);
    }

    /**
     * Action 1: the synced eye-care reminder setting, kept where the reminder switch keeps it.
     */
    @Override
    public void doAppAction(int action, int value) {
        if (action == 1) {
            XLDataManager.put(XLDataType.Private, "DATABASE_EYE_PROTECT", String.valueOf(value));
        }
    }
}
