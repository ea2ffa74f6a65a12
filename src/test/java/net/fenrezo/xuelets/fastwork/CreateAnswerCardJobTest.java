package net.fenrezo.xuelets.fastwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelets.fastwork.activity.CreateAnswerCardActivity;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.homework.HomeworkTestEnv;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** (T) The teacher builds an answer card from the assign page: items are added and removed, and saving hands the card back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class CreateAnswerCardJobTest {
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsTeacher();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        mEnv.stop();
        DeclaredOrientation.forgetAdaptedScreen();
    }

    /** Screens portrait as the manifest declares them (their density adapted, as on a device), for a finger's taps. */
    private static void portrait() {
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
    }

    /** The answer-card editor, opened by choosing 答题卡 as the answer mode on the assign page (route homeWork/teacherHomeWorkPublish). */
    private AssignHomeworkActivity mAssign;

    private CreateAnswerCardActivity open() throws Exception {
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("homeWork/teacherHomeWorkPublish").param("PARAM_TYPE", "1").go(host));
        final AssignHomeworkActivity assign = Robolectric.buildActivity(AssignHomeworkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        HomeworkTestEnv.waitUntil(() -> assign.mClasses != null && shown(assign, R.id.rb_card) != null);
        shown(assign, R.id.rb_card);
        page(assign).findViewById(R.id.rb_card).performClick();
        mAssign = assign;
        return Robolectric.buildActivity(CreateAnswerCardActivity.class, shadowOf(assign).getNextStartedActivityForResult().intent).setup().get();
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity activity) {
        return (BaseQuickAdapter<?, ?>) ((XLRecyclerView) activity.findViewById(R.id.xlRecycle)).getRecyclerView().getAdapter();
    }

    /** Taps the view the screen shows (the list laid out, so its rows and footer are bound). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(Activity activity, int viewId) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return activity.findViewById(viewId);
    }

    /** The close icon of the item row at the position. */
    private static View closeOf(Activity activity, int position) {
        shown(activity, R.id.xlRecycle);
        RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.xlRecycle)).getRecyclerView();
        return list.findViewHolderForAdapterPosition(position + adapter(activity).getHeaderLayoutCount()).itemView.findViewById(R.id.iv_close);
    }

    @Test
    public void aPublishedCardIsAnsweredHandedInAndMarked() throws Exception {
        // teacher01 (on the login screen) builds the card: a choice (B right, A was), a true/false (√ right), a fill-in of two blanks
        net.fenrezo.xuelejz.AppJobs.logIn("teacher01", "js2024lj");
        CreateAnswerCardActivity card = open();
        tap(all(rowOf(card, 0), net.fenrezo.xuelets.fastwork.view.AnswerCardSelectOptionView.class).get(1).findViewById(R.id.layout_option_correct));
        tap(all(rowOf(card, 0), net.fenrezo.xuelets.fastwork.view.AnswerCardSelectOptionView.class).get(0).findViewById(R.id.layout_option_correct));
        tap(shown(card, R.id.view_addnew_answer_item));
        tap(shown(card, R.id.view_addnew_answer_item));
        chooseType(card, 1, 1);
        tap(rowOf(card, 1).findViewById(R.id.layout_option_correct));
        chooseType(card, 2, 2);
        tap(rowOf(card, 2).findViewById(R.id.tv_new_option));
        List<android.widget.EditText> blanks = all(rowOf(card, 2), android.widget.EditText.class);
        blanks.get(0).setText("三角形");
        blanks.get(1).setText("圆形");
        tap(card.findViewById(R.id.title_right_text));
        // saved back to the assign page and published to 三年级(2)班
        shadowOf(mAssign).receiveResult(card.getIntent(), Activity.RESULT_OK, shadowOf(card).getResultIntent());
        shown(mAssign, R.id.classes);
        ((RecyclerView) page(mAssign).findViewById(R.id.classes)).getChildAt(0).performClick();
        Thread.sleep(2100);
        mAssign.findViewById(R.id.title_right_text).performClick();
        HomeworkTestEnv.waitUntil(mAssign::isFinishing);
        com.alibaba.fastjson.JSONArray works = mEnv.server().store().list("homework");
        com.alibaba.fastjson.JSONObject work = works.getJSONObject(works.size() - 1);
        assertEquals(13, work.getIntValue("workType"));

        // student01 (on the login screen) opens it (route homeWork/studentHomeWorkDetail, as its push does) and answers each right
        net.fenrezo.xuelejz.AppJobs.logIn("student01", "xs2024xm");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("homeWork/studentHomeWorkDetail").param("notifyId", work.getString("workId")).go(host));
        final HomeWorkStudentActivity detail = Robolectric.buildActivity(HomeWorkStudentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        HomeworkTestEnv.waitUntil(() -> startButton(detail, "开始答题") != null);
        startButton(detail, "开始答题").performClick();
        android.content.Intent answering = shadowOf(detail).getNextStartedActivityForResult().intent;
        FastWorkAnswerActivity answer = Robolectric.buildActivity(FastWorkAnswerActivity.class, answering).setup().get();
        final android.support.v4.view.ViewPager pager = answer.findViewById(R.id.vp_fastWork_answer);
        HomeworkTestEnv.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        View next = answer.findViewById(R.id.tv_fastWork_next);
        for (int i = 0; i < 3; i++) {
            final int at = i;
            HomeworkTestEnv.waitUntil(() -> pager.getCurrentItem() == at && pageView(answer, at) != null);
            View page = pageView(answer, at);
            if (at < 2) {
                all(page, net.fenrezo.xuelets.fastwork.view.QuestionHorizontalOptionView.class).get(0).getChildAt(1 - at).performClick();
            } else {
                all(page, android.widget.EditText.class).get(0).setText("三角形");
                all(page, android.widget.EditText.class).get(1).setText("圆形");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            next.performClick();
        }
        HomeworkTestEnv.waitUntil(answer::isFinishing);
        shadowOf(detail).receiveResult(answering, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        // the detail reloads at once and offers 交作业, which hands it in
        HomeworkTestEnv.waitUntil(() -> startButton(detail, "交作业") != null);
        startButton(detail, "交作业").performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        HomeworkTestEnv.waitUntil(() -> mEnv.server().store().find("homeworkSubmissions", "workId", work.getString("workId")) != null);
        // its rows show their questions with the answers given, none throws when tapped, and its results tab shows the marked card
        assertFalse(showsLoadFailed(detail));
        for (View view : all(shown(detail, R.id.vp_studentQuestion), View.class)) {
            if (view.isShown() && view.hasOnClickListeners()) {
                view.performClick();
            }
        }
        HomeworkTestEnv.waitUntil(() -> texts(detail.findViewById(R.id.vp_studentQuestion), R.id.magic_card_right_answer).split(",").length == 3);
        assertEquals("[B, 正确, 三角形、圆形]", texts(detail.findViewById(R.id.vp_studentQuestion), R.id.magic_card_right_answer));
        // 分享 opens the homework's results page
        HomeworkTestEnv.waitUntil(() -> startButton(detail, "分享") != null);
        startButton(detail, "分享").performClick();
        assertTrue(sharePage(shadowOf(detail).getNextStartedActivity()).contains("王小明"));
        final android.view.ViewGroup tabs = detail.findViewById(R.id.ll_studentQuestion_tab);
        HomeworkTestEnv.waitUntil(() -> tabs.getChildCount() > 1);
        tabs.getChildAt(1).performClick();
        HomeworkTestEnv.waitUntil(() -> all(shown(detail, R.id.vp_studentQuestion), net.fenrezo.xuelets.homework.view.card.CardHeaderObjView.class).size() > 0);
        // the teacher's overview (as her push opens it): its score tab counts all three right
        net.fenrezo.xuelejz.AppJobs.logIn("teacher01", "js2024lj");
        net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity overview = Robolectric.buildActivity(
                net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity.class, net.fenrezo.xuelets.homework.TeacherHomeworkJobTest.route(
                "homeWork/teacherHomeWorkDetail", "notifyId", work.getString("workId"), "workType", "13")).setup().get();
        final android.support.v4.view.ViewPager pages = overview.findViewById(R.id.vp_teacherSummary_content);
        HomeworkTestEnv.waitUntil(() -> all(shown(overview, R.id.rc_question_list), net.fenrezo.android.ui.magictext.MagicImageTextView.class).size() > 0);
        assertFalse(showsLoadFailed(overview));
        // the card has no pictures: its question rows show no picture viewer, whose arrows had none to turn to
        RecyclerView questions = ((XLRecyclerView) overview.findViewById(R.id.rc_question_list)).getRecyclerView();
        questions.scrollToPosition(questions.getAdapter().getItemCount() - 1);
        assertTrue(all(shown(overview, R.id.rc_question_list), net.fenrezo.xuelets.fastwork.view.MultiImageViewerLayout.class).stream().noneMatch(View::isShown));
        net.fenrezo.xuelets.homework.TeacherHomeworkJobTest.tab(overview, R.id.ll_teacherQuestion_tab, 1);
        HomeworkTestEnv.waitUntil(() -> net.fenrezo.xuelets.homework.TeacherHomeworkJobTest.scoreRow(pages) != null);
        assertTrue(net.fenrezo.xuelets.homework.TeacherHomeworkJobTest.scoreRow(pages).startsWith("王小明 3 "));
        // its menus show their words; 错误 counts none wrong
        shownView(pages, R.id.tv_subjective).performClick();
        assertEquals("[A, B, C, D, 未做, 未改]", menuWords());
        shownView(pages, R.id.tv_objective).performClick();
        assertEquals("[正确, 错误, 未做]", menuWords());
        ((android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pop_menu_list)).performItemClick(null, 1, 1);
        assertTrue(net.fenrezo.xuelets.homework.TeacherHomeworkJobTest.scoreRow(pages).startsWith("王小明 0 "));
        // 表扬 opens the results page, which the white list (loaded by now) allows
        shownView(pages, R.id.tv_commend).performClick();
        assertTrue(sharePage(shadowOf(overview).getNextStartedActivity()).contains("<td>王小明</td><td>3</td>"));
        // 王小明's answers beside the right ones, and 点赞 on one of them
        net.fenrezo.xuelets.homework.TeacherHomeworkJobTest.scoreRowView(pages).performClick();
        net.fenrezo.xuelets.homework.activity.TeacherCorrectStudentActivity correct = Robolectric.buildActivity(
                net.fenrezo.xuelets.homework.activity.TeacherCorrectStudentActivity.class, shadowOf(overview).getNextStartedActivityForResult().intent).setup().get();
        HomeworkTestEnv.waitUntil(() -> texts(correct.findViewById(R.id.rc_teacherCorrectQuestion), R.id.magic_teacherCorrectQuestion_content).split(",").length == 3);
        assertEquals("[B, 正确, 三角形、圆形]", texts(correct.findViewById(R.id.rc_teacherCorrectQuestion), R.id.magic_teacherCorrectQuestion_content));
        assertEquals("[B, 正确, 三角形、圆形]", texts(correct.findViewById(R.id.rc_teacherCorrectQuestion), R.id.magic_teacherCorrectQuestion_answer));
        // its rows numbered from 1; 点赞 on the choice row praises the choice answer, a second tap takes it back
        assertEquals("[1.单选题, 2.判断题, 3.填空题]", words(shown(correct, R.id.rc_teacherCorrectQuestion), R.id.tv_teacherCorrectQuestion_type));
        View like = shownView(shown(correct, R.id.rc_teacherCorrectQuestion), R.id.like_imageView_card_obj);
        String teacher = net.fenrezo.android.common.login.LoginManager.getInstance().getUserId();
        com.alibaba.fastjson.JSONObject choice = mEnv.server().store().find("homeworkAnswers", "itemId", work.getJSONArray("questions").getJSONObject(0).getString("questionId"));
        net.fenrezo.xuelejz.AppJobs.tap(like);
        HomeworkTestEnv.waitUntil(() -> choice.getJSONArray("praises") != null && choice.getJSONArray("praises").contains(teacher));
        // each tap once the answer to the one before is in: a tap made while it is on its way is sent after it, as its state then was
        net.fenrezo.xuelejz.AppJobs.answersIn();
        net.fenrezo.xuelejz.AppJobs.tap(like);
        HomeworkTestEnv.waitUntil(() -> choice.getJSONArray("praises").isEmpty());
        net.fenrezo.xuelejz.AppJobs.answersIn();
        like.performClick();
        HomeworkTestEnv.waitUntil(() -> choice.getJSONArray("praises").contains(teacher));
        // 收作业 offers the usual comments; the one picked is the homework's comment
        overview.findViewById(R.id.iv_get_homework).performClick();
        net.fenrezo.xuelets.homework.activity.ReceiveHomeworkDialogActivity receive = Robolectric.buildActivity(
                net.fenrezo.xuelets.homework.activity.ReceiveHomeworkDialogActivity.class, shadowOf(overview).getNextStartedActivityForResult().intent).setup().get();
        net.fenrezo.xuelejz.AppJobs.answersIn();
        shown(receive, R.id.tv_get_commit).performClick();
        assertTrue(menuWords().startsWith("[书写工整, "));
        ((android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pop_menu_list)).performItemClick(null, 0, 0);
        receive.findViewById(R.id.tv_homework_true).performClick();
        HomeworkTestEnv.waitUntil(receive::isFinishing);
        assertEquals("书写工整", work.getString("commentContent"));
        // back on the overview its comment shows; reopened, it is taken in (no 收作业) with the comment and the like counted
        shadowOf(overview).receiveResult(receive.getIntent(), Activity.RESULT_OK, shadowOf(receive).getResultIntent());
        questions.scrollToPosition(0);
        assertEquals("[书写工整]", words(shown(overview, R.id.rc_question_list), R.id.tv_teacherQuestion_commentText));
        net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity again = Robolectric.buildActivity(
                net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity.class, net.fenrezo.xuelets.homework.TeacherHomeworkJobTest.route(
                "homeWork/teacherHomeWorkDetail", "notifyId", work.getString("workId"), "workType", "13")).setup().get();
        HomeworkTestEnv.waitUntil(() -> words(shown(again, R.id.rc_question_list), R.id.tv_teacherQuestion_commentText).equals("[书写工整]"));
        assertFalse(again.findViewById(R.id.iv_get_homework).isShown());
        assertEquals("[1]", words(again.findViewById(R.id.view_teacherQuestion_LikeCount), R.id.tv_verticalText_content));
    }

    /** The shown texts of the id under the view (laid out long enough for all its rows), in order. */
    private static String words(View view, int id) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
        List<String> words = new java.util.ArrayList<>();
        for (android.widget.TextView text : all(view, android.widget.TextView.class)) {
            if (text.getId() == id && text.isShown()) {
                words.add(text.getText().toString());
            }
        }
        return words.toString();
    }

    /** The words of the menu last shown. */
    private static String menuWords() {
        android.widget.ListView list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_menu_list);
        List<String> words = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(all(list.getAdapter().getView(i, null, list), android.widget.TextView.class).get(0).getText().toString());
        }
        return words.toString();
    }

    /** The shown texts of the id under the view (laid out long enough for all its rows), as drawn, in order. */
    private static String texts(View view, int id) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
        List<String> texts = new java.util.ArrayList<>();
        for (net.fenrezo.android.ui.magictext.MagicImageTextView text : all(view, net.fenrezo.android.ui.magictext.MagicImageTextView.class)) {
            if (text.getId() == id && text.isShown()) {
                texts.add(android.text.Html.fromHtml(text.getCurrentText()).toString().trim());
            }
        }
        return texts.toString();
    }

    /** The first shown view of the id under the view that has a click listener. */
    private static View shownView(View view, int id) {
        for (View found : all(view, View.class)) {
            if (found.getId() == id && found.isShown() && found.hasOnClickListeners()) {
                return found;
            }
        }
        throw new AssertionError("no shown view " + view.getResources().getResourceEntryName(id));
    }

    /** The common web view the intent starts, its page loaded from the stand-in (not blocked), and that page's text. */
    private String sharePage(android.content.Intent intent) throws Exception {
        net.fenrezo.android.common.webview.CommonWebViewActivity web = Robolectric.buildActivity(
                net.fenrezo.android.common.webview.CommonWebViewActivity.class, intent).setup().get();
        HomeworkTestEnv.waitUntil(() -> shadowOf(web.getWebView()).getLastLoadedUrl() != null);
        assertFalse(web.findViewById(R.id.iv_webView_blockedUrl).isShown());
        String page = shadowOf(web.getWebView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://127.0.0.1:" + mEnv.server().getPort() + "/cloudwork/share/sharePage?"));
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** The homework page's 开始答题 (its action bar's right text for an answer-card homework), or null before it shows. */
    private static View startButton(Activity detail, String text) {
        shown(detail, R.id.actionBar_student_homework);
        View button = ((net.fenrezo.android.common.widget.XLActionbarLayout) detail.findViewById(R.id.actionBar_student_homework)).getTitleRightTextView();
        return button.isShown() && ((android.widget.TextView) button).getText().toString().startsWith(text) && button.hasOnClickListeners() ? button : null;
    }

    /** The card editor's row at the position, laid out. */
    private static View rowOf(Activity card, int position) {
        shown(card, R.id.xlRecycle);
        RecyclerView list = ((XLRecyclerView) card.findViewById(R.id.xlRecycle)).getRecyclerView();
        return list.findViewHolderForAdapterPosition(position + adapter(card).getHeaderLayoutCount()).itemView;
    }

    /** Taps the row's type and picks the type at the index of its menu (选择题, 判断题, 填空题, 主观题). */
    private static void chooseType(Activity card, int position, int type) {
        tap(rowOf(card, position).findViewById(R.id.layout_ques_type));
        ((android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pop_menu_list)).performItemClick(null, type, type);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer screen's page view at the index, or null before it is made. */
    private static View pageView(FastWorkAnswerActivity answer, int index) {
        for (android.support.v4.app.Fragment f : answer.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments() != null && f.getArguments().getInt("PARAM_QUESTION_INDEX", -1) == index) {
                return f.getView();
            }
        }
        return null;
    }

    /** Whether the screen shows a view's 加载失败，点击重试. */
    private static boolean showsLoadFailed(Activity screen) {
        for (android.widget.TextView text : all(shown(screen, android.R.id.content), android.widget.TextView.class)) {
            if (text.isShown() && "加载失败，点击重试".contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }

    /** The views of the class under the view, in order. */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((android.view.ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The assign page's shown tab (each tab's page holds its own copy of the views). */
    private static View page(AssignHomeworkActivity assign) {
        return ((android.support.v4.app.Fragment) assign.getCurrentFragment()).getView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCardsMarksBlanksAndSaveAreTappedByFinger() throws Exception {
        portrait();
        CreateAnswerCardActivity card = open();
        // the choice's 正确 marks lie one under another: B's marked, A's (marked at first) taken back
        for (int option : new int[]{1, 0}) {
            net.fenrezo.xuelejz.AppJobs.tap(onScreen(card, all(rowOf(card, 0), net.fenrezo.xuelets.fastwork.view.AnswerCardSelectOptionView.class)
                    .get(option).findViewById(R.id.layout_option_correct)));
        }
        // a fill-in of two blanks, each tapped and written in
        net.fenrezo.xuelejz.AppJobs.tap(onScreen(card, card.findViewById(R.id.view_addnew_answer_item)));
        chooseType(card, 1, 2);
        net.fenrezo.xuelejz.AppJobs.tap(onScreen(card, rowOf(card, 1).findViewById(R.id.tv_new_option)));
        String[] words = {"三角形", "圆形"};
        for (int blank = 0; blank < 2; blank++) {
            android.widget.EditText text = all(rowOf(card, 1), android.widget.EditText.class).get(blank);
            net.fenrezo.xuelejz.AppJobs.tap(onScreen(card, text));
            text.setText(words[blank]);
        }
        // 保存 in the title bar (focusable in touch mode: the first tap takes the focus from the blank) hands the card back
        net.fenrezo.xuelejz.AppJobs.tap(card.findViewById(R.id.title_right_text));
        net.fenrezo.xuelejz.AppJobs.tap(card.findViewById(R.id.title_right_text));
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        List<AnswerCardItemBean> saved = JsonUtil.jsonToArray(
                shadowOf(card).getResultIntent().getStringExtra(CreateAnswerCardActivity.PARAM_CARD_DATA), AnswerCardItemBean.class);
        List<Boolean> marks = new java.util.ArrayList<>();
        for (AnswerCardItemBean.Option option : saved.get(0).getOptionList()) {
            marks.add(option.isCorrect());
        }
        assertEquals("[false, true, false]", marks.toString());
        assertEquals("三角形", saved.get(1).getOptionList().get(0).getContent());
        assertEquals("圆形", saved.get(1).getOptionList().get(1).getContent());
    }

    /** The view, its list scrolled (as a finger would) so that it lies mid-list on the drawn screen. */
    private static View onScreen(Activity card, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((XLRecyclerView) card.findViewById(R.id.xlRecycle)).getRecyclerView();
        int[] at = new int[2];
        int[] top = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(top);
        list.scrollBy(0, at[1] + view.getHeight() / 2 - top[1] - list.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void teacherAddsAndRemovesItemsThenSavesTheCard() throws Exception {
        CreateAnswerCardActivity activity = open();
        BaseQuickAdapter<?, ?> adapter = adapter(activity);
        View save = activity.findViewById(R.id.title_right_text);
        assertEquals(1, adapter.getData().size());

        tap(shown(activity, R.id.view_addnew_answer_item));
        assertEquals(2, adapter.getData().size());

        tap(closeOf(activity, 1));
        tap(closeOf(activity, 0));
        assertEquals(0, adapter.getData().size());
        assertFalse(save.isEnabled());

        tap(shown(activity, R.id.view_addnew_answer_item));
        assertTrue(save.isEnabled());
        tap(save);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<AnswerCardItemBean> card = JsonUtil.jsonToArray(
                shadow.getResultIntent().getStringExtra(CreateAnswerCardActivity.PARAM_CARD_DATA), AnswerCardItemBean.class);
        assertEquals(1, card.size());
        assertEquals(3, card.get(0).getOptionList().size());
        assertTrue(card.get(0).getOptionList().get(0).isCorrect());
    }
}
