/*
 * Checks a marked exam's question in the child's result, opened from the home to-do list. The
 * question shows exactly one laid-out knowledge-point tag that has no click listener and starts
 * nothing when tapped. setUp starts the server, logs in as the parent, removes the cached to-do
 * list for that user and child, and empties ActivityCollector's stack. tearDown calls
 * CommonTestServer.awaitAnswers, clears the xl.server property and stops the server. row() turns a
 * data position into an adapter position and scrolls there, so the views read are bound.
 */
package net.fenrezo.android.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * A question's knowledge points in the child's exam result (the home to-do of a marked exam): the
 * question's stored points show as tags; an exam question's tag carries no page, so tapping it opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class KnowledgePointJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
        // the to-do list an earlier test cached would show before the server answers
        XLDataManager.remove(XLDataType.Cache, "trace/queryTodoDTOs" + LoginManager.getInstance().getUserId() + LoginManager.getInstance().getChildrenStudentId());
        // Clearing the collector's stack means the test starts with no activities recorded in it.
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        // System properties are JVM-wide, so xl.server is cleared to keep it out of the next test.
        System.clearProperty("xl.server");
        mServer.stop();
    }

    @Test
    public void examQuestionShowsItsStoredKnowledgePoints() throws Exception {
        // Adds one EXAM trace to the server's userTraces list: a to-do for kid stu1 with bId ex1,
        // whose paramMap carries the exam id and name.
        mServer.store().list("userTraces").add(com.alibaba.fastjson.JSON.parseObject("{\"userId\": \"par1\", \"todo\": true, \"bId\": \"ex1\","
                + " \"type\": \"EXAM\", \"kidUserId\": \"stu1\", \"actionTime\": 1765990000000,"
                + " \"paramMap\": {\"eeId\": \"ex1\", \"examName\": \"三年级上学期期中数学\", \"mark\": \"2\", \"testPaperType\": 1, \"examStatus\": 5}}"));
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        RecyclerView todos = ((XLRecyclerView) main.findViewById(net.fenrezo.xuelets.app.user.R.id.xlRv_list)).getRecyclerView();
        // Ready when the list holds three traces and the one just added, bId ex1, is at position
        // 0.
        ImTestEnv.waitUntil(() -> todos.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) todos.getAdapter()).getData().size() == 3
                && row(todos, 0) != null && "ex1".equals(((net.fenrezo.xuelets.app.user.homepage.model.TraceDTO) ((BaseQuickAdapter<?, ?>) todos.getAdapter()).getData().get(0)).bId));
        // Tapping the row's container starts ExamStuDetailActivity, captured as the next started
        // intent.
        row(todos, 0).findViewById(net.fenrezo.xuelets.app.user.R.id.item_trace_container).performClick();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamStuDetailActivity.class.getName(), result.getComponent().getClassName());

        // visible() attaches the window so views get measured; the tag width check below depends
        // on it.
        ExamStuDetailActivity screen = Robolectric.buildActivity(ExamStuDetailActivity.class, result).setup().visible().get();
        RecyclerView questions = ((XLRecyclerView) screen.findViewById(net.fenrezo.xuelets.homework.R.id.rv_exam_question_stu)).getRecyclerView();
        // the first question (eq1) with its stored point; the header row above it
        ImTestEnv.waitUntil(() -> questions.getAdapter() instanceof BaseQuickAdapter
                && ((BaseQuickAdapter<?, ?>) questions.getAdapter()).getData().size() == 4 && row(questions, 1) != null);
        KnowledgePointLayout points = row(questions, 1).findViewById(net.fenrezo.xuelets.homework.R.id.ll_question_detail_points);
        assertEquals(View.VISIBLE, points.getVisibility());
        ViewGroup tags = points.findViewById(R.id.vg_knowledgePoint_container);
        // The stored knowledge point yields exactly one tag.
        assertEquals(1, tags.getChildCount());
        MagicImageTextView tag = (MagicImageTextView) tags.getChildAt(0);
        assertTrue(tag.getCurrentText().contains("两位数乘一位数"));
        // A width above zero shows that the tag was laid out, not merely added.
        assertTrue(tag.getWidth() > 0);
        assertFalse(tag.hasOnClickListeners());
        tag.performClick();
        // Runs any work the click posted before checking that no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static View row(RecyclerView list, int position) {
        // Adds the adapter's header count to the data position: with one header, data position 1
        // is adapter position 2.
        int at = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + position;
        list.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        // Returns null while the row is not bound yet, which the waitUntil polls treat as not
        // ready.
        return holder == null ? null : holder.itemView;
    }
}
