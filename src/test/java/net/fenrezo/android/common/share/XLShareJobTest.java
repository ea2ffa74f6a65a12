package net.fenrezo.android.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Toast;

import net.fenrezo.android.common.R;
import net.fenrezo.android.core.common.XLApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Share a page: XLShareActivity hands the page to the chosen app through UMengShareHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class XLShareJobTest {

    @Before
    public void setUp() {
        XLApp.init(RuntimeEnvironment.getApplication());
        UMengShareHelper.init(RuntimeEnvironment.getApplication());
    }

    private XLShareActivity openShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XLShareActivity.class);
        intent.putExtra(XLShareActivity.PARAM_TITLE, "三年级(2)班 作业");
        intent.putExtra(XLShareActivity.PARAM_TARGET_URL, "https://schoolcloud.example/share?id=7");
        return Robolectric.buildActivity(XLShareActivity.class, intent).setup().get();
    }

    @Test
    public void sharingToAnInstalledAppEndsTheSheet() {
        ComponentName weChat = new ComponentName(UMengShareHelper.WECHAT_PACKAGE_NAME, UMengShareHelper.WECHAT_PACKAGE_NAME + ".Launcher");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        XLShareActivity activity = openShare();

        activity.findViewById(R.id.ll_wx_friend_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingToAMissingAppSaysSoAndKeepsTheSheet() {
        XLShareActivity activity = openShare();

        activity.findViewById(R.id.ll_wx_friend_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享失败，请确认微信已经安装", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
