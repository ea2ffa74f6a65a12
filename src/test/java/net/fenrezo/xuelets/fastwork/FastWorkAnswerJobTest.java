/*
 * Drives a student through an answer-card homework end to end under Robolectric, against a local
 * test server. setUp starts the server, logs in through LoginManager's callback, polls until the
 * result arrives, stores it and gives the server the resulting token; tearDown stops the server.
 * The test seeds a homework record straight into the server's store and opens its detail page
 * through the router. It waits for the start button, then steps through the answer pager with
 * spaced taps until the answer activity finishes. The waits idle the main looper between polls
 * rather than blocking it, so posted callbacks can run.
 */
package net.fenrezo.xuelets.fastwork;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class FastWorkAnswerJobTest {
    /**
     * Started in setUp and stopped in tearDown, so each test runs against a freshly started
     * server.
     */
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        // The AtomicReference lets the callback hand its result back to this method whichever
        // thread it runs on.
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("student01", "xs2024xm", "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // A failed login throws from the callback instead of leaving the reference unset.
                throw new AssertionError(errorMsg);
            }
        });
        // If the login never arrives, waitFor gives up silently and login.get() is still null on
        // the next line.
        waitFor(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), "student01", "xs2024xm");
        // Copies the token the client now holds into the server, so both sides agree on it for the
        // requests that follow.
        mServer.token = LoginManager.getInstance().getToken();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Polls up to 1500 times, idling the main looper and sleeping 20 ms each round, so it waits
     * about 30 s at most. On timeout it returns without failing, which leaves the caller's
     * assertion to report the problem.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search that checks the view itself before its children, in child-index order. It
     * returns the first TextView whose text contains the string, not one that equals it, and null
     * if none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The homework page's 开始答题 (its action bar's right text for an answer-card homework), or null before it shows. */
    private static View startButton(Activity detail) {
        View root = detail.getWindow().getDecorView();
        // Measures and lays out the window at 720x1280, so views added since the last pass are
        // sized before the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        TextView button = findText(root, "开始答题");
        // Returns the button only once it is shown and has a click listener, so the wait never
        // settles on a placeholder that is not wired up yet.
        return button != null && button.isShown() && button.hasOnClickListeners() ? button : null;
    }

    /** Taps the view a second after the last tap (the button ignores a double tap). */
    private static void tap(View view) {
        // Advancing the main looper's clock by one second runs pending work and puts the click
        // outside the button's double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void studentGoesThroughTheAnswerCardToTheEnd() throws Exception {
        // the answer-card homework hwcard1 (work type 13) set to the child's class
        com.alibaba.fastjson.JSONObject work = new com.alibaba.fastjson.JSONObject(true);
        // The ordered JSONObject built above becomes the server's homework record; workType 13
        // selects the answer-card kind.
        work.put("workId", "hwcard1");
        work.put("classId", "cls1");
        work.put("teacherId", "tch2");
        work.put("subjectId", "2");
        work.put("subjectName", "数学");
        work.put("workName", "答题卡作业");
        work.put("content", "按答题卡作答。");
        work.put("publishTime", "2024-03-05 08:00:00");
        work.put("endTime", "2099-03-07 20:00:00");
        work.put("workType", 13);
        // The questions array is empty, yet the pager later shows three pages, so the page count
        // does not come from this list.
        work.put("questions", new com.alibaba.fastjson.JSONArray());
        // Added straight to the server's homework list, so the detail page's request finds it.
        mServer.server.store().list("homework").add(work);
        // the homework's page (route homeWork/studentHomeWorkDetail, as its push and the home page open it) and its 开始答题
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        // A bare host activity to start the route from. Robolectric only records the started
        // intent, which the next line builds into the detail activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XLRouteHelper.want("homeWork/studentHomeWorkDetail").param("notifyId", "hwcard1").param("workType", "13").go(host);
        final Activity detail = Robolectric.buildActivity(HomeWorkStudentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> startButton(detail) != null);
        startButton(detail).performClick();
        // The start button opens the answer screen for a result, so its intent comes from
        // getNextStartedActivityForResult.
        final FastWorkAnswerActivity activity = Robolectric.buildActivity(FastWorkAnswerActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        final android.support.v4.view.ViewPager pager = activity.findViewById(net.fenrezo.xuelets.homework.R.id.vp_fastWork_answer);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        org.junit.Assert.assertEquals(3, pager.getAdapter().getCount());
        TextView index = activity.findViewById(net.fenrezo.xuelets.homework.R.id.tv_fastWork_index);
        // The index label counts from 1, while getCurrentItem counts from 0.
        org.junit.Assert.assertEquals("1/3", index.getText().toString());
        View next = activity.findViewById(net.fenrezo.xuelets.homework.R.id.tv_fastWork_next);
        tap(next);
        waitFor(() -> pager.getCurrentItem() == 1);
        org.junit.Assert.assertEquals(1, pager.getCurrentItem());
        tap(next);
        waitFor(() -> pager.getCurrentItem() == 2);
        // On the last page the next button reads 完成, and the third tap closes the screen.
        org.junit.Assert.assertEquals("完成", ((TextView) next).getText().toString());
        tap(next);
        waitFor(activity::isFinishing);
        org.junit.Assert.assertTrue(activity.isFinishing());
    }
}
