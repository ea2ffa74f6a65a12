/*
 * Exercises adding a child account from the 我的 tab. Each test gets its own server from
 * InfoJobs.start(), opens the 我的 tab through AppJobs, taps the add entry and follows it to
 * AddChildrenActivity. tearDown hands the server back to InfoJobs.stop. The tests fill the child's
 * login and password and the relation, then submit with the title's right text. They check the
 * toast, whether the screen finishes with RESULT_OK, and, through hasChild, whether par1's record
 * on the server lists stu3.
 */
package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Add a child account (the 我的 tab's add entry): the child's login and password, and the relation picked from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class AddChildrenJobTest {
    private StandInServer server;
    private AddChildrenActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so a child added by one test does not reach the next.
        server = InfoJobs.start();
        // The 我的 tab's add entry beside the children, tapped.
        MainActivity main = AppJobs.myTab();
        // The add entry appears only once the tab has loaded, so the test waits for it before
        // tapping.
        InfoJobs.await(() -> main.findViewById(R.id.tv_add_children) != null);
        main.findViewById(R.id.tv_add_children).performClick();
        // follow builds the screen the tap started and returns it.
        activity = AppJobs.follow(main, AddChildrenActivity.class);
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    private boolean hasChild(String studentId) {
        // Scans par1's children array on the server by studentId; an array with no match returns
        // false.
        for (Object child : server.store().user("par1").getJSONArray("children")) {
            if (studentId.equals(((JSONObject) child).getString("studentId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void childIsAddedWithThePickedRelation() throws Exception {
        ((EditText) activity.findViewById(R.id.tv_login_id)).setText("student03");
        ((EditText) activity.findViewById(R.id.tv_login_password)).setText("xs2024ly");
        activity.findViewById(R.id.iv_select).performClick();
        // Tapping the select icon shows the relation popup, taken from the shadow application as
        // the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout roles = popup.getContentView().findViewById(R.id.ll_role_list);
        // The relation list fills in from the server after the popup shows, so it starts empty.
        InfoJobs.await(() -> roles.getChildCount() > 0);
        // The list gets its click listener when it is shown: show it again, now that the roles are in.
        popup.dismiss();
        activity.findViewById(R.id.iv_select).performClick();
        TextView first = (TextView) roles.getChildAt(0);
        // Picking a relation copies its text into the relation field and locks the field, as the
        // next two asserts check.
        first.performClick();
        assertEquals(first.getText().toString(), ((EditText) activity.findViewById(R.id.tv_parent_nick)).getText().toString());
        assertFalse(activity.findViewById(R.id.tv_parent_nick).isEnabled());

        // The title's right text submits the form.
        activity.findViewById(R.id.title_right_text).performClick();
        InfoJobs.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("添加孩子成功", ShadowToast.getTextOfLatestToast());
        // stu3 is the student id the server gives the student03 login.
        assertTrue(hasChild("stu3"));
        assertEquals(3, LoginManager.getInstance().getChildCount());
    }

    @Test
    public void wrongChildPasswordAddsNoChild() throws Exception {
        ((EditText) activity.findViewById(R.id.tv_login_id)).setText("student03");
        ((EditText) activity.findViewById(R.id.tv_login_password)).setText("wrong");
        ((EditText) activity.findViewById(R.id.tv_parent_nick)).setText("爸爸");
        activity.findViewById(R.id.title_right_text).performClick();
        // A wrong password is refused by the server, so the test waits for its toast.
        InfoJobs.await(() -> "孩子账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("孩子账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The submit stays clickable after the refusal, so the user can correct the fields and
        // send again.
        assertTrue(activity.findViewById(R.id.title_right_text).isClickable());
        assertFalse(hasChild("stu3"));
    }

    @Test
    public void emptyRelationSendsNothing() throws Exception {
        ((EditText) activity.findViewById(R.id.tv_login_id)).setText("student03");
        ((EditText) activity.findViewById(R.id.tv_login_password)).setText("xs2024ly");
        activity.findViewById(R.id.title_right_text).performClick();
        // The empty relation is caught on the screen with no request, so idling is enough before
        // reading the toast.
        InfoJobs.idle();

        assertEquals("请输入与孩子的关系", ShadowToast.getTextOfLatestToast());
        assertFalse(hasChild("stu3"));
    }
}
