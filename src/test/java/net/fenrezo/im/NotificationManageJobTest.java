/*
 * Checks a teacher's sent-notice list and the notice's detail screen against the server ImTestEnv
 * starts for each test. The test first edits every stored copy of message 1001 to carry a picture
 * resource, then logs in as a teacher and opens the list from the centre's title icon. It lays the
 * list out by hand to reach a row, checks the summary text, and follows the row and then the
 * detail's first picture through the Intents they start.
 */
package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationDetailV2Activity;
import net.fenrezo.im.activity.NotificationManageActivity;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** (T) Notice management: a teacher's sent notices, from the message centre's sent-notices icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class NotificationManageJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        // Placed before the property is cleared and the server stopped, while the server can still
        // answer.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void sentNoticesAreListed() throws Exception {
        // the notice carries a picture, as a teacher's upload stores it
        for (com.alibaba.fastjson.JSONObject copy : server.store().findAll("messages", "messageId", "1001")) {
            // Every copy is changed, not just the first, whichever one the screens read.
            copy.put("resources", com.alibaba.fastjson.JSON.parseArray("[{fileKey: 'board', fileExtension: 'png', fileName: 'board.png', fileType: '6'}]"));
        }
        // the message centre's sent-notices icon
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        centre.findViewById(R.id.title_right_image).performClick();
        NotificationManageActivity screen = AppJobs.follow(centre, NotificationManageActivity.class);
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.xlRv_notification_list)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() instanceof BaseQuickAdapter && !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        // Exactly one sent notice is expected in the list.
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // Measures and lays the list out by hand at 1080 px wide and up to 4000 px tall, so its
        // rows exist as child views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps the last child that holds a summary view; children without one are passed
            // over.
            row = list.getChildAt(i).findViewById(R.id.tv_notification_summary) != null ? list.getChildAt(i) : row;
        }
        // sent to the class's students and parents (sendType 1), two of them
        assertEquals("三年级(2)班学生和家长  2", ((TextView) row.findViewById(R.id.tv_notification_summary)).getText().toString());

        // the row opens the notice itself
        row.performClick();
        // The click is caught as a started Intent, which is built into the detail screen below.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        NotificationDetailV2Activity notice = Robolectric.buildActivity(NotificationDetailV2Activity.class, detail).setup().get();
        ImTestEnv.waitUntil(() -> ((TextView) notice.findViewById(R.id.tv_notify_content)).getText().toString().contains("家长会"));
        // its picture shows as a picture, and opens in the picture preview
        RecyclerView pictures = notice.findViewById(R.id.rc_notify_resource);
        // Waits until the first resource of the picture list has a laid-out holder.
        ImTestEnv.waitUntil(() -> pictures.findViewHolderForAdapterPosition(0) != null);
        View picture = pictures.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, picture.findViewById(R.id.fl_resource_thumbnail).getVisibility());
        picture.performClick();
        // The picture's click must start the image preview screen.
        assertEquals(XLImagePreviewActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
    }
}
