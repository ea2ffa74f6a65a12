package net.fenrezo.android.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.update.XLAppUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A path this version doesn't know asks for an update; accepting checks the server's newest
 * version and offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateAskJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.versionName = "3.1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void acceptingTheUpdateOffersTheServersNewestVersion() throws Exception {
        AppUpdateAskActivity ask = Robolectric.buildActivity(AppUpdateAskActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent offer = null;
        for (int i = 0; i < 1500 && offer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            offer = shadowOf(ask).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(XLAppUpdateActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue(String.valueOf(offer.getExtras()), String.valueOf(offer.getExtras()).contains("3.3.5"));
        assertTrue(ask.isFinishing());
    }
}
