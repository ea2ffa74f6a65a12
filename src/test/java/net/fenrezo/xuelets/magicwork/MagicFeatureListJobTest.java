/*
 * Two Robolectric tests follow a route from a bare host activity to a list screen, then a tap on
 * that screen's go button to the next screen. Each hop reads the intent the previous screen's
 * shadow recorded and builds the next activity from it by hand. The list screens load
 * asynchronously, so each test waits for the card view to appear in the decor view before tapping.
 * A fresh test server is started before each test and stopped after it.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;
import net.fenrezo.xuelets.magicwork.view.StudentMagicView;
import net.fenrezo.xuelets.magicwork.view.ChallengeView;
import net.fenrezo.xuelets.magicwork.v3.activity.CompetitionListActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.android.common.router.XLRouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A feature list ("cloudLearn/magicWorkHome", magic2/traceIndex): the child's magic-work apps as
 * cards; going on from a card opens the book choice for its subject (appCenterNew/productListV2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicFeatureListJobTest {
    /**
     * Server for the current test only, replaced in setUp and stopped in tearDown, so store
     * changes made by one test do not reach the other.
     */
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = MagicTestEnv.start();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    @Test
    public void magicWorkHomeListsTheAppAndGoesOnToItsBooks() throws Exception {
        // A plain Activity is enough as host: under Robolectric a started activity is not
        // launched, only recorded, so the next line can pick up the routed intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("cloudLearn/magicWorkHome").go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ImproveListActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ImproveListActivity.class, intent).setup().get();
        final View root = list.getWindow().getDecorView();
        // The card is searched in the whole window's decor view, because the list fills in only
        // after its data arrives.
        MagicTestEnv.waitFor(() -> MagicTestEnv.has(root, StudentMagicView.class));
        assertTrue(MagicTestEnv.has(root, StudentMagicView.class));

        // The go button is looked up on the screen as a whole; the tap only records the book
        // screen's intent, which is then built below.
        list.findViewById(R.id.fr_appCenter_go).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ChangeBookActivity.class.getName(), next.getComponent().getClassName());
        // Its books (appCenterNew/productListV2): the subject's one magic-work book.
        Activity books = Robolectric.buildActivity(ChangeBookActivity.class, next).setup().get();
        final ViewPager pages = books.findViewById(R.id.vp_appCenter_book);
        // The adapter is checked for null before asking for its count, since the pager has none
        // until the books have loaded.
        MagicTestEnv.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
    }

    @Test
    public void goldRankHomeListsTheChallengeAndOpensItsRanking() throws Exception {
        // The challenge package's local routes are initialised first, as the rank screen reached
        // at the end belongs to that package.
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("cloudLearn/goldRankHome").go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CompetitionListActivity.class.getName(), intent.getComponent().getClassName());
        // competition/traceIndex: the child's subject challenge (语文学科挑战).
        Activity list = Robolectric.buildActivity(CompetitionListActivity.class, intent).setup().get();
        final View root = list.getWindow().getDecorView();
        // Unlike the first test, no assertion follows the wait.
        MagicTestEnv.waitFor(() -> MagicTestEnv.has(root, ChallengeView.class));

        list.findViewById(R.id.fr_appCenter_go).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The rank screen is only checked by class name; it is never built.
        assertEquals(ChallengeStudentRankActivity.class.getName(), next.getComponent().getClassName());
    }
}
