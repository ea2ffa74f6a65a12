package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.fragment.RYChatFragment;
import net.fenrezo.im.util.push.XLRongYunHelper;

import standin.server.StandInServer;

/** The im jobs from their entries: message centre, contacts and chat, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ImJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("xl.server");
    }

    private Intent open(XLRouterCreator route) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(route.go(host));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void messageCentreListsTheMessagesFromItsRoute() throws Exception {
        Intent started = open(XLRouteHelper.want("im/messageList"));
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_message)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // The button's menu: 通讯录 opens the contacts.
        screen.findViewById(R.id.fab_main).performClick();
        View contacts = shownText(screen.getWindow().getDecorView(), "通讯录");
        ((View) contacts.getParent()).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The shown TextView with this text. */
    private static View shownText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void contactListShowsTheContactsFromItsRoute() throws Exception {
        Intent started = open(XLRouteHelper.want("im/contactList").param("CONTACT_TYPE", "322"));
        assertEquals(ContactListActivity.class.getName(), started.getComponent().getClassName());
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, started).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view_contact);
        ImTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    @Test
    public void aPrivateChatOpensWithTheChatFragment() throws Exception {
        XLRongYunHelper.initRongYun(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XLRongYunHelper.startPrivateChat(host, "tch1", "李静");
        Intent started = shadowOf(host).getNextStartedActivity();
        final RYChatActivity chat = Robolectric.buildActivity(RYChatActivity.class, started).setup().get();
        ImTestEnv.waitUntil(() -> chat.getSupportFragmentManager().findFragmentById(R.id.fl_content_ryChat) instanceof RYChatFragment);
        ImTestEnv.waitUntil(() -> chat.findViewById(R.id.ll_disable_chat).getVisibility() != View.VISIBLE);
    }
}
