package net.fenrezo.android.common.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.update.XLAppUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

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

        // updating downloads the version's file from the server and opens it for installing
        XLAppUpdateActivity update = Robolectric.buildActivity(XLAppUpdateActivity.class, offer).setup().get();
        update.findViewById(R.id.tv_do_update).performClick();
        Intent install = null;
        for (int i = 0; i < 1500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(update).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        File served = new File(mServer.server.store().seedFilesDir(), mServer.server.store().object("version").getString("file"));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
