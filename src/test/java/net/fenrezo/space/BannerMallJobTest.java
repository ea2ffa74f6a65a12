package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.BannerDetailActivity;
import net.fenrezo.space.activity.BannerMallActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The banner mall's job from the user's own space against the stand-in server: its change-banner
 * button opens the store, which lists the banners a space's cover may be bought with. The screens
 * are portrait as the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class BannerMallJobTest {
    private SpaceTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SpaceTestServer.startLoggedIn();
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
    public void bannerMallListsTheStoresBanners() throws Exception {
        // the own space, by the route the 个人空间 row takes (TransferHelper)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XLRouteHelper.want("space/userDetail").param("spaceId", "8:par1").param("PARAM_SPACE_USER_ID", "par1").go(host);
        Intent own = shadowOf(host).getNextStartedActivity();
        SpaceMemberDetailActivity space = Robolectric.buildActivity(SpaceMemberDetailActivity.class, own).setup().get();
        View change = space.findViewById(R.id.iv_change_banner);
        // The button takes a tap at most each half second of the clock, which stands still under
        // the test, and does nothing before the space's answer is in: the user taps once the page
        // shows the own space.
        SpaceTestServer.idleUntil(() -> SpaceJobTest.shows(space, "王丽"));
        change.performClick();
        Intent intent = shadowOf(space).getNextStartedActivity();
        assertEquals(BannerMallActivity.class.getName(), intent.getComponent().getClassName());

        BannerMallActivity mall = Robolectric.buildActivity(BannerMallActivity.class, intent).setup().get();
        // the store's two banners, as their rows show them
        SpaceTestServer.idleUntil(() -> SpaceJobTest.shows(mall, "春日花园") && SpaceJobTest.shows(mall, "星空"));
        assertTrue(SpaceJobTest.shows(mall, "春日花园"));
        assertTrue(SpaceJobTest.shows(mall, "星空"));

        // 春日花园 bought for its 20 points: its detail shows the points left
        rowOf(mall.getWindow().getDecorView(), "春日花园").performClick();
        BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        assertTrue(SpaceJobTest.shows(detail, "我的积分：100"));
        detail.findViewById(R.id.tv_banner_detail_action).performClick();
        SpaceTestServer.idleUntil(() -> SpaceJobTest.shows(detail, "我的积分：80"));
        assertEquals(80, mServer.server.store().object("spacePoints").getIntValue("par1"));
        assertTrue(SpaceJobTest.shows(detail, "我的积分：80"));
    }

    /** The list's row that holds the text view showing text. */
    private static View rowOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
