package net.fenrezo.android.extension.barscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import java.time.Duration;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.barscanner.activity.BarScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scan entry: the scanner opens for the caller's request code and hands the code's text back
 * as "result".
 */
@RunWith(RobolectricTestRunner.class)
public class BarScanActivityTest {

    @Test
    public void scannedTextGoesBackToTheCaller() {
        XLApp.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "my").commitNow();

        BarScanActivity.startScan(fragment, 2);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BarScanActivity.class.getName(), started.getComponent().getClassName());

        BarScanActivity scanner = Robolectric.buildActivity(BarScanActivity.class, started).setup().get();
        // nothing typed: the scanner stays open
        scanner.findViewById(R.id.tv_bar_scan_confirm).performClick();
        assertFalse(scanner.isFinishing());

        ((EditText) scanner.findViewById(R.id.et_bar_scan_code)).setText(" https://school.example/join?code=SG3B02 ");
        // past the double-click guard of the confirm button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scanner.findViewById(R.id.tv_bar_scan_confirm).performClick();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://school.example/join?code=SG3B02", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }
}
