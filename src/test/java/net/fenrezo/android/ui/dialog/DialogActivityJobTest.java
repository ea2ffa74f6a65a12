package net.fenrezo.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The dialog screen: a caller opens it with show(); it shows the texts it was given, hides the
 * empty ones and the buttons without a background, and answers the caller with the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityJobTest {

    private DialogActivity open(Activity host, String t0, String c2, int b2) {
        DialogActivity.show(host, 7, t0, "确定删除这条记录吗？", c2, "确定", -1, "取消", b2);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        Intent intent = started.intent;
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    @Test
    public void callerOpensTheDialogAndGetsTheChosenButton() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity dialog = open(host, "提示", "", R.drawable.bottom_red_selector);

        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("确定删除这条记录吗？", ((TextView) dialog.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.text2).getVisibility());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_2)).getText().toString());

        dialog.findViewById(R.id.btn_2).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(2, shadowOf(dialog).getResultCode());
    }

    @Test
    public void aTouchOutsideTheBodyCancelsAndAButtonWithoutBackgroundIsHidden() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity dialog = open(host, "", "再想想", 0);

        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_2).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_1).getVisibility());

        long now = SystemClock.uptimeMillis();
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(dialog.isFinishing());
        assertEquals(0, shadowOf(dialog).getResultCode());
    }
}
