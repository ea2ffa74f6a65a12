package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** (T) A teacher sends a notice to a class from the message centre's menu: class, text, publish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class NotificationSendJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void noticeToAClassReachesTheServer() throws Exception {
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        ImTestEnv.fabMenu(centre, "通知学生或家长");
        NotificationSendActivity send = AppJobs.follow(centre, NotificationSendActivity.class);
        View publish = send.findViewById(R.id.title_right_text);

        // The target menu's "选择班级" opens the class picker.
        send.findViewById(R.id.tv_select_target).performClick();
        ImTestEnv.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        options.performItemClick(null, 1, 1);
        Intent pick = shadowOf(send).getNextStartedActivity();
        assertEquals(NotificationSendTargetActivity.class.getName(), pick.getComponent().getClassName());
        NotificationSendTargetActivity target = Robolectric.buildActivity(NotificationSendTargetActivity.class, pick).setup().get();
        final View[] list = new View[1];
        ImTestEnv.waitUntil(() -> (list[0] = filledList(target.getWindow().getDecorView())) != null
                && firstRow((RecyclerView) list[0]) != null);
        firstRow((RecyclerView) list[0]).performClick();
        target.findViewById(R.id.title_right_text).performClick();

        ((EditText) send.findViewById(R.id.et_notify_content)).setText("明天上午家长会");
        assertTrue(publish.isEnabled());
        final int before = server.store().list("sentNotices").size();
        publish.performClick();
        ImTestEnv.waitUntil(send::isFinishing);
        assertEquals(before + 1, server.store().list("sentNotices").size());
        JSONObject sent = (JSONObject) server.store().list("sentNotices").get(server.store().list("sentNotices").size() - 1);
        assertEquals("明天上午家长会", sent.getString("messageContent"));
        assertEquals("cls1", sent.getJSONArray("classIds").getString(0));
    }

    /** The laid-out view of the list's first data row, or null. */
    private static View firstRow(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount());
        return row == null ? null : row.itemView;
    }

    /** The first list in the tree that has rows. */
    private static View filledList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter
                && !((BaseQuickAdapter) ((RecyclerView) view).getAdapter()).getData().isEmpty()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = filledList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
