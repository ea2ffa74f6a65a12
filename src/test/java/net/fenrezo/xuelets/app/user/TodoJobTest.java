package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.webview.JiaoAnWebViewActivity;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.app.user.apply.activity.ApplyClassActivity;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.personinfo.activity.UserInfoActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.UserSearchActivity;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import standin.server.StandInServer;

/**
 * The home to-do list (the main screen's home tab after logging in): the user's to-dos, newest first; one is ignored after confirming; the
 * birthday to-do, listed on the user's birthday until its reward is taken, gives the birthday clouds; a head teacher's class-join to-do lets the student in;
 * a teaching plan's to-do opens the plan's page; the trace's filter lists the types of its rows and keeps the picked one's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class TodoJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
        // Robolectric doesn't destroy the screens an earlier test left open: forget them.
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        mServer.stop();
    }

    /** The to-do list on the main screen's home tab after logging in, once its rows are laid out. */
    private RecyclerView todoList(String account, String password, int rows) throws Exception {
        MainActivity main = AppJobs.logIn(account, password).get();
        final RecyclerView list = ((XLRecyclerView) main.findViewById(R.id.xlRv_list)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter) list.getAdapter()).getData().size() == rows && UserJobs.row(list, rows - 1) != null);
        return list;
    }

    @Test
    public void ignoredTodoLeavesTheList() throws Exception {
        // The list kept by an earlier test in the process-wide cache would show before the server
        // answers (and that answer would bring an ignored row back): the rows must be the server's.
        XLDataManager.remove(XLDataType.Cache, "trace/queryTodoDTOs" + LoginManager.getInstance().getUserId() + LoginManager.getInstance().getChildrenStudentId());
        // a newer to-do of the other child (王小红): not in the list of the chosen one (王小明)
        mServer.store().list("userTraces").add(com.alibaba.fastjson.JSON.parseObject("{userId: 'par1', todo: true, bId: 'n2', type: 'NOTICE',"
                + " kidUserId: 'stu2', actionTime: " + System.currentTimeMillis() + ", paramMap: {title: '班会', detail: '请家长查看'}}"));
        // a birthday not today (yesterday's date of 1985): no birthday to-do
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DATE, -1);
        birthday.set(Calendar.YEAR, 1985);
        mServer.store().user("par1").put("birthday", String.valueOf(birthday.getTimeInMillis()));
        RecyclerView list = todoList("parent01", "xl2024jz", 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals("n1", ((TraceDTO) adapter.getData().get(0)).bId);
        // named as the notice it stands for; the older class lesson (ccl1) by its teacher's subject
        assertEquals(mServer.store().find("notices", "noticeId", "n1").getString("title"), ((TraceDTO) adapter.getData().get(0)).paramMap.title);
        assertEquals("语文课堂表现", ((TraceDTO) adapter.getData().get(1)).paramMap.studentTitle);

        UserJobs.row(list, 0).findViewById(R.id.right).performClick();
        UserJobs.alertPositiveButton((Activity) list.getContext()).performClick();
        ImTestEnv.waitUntil(() -> adapter.getData().size() == 1);
        assertEquals(1, mServer.store().findAll("userTraces", "kidUserId", "stu1").stream().filter(t -> t.getBooleanValue("todo")).count());
    }

    @Test
    public void pullingTheListDownBringsANewTodo() throws Exception {
        XLDataManager.remove(XLDataType.Cache, "trace/queryTodoDTOs" + LoginManager.getInstance().getUserId() + LoginManager.getInstance().getChildrenStudentId());
        RecyclerView list = todoList("parent01", "xl2024jz", 2);
        // a to-do that comes after the list was shown: a tap on the list leaves it as it was, a pull down brings it
        mServer.store().list("userTraces").add(com.alibaba.fastjson.JSON.parseObject("{userId: 'par1', todo: true, bId: 'n3', type: 'NOTICE',"
                + " kidUserId: 'stu1', actionTime: " + System.currentTimeMillis() + ", paramMap: {title: '运动会', detail: '请家长查看'}}"));
        AppJobs.drag(list, 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        // the wait for the last row scrolled the list to it: back at the top, the user pulls down
        list.scrollToPosition(0);
        ImTestEnv.waitUntil(() -> !list.canScrollVertically(-1));
        AppJobs.drag(list, 600);
        ImTestEnv.waitUntil(() -> adapter.getData().size() == 3);
        assertEquals("n3", ((TraceDTO) adapter.getData().get(0)).bId);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void birthdayTodoGivesTheBirthdayClouds() throws Exception {
        // stored in milliseconds, as the profile's date picker keeps it: today's date of 1985
        Calendar birthday = Calendar.getInstance();
        birthday.set(Calendar.YEAR, 1985);
        mServer.store().user("par1").put("birthday", String.valueOf(birthday.getTimeInMillis()));
        int clouds = mServer.store().object("cloudBalances").getIntValue("par1");
        XLDataManager.remove(XLDataType.Cache, "trace/queryTodoDTOs" + LoginManager.getInstance().getUserId() + LoginManager.getInstance().getChildrenStudentId());
        RecyclerView list = todoList("parent01", "xl2024jz", 3);
        assertEquals("BIRTHDAY", ((TraceDTO) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).type);
        UserJobs.row(list, 0).findViewById(R.id.item_trace_container).performClick();
        ImTestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_birthday_reward_get) != null);
        Dialog award = ShadowDialog.getLatestDialog();
        TextView take = award.findViewById(R.id.tv_birthday_reward_get);
        assertEquals("领取", take.getText().toString());

        AppJobs.tap(take);
        ImTestEnv.waitUntil(() -> "已领取".contentEquals(take.getText()));
        assertEquals("已领取", take.getText().toString());
        assertEquals(clouds + 20, mServer.store().object("cloudBalances").getIntValue("par1"));
        AppJobs.tap(award.findViewById(R.id.iv_birthday_reward_close));
        assertFalse(award.isShowing());
        // taken this year: the list comes anew (a new log-in) without the birthday to-do
        list = todoList("parent01", "xl2024jz", 2);
        assertEquals("n1", ((TraceDTO) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).bId);
    }

    @Test
    public void classJoinTodoLetsTheStudentIn() throws Exception {
        RecyclerView list = todoList("teacher01", "js2024lj", 1);
        UserJobs.row(list, 0).findViewById(R.id.item_trace_container).performClick();
        Activity host = (Activity) list.getContext();
        Intent apply = shadowOf(host).getNextStartedActivity();
        assertEquals(ApplyClassActivity.class.getName(), apply.getComponent().getClassName());

        ApplyClassActivity screen = Robolectric.buildActivity(ApplyClassActivity.class, apply).setup().get();
        RecyclerView requests = ((XLRecyclerView) screen.findViewById(R.id.recycler_applyClass)).getRecyclerView();
        ImTestEnv.waitUntil(() -> UserJobs.row(requests, 0) != null);
        UserJobs.row(requests, 0).findViewById(R.id.tv_applyClass_agree).performClick();
        UserJobs.alertPositiveButton(screen).performClick();
        ImTestEnv.waitUntil(() -> "1".equals(mServer.store().find("classApplications", "applyId", "ap1").getString("status")));
        assertEquals("cls1", mServer.store().user("stu4").getString("classId"));
    }

    @Test
    public void childsExamResultShowsTheChildsAnswers() throws Exception {
        com.alibaba.fastjson.JSONObject exam = com.alibaba.fastjson.JSON.parseObject("{\"userId\": \"par1\", \"todo\": true, \"bId\": \"ex1\","
                + " \"type\": \"EXAM\", \"kidUserId\": \"stu1\", \"actionTime\": 1765990000000,"
                + " \"paramMap\": {\"eeId\": \"ex1\", \"examName\": \"三年级上学期期中数学\", \"mark\": \"2\", \"testPaperType\": 1, \"examStatus\": 5}}");
        mServer.store().list("userTraces").add(exam);
        XLDataManager.remove(XLDataType.Cache, "trace/queryTodoDTOs" + LoginManager.getInstance().getUserId() + LoginManager.getInstance().getChildrenStudentId());
        RecyclerView list = todoList("parent01", "xl2024jz", 3);
        UserJobs.row(list, 0).findViewById(R.id.item_trace_container).performClick();
        Intent result = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ExamStuDetailActivity.class.getName(), result.getComponent().getClassName());

        ExamStuDetailActivity screen = Robolectric.buildActivity(ExamStuDetailActivity.class, result).setup().get();
        BaseQuickAdapter<?, ?> questions = (BaseQuickAdapter<?, ?>) ((XLRecyclerView) screen.findViewById(
                net.fenrezo.xuelets.homework.R.id.rv_exam_question_stu)).getRecyclerView().getAdapter();
        ImTestEnv.waitUntil(() -> questions.getData().size() == 4);
        assertEquals("B", ExamQuestionHelper.getUserAnswerStr((M_QuestionListDTO) questions.getData().get(1)));
    }

    @Test
    public void teachingPlanTodoOpensThePlansPage() throws Exception {
        // (Teacher) a lesson plan's to-do: its page address comes from the server and opens in the lesson-plan web view.
        mServer.store().list("userTraces").add(com.alibaba.fastjson.JSON.parseObject("{\"userId\": \"tch1\", \"todo\": true, \"bId\": \"lp1\","
                + " \"type\": \"TEACHING_PLAN\", \"actionTime\": 1766990000000, \"paramMap\": {\"type\": \"1\", \"lessonPlanId\": \"lp1\"}}"));
        RecyclerView list = todoList("teacher01", "js2024lj", 2);
        UserJobs.row(list, 0).findViewById(R.id.item_trace_container).performClick();
        Activity host = (Activity) list.getContext();
        // The plan's address comes from the server first; what the main screen opened on its own comes before it.
        ShadowActivity.IntentForResult[] start = new ShadowActivity.IntentForResult[1];
        ImTestEnv.waitUntil(() -> {
            start[0] = shadowOf(host).getNextStartedActivityForResult();
            return start[0] != null && JiaoAnWebViewActivity.class.getName().equals(start[0].intent.getComponent().getClassName());
        });
        assertEquals(JiaoAnWebViewHelper.REQUEST_CODE_DETAIL, start[0].requestCode & 0xffff);

        // Created, not yet shown: the keyboard script that a layout pass sends has not run yet.
        JiaoAnWebViewActivity plan = Robolectric.buildActivity(JiaoAnWebViewActivity.class, start[0].intent).create().get();
        WebView web = (WebView) ((ViewGroup) plan.findViewById(net.fenrezo.android.media.R.id.fl_jiaoAn_webViewContainer)).getChildAt(0);
        assertEquals("http://127.0.0.1:" + mServer.getPort() + "/h5/lessonplan/lp1?bjType=2&type=1", shadowOf(web).getLastLoadedUrl());

        // a certificate error on the page cancels its load
        assertEquals("cancel", AppJobs.answerToACertificateError(web));
    }

    @Test
    public void theTraceFilterListsTheTypesOfItsRowsAndKeepsThePickedOne() throws Exception {
        // the user's own trace, the first tab of the profile that the user search's row opens
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        UserSearchActivity.start(main);
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_userSearch)).setText("parent01");
        search.findViewById(R.id.tv_userSearch_search).performClick();
        RecyclerView found = ((XLRecyclerView) search.findViewById(R.id.recycler_userSearch)).getRecyclerView();
        ImTestEnv.waitUntil(() -> ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().size() == 1 && UserJobs.row(found, 0) != null);
        UserJobs.row(found, 0).performClick();
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView list = ((XLRecyclerView) profile.findViewById(R.id.xlRv_list)).getRecyclerView();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // the list's head: its filter offers a choice (its arrow) once the types are in
        ImTestEnv.waitUntil(() -> list.findViewById(R.id.tv_filter) != null && list.findViewById(R.id.tv_filter).isShown()
                && ((TextView) list.findViewById(R.id.tv_filter)).getCompoundDrawables()[2] != null && rows.getData().size() == 2);
        TextView filter = list.findViewById(R.id.tv_filter);

        // its two rows' types, after 全部; 班级通知 picked: the notice's row alone
        filter.performClick();
        ImTestEnv.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_menu_list);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            types.add(((KeyValuePair) menu.getAdapter().getItem(i)).getValue());
        }
        assertEquals("[全部, 今日课程, 班级通知]", types.toString());
        menu.performItemClick(null, 2, 2);
        ImTestEnv.waitUntil(() -> rows.getData().size() == 1);
        assertEquals("NOTICE", ((TraceDTO) rows.getData().get(0)).type);
    }
}
