/*
 * Checks that the application has registered WifiConnectionChangedReceiver at run time by the time
 * Robolectric has started it. It then checks that the receiver is really called for a Wi-Fi state
 * broadcast. Robolectric's ShadowApplication lists the receivers registered at run time. The
 * pending result on the receiver's shadow is the sign of delivery: null before the broadcast, set
 * once the main looper has run it.
 */
package net.fenrezo.android.common.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.mutedownload.WifiConnectionChangedReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ReceiverRegisterJobTest {

    /**
     * The app's Application, as it starts (Android 8.0 and later), registers the manifest's
     * receivers at run time: they get the implicit broadcasts their filters name.
     */
    @Test
    public void manifestReceiverRegisteredAtStartGetsItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        BroadcastReceiver wifi = null;
        // If more than one match is registered, the last one is kept.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver() instanceof WifiConnectionChangedReceiver) {
                wifi = registered.getBroadcastReceiver();
            }
        }
        assertNotNull(wifi);
        // Nothing delivered yet, so the shadow holds no pending result.
        assertNull(shadowOf(wifi).getOriginalPendingResult());
        // The extra reports Wi-Fi as enabled, one of the states such a receiver reacts to.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // sendBroadcast only queues the delivery; idling the main looper runs onReceive.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(wifi).getOriginalPendingResult());
    }
}
