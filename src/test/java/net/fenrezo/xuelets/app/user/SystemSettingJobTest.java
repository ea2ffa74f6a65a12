/*
 * Checks two settings screens with a parent logged in on a local test server. A file written into
 * the app's cache folder must show up in the system-settings size label and vanish when the cache
 * is cleared. The about screen must show the app's name, version and agreement buttons. Both
 * screens are opened from the 我的 tab's 设置 row; later screens are reached either through
 * AppJobs.follow or by building the activity from the intent the shadow recorded.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.info.activity.SettingActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationAboutActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationAboutWebViewServiceActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.SystemSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * System settings (我的 → 设置 → 系统设置): the cache's size is shown and clearing it empties the cache folder; the about
 * screen (设置 → 关于) shows the app and opens its agreements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SystemSettingJobTest {
    /**
     * Started in setUp and stopped in tearDown, once per test.
     */
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        // A 2048-byte file in a subfolder of the cache root, which gives the cache at least 2 KB
        // to measure.
        File cached = new File(XLFileManager.getRootDir(XLDataType.Cache), "pictures/p1.jpg");
        // Creates the pictures folder under the cache root if it is absent; Files.write does not
        // create parent folders.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);

        SettingActivity setting = AppJobs.myTabRow("设置", SettingActivity.class);
        setting.findViewById(R.id.my_setting).performClick();
        SystemSettingActivity settings = AppJobs.follow(setting, SystemSettingActivity.class);
        assertEquals("系统设置", ((TextView) settings.findViewById(R.id.title_text)).getText().toString());
        assertEquals("接收消息通知", ((TextView) ((ViewGroup) settings.findViewById(R.id.fl_systemSetting_acceptMsg)).getChildAt(0)).getText().toString());
        assertEquals("清除缓存", ((TextView) settings.findViewById(R.id.fl_systemSetting_systemCache)).getText().toString());
        final TextView size = settings.findViewById(R.id.tv_systemSetting_cacheSize);
        // The size appears only after it has been measured, so the test waits for a value ending
        // in K, as a cache of about 2048 bytes reads.
        UserJobs.await(() -> size.getText().toString().endsWith("K"));
        assertTrue(size.getText().toString().endsWith("K"));

        settings.findViewById(R.id.fl_systemSetting_systemCache).performClick();
        // Checked right after the click with no wait: the label reads 0.0B at once, while the
        // file's removal is awaited below.
        assertEquals("0.0B", size.getText().toString());
        UserJobs.await(() -> !cached.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheAppAndOpensItsAgreement() throws Exception {
        SettingActivity settings = AppJobs.myTabRow("设置", SettingActivity.class);
        settings.findViewById(R.id.my_about).performClick();
        // Robolectric does not launch the about screen, so it is built from the recorded intent.
        Intent start = shadowOf(settings).getNextStartedActivity();
        PersonInformationAboutActivity about = Robolectric.buildActivity(PersonInformationAboutActivity.class, start).setup().get();
        assertEquals("学乐家长", ((TextView) about.findViewById(R.id.tv_appName)).getText().toString());
        assertEquals("version 3.3.5", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        assertEquals("隐私协议", ((TextView) about.findViewById(R.id.btn_privacy_right)).getText().toString());
        assertEquals("服务协议", ((TextView) about.findViewById(R.id.btn_service_agreement)).getText().toString());

        about.findViewById(R.id.btn_service_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        // Only the target class is checked here; the page itself is built next from the same
        // intent.
        assertEquals(PersonInformationAboutWebViewServiceActivity.class.getName(), agreement.getComponent().getClassName());

        // a certificate error on the agreement's page cancels its load
        PersonInformationAboutWebViewServiceActivity page = Robolectric.buildActivity(PersonInformationAboutWebViewServiceActivity.class, agreement).setup().get();
        WebView web = page.findViewById(R.id.wv_about_webview);
        // AppJobs.answerToACertificateError reports how the page's client answered an SSL error;
        // cancel means the load is stopped rather than carried on.
        assertEquals("cancel", AppJobs.answerToACertificateError(web));
    }
}
