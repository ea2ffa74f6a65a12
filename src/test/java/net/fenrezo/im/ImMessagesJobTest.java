/*
 * Drives the message screens under Robolectric against a local HTTP server that
 * ImTestEnv.startServer starts for each test and tearDown stops. fromMessageCentre logs in, taps
 * the message centre's row of one messageType and returns the Intent that tap started. Each test
 * builds the screen from that Intent by hand and reaches its first data row through firstRow.
 * Deletion and read state are checked both in the adapter's data and in the server's store, which
 * some tests seed with an extra message before the centre loads. longPress, chooseInLatestDialog
 * and findText drive the row menu and find text in any view tree.
 */
package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.activity.InteractiveMsgActivity;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.im.model.message.MessageList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/** System and interaction messages: the list, reading one, deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ImMessagesJobTest {

    /**
     * Made anew in setUp for every test; tests seed and read its store directly to see what the
     * screens sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Besides starting the server, this resets the default event bus and the target selection,
        // points the HTTP layer at the new port and sets the xl.server property that tearDown
        // clears.
        server = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        // Placed before the property is cleared and the server stopped, while the server can still
        // answer.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        // Removes the property startServer set, so a later test cannot reach this test's port.
        System.clearProperty("xl.server");
        server.stop();
    }

    /** The row of the list's first item, once the list has loaded and laid it out. */
    private static View firstRow(final RecyclerView list) throws Exception {
        // Three conditions: an adapter, at least one data item, and a laid-out holder at the first
        // data position, which comes after the adapter's header views; with one header the first
        // item is adapter position 1.
        ImTestEnv.waitUntil(() -> list.getAdapter() != null && !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty()
                && list.findViewHolderForAdapterPosition(((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount()) != null);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // is why the wait above includes it.
        return list.findViewHolderForAdapterPosition(((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount()).itemView;
    }

    /** The message centre's row of this message type, tapped: the screen it opens. */
    private static Intent fromMessageCentre(final String messageType) throws Exception {
        // Always the same parent account, whatever type is asked for.
        Activity centre = ImTestEnv.messageCentre("parent01", "xl2024jz");
        final RecyclerView list = ((XLRecyclerView) centre.findViewById(R.id.rv_message)).getRecyclerView();
        // One-element array so the lambda can store the row it found; -1 means none yet.
        final int[] row = {-1};
        ImTestEnv.waitUntil(() -> {
            if (list.getAdapter() instanceof BaseQuickAdapter) {
                BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
                // Scans every item with no break, so if several share the type the last one wins.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (messageType.equals(((MessageList) adapter.getData().get(i)).getMessageType())) {
                        // Adds the header count to turn a data index into an adapter position,
                        // e.g. data index 2 behind one header is position 3.
                        row[0] = i + adapter.getHeaderLayoutCount();
                    }
                }
            }
            if (row[0] >= 0) {
                // A row off screen has no view holder and cannot be clicked, so it is scrolled
                // into view first.
                list.scrollToPosition(row[0]);
            }
            // waitUntil reruns the whole block, so the scan repeats until the data arrive and the
            // row is bound.
            return row[0] >= 0 && list.findViewHolderForAdapterPosition(row[0]) != null;
        });
        list.findViewHolderForAdapterPosition(row[0]).itemView.performClick();
        // Robolectric does not launch the screen; the started Intent is taken from the centre's
        // shadow and the caller builds the activity from it.
        return shadowOf(centre).getNextStartedActivity();
    }

    /** A finger held on the view's centre on the drawn screen past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Idling first runs pending layout so getLocationInWindow reports the drawn position.
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates, e.g. a row 720 px wide at x 0 gives x 360; sending to the
        // root view routes the touch as a real finger would, which performLongClick does not.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the looper clock past the long-press timeout plus 100 ms of margin, so the view's
        // pending long-press check fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Same down time t, so the up ends the same gesture; whether lifting also fires a click is
        // what the long-press tests check.
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the up event queued before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseInLatestDialog(String option) {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opened the menu.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), option).performClick();
    }

    private static View findText(View view, String text) {
        // contentEquals accepts any CharSequence, including styled text. Unlike
        // ImTestEnv.shownText this also matches hidden views; callers check isShown themselves.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first; the first match in child order wins.
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in the tree has exactly this text.
        return null;
    }

    @Test
    public void systemMessageIsDeletedFromItsMenu() throws Exception {
        // setup runs create, start and resume on the screen built from the Intent the centre's
        // type "1" row started.
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class, fromMessageCentre("1")).setup().get();
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.recycler_system_message)).getRecyclerView();
        View row = firstRow(list);
        // the message's title, words and time in a row of its own size, several to a screen
        for (String words : new String[]{"系统消息", "王小明的作业《口算练习》已批改，快去看看吧。"}) {
            View shown = findText(row, words);
            assertTrue(words, shown != null && shown.isShown());
        }
        // Row height must stay under 160 dp; this xhdpi configuration has density 2, so the limit
        // is 320 px.
        assertTrue(row.getHeight() + " px", row.getHeight() < 160 * screen.getResources().getDisplayMetrics().density);
        // performLongClick calls the listener directly with no touch events; longPress is used
        // where the touch path matters.
        row.performLongClick();
        chooseInLatestDialog("删除");
        // waitUntil pumps the main looper so the screen can finish the delete before the list is
        // checked.
        ImTestEnv.waitUntil(() -> ((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        // The server side: the inbox entry in3 must be gone from the store, not merely from the
        // list.
        assertNull(server.store().find("messages", "inboxId", "in3"));
    }

    @Test
    public void interactionMessageIsMarkedReadWhenOpened() throws Exception {
        InteractiveMsgActivity screen = Robolectric.buildActivity(InteractiveMsgActivity.class, fromMessageCentre("2")).setup().get();
        RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_interactive)).getRecyclerView();
        firstRow(list).performClick();
        // Polls the store until the screen's read call has reached the server.
        ImTestEnv.waitUntil(() -> "1".equals(server.store().find("messages", "inboxId", "in4").getString("isRead")));
        assertEquals("1", server.store().find("messages", "inboxId", "in4").getString("isRead"));
    }

    @Test
    public void attendanceMessageIsDeletedFromItsMenu() throws Exception {
        // Seeded before the centre opens, so the centre and the list load it; messageType "11" is
        // the row fromMessageCentre taps below.
        server.store().list("messages").add(JSON.parseObject("{\"inboxId\": \"in9\", \"messageId\": \"att1\", \"toUserId\": \"par1\","
                + " \"messageType\": \"11\", \"functionType\": \"612\", \"icon\": \"\", \"isRead\": \"0\", \"sendTime\": \"1709694000000\","
                + " \"messageTime\": \"1709694000000\", \"sortIndex\": \"1709694000000\", \"title\": [{\"context\": \"考勤\"}],"
                + " \"content\": [{\"context\": \"王小明已于07:50到校\"}]}"));
        // Same screen class as for type "2", opened from the type "11" row.
        InteractiveMsgActivity screen = Robolectric.buildActivity(InteractiveMsgActivity.class, fromMessageCentre("11")).setup().get();
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_interactive)).getRecyclerView();
        firstRow(list).performLongClick();
        chooseInLatestDialog("删除");
        ImTestEnv.waitUntil(() -> ((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        assertNull(server.store().find("messages", "inboxId", "in9"));
    }

    @Test
    public void systemMessageLongPressedForItsMenuIsNotOpened() throws Exception {
        // A second type "1" message, unread, seeded before loading; the assertion below shows it
        // lands in the first row.
        server.store().list("messages").add(JSON.parseObject("{\"inboxId\": \"in8\", \"messageId\": \"sys2\", \"toUserId\": \"par1\","
                + " \"messageType\": \"1\", \"functionType\": \"101\", \"functionId\": \"hw1\", \"icon\": \"\", \"isRead\": \"0\","
                + " \"sendTime\": \"1709697600000\", \"messageTime\": \"1709697600000\", \"sortIndex\": \"1709697600000\","
                + " \"parameters\": {\"studentId\": \"stu1\", \"studentName\": \"王小明\"},"
                + " \"title\": [{\"context\": \"作业提醒\"}], \"content\": [{\"context\": \"王小明有一项新作业《第三单元生字练习》\"}]}"));
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class, fromMessageCentre("1")).setup().get();
        View row = firstRow(((XLRecyclerView) screen.findViewById(R.id.recycler_system_message)).getRecyclerView());
        assertTrue(findText(row, "作业提醒") != null);
        // A real touch sequence, so the check covers whether lifting the finger after the long
        // press also opens the message.
        longPress(row);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").isShown());
        // Lets any request the gesture set off complete before checking that nothing marked the
        // message read.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        // No screen was started by the gesture.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // in8 keeps the "0" it was seeded with.
        assertEquals("0", server.store().find("messages", "inboxId", "in8").getString("isRead"));
    }

    @Test
    public void interactionMessageLongPressedForItsMenuStaysUnread() throws Exception {
        InteractiveMsgActivity screen = Robolectric.buildActivity(InteractiveMsgActivity.class, fromMessageCentre("2")).setup().get();
        longPress(firstRow(((XLRecyclerView) screen.findViewById(R.id.rv_interactive)).getRecyclerView()));
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").isShown());
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        // interactionMessageIsMarkedReadWhenOpened shows that a plain tap on this same first row
        // sets in4 to "1".
        assertEquals("0", server.store().find("messages", "inboxId", "in4").getString("isRead"));
    }
}
