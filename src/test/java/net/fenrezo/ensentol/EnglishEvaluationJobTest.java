package net.fenrezo.ensentol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.ensentol.activity.EnglishEvaluationActivity;
import net.fenrezo.ensentol.activity.YunWordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * English oral evaluation: "homeWork/englishEvaluation" opens EnglishEvaluationActivity, which
 * lists the spoken English types from appCenter/getSpokenEnglishType; a type opens its words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class EnglishEvaluationJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule("app.englishspeak");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void routeListsTheTypesAndATypeOpensItsWords() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("homeWork/englishEvaluation").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EnglishEvaluationActivity.class.getName(), started.getComponent().getClassName());

        EnglishEvaluationActivity activity = Robolectric.buildActivity(EnglishEvaluationActivity.class, started).setup().get();
        RecyclerView list = findRecycler(activity.getWindow().getDecorView());
        for (int i = 0; i < 1500 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The top-level types only: 日常问候 and 校园生活.
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent words = shadowOf(activity).getNextStartedActivity();
        assertEquals(YunWordActivity.class.getName(), words.getComponent().getClassName());
    }

    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
