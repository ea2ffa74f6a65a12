package net.fenrezo.xuelets.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.exam.activity.ExamInputScoreActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachDetailActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.SideTwoTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** (T) An offline exam's scores entered and their bands, from the teacher's home to-do rows (routes homeWork/examInputScore, tchExamDetail). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ExamTeachListJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        // the teacher of classes cls1 and cls2
        mServer.token = mServer.server.store().newToken("tch2");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Polls up to 1500 times, idling the main looper and sleeping 20 ms each round (about 30 s in
     * all). It returns quietly when time runs out, so the lookup or assertion that follows is what
     * reports a timeout.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A to-do of the offline exam ex2 (cls2's monthly exam, no paper) in that state on the teacher's home page. */
    private JSONObject todo(int examStatus, long actionTime) {
        // The JSON is parsed again on every call, so each to-do is its own object and callers can
        // change it after adding it.
        JSONObject todo = JSON.parseObject("{\"userId\": \"tch2\", \"todo\": true, \"bId\": \"ex2\", \"type\": \"EXAM\","
                + " \"paramMap\": {\"eeId\": \"ex2\", \"eneId\": \"ex2\", \"examName\": \"三年级上学期第一次月考语文\", \"mark\": \"2\","
                + " \"testPaperType\": 0, \"uType\": 0, \"totalCount\": 1}}");
        todo.getJSONObject("paramMap").put("examStatus", examStatus);
        todo.put("actionTime", actionTime);
        // The record goes straight into the store, so both tests call this before logging in, and
        // the home page loads it along with the rest.
        mServer.server.store().list("userTraces").add(todo);
        return todo;
    }

    /** The laid-out row of the home to-do list whose exam is in that state, or null. */
    private static View todoRow(RecyclerView list, int examStatus) {
        // Returns null while the list has no adapter yet, so waitFor keeps polling instead of
        // failing on the cast.
        if (!(list.getAdapter() instanceof BaseQuickAdapter)) {
            return null;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            TraceDTO trace = (TraceDTO) adapter.getData().get(i);
            // The first EXAM row with that status wins; rows of other types, or with no paramMap,
            // are skipped.
            if ("EXAM".equals(trace.type) && trace.paramMap != null && trace.paramMap.examStatus == examStatus) {
                // Measures and lays out the list at 720 x 1280 so that RecyclerView binds view
                // holders for the rows that fit.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                // The data index is offset by the header count: with one header, data item 0 sits
                // at adapter position 1.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + i);
                // The holder is null if the row falls outside the laid-out 1280 px.
                return holder == null ? null : holder.itemView.findViewById(net.fenrezo.xuelets.app.user.R.id.item_trace_container);
            }
        }
        return null;
    }

    @Test
    public void teacherEntersScoresThenSeesTheirBands() throws Exception {
        // the monthly exam of cls2 waits for its scores: its to-do, and the to-do of its results
        mServer.server.store().find("exams", "examId", "ex2").put("nExamStatus", 4);
        // Two to-dos for ex2, with states 4 and 5; the first has the later actionTime, 10,000,000
        // ms after the second.
        todo(4, 1767990000000L);
        todo(5, 1767980000000L);
        // the teacher's home page, its to-do list
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn("teacher02", "js2024cg").get();
        final RecyclerView todos = ((XLRecyclerView) main.findViewById(net.fenrezo.xuelets.app.user.R.id.xlRv_list)).getRecyclerView();
        waitFor(() -> todoRow(todos, 4) != null && todoRow(todos, 5) != null);

        // the score-entry to-do opens the score entry (route homeWork/examInputScore)
        todoRow(todos, 4).performClick();
        ExamInputScoreActivity inputActivity = AppJobs.follow(main, ExamInputScoreActivity.class);
        final LinearLayout rows = inputActivity.findViewById(R.id.ll_examInputScore_students);
        // The student rows are added only once the class list arrives, so the row count is checked
        // only after this wait.
        waitFor(() -> rows.getChildCount() > 0);
        // cls2's one student, 陈晨
        assertEquals(1, rows.getChildCount());
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).setText("88");
        inputActivity.findViewById(R.id.tv_examInputScore_save).performClick();
        // Saving finishes the screen, and only then is the score read back from the exam's results
        // for stu4.
        waitFor(inputActivity::isFinishing);
        assertEquals(88f, mServer.server.store().find("exams", "examId", "ex2").getJSONObject("results")
                .getJSONObject("stu4").getFloatValue("score"), 0f);

        // then the results' to-do opens its detail (route homeWork/tchExamDetail)
        todoRow(todos, 5).performClick();
        ExamTeachDetailActivity detail = AppJobs.follow(main, ExamTeachDetailActivity.class);
        final TextView title = ((XLActionbarLayout) detail.findViewById(R.id.actionBar_examTeachDetail)).getTitleTextView();
        // The title changes to the exam name once the detail has loaded, and that change is what
        // this waits for.
        waitFor(() -> "三年级上学期第一次月考语文".equals(title.getText().toString()));
        // 88 of 100 is good (from 75%)
        assertEquals("1人（100%）", ((SideTwoTextView) detail.findViewById(R.id.tv_exam_score_2)).getRightTextView().getText().toString());
    }

    @Test
    public void onlineExamsToDoOpensItsDetail() throws Exception {
        // the online exam oe1 of cls1 (mark 1) going on, on the teacher's to-do list
        JSONObject todo = todo(2, 1767990000000L);
        // This reuses the status-2 record and points its bId at the online exam oe1.
        todo.put("bId", "oe1");
        todo.getJSONObject("paramMap").putAll(JSON.parseObject("{eeId: 'oe1', eneId: 'oen1', examName: '三年级英语单元测验', mark: '1'}"));
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn("teacher02", "js2024cg").get();
        final RecyclerView todos = ((XLRecyclerView) main.findViewById(net.fenrezo.xuelets.app.user.R.id.xlRv_list)).getRecyclerView();
        waitFor(() -> todoRow(todos, 2) != null);
        todoRow(todos, 2).performClick();
        ExamTeachDetailActivity detail = AppJobs.follow(main, ExamTeachDetailActivity.class);
        final TextView title = ((XLActionbarLayout) detail.findViewById(R.id.actionBar_examTeachDetail)).getTitleTextView();
        waitFor(() -> "三年级英语单元测验".equals(title.getText().toString()));
    }
}
