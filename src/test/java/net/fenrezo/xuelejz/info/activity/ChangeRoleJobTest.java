package net.fenrezo.xuelejz.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.server.StandInServer;

/**
 * Switch role: the main screen's title action lists the account's roles (the same mobile); tapping
 * another logs in as it and opens the main screen again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChangeRoleJobTest {
    private StandInServer server;
    private ChangeRoleActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        InfoJobs.login("parent01", "xl2024jz");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChangeRoleActivity.start(host, new ArrayList<>());
        Intent started = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(ChangeRoleActivity.class, started).setup().get();
        list = activity.findViewById(R.id.lv_change_role);
        InfoJobs.await(() -> list.getAdapter().getCount() > 1);
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    private int rowOf(String dutyName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_role_name_change_role);
            if (dutyName.equals(name.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no role " + dutyName);
    }

    @Test
    public void anotherRoleLogsInAndOpensTheMainScreen() throws Exception {
        int teacher = rowOf("教师");
        list.performItemClick(list.getAdapter().getView(teacher, null, list), teacher, teacher);
        InfoJobs.await(() -> "tch3".equals(LoginManager.getInstance().getUserId()));

        assertEquals("tch3", LoginManager.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCurrentRoleSendsNothing() throws Exception {
        int parent = rowOf("家长");
        list.performItemClick(list.getAdapter().getView(parent, null, list), parent, parent);
        InfoJobs.idle();

        assertEquals("par1", LoginManager.getInstance().getUserId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
