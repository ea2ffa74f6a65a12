package net.fenrezo.xuelets.jiaofuwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.Collections;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.homework.HomeworkTestEnv;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.jiaofuwork.activity.SelectJiaoFuBooksActivity;
import net.fenrezo.xuelets.jiaofuwork.activity.SelectJiaoFuQuestionsActivity;
import net.fenrezo.xuelets.jiaofuwork.fragment.JiaoFuWorkFragment;
import net.fenrezo.xuelets.jiaofuwork.view.QuestionSelectLayout;
import net.fenrezo.xuelets.jiaofuwork.view.SelectJiaoFuBooksLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** (T) 教辅: from the assign page's 教辅作业, the supplementary books of the teacher's textbook are listed, the chosen ones become its default, and a chosen book's lesson lists its questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class JiaoFuBooksJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        // the teacher teacher02 (tch2, maths, textbook 数学三年级上册)
        mServer.token = mServer.server.store().newToken("tch2");
        // screens portrait as the manifest declares them (their density adapted, as on a device)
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

    /** The jiaofu page's view of that id once the screen is laid out and shows it, or null. */
    private static View shownOnJiaoFuPage(AssignHomeworkActivity assign, int viewId) {
        View root = assign.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (Fragment fragment : assign.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof JiaoFuWorkFragment && fragment.getView() != null) {
                View view = fragment.getView().findViewById(viewId);
                return view != null && view.isShown() ? view : null;
            }
        }
        return null;
    }

    /** The transfer page's 教辅作业 (route homeWork/teacherHomeWorkPublish on its tab), its question choice tapped: the screen it opens. */
    private static SelectJiaoFuQuestionsActivity openQuestions() throws Exception {
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn("teacher02", "js2024cg").get();
        assertTrue(XLRouteHelper.want("homeWork/teacherHomeWorkPublish").param("PARAM_TYPE", "3").param("IS_JUMP_MAIN_PAGE", "1").go(main));
        final AssignHomeworkActivity assign = AppJobs.follow(main, AssignHomeworkActivity.class);
        HomeworkTestEnv.waitUntil(() -> assign.mClasses != null && shownOnJiaoFuPage(assign, R.id.ll_publishWork_selectQuestion) != null);
        shownOnJiaoFuPage(assign, R.id.ll_publishWork_selectQuestion).performClick();
        return Robolectric.buildActivity(SelectJiaoFuQuestionsActivity.class,
                shadowOf(assign).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The words of the shown TextViews under view. */
    private static java.util.List<String> shownWords(View view) {
        java.util.List<String> words = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                words.addAll(shownWords(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return words;
    }

    @Test
    public void teacherChoosesTheDefaultSupplementaryBook() throws Exception {
        final SelectJiaoFuQuestionsActivity questions = openQuestions();
        // the teacher's textbook (数学三年级上册) has supplementary books, none of them set yet: that
        // state alone shows, no loading or failure beside it
        final TextView empty = questions.findViewById(R.id.tv_jiaoFuQuestion_emptyText);
        HomeworkTestEnv.waitUntil(() -> empty != null && "请设置与教材相对的配套教辅".contentEquals(empty.getText()) && empty.isShown());
        assertEquals(Arrays.asList("设置教辅", "请设置与教材相对的配套教辅"), shownWords(questions.findViewById(R.id.ll_jiaoFuQuestion_loading)));
        TextView emptyButton = questions.findViewById(R.id.tv_jiaoFuQuestion_emptyBtn);
        assertEquals("设置教辅", emptyButton.getText().toString());
        emptyButton.performClick();
        // both books chosen
        final SelectJiaoFuBooksActivity activity = chooseBooks(questions, 0, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("sb1", "sb2"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("INTENT_KEY_JIAOFU_BOOKS"));
        // back on the question screen: the first book's lesson, tapped, shows its question
        assertEquals("1分钟等于几秒？", questionOfFirstLesson(questions));

        // the list header's book button: the first book untapped, 口算天天练三年级上 left, its question shown
        View header = ((XLRecyclerView) questions.findViewById(R.id.rv_jiaoFuQuestion_lessonList)).getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.btn_jiaoFuLesson_initLesson).performClick();
        chooseBooks(questions, 0);
        assertEquals("36+45等于多少？", questionOfFirstLesson(questions));
        // 口算天天练三年级上 kept as the teacher's default for her textbook
        assertEquals(Collections.singletonList("sb2"), mServer.server.store().object("defaultSupplementaryBooks").getJSONArray("tch2_bk3"));
    }

    @Test
    public void teacherSavesTheChosenQuestion() throws Exception {
        // 口算天天练三年级上 already her textbook's book: its first lesson's question, tapped, is chosen
        mServer.server.store().object("defaultSupplementaryBooks").put("tch2_bk3", new com.alibaba.fastjson.JSONArray(Collections.singletonList("sb2")));
        final SelectJiaoFuQuestionsActivity questions = openQuestions();
        assertEquals("36+45等于多少？", questionOfFirstLesson(questions));
        QuestionSelectLayout panel = questions.findViewById(R.id.ll_jiaoFuQuestion_questionList);
        TextView count = panel.findViewById(R.id.tv_jiaoFuUnit_titleCount);
        assertFalse(count.isShown());
        android.support.v7.widget.RecyclerView list = ((XLRecyclerView) panel.findViewById(R.id.rv_jiaoFuUnit_list)).getRecyclerView();
        list.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        assertTrue(count.isShown());
        assertEquals("1", count.getText().toString());
        // the panel's 保存, tapped as a finger does, hands the choice back
        TextView save = panel.findViewById(R.id.ib_jiaoFuUnit_titleSend);
        assertEquals("保存", save.getText().toString());
        AppJobs.tap(save);
        assertTrue(questions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
    }

    /** Lays the screen out as a 360x640dp screen (xhdpi). */
    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The book chooser the question screen just opened: its rows at these positions tapped, confirmed, and its answer handed back. */
    private static SelectJiaoFuBooksActivity chooseBooks(SelectJiaoFuQuestionsActivity questions, int... rows) throws Exception {
        Intent choosing = shadowOf(questions).getNextStartedActivityForResult().intent;
        final SelectJiaoFuBooksActivity activity = Robolectric.buildActivity(SelectJiaoFuBooksActivity.class, choosing).setup().get();
        SelectJiaoFuBooksLayout layout = activity.findViewById(R.id.ll_jiaoFuSelect_List);
        android.support.v7.widget.RecyclerView list = ((XLRecyclerView) layout.findViewById(R.id.rv_jiaoFu_selectCourseItem)).getRecyclerView();
        // each row tapped once the screen laid its list out
        for (int row : rows) {
            layOut(activity);
            list.findViewHolderForAdapterPosition(row + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        }
        android.widget.Button confirm = layout.findViewById(R.id.btn_jiaoFu_selectCourseConfirm);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        HomeworkTestEnv.waitUntil(activity::isFinishing);
        shadowOf(questions).receiveResult(choosing, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    /** The text of the first question listed once the book's first lesson is tapped, waited for on the screen (the question panel half up over the lessons). */
    private static String questionOfFirstLesson(SelectJiaoFuQuestionsActivity questions) throws Exception {
        final android.support.v7.widget.RecyclerView lessons = ((XLRecyclerView) questions.findViewById(R.id.rv_jiaoFuQuestion_lessonList)).getRecyclerView();
        final int lessonAt = ((BaseQuickAdapter<?, ?>) lessons.getAdapter()).getHeaderLayoutCount();
        HomeworkTestEnv.waitUntil(() -> {
            layOut(questions);
            return !((BaseQuickAdapter<?, ?>) lessons.getAdapter()).getData().isEmpty() && lessons.findViewHolderForAdapterPosition(lessonAt) != null;
        });
        lessons.findViewHolderForAdapterPosition(lessonAt).itemView.performClick();
        QuestionSelectLayout panel = questions.findViewById(R.id.ll_jiaoFuQuestion_questionList);
        final android.support.v7.widget.RecyclerView list = ((XLRecyclerView) panel.findViewById(R.id.rv_jiaoFuUnit_list)).getRecyclerView();
        final int questionAt = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        HomeworkTestEnv.waitUntil(() -> {
            layOut(questions);
            android.support.v7.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(questionAt);
            View text = row == null ? null : row.itemView.findViewById(R.id.miv_question_content);
            return text != null && text.isShown() && text.getGlobalVisibleRect(new Rect());
        });
        return ((MagicImageTextView) list.findViewHolderForAdapterPosition(questionAt).itemView.findViewById(R.id.miv_question_content)).getCurrentText();
    }
}
