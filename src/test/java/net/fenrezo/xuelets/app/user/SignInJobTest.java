package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import fenrezo.android.ui.ProgressLoadingButton;

/** Daily sign-in (the main screen's 签到 in its action bar): the sign-in dialog shows the week and signs today in once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SignInJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
        // the screens adapt to the portrait screen they declare, as on a device (the days' list takes its height from it)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @AfterClass
    public static void forgetScreen() throws ReflectiveOperationException {
        DeclaredOrientation.forgetAdaptedScreen();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void signingInCountsTodayAndLocksTheButton() throws Exception {
        // The main screen's sign-in entry in its action bar, tapped.
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        main.findViewById(R.id.fl_actionBar_signIn).performClick();
        UserJobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_in_submit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final View button = dialog.findViewById(R.id.tv_sign_in_submit);
        // The week's days come with the server's answer, and with them the button's state.
        RecyclerView days = ((XLRecyclerView) dialog.findViewById(R.id.rv_sign_in_detail)).getRecyclerView();
        UserJobs.await(() -> ((BaseQuickAdapter<?, ?>) days.getAdapter()).getData().size() == 7 && days.getChildCount() == 7);
        assertTrue(button.isEnabled());
        // all 7 of them in the list's room, each with its number
        for (int i = 0; i < 7; i++) {
            assertTrue(days.getChildAt(i).isShown() && days.getChildAt(i).getBottom() <= days.getHeight());
            assertEquals(String.valueOf(i + 1), ((TextView) days.getChildAt(i).findViewById(R.id.tv_item_sign_in_bottom_count)).getText().toString());
        }

        AppJobs.tap(button);
        UserJobs.await(() -> !button.isEnabled());

        assertFalse(button.isEnabled());
        assertEquals(1, mServer.server.store().object("userSignIn").getJSONObject("par1").getIntValue("day"));
        // the day's 5 clouds are the account's once: 我的 shows 20 and 5
        AppJobs.tap(dialog.findViewById(R.id.iv_sign_in_close));
        assertFalse(dialog.isShowing());
        main.findViewById(R.id.fl_main_tab).findViewWithTag(net.fenrezo.xuelejz.common.util.MainTabHelper.PAGE_LABEL_PERSON).performClick();
        UserJobs.await(() -> main.findViewById(R.id.tv_userInfo_cloudFlowerCount) != null && main.findViewById(R.id.tv_userInfo_cloudFlowerCount).isShown()
                && "云朵：25".contentEquals(((android.widget.TextView) main.findViewById(R.id.tv_userInfo_cloudFlowerCount)).getText()));
        // 我的 → 云朵: the sign-in's task 每日签到 is done with its clouds given, none to receive a second time
        MyCloudActivity clouds = AppJobs.myTabRow(main, "云朵", MyCloudActivity.class);
        RecyclerView tasks = ((XLRecyclerView) clouds.findViewById(R.id.xrc_my_cloud)).getRecyclerView();
        UserJobs.await(() -> UserJobs.row(tasks, 0) != null);
        View signInTask = UserJobs.row(tasks, 0);
        assertEquals("每日签到", ((TextView) signInTask.findViewById(R.id.tv_item_cloudName)).getText().toString());
        assertFalse(signInTask.findViewById(R.id.tv_getCloud).isShown());
        assertTrue(signInTask.findViewById(R.id.iv_got_cloud).isShown());
        assertEquals("25", ((TextView) clouds.findViewById(R.id.tv_cloudCount)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theButtonIsDrawnWhileSigningIn() throws Exception {
        // The sign-in answer is held back, so the dialog is drawn with its button loading (it has no loading text).
        CountDownLatch answer = new CountDownLatch(1);
        mServer.server.register("signIn/doTodaySignIn", r -> {
            answer.await();
            return null;
        });
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        main.findViewById(R.id.fl_actionBar_signIn).performClick();
        UserJobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_in_submit) != null);
        ProgressLoadingButton button = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_in_submit);
        RecyclerView days = ((XLRecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_sign_in_detail)).getRecyclerView();
        UserJobs.await(() -> ((BaseQuickAdapter<?, ?>) days.getAdapter()).getData().size() == 7 && button.isEnabled());
        try {
            AppJobs.tap(button);
            assertTrue(button.isLoading());
            AppJobs.frame(button);
        } finally {
            answer.countDown();
        }
    }
}
