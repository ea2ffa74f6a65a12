package net.fenrezo.android.extension.barscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.barscanner.activity.WebViewPromptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scanned address that the app does not open itself is shown, and tapping it copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewPromptActivityTest {

    @Test
    public void scannedAddressIsShownAndCopied() {
        XLApp.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewPromptActivity.show(caller, "https://other.example/page?id=7");

        WebViewPromptActivity prompt = Robolectric.buildActivity(WebViewPromptActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView url = prompt.findViewById(R.id.tv_url_prompt);
        assertEquals("https://other.example/page?id=7", url.getText().toString());

        url.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://other.example/page?id=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
