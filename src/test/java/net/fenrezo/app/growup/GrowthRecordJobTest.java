package net.fenrezo.app.growup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.activity.BehaviorActivity;
import net.fenrezo.app.growup.activity.ClassBehaviorActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.activity.GrownDetailActivity;
import net.fenrezo.app.growup.activity.HealthDetailActivity;
import net.fenrezo.app.growup.activity.PublishHeightActivity;
import net.fenrezo.app.growup.adapter.HomePageGrowUpAdapter;
import net.fenrezo.app.growup.fragment.IndexHomePageGrowFragment;
import net.fenrezo.app.growup.model.GrowRecordDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The growth record's jobs, each from its entry against the stand-in server: the home timeline,
 * posting a log, opening and commenting on a log, a health log's chart, recording a height, a pushed
 * classroom-behaviour record, a lesson's class performance and adding a behaviour tag while posting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class GrowthRecordJobTest {
    private GrowupTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void homeTimelineShowsTheChildsLogsNewestFirst() throws Exception {
        FragmentActivity host = timeline();
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        List<GrowRecordDTO> logs = ((HomePageGrowUpAdapter) list.getAdapter()).getData();
        assertEquals(3, logs.size());
        assertEquals("gl1", logs.get(0).id);
        assertEquals("gl3", logs.get(1).id);
        assertEquals("gl2", logs.get(2).id);
        assertEquals("今天第一次自己骑自行车上学", logs.get(0).contentDTO.content);
    }

    @Test
    public void postingALogStoresItForTheCurrentChild() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("growUp/dynamicPublish").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GrowUpPublishActivity.class.getName(), started.getComponent().getClassName());
        GrowUpPublishActivity publish = Robolectric.buildActivity(GrowUpPublishActivity.class, started).setup().get();

        ((EditText) publish.findViewById(R.id.group_up_publish_text)).setText("学会了系鞋带");
        publish.findViewById(R.id.title_right_image).performClick();
        GrowupTestServer.idleUntil(publish::isFinishing);

        assertTrue(publish.isFinishing());
        JSONObject log = newest("stu1");
        assertEquals(101, log.getIntValue("type"));
        assertEquals("学会了系鞋带", log.getJSONObject("content").getString("content"));
        assertEquals("par1", log.getString("posterId"));
    }

    @Test
    public void openingALogShowsItsCommentsAndACommentIsSent() throws Exception {
        FragmentActivity host = timeline();
        // the bike ride, the newest
        tapRow(host, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GrownDetailActivity.class.getName(), started.getComponent().getClassName());
        GrownDetailActivity detail = Robolectric.buildActivity(GrownDetailActivity.class, started).setup().get();
        final RecyclerView list = ((XLRecyclerView) detail.findViewById(R.id.xrc_grownDetail)).getRecyclerView();
        // the header and one comment
        GrowupTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) detail.findViewById(R.id.etInput)).setText("加油！");
        detail.findViewById(R.id.bt_comment_send).performClick();
        GrowupTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals(3, list.getAdapter().getItemCount());
        JSONArray comments = mServer.server.store().find("growLogs", "id", "gl1").getJSONArray("comments");
        assertEquals("加油！", comments.getJSONObject(1).getString("comment"));
    }

    @Test
    public void recordingAHeightStoresItAndAddsAHealthLog() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("growUp/publishHeight").param("PARAM_TYPE_HEALTH_HEIGHT", "141").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishHeightActivity.class.getName(), started.getComponent().getClassName());
        PublishHeightActivity height = Robolectric.buildActivity(PublishHeightActivity.class, started).setup().get();

        height.findViewById(R.id.title_right_text).performClick();
        GrowupTestServer.idleUntil(height::isFinishing);

        JSONObject log = newest("stu1");
        assertEquals(102, log.getIntValue("type"));
        assertEquals(1, log.getJSONObject("content").getIntValue("healthType"));
        assertEquals(141.0, log.getJSONObject("content").getDoubleValue("value"), 0.01);
    }

    @Test
    public void aPushedClassroomBehaviourOpensItsLog() throws Exception {
        ClassBehaviorActivity.start(org.robolectric.RuntimeEnvironment.getApplication(), "msg101", "stu1", "");
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ClassBehaviorActivity screen = Robolectric.buildActivity(ClassBehaviorActivity.class, started).setup().get();
        GrowupTestServer.idleUntil(() -> screen.getWindow().getDecorView().findViewWithTag("loaded") != null
                || textShown(screen, "课堂表现优秀"));
        assertTrue(textShown(screen, "课堂表现优秀"));
        // the lesson and its teacher (gl3's poster), and the time it was logged
        JSONObject gl3 = mServer.server.store().find("growLogs", "id", "gl3");
        assertTrue(textShown(screen, "语文课  |  李静"));
        assertTrue(textShown(screen, new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(gl3.getLongValue("createTime")))));
    }

    @Test
    public void aLessonsClassPerformanceListsItsMoments() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("growUp/classPerformance").param("PARAM_TYPE_CCL_ID", "ccl1").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> list.getAdapter() != null && ((HomePageGrowUpAdapter) list.getAdapter()).getData().size() == 2);

        List<GrowRecordDTO> rows = ((HomePageGrowUpAdapter) list.getAdapter()).getData();
        assertEquals(2, rows.size());
        assertEquals(113, rows.get(0).type);
        assertEquals(118, rows.get(1).type);
        assertEquals("积极抢答，表现优秀", rows.get(1).contentDTO.content);
    }

    @Test
    public void aHealthLogOnTheTimelineOpensItsChart() throws Exception {
        FragmentActivity host = timeline();
        // the height log, the oldest
        tapRow(host, 2);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthDetailActivity.class.getName(), started.getComponent().getClassName());
        final HealthDetailActivity health = Robolectric.buildActivity(HealthDetailActivity.class, started).setup().get();
        GrowupTestServer.idleUntil(() -> chartState(health) == LoadingIndicatorView.IndicatorStateEnum.success);

        // the week up to the log holds its height
        assertEquals(LoadingIndicatorView.IndicatorStateEnum.success, chartState(health));
        assertTrue(textShown(health, "132.0cm"));
    }

    @Test
    public void behaviourTagsListTheChildsTagsAndANewOneIsStored() throws Exception {
        // the publish screen's behaviour row opens the tags
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("growUp/dynamicPublish").go(host));
        GrowUpPublishActivity publish = Robolectric.buildActivity(GrowUpPublishActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.tv_publish_action).performClick();
        Intent started = shadowOf(publish).getNextStartedActivity();
        assertEquals(BehaviorActivity.class.getName(), started.getComponent().getClassName());
        BehaviorActivity screen = Robolectric.buildActivity(BehaviorActivity.class, started).setup().get();
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_behavior_action)).getRecyclerView();
        // the sports row, laid out
        GrowupTestServer.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        GridLayout sports = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_behavior_action);
        int shownSports = sports.getChildCount() - 1;
        assertTrue(shownSports > 0);

        // the add tile comes last; its popup takes the name
        sports.getChildAt(shownSports).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_behavior_name)).setText("踢球");
        popup.findViewById(R.id.et_behavior_ok).performClick();
        GrowupTestServer.idleUntil(() -> mServer.server.store().find("growActions", "actionName", "踢球") != null
                && textShown(screen, "踢球"));

        JSONObject added = mServer.server.store().find("growActions", "actionName", "踢球");
        assertEquals("stu1", added.getString("userId"));
        assertEquals("1", added.getString("actionType"));
        assertTrue(textShown(screen, "踢球"));
    }

    private static LoadingIndicatorView.IndicatorStateEnum chartState(Activity activity) {
        LoadingIndicatorView chart = activity.findViewById(R.id.load_grownHealth_chart);
        return chart == null ? null : chart.getCurrentState();
    }

    private JSONObject newest(String studentId) {
        JSONObject newest = null;
        for (JSONObject log : mServer.server.store().findAll("growLogs", "studentId", studentId)) {
            if (newest == null || log.getLongValue("createTime") >= newest.getLongValue("createTime")) {
                newest = log;
            }
        }
        assertNotNull(newest);
        return newest;
    }

    private static boolean textShown(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
    /** The home page's growth timeline with the server's three logs (the cached list of an earlier login shows first). */
    private static FragmentActivity timeline() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, IndexHomePageGrowFragment.newInstance(null)).commitNow();
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> list.getAdapter() != null && ((HomePageGrowUpAdapter) list.getAdapter()).getData().size() == 3
                && ((HomePageGrowUpAdapter) list.getAdapter()).getData().get(2).type == 102);
        return host;
    }

    /** Scrolls the timeline to a log's row and taps it. */
    private static void tapRow(FragmentActivity host, int position) throws Exception {
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        final int row = position + ((HomePageGrowUpAdapter) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(row);
        GrowupTestServer.idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }
}
