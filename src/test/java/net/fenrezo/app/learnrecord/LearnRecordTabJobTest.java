package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.view.LearnKnowledgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The learning big-data tab: the child's title and level (growingThree/beadStudy), the homework
 * still to hand in (learnPath/state) and the day's knowledge statistics (growingThree/indexTwo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class LearnRecordTabJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginParent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @Test
    public void showsTheChildsLevelHomeworkAndTheDaysKnowledge() throws Exception {
        View root = LearnRecordTestSupport.openTab().getWindow().getDecorView();
        TextView level = root.findViewById(R.id.tv_level_name);
        TextView homework = root.findViewById(R.id.tv_homework_tip);
        // the day page shows its empty placeholder (0s) until its own answer is bound
        waitFor(() -> level.getText().toString().contains("举人") && homework.getText().length() > 0
                && knowledgeView(root) != null && find(knowledgeView(root), "15") != null);
        assertEquals("王小明今日称号:举人", level.getText().toString());
        assertEquals("(下一等级:进士)", ((TextView) root.findViewById(R.id.tv_next_level)).getText().toString());
        // hw1 and hw2 of the child's class are not handed in yet
        assertEquals("待交作业 : 2", homework.getText().toString());
        // the head's picture keeps to its maximum height (imageMaxHeight), leaving the screen to the tab's content
        assertTrue(root.findViewById(R.id.iv_sticky_refresh_head_image).getHeight() < root.getHeight() / 2);
        // the day page: 15 knowledge points practised, 12 of them mastered, 40 minutes of study
        View knowledge = knowledgeView(root);
        assertNotNull(find(knowledge, "15"));
        assertNotNull(find(knowledge, "12"));
        assertNotNull(find(knowledge, "40"));
        // the day's function usage and the people the child met, on the last card
        RecyclerView cards = (RecyclerView) knowledge.getParent();
        // the knowledge card's rows say what they open
        assertEquals(R.id.rl_knowledgeWeak_container, find(knowledge, "知识点薄弱").getId());
        assertEquals(R.id.rl_wrongQuestion_container, find(knowledge, "错题").getId());
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        waitFor(() -> find(root, "完成2次") != null);
        assertNotNull(find(root, "智能辅导"));
        assertNotNull(find(root, "李老师"));

        // the 月 tab: the month's 95 knowledge points practised, 85 of them mastered
        View month = find(root.findViewById(R.id.tab_layout_learn_record_day), "月");
        month = month != null ? month : find(root.findViewById(R.id.tab_layout_learn_record_day_top), "月");
        while (!month.isClickable()) {
            month = (View) month.getParent();
        }
        month.performClick();
        waitFor(() -> find(root, "95") != null && find(root, "85") != null);
        // the month's class ranking card leads on to the whole ranking
        View monthCard = find(root, "95");
        while (!(monthCard.getParent() instanceof RecyclerView)) {
            monthCard = (View) monthCard.getParent();
        }
        RecyclerView monthCards = (RecyclerView) monthCard.getParent();
        for (int i = 0; i < monthCards.getAdapter().getItemCount(); i++) {
            if (monthCards.getAdapter().getItemViewType(i) == 125) {
                monthCards.scrollToPosition(i);
            }
        }
        waitFor(() -> find(root, "更多班级表现") != null);
        assertEquals(R.id.tv_more_performance, find(root, "更多班级表现").getId());

        // the 周 tab names its week: from the Monday of yesterday's week up to yesterday
        View week = find(root.findViewById(R.id.tab_layout_learn_record_day), "周");
        week = week != null ? week : find(root.findViewById(R.id.tab_layout_learn_record_day_top), "周");
        while (!week.isClickable()) {
            week = (View) week.getParent();
        }
        week.performClick();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        String yesterday = new java.text.SimpleDateFormat("MM/dd").format(day.getTime());
        day.add(java.util.Calendar.DAY_OF_MONTH, -((day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
        String label = new java.text.SimpleDateFormat("MM/dd").format(day.getTime()) + "-" + yesterday;
        waitFor(() -> find(root, label) != null);
    }

    private static View knowledgeView(View view) {
        if (view instanceof LearnKnowledgeView && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = knowledgeView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
