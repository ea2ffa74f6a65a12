package net.fenrezo.android.common.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.List;

import net.fenrezo.android.common.mutedownload.WifiConnectionChangedReceiver;
import net.fenrezo.android.common.receiver.register.ReceiverDynamicRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverRegisterJobTest {

    /**
     * The manifest's receivers, read from the app's package file, are registered at run time and
     * get the implicit broadcasts their filters name.
     */
    @Test
    public void manifestReceiverRegisteredAtRunTimeGetsItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        List<BroadcastReceiver> receivers = ReceiverDynamicRegister.register(app, null);
        try {
            BroadcastReceiver wifi = null;
            for (BroadcastReceiver receiver : receivers) {
                if (receiver instanceof WifiConnectionChangedReceiver) {
                    wifi = receiver;
                }
            }
            assertNotNull(wifi);
            assertNull(shadowOf(wifi).getOriginalPendingResult());
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(wifi).getOriginalPendingResult());
        } finally {
            ReceiverDynamicRegister.unRegisterReceivers(app, receivers);
        }
    }
}
