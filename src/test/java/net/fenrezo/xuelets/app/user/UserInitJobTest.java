package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.info.activity.ChangeRoleActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitPhotoActivity;
import net.fenrezo.xuelets.app.user.userinit.view.UserInitAddClassSubjectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * (T) A role's first-use setup, opened when the parent switches (我的 → 切换身份) to a teacher role
 * the server marks uninitialised: the password, a textbook picked by subject, grade, edition and
 * book, a class added with the subjects taught in it, then the photo, cropped, becomes the head.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class UserInitJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        mServer.stop();
    }

    /** The rows of the list of the page on screen (a wizard's earlier page leaves the screen). */
    private static int rowCount(Activity screen) {
        XLRecyclerView list = screen.findViewById(R.id.recycler_view_user_init);
        RecyclerView.Adapter<?> rows = list == null ? null : list.getRecyclerView().getAdapter();
        return rows == null ? -1 : rows.getItemCount();
    }

    /** The newest menu popup, or null when it isn't showing or doesn't offer the option. */
    private static ListView menuWith(String option) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        ListView list = popup.getContentView().findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        ListAdapter options = list.getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(((KeyValuePair) options.getItem(i)).getValue())) {
                return list;
            }
        }
        return null;
    }

    /**
     * Taps the row until its menu offers the option (the options come with the server's answer),
     * then picks it; the clock moves a second before each tap, as the row takes no double taps.
     */
    private static void choose(View row, String option) throws InterruptedException {
        UserJobs.await(() -> {
            if (menuWith(option) == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                row.performClick();
            }
            return menuWith(option) != null;
        });
        ListView list = menuWith(option);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(((KeyValuePair) list.getAdapter().getItem(i)).getValue())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** The next screen of this class the app starts (screens opened on the way are passed by). */
    private static Intent next(Class<?> screen) throws Exception {
        Intent next = AppJobs.nextStarted(30000);
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = AppJobs.nextStarted(30000);
        }
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** The parent's 我的 tab, 切换身份 tapped and the role of this name picked: the screen the app opens then. */
    private static UserInitMainActivity switchToUninitialisedRole(String role) throws Exception {
        MainActivity main = AppJobs.myTab();
        TextView switchRole = main.getXLActionbarLayout().getTitleRightTextView();
        UserJobs.await(switchRole::isShown);
        switchRole.performClick();
        ChangeRoleActivity roles = Robolectric.buildActivity(ChangeRoleActivity.class, next(ChangeRoleActivity.class)).setup().get();
        ListView list = roles.findViewById(net.fenrezo.xuelejz.R.id.lv_change_role);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (role.contentEquals(((TextView) list.getChildAt(i).findViewById(net.fenrezo.xuelejz.R.id.tv_role_name_change_role)).getText())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return Robolectric.buildActivity(UserInitMainActivity.class, next(UserInitMainActivity.class)).setup().get();
    }

    /** Taps the page's add button and picks on the add screen it opens; its answer goes back to the page's screen. */
    private static <T extends Activity> void add(Activity screen, Class<T> addScreen, int resultCode, java.util.function.Consumer<T> pick) throws Exception {
        screen.findViewById(R.id.iv_user_init_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        T add = Robolectric.buildActivity(addScreen, started.intent).setup().get();
        pick.accept(add);
        add.findViewById(R.id.title_right_text).performClick();
        UserJobs.await(add::isFinishing);
        assertEquals(resultCode, shadowOf(add).getResultCode());
        shadowOf(screen).receiveResult(started.intent, resultCode, shadowOf(add).getResultIntent());
    }

    private static void chosen(View row, String option) {
        try {
            choose(row, option);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFirstUseSetupTakesPasswordTextbookClassAndPhoto() throws Exception {
        AvatarJobTest.devicePicture();
        mServer.store().user("tch3").put("status", "2");
        UserInitMainActivity setup = switchToUninitialisedRole("教师");
        assertEquals("tch3", LoginManager.getInstance().getUserId());
        View next = setup.findViewById(R.id.user_init_next_step);
        ((EditText) setup.findViewById(R.id.ed_confirm_name)).setText("王丽");
        ((EditText) setup.findViewById(R.id.et_changePassword_firstPwd)).setText("xuele2025");
        ((EditText) setup.findViewById(R.id.et_changePassword_secondPwd)).setText("xuele2025");
        assertTrue(next.isEnabled());
        next.performClick();
        // The textbooks: none yet, one is picked.
        UserJobs.await(() -> setup.findViewById(R.id.iv_user_init_add) != null);
        assertEquals("xuele2025", mServer.store().user("tch3").getString("password"));
        add(setup, UserInitAddSubjectActivity.class, 110, add -> {
            chosen(add.findViewById(R.id.ll_userInitBook_subject), "语文");
            chosen(add.findViewById(R.id.ll_userInitBook_grade), "三年级");
            chosen(add.findViewById(R.id.ll_userInitBook_material), "苏教版");
            chosen(add.findViewById(R.id.ll_userInitBook_book), "语文三年级上册（苏教版）");
        });
        View page = setup.getWindow().getDecorView();
        UserJobs.await(() -> UserJobs.withText(page, "语文三年级上册（苏教版）") != null);
        assertEquals("bk4", mServer.store().object("teacherBooks").getJSONArray("tch3").getJSONObject(0).getString("bookId"));
        next.performClick();
        // The classes: the one taught, then a class added with the subject taught in it.
        UserJobs.await(() -> UserJobs.withText(page, "四年级(1)班") != null);
        assertEquals("完成", ((TextView) next).getText().toString());
        assertEquals(1, rowCount(setup));
        add(setup, UserInitAddClassActivity.class, 112, add -> {
            chosen(add.findViewById(R.id.ll_userInit_grade), "三年级");
            chosen(add.findViewById(R.id.ll_userInit_class), "三年级(2)班");
            android.widget.LinearLayout subjects = add.findViewById(R.id.ll_user_init_subject);
            ((UserInitAddClassSubjectView) subjects.getChildAt(1)).getCheckBox().performClick();
        });
        UserJobs.await(() -> UserJobs.withText(page, "三年级(2)班") != null);
        assertEquals(2, rowCount(setup));
        assertTrue(mServer.store().user("tch3").getJSONArray("classIds").contains("cls1"));
        assertEquals("[\"2\"]", mServer.store().object("teacherClassSubjects").getJSONObject("tch3").getJSONArray("cls1").toJSONString());

        next.performClick();
        assertTrue(setup.isFinishing());
        assertEquals("1", LoginManager.getInstance().getUser().getStatus());
        UserInitPhotoActivity photo = AppJobs.follow(setup, UserInitPhotoActivity.class);
        photo.findViewById(R.id.bt_user_init_change_photo).performClick();
        AvatarJobTest.pickAndCrop(photo);
        UserJobs.await(() -> LoginManager.getInstance().getUserIcon().startsWith("http://127.0.0.1:"));
        assertEquals(mServer.store().user("tch3").getString("userhead"), LoginManager.getInstance().getUserIcon());
    }
}
