/*
 * Logs in as a parent, switches MainActivity to the person tab, finds the 扫一扫 row in the menu list
 * and clicks it, which starts BarScanActivity for a result. The code is typed into the scanner's
 * text field. Confirming with the field empty leaves the scanner open; confirming with an address
 * finishes it with RESULT_OK. That result is handed back to MainActivity, which starts
 * WebViewPromptActivity showing the trimmed address, and clicking the address copies it to the
 * clipboard.
 */
package net.fenrezo.android.extension.barscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.barscanner.activity.BarScanActivity;
import net.fenrezo.android.extension.barscanner.activity.WebViewPromptActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.common.util.MainTabHelper;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelets.app.user.util.MainMyInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

/**
 * Scanning from My tab's 扫一扫: the scanner (no camera here: the code is typed in) gives the text
 * back; an address the app does not open itself is shown, and tapping it copies it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class BarScanActivityTest {
    /**
     * Started by InfoJobs.start before each test and stopped by InfoJobs.stop after it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        // Robolectric doesn't destroy the screens an earlier test left open: forget them.
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void scannedAddressIsShownAndCopied() throws Exception {
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        main.findViewById(R.id.fl_main_tab).findViewWithTag(MainTabHelper.PAGE_LABEL_PERSON).performClick();
        // The menu list exists only once the person tab has built its page, so the test waits for
        // it before reading it.
        InfoJobs.await(() -> main.findViewById(R.id.rv_container) != null);
        RecyclerView list = main.findViewById(R.id.rv_container);
        BaseQuickAdapter<?, ?> menu = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Adapter positions count header views first, but getItem takes a data index, so the
        // header count is subtracted. With one header, position 1 reads item 0. The walk stops at
        // the row whose desc is 扫一扫.
        int position = menu.getHeaderLayoutCount();
        while (!"扫一扫".equals(((MainMyInfoHelper.Item) menu.getItem(position - menu.getHeaderLayoutCount())).desc)) {
            position++;
        }
        // Scrolling and idling 100 ms lays out the row. Without that,
        // findViewHolderForAdapterPosition can return null for a row off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The scanner was started for a result, so its answer returns to MainActivity through
        // receiveResult below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarScanActivity.class.getName(), started.intent.getComponent().getClassName());

        BarScanActivity scanner = Robolectric.buildActivity(BarScanActivity.class, started.intent).setup().get();
        // nothing typed: the scanner stays open
        scanner.findViewById(R.id.tv_bar_scan_confirm).performClick();
        assertFalse(scanner.isFinishing());

        ((EditText) scanner.findViewById(R.id.et_bar_scan_code)).setText(" https://other.example/page?id=7 ");
        // past the double-click guard of the confirm button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scanner.findViewById(R.id.tv_bar_scan_confirm).performClick();
        // The field held spaces around the address. The confirm still finishes the scanner, and
        // the prompt below shows the address without them.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Delivers the scanner's result code and intent to MainActivity as the answer to the
        // request it started.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The activity MainActivity starts on receiving the result is built and shown as the
        // prompt.
        WebViewPromptActivity prompt = Robolectric.buildActivity(WebViewPromptActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView url = prompt.findViewById(R.id.tv_url_prompt);
        assertEquals("https://other.example/page?id=7", url.getText().toString());

        url.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the address puts that same text on the system clipboard as the first item of
        // the primary clip.
        assertEquals("https://other.example/page?id=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
