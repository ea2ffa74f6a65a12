package net.fenrezo.app.growup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.growup.activity.BehaviorActivity;
import net.fenrezo.app.growup.activity.ClassBehaviorActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.activity.ClassPerformanceActivity;
import net.fenrezo.app.growup.activity.GrownDetailActivity;
import net.fenrezo.app.growup.activity.HealthDetailActivity;
import net.fenrezo.app.growup.activity.HealthRecordActivity;
import net.fenrezo.app.growup.activity.PublishHeightActivity;
import net.fenrezo.app.growup.adapter.HomePageGrowUpAdapter;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.im.NotificationSendJobTest;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.List;

/**
 * The growth record's jobs, each from its entry against the stand-in server, the parent logged in on
 * the login screen: the home tab's 成长轨迹 timeline, posting a log (one with a picture offline, whose
 * failed upload is closed) and recording a height from its floating menu, opening and commenting on a
 * log, a health log's chart, a pushed classroom-behaviour record, a lesson's class performance from the
 * to-do list and adding a behaviour tag while posting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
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
        MainActivity host = timeline();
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
        GrowUpPublishActivity publish = AppJobs.follow(fabMenu("成长日志"), GrowUpPublishActivity.class);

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
    public void aLogsPictureThatFailsToGoUpIsDroppedOnlyWhenTheCloseIsConfirmed() throws Exception {
        MainActivity host = fabMenu("成长日志");
        GrowUpPublishActivity publish = AppJobs.follow(host, GrowUpPublishActivity.class);
        ((EditText) publish.findViewById(R.id.group_up_publish_text)).setText("画了一幅画");
        NotificationSendJobTest.pickPicture(publish, publish.findViewById(R.id.iv_publish_album));
        // the network off, as the upload asks the connectivity service before sending a file
        shadowOf((ConnectivityManager) publish.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppJobs.tap(publish.findViewById(R.id.title_right_image));
        GrowupTestServer.idleUntil(publish::isFinishing);
        // the timeline's upload row stops failed (with its retry) and stays, the home pager slid to it as frames are drawn
        View filter = host.findViewById(R.id.rl_home_page_grow_up_filter);
        int[] at = new int[2];
        GrowupTestServer.idleUntil(() -> {
            filter.getLocationInWindow(at);
            return AppJobs.drawn(host) && at[0] == 0 && find(filter, "上传失败") != null;
        });
        assertTrue(filter.findViewById(R.id.iv_retry_progress_upload).isShown());

        // its close asks first; 取消 keeps it
        View alert = closeAlert(filter);
        AppJobs.tap(find(alert, "取消"));
        assertTrue(!alert.isShown() && find(filter, "上传失败") != null);
        // the positive drops it
        alert = closeAlert(filter);
        AppJobs.tap(find(alert, "确定"));
        assertTrue(!alert.isShown() && filter.findViewById(R.id.iv_close_progress_upload) == null);
    }

    /** The upload row's close tapped: its pop-up, whose title, question and both buttons show inside its window on the screen. */
    private static View closeAlert(View filter) {
        AppJobs.tap(filter.findViewById(R.id.iv_close_progress_upload));
        View alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String text : new String[]{"提示", "确定要终止上传吗？", "取消", "确定"}) {
            TextView shown = find(alert, text);
            assertNotNull(text, shown);
            assertTrue(text, AppJobs.within(shown, alert.getRootView()));
        }
        return alert;
    }

    @Test
    public void openingALogShowsItsCommentsAndACommentIsSent() throws Exception {
        MainActivity host = timeline();
        // the bike ride, the newest
        tapRow(host, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GrownDetailActivity.class.getName(), started.getComponent().getClassName());
        GrownDetailActivity detail = Robolectric.buildActivity(GrownDetailActivity.class, started).setup().get();
        final RecyclerView list = ((XLRecyclerView) detail.findViewById(R.id.xrc_grownDetail)).getRecyclerView();
        // the header and one comment
        GrowupTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // its picture shows as a picture (not a file row) and opens the picture preview
        View picture = ((ViewGroup) detail.findViewById(R.id.gl_grownResource_container)).getChildAt(0);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.fl_video_container).getVisibility());
        // at a readable size, not the height of its one-pixel file
        assertTrue(picture.findViewById(R.id.iv_video).getHeight() >= 48 * picture.getResources().getDisplayMetrics().density);
        picture.performClick();
        assertEquals(XLImagePreviewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ((EditText) detail.findViewById(R.id.etInput)).setText("加油！");
        detail.findViewById(R.id.bt_comment_send).performClick();
        GrowupTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals(3, list.getAdapter().getItemCount());
        JSONArray comments = mServer.server.store().find("growLogs", "id", "gl1").getJSONArray("comments");
        assertEquals("加油！", comments.getJSONObject(1).getString("comment"));
    }

    @Test
    public void recordingAHeightStoresItAndAddsAHealthLog() throws Exception {
        HealthRecordActivity record = AppJobs.follow(fabMenu("健康"), HealthRecordActivity.class);
        // the height row opens the ruler at the child's last height (gl2's 132 cm) once the server has
        // told it (a tap soon after the last one is not taken)
        final Intent[] ruler = new Intent[1];
        GrowupTestServer.idleUntil(() -> {
            record.findViewById(R.id.rl_health_height).performClick();
            ruler[0] = shadowOf(record).getNextStartedActivity();
            return ruler[0] != null && ruler[0].getIntExtra("PARAM_HEIGHT", 0) == 132;
        });
        PublishHeightActivity height = Robolectric.buildActivity(PublishHeightActivity.class, ruler[0]).setup().get();
        assertEquals("132", ((TextView) height.findViewById(R.id.tv_grow_heightText)).getText().toString());

        height.findViewById(R.id.title_right_text).performClick();
        GrowupTestServer.idleUntil(height::isFinishing);

        JSONObject log = newest("stu1");
        assertEquals(102, log.getIntValue("type"));
        assertEquals(1, log.getJSONObject("content").getIntValue("healthType"));
        assertEquals(132.0, log.getJSONObject("content").getDoubleValue("value"), 0.01);
    }

    @Test
    public void aPushedClassroomBehaviourOpensItsLog() throws Exception {
        main();
        // an education push (messageType 101) for the child, tapped in the notification shade
        Application app = RuntimeEnvironment.getApplication();
        int id = JPushInterface.deliverNotification(app, "课堂表现", "您有一条新消息",
                "{\"messageType\":\"101\",\"messageId\":\"msg101\",\"kidId\":\"stu1\",\"functionType\":\"\"}");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id).contentIntent.send();
        Intent started = AppJobs.nextStarted(30000);
        while (started != null && !ClassBehaviorActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = AppJobs.nextStarted(30000);
        }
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
        // the lesson's to-do on the home tab (the starting data's ccl1, named by its teacher's subject)
        MainActivity main = main();
        final RecyclerView todo = ((XLRecyclerView) main.findViewById(R.id.xlRv_list)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> row(todo, "语文课堂表现") != null);
        row(todo, "语文课堂表现").findViewById(R.id.item_trace_container).performClick();
        ClassPerformanceActivity screen = AppJobs.follow(main, ClassPerformanceActivity.class);
        assertTrue(textShown(screen, "语文 | 李静老师") && textShown(screen, "三年级(2)班"));
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> list.getAdapter() != null && ((HomePageGrowUpAdapter) list.getAdapter()).getData().size() == 2);

        List<GrowRecordDTO> rows = ((HomePageGrowUpAdapter) list.getAdapter()).getData();
        assertEquals(2, rows.size());
        assertEquals(113, rows.get(0).type);
        assertEquals(118, rows.get(1).type);
        assertEquals("积极抢答，表现优秀", rows.get(1).contentDTO.content);
    }

    @Test
    public void aLessonsClassPerformanceThatFailedToLoadLoadsAgainOnATap() throws Exception {
        MainActivity main = main();
        final RecyclerView todo = ((XLRecyclerView) main.findViewById(R.id.xlRv_list)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> row(todo, "语文课堂表现") != null);
        // the lesson's moments are not on the server yet: the list shows the server's answer
        List<Object> lessons = mServer.server.store().list("classPerformance");
        List<Object> recorded = new java.util.ArrayList<>(lessons);
        lessons.clear();
        row(todo, "语文课堂表现").findViewById(R.id.item_trace_container).performClick();
        ClassPerformanceActivity screen = AppJobs.follow(main, ClassPerformanceActivity.class);
        View root = screen.getWindow().getDecorView();
        GrowupTestServer.idleUntil(() -> AppJobs.drawn(screen) && find(root, "没有这节课的课堂表现") != null);

        // recorded meanwhile: a tap on the error loads them
        lessons.addAll(recorded);
        AppJobs.tap(find(root, "没有这节课的课堂表现"));
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> list.getAdapter() != null && ((HomePageGrowUpAdapter) list.getAdapter()).getData().size() == 2);
        assertEquals(118, ((HomePageGrowUpAdapter) list.getAdapter()).getData().get(1).type);
    }

    @Test
    public void aHealthLogOnTheTimelineOpensItsChart() throws Exception {
        MainActivity host = timeline();
        // the height log, the oldest
        tapRow(host, 2);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthDetailActivity.class.getName(), started.getComponent().getClassName());
        final HealthDetailActivity health = Robolectric.buildActivity(HealthDetailActivity.class, started).setup().get();
        GrowupTestServer.idleUntil(() -> chartState(health) == LoadingIndicatorView.IndicatorStateEnum.success);

        // the week up to the log holds its height
        assertEquals(LoadingIndicatorView.IndicatorStateEnum.success, chartState(health));
        assertTrue(textShown(health, "132.0cm"));
        // its 周/月/年 tabs are measured (the tab bar's height; their widths come from the adapted screen
        // width, which this test does not set) once laid out: tabs made while the bar measures stay 0 high unmeasured
        View week = find(health.findViewById(R.id.tabs_grownHealth_detail), "周");
        GrowupTestServer.idleUntil(() -> week.getHeight() > 0);
    }

    @Test
    public void theTypeFilterListsTheServersTypesAndAPickedOneShowsOnlyItsLogs() throws Exception {
        MainActivity host = timeline();
        View type = host.findViewById(R.id.tv_home_page_grow_up_type);
        // the filter shows the first type, 全部, and opens the menu once the types are in
        GrowupTestServer.idleUntil(() -> type.isShown() && type.hasOnClickListeners());
        type.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        // the rows shown name the server's types, in its order
        JSONArray types = mServer.server.store().list("growTypes");
        GrowupTestServer.idleUntil(() -> menu.getChildCount() == types.size());
        int health = -1;
        for (int i = 0; i < types.size(); i++) {
            String name = types.getJSONObject(i).getString("value");
            assertEquals(name, ((TextView) menu.getChildAt(i).findViewById(R.id.tv_item_pop_menu)).getText().toString());
            health = "体质测评".equals(name) ? i : health;
        }

        menu.performItemClick(menu.getChildAt(health), health, health);
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> ((HomePageGrowUpAdapter) list.getAdapter()).getData().size() == 1);
        // only the height log (gl2) of the three
        GrowRecordDTO log = ((HomePageGrowUpAdapter) list.getAdapter()).getData().get(0);
        assertEquals("gl2", log.id);
        assertEquals(102, log.type);
        assertEquals("体质测评", ((TextView) type).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDayPickedOnTheMonthsCalendarStartsTheTimelineAtTheLogBeforeIt() throws Exception {
        // the 1st of this month is picked: gl1 is logged on the 2nd, after it, gl3 on the last month's last day, before it
        Calendar first = Calendar.getInstance();
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 12, 0, 0);
        mServer.server.store().find("growLogs", "id", "gl1").put("createTime", first.getTimeInMillis() + 86400000L);
        mServer.server.store().find("growLogs", "id", "gl3").put("createTime", first.getTimeInMillis() - 86400000L);
        MainActivity host = timeline();
        TextView month = host.findViewById(R.id.tv_home_page_grow_up_date);
        // the home pager slides to the timeline as frames are drawn
        GrowupTestServer.idleUntil(() -> AppJobs.drawn(host) && AppJobs.within(month, host.getWindow().getDecorView()));
        AppJobs.tap(month);
        // this month's card on the pager: the 1st in its weekday's column (Sunday first) of the first of 6 rows
        ViewGroup pager = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewpager_calendar);
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            card = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : card;
        }
        float cell = card.getWidth() / 7f, x = (first.get(Calendar.DAY_OF_WEEK) - 0.5f) * cell, y = card.getHeight() / 12f;
        // its number is drawn in another colour than the ground beside it
        int[] at = new int[2];
        card.getLocationInWindow(at);
        android.graphics.Bitmap frame = AppJobs.frame(card);
        int ground = frame.getPixel(at[0] + (int) (x - cell * 0.4f), at[1] + (int) (y - card.getHeight() / 15f));
        boolean drawn = false;
        for (int dx = -8; dx <= 8; dx++) {
            drawn |= frame.getPixel(at[0] + (int) x + dx, at[1] + (int) y) != ground;
        }
        assertTrue(drawn);
        // the 2nd, with gl1, has its yellow dot in its cell
        int second = first.get(Calendar.DAY_OF_WEEK), left = at[0] + (int) (second % 7 * cell), top = at[1] + second / 7 * card.getHeight() / 6;
        assertTrue(AppJobs.hasColour(frame, left, top, (int) cell, card.getHeight() / 6, 0xffffc107));

        AppJobs.tap(card, x, y);
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> ((HomePageGrowUpAdapter) list.getAdapter()).getData().size() == 2);
        assertEquals("gl3", ((HomePageGrowUpAdapter) list.getAdapter()).getData().get(0).id);
        first.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals((first.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
    }

    @Test
    public void behaviourTagsListTheChildsTagsAndANewOneIsStored() throws Exception {
        // the publish screen's behaviour row opens the tags
        GrowUpPublishActivity publish = AppJobs.follow(fabMenu("成长日志"), GrowUpPublishActivity.class);
        publish.findViewById(R.id.tv_publish_action).performClick();
        Intent started = shadowOf(publish).getNextStartedActivity();
        assertEquals(BehaviorActivity.class.getName(), started.getComponent().getClassName());
        BehaviorActivity screen = Robolectric.buildActivity(BehaviorActivity.class, started).setup().get();
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_behavior_action)).getRecyclerView();
        // the sports row with the server's tags, laid out
        GrowupTestServer.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_behavior_action) != null
                && ((GridLayout) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_behavior_action)).getChildCount() > 1);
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

    @Test
    public void aChildWithOnlyInterestTagsSeesThemUnderInterests() throws Exception {
        // no sports tags: the sports row stays (empty), the interests keep their own title
        mServer.server.store().list("growActions").removeIf(a -> "1".equals(((JSONObject) a).getString("actionType")));
        GrowUpPublishActivity publish = AppJobs.follow(fabMenu("成长日志"), GrowUpPublishActivity.class);
        publish.findViewById(R.id.tv_publish_action).performClick();
        BehaviorActivity screen = Robolectric.buildActivity(BehaviorActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        final RecyclerView list = ((XLRecyclerView) screen.findViewById(R.id.rv_behavior_action)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> find(list, "阅读") != null);
        // the second row is the one titled 兴趣 (and adds type 2)
        assertEquals(1, list.getChildAdapterPosition(list.findContainingItemView(find(list, "阅读"))));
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
    /** Logs in on the login screen: the main screen, on its home tab. */
    private static MainActivity main() throws Exception {
        // Robolectric doesn't destroy the screens an earlier test left open: forget them.
        ActivityCollector.getActivityStack().clear();
        return AppJobs.logIn("parent01", "xl2024jz").get();
    }

    /** The home tab's 成长轨迹 tab tapped: the growth timeline with the server's three logs (the cached list of an earlier login shows first). */
    private static MainActivity timeline() throws Exception {
        MainActivity host = main();
        // the tab's view holds its title
        ((View) find(host.findViewById(R.id.sticky_indicator_tab_layout), "成长轨迹").getParent()).performClick();
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        GrowupTestServer.idleUntil(() -> list.getAdapter() != null && ((HomePageGrowUpAdapter) list.getAdapter()).getData().size() == 3
                && ((HomePageGrowUpAdapter) list.getAdapter()).getData().get(2).type == 102);
        return host;
    }

    /** Scrolls the timeline to a log's row and taps it. */
    private static void tapRow(MainActivity host, int position) throws Exception {
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        final int row = position + ((HomePageGrowUpAdapter) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(row);
        GrowupTestServer.idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** On the timeline, the floating button tapped and then its menu's item of that title: the main screen. */
    private static MainActivity fabMenu(String title) throws Exception {
        MainActivity host = timeline();
        final View root = host.getWindow().getDecorView();
        // the button takes the menu once the tab's page is shown
        GrowupTestServer.idleUntil(() -> {
            if (find(root, title) == null) {
                host.findViewById(R.id.fab_main).performClick();
            }
            return find(root, title) != null;
        });
        View item = find(root, title);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The shown TextView under view that shows text, or null. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row that shows text, or null. */
    private static View row(RecyclerView list, String text) {
        View view = find(list, text);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
