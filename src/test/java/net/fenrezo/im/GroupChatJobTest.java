package net.fenrezo.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.im.activity.RYChatManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** Managing a group chat: a member leaves it after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class GroupChatJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void memberLeavesTheGroupChat() throws Exception {
        JSONObject group = new JSONObject(true);
        group.put("groupChatId", "g9");
        group.put("groupChatName", "三年级家长群");
        group.put("holderId", "par3");
        group.put("memberIds", new JSONArray(new ArrayList<Object>(Arrays.asList("par3", "par1", "tch1"))));
        server.store().list("groupChats").add(group);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RYChatManagerActivity.class).putExtra("PARAM_GROUP_ID", "g9");
        final RYChatManagerActivity screen = Robolectric.buildActivity(RYChatManagerActivity.class, intent).setup().get();
        final Button quit = screen.findViewById(R.id.bt_delete_chat);
        ImTestEnv.waitUntil(() -> "退出讨论组".contentEquals(quit.getText()));
        quit.performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.android_alert_positive_btn).performClick();
        ImTestEnv.waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertFalse(group.getJSONArray("memberIds").contains("par1"));
    }
}
