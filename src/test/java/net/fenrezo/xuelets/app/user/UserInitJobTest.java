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

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.im.ImTestEnv;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.StandInServer;

/**
 * (T) A teacher's first-use setup (password, textbooks, classes, then the photo) and the classes
 * and textbooks: a class is added with the subjects taught in it, a textbook is picked by subject,
 * grade, edition and book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class UserInitJobTest {
    private StandInServer mServer;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mServer = ImTestEnv.startServer();
        ImTestEnv.loginAs("teacher01", "js2024lj");
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.server");
        mServer.stop();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String route) throws Exception {
        assertTrue(XLRouteHelper.want(route).go(mHost));
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The rows of a screen's list, once there are as many as asked for. */
    private static void rows(Activity screen, int count) throws InterruptedException {
        UserJobs.await(() -> rowCount(screen) == count);
        assertEquals(count, rowCount(screen));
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

    @Test
    public void theFirstUseSetupSetsThePasswordAndGoesOnToThePhoto() throws Exception {
        UserInitMainActivity setup = Robolectric.buildActivity(UserInitMainActivity.class, new Intent(mHost, UserInitMainActivity.class)
                .putExtra(UserInitMainActivity.PARAM_INIT_TYPE, UserInitMainActivity.INIT_CLASS)).setup().get();
        View next = setup.findViewById(R.id.user_init_next_step);
        ((EditText) setup.findViewById(R.id.ed_confirm_name)).setText("李静");
        ((EditText) setup.findViewById(R.id.et_changePassword_firstPwd)).setText("xuele2025");
        ((EditText) setup.findViewById(R.id.et_changePassword_secondPwd)).setText("xuele2025");
        assertTrue(next.isEnabled());
        next.performClick();
        // The textbooks (the one in use heads the list), then the classes.
        rows(setup, 2);
        assertEquals("xuele2025", mServer.store().user("tch1").getString("password"));
        next.performClick();
        rows(setup, 1);
        assertEquals("完成", ((TextView) next).getText().toString());

        next.performClick();
        assertEquals(UserInitPhotoActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertEquals("1", LoginManager.getInstance().getUser().getStatus());
    }

    @Test
    public void theSetupsCroppedPhotoBecomesTheHead() throws Exception {
        File photo = File.createTempFile("head", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        UserInitPhotoActivity screen = Robolectric.buildActivity(UserInitPhotoActivity.class).setup().get();
        screen.findViewById(R.id.bt_user_init_change_photo).performClick();
        // The picker and then the crop screen answer, as they do once the photo is chosen and cropped.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("PARAM_RE_SELECTED_LIST", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("PARAM_CROP_IMAGE", photo.getPath()));
        UserJobs.await(() -> LoginManager.getInstance().getUserIcon().startsWith("http://127.0.0.1:"));
        assertTrue(LoginManager.getInstance().getUserIcon().startsWith("http://127.0.0.1:"));
        assertEquals(mServer.store().user("tch1").getString("userhead"), LoginManager.getInstance().getUserIcon());
    }

    @Test
    public void aClassIsAddedWithTheSubjectsTaughtInIt() throws Exception {
        Activity classes = open("user/userInitClass");
        rows(classes, 1);

        classes.findViewById(R.id.iv_user_init_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(classes).getNextStartedActivityForResult();
        UserInitAddClassActivity add = Robolectric.buildActivity(UserInitAddClassActivity.class, started.intent).setup().get();
        choose(add.findViewById(R.id.ll_userInit_grade), "四年级");
        choose(add.findViewById(R.id.ll_userInit_class), "四年级(1)班");
        android.widget.LinearLayout subjects = add.findViewById(R.id.ll_user_init_subject);
        ((UserInitAddClassSubjectView) subjects.getChildAt(1)).getCheckBox().setChecked(true);
        add.findViewById(R.id.title_right_text).performClick();
        UserJobs.await(add::isFinishing);

        assertEquals(112, shadowOf(add).getResultCode());
        shadowOf(classes).receiveResult(started.intent, 112, shadowOf(add).getResultIntent());
        rows(classes, 2);
        JSONObject tch1 = mServer.store().user("tch1");
        assertTrue(tch1.getJSONArray("classIds").contains("cls2"));
        assertEquals("[\"2\"]", mServer.store().object("teacherClassSubjects").getJSONObject("tch1").getJSONArray("cls2").toJSONString());
    }

    @Test
    public void aTextbookIsPickedBySubjectGradeEditionAndBook() throws Exception {
        Activity books = open("main/userInitSubject");
        rows(books, 2);

        books.findViewById(R.id.iv_user_init_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(books).getNextStartedActivityForResult();
        UserInitAddSubjectActivity add = Robolectric.buildActivity(UserInitAddSubjectActivity.class, started.intent).setup().get();
        choose(add.findViewById(R.id.ll_userInitBook_subject), "语文");
        choose(add.findViewById(R.id.ll_userInitBook_grade), "三年级");
        choose(add.findViewById(R.id.ll_userInitBook_material), "苏教版");
        choose(add.findViewById(R.id.ll_userInitBook_book), "语文三年级上册（苏教版）");
        add.findViewById(R.id.title_right_text).performClick();
        UserJobs.await(add::isFinishing);

        assertEquals(110, shadowOf(add).getResultCode());
        shadowOf(books).receiveResult(started.intent, 110, shadowOf(add).getResultIntent());
        rows(books, 3);
        JSONObject added = mServer.store().object("teacherBooks").getJSONArray("tch1").getJSONObject(1);
        assertEquals("bk4", added.getString("bookId"));
        assertEquals("0", added.getString("isMain"));
    }
}
