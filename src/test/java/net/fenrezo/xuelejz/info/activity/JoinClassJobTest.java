/*
 * Exercises joining a class from a 405 push for class cls2 after parent01 logs in. A known code
 * that needs approval stores an application with the typed reason and opens the waiting state
 * page. An unknown code puts an error on the code field and keeps the page open. The follow helper
 * builds the next screen from the intent the page started.
 */
package net.fenrezo.xuelejz.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.PushIdJobTest;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Join a class by code, from the push that a new class sends (405): the server puts the current
 * child in the class of the code; a class that needs approval waits for the head teacher, and an
 * unknown code is marked on the field (a class joined at once: PushIdJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class JoinClassJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        ActivityCollector.getActivityStack().clear();
        AppJobs.logIn("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    /**
     * Fails unless the next started intent targets the expected screen; a missing intent throws
     * NullPointerException.
     */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Opens the page from the push, fills in the code and the reason 转学, and submits with the
     * title's right text. It returns once the page is finishing, which only happens after the
     * server accepted the code.
     */
    private NewClassNoAccountActivity submit(String code) throws Exception {
        NewClassNoAccountActivity page = PushIdJobTest.tapPush("405", "cls2", NewClassNoAccountActivity.class);
        ((EditText) page.findViewById(R.id.et_classCode_newClass)).setText(code);
        ((EditText) page.findViewById(R.id.et_reason_newClass)).setText("转学");
        page.findViewById(R.id.title_right_text).performClick();
        InfoJobs.await(page::isFinishing);
        return page;
    }

    @Test
    public void classWithApprovalWaitsForTheHeadTeacher() throws Exception {
        // The child's class is set to cls2 first; the last assertion checks that the application
        // leaves it unchanged.
        server.store().user("stu1").put("classId", "cls2");
        NewClassNoAccountActivity page = submit("SG3B02");

        JoinClassStateActivity state = follow(page, JoinClassStateActivity.class);
        assertEquals("已申请加入", ((TextView) state.findViewById(R.id.tv_joinClass_state)).getText().toString());
        // The application is found by studentId and must carry the reason typed on the page.
        JSONObject apply = server.store().find("classApplications", "studentId", "stu1");
        assertEquals("转学", apply.getString("applyReason"));
        assertEquals("cls2", server.store().user("stu1").getString("classId"));
    }

    @Test
    public void unknownCodeIsMarkedOnTheField() throws Exception {
        NewClassNoAccountActivity page = PushIdJobTest.tapPush("405", "cls2", NewClassNoAccountActivity.class);
        ((EditText) page.findViewById(R.id.et_classCode_newClass)).setText("NOPE00");
        page.findViewById(R.id.title_right_text).performClick();
        // The error on the field is the only sign of the rejected code, so the wait polls for it.
        InfoJobs.await(() -> ((EditText) page.findViewById(R.id.et_classCode_newClass)).getError() != null);

        assertEquals("您的班级码有误，请认真核对。", String.valueOf(((EditText) page.findViewById(R.id.et_classCode_newClass)).getError()));
        // A rejected code starts no screen, and the page stays open for another try.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(!page.isFinishing());
    }
}
