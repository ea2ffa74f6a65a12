/*
 * Opens 切换身份 from the 我的 tab's action bar and checks that the list holds two roles. Tapping the
 * row named 家长, the role already logged in, leaves the user id par1 and starts no screen. After
 * the tap, the main looper runs for three seconds so a late answer would still show up.
 */
package net.fenrezo.xuelejz.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Switch role (我的 → 切换身份) lists the account's roles (the same mobile); tapping the role logged
 * in sends nothing and stays (switching to another: SwitchRoleJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChangeRoleJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void theCurrentRoleSendsNothing() throws Exception {
        MainActivity main = AppJobs.myTab();
        // The switch-role entry is the action bar's right title text, which only becomes visible
        // after the wait below.
        TextView switchRole = main.getXLActionbarLayout().getTitleRightTextView();
        InfoJobs.await(switchRole::isShown);
        switchRole.performClick();
        ChangeRoleActivity activity = AppJobs.follow(main, ChangeRoleActivity.class);
        ListView list = activity.findViewById(R.id.lv_change_role);
        // Two rows are expected for this account's roles. getChildCount counts laid-out rows only,
        // so the list must be fully on screen.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // getText returns a CharSequence, so contentEquals compares it without converting it
            // to a String.
            if ("家长".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_role_name_change_role)).getText())) {
                // Passes the row's index as both position and id, as the list's item listener
                // receives them.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // A fixed three-second run instead of a condition, since the expected outcome is that
        // nothing changes.
        InfoJobs.idle();

        assertEquals("par1", LoginManager.getInstance().getUserId());
        // null means the tap started no activity, such as a new login or main screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
