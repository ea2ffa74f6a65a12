package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.row;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.ui.widget.custom.PraiseView;
import net.fenrezo.app.learnrecord.activity.ClassPerformanceActivity;
import net.fenrezo.app.learnrecord.adapter.LearnRecordAdapter;
import net.fenrezo.app.learnrecord.fragment.ClassPerformanceDayFragment;
import net.fenrezo.app.learnrecord.fragment.ClassPerformanceHistoryFragment;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankArrayModel;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class performance: the day's ranking of the class by study time (growingThree/classrankday), on
 * the term's current day (growingThree/getTermRange); the week's ranking (growingThree/classrankhistory);
 * the child's praises in class (studygroup/student/getMyPraiseList).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ClassPerformanceJobTest {
    private LearnRecordTestSupport mTest;
    /** The main screen whose learning tab opened the ranking. */
    private Activity mMain;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginParent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @Test
    public void theDayRankListsTheClassByStudyTime() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String record : new String[]{"stu1\", \"seconds\": 600", "stu2\", \"seconds\": 900"}) {
            mTest.server.server.store().list("studyRecords").add(JSON.parseObject("{\"date\": \"" + today
                    + "\", \"subjectId\": \"2\", \"module\": \"1600\", \"studentId\": \"" + record + "}"));
        }
        ClassPerformanceActivity page = openRanking();
        // the child studied less than 王小红: second, 进士
        waitFor(() -> shows(page, "进士"));
        assertTrue(shows(page, "进士"));
        assertNull(find(dayPage(page), "本班学生均未做题"));
        // the parent praises the child's day from the header: the praise is stored for the child
        ViewGroup header = (ViewGroup) page.findViewById(R.id.tv_classPerformance_candler).getParent();
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof PraiseView) {
                header.getChildAt(i).performClick();
            }
        }
        waitFor(() -> !mTest.server.server.store().findAll("praises", "studentId", "stu1").isEmpty());
        assertEquals(today, mTest.server.server.store().findAll("praises", "studentId", "stu1").get(0).getString("date"));
    }

    @Test
    public void aClassmateIsPraisedFromTheirRow() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String record : new String[]{"stu1\", \"seconds\": 600", "stu2\", \"seconds\": 900"}) {
            mTest.server.server.store().list("studyRecords").add(JSON.parseObject("{\"date\": \"" + today
                    + "\", \"subjectId\": \"2\", \"module\": \"1600\", \"studentId\": \"" + record + "}"));
        }
        ClassPerformanceActivity page = openRanking();
        // 王小红 studied most that day: her row is the first, 状元
        waitFor(() -> shows(page, "王小红"));
        View row = row(page.getWindow().getDecorView(), "王小红");
        assertEquals("状元", ((TextView) row.findViewById(R.id.tv_classPerformance_rankDesc)).getText().toString());
        row.findViewById(R.id.tv_classPerformance_praise).performClick();
        waitFor(() -> !mTest.server.server.store().findAll("praises", "studentId", "stu2").isEmpty());
        assertEquals(today, mTest.server.server.store().findAll("praises", "studentId", "stu2").get(0).getString("date"));
        assertEquals("par1", mTest.server.server.store().findAll("praises", "studentId", "stu2").get(0).getString("fromId"));
        assertTrue(mTest.server.server.store().findAll("praises", "studentId", "stu1").isEmpty());
    }

    @Test
    public void theWeekRankCountsTheDaysEachClassmateLedAndTheirPraises() throws Exception {
        // yesterday (the last day of the week's ranking): 王小红 first, the child second
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        mTest.server.server.store().list("studyRecords").clear();
        for (String record : new String[]{"stu1\", \"seconds\": 600", "stu2\", \"seconds\": 900"}) {
            mTest.server.server.store().list("studyRecords").add(JSON.parseObject("{\"date\": \"" + yesterday
                    + "\", \"subjectId\": \"2\", \"module\": \"1600\", \"studentId\": \"" + record + "}"));
        }
        mTest.server.server.store().list("praises").add(JSON.parseObject("{\"studentId\": \"stu2\", \"date\": \""
                + yesterday + "\", \"fromId\": \"par1\"}"));
        ClassPerformanceActivity page = openRanking();
        // the learning tab's week card (growingThree/indexTwo) ranks the week as its 周榜 does: 王小红
        // first, the child second and last
        View card = mMain.findViewById(R.id.ll_rank_container);
        waitFor(() -> find(card, "王小红") != null);
        assertEquals("1", ((TextView) cardRow(card, "王小红").findViewById(R.id.tv_zhuangyuan_count)).getText().toString());
        assertEquals("1", ((TextView) cardRow(card, "王小明").findViewById(R.id.tv_jinshi_count)).getText().toString());
        assertEquals(cardRow(card, "王小明"), ((ViewGroup) card).getChildAt(1));
        // the child's name stands once: the empty state's is hidden with it
        assertTrue(!((View) card.getParent()).findViewById(R.id.tv_classPerformance_empty_name).isShown());
        // nobody studied today: the 日榜 says so
        waitFor(() -> find(dayPage(page), "本班学生均未做题，无排行") != null);
        find(page.getWindow().getDecorView(), "周榜").performClick();
        AtomicReference<View> week = new AtomicReference<>();
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClassPerformanceHistoryFragment && fragment.getArguments().getInt(ClassPerformanceHistoryFragment.PARAM_TYPE) == 2) {
                week.set(fragment.getView());
            }
        }
        waitFor(() -> find(week.get(), "王小红") != null);
        View first = row(week.get(), "王小红");
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_zhuangyuan_count)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_total_count)).getText().toString());
        // the child's own rank above the list: second once, no praise
        assertEquals("王小明", header(week.get(), R.id.tv_classPerformance_dayName));
        assertEquals("1", header(week.get(), R.id.tv_jinshi_count));
        assertEquals("0", header(week.get(), R.id.tv_zhuangyuan_count));
        assertEquals("0", header(week.get(), R.id.tv_total_count));
    }

    /** On a 360x640dp screen, tapped by finger: the 周榜's calendar offers the latest week, and after a 取消 it still does. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theWeekPickerOffersTheLatestWeekAgainAfterACancel() throws Exception {
        ClassPerformanceActivity page = openRanking();
        // the 周榜 page, opened as the week rank's test opens it (its tab's text is 0 px wide here)
        find(page.getWindow().getDecorView(), "周榜").performClick();
        ViewPager pages = page.findViewById(R.id.vp_class_performance);
        AtomicReference<View> week = new AtomicReference<>();
        waitFor(() -> {
            AppJobs.drawn(page);
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ClassPerformanceHistoryFragment && fragment.getArguments().getInt(ClassPerformanceHistoryFragment.PARAM_TYPE) == 2) {
                    week.set(fragment.getView());
                }
            }
            return week.get() != null && week.get().getLeft() == pages.getScrollX();
        });
        // the page's own calendar (not the list header's)
        TextView calendar = (TextView) own(week.get(), R.id.tv_classPerformance_candler);
        waitFor(() -> AppJobs.drawn(page) && calendar.getHeight() > 0);
        AppJobs.tap(calendar);
        tapPicker("取消");
        // the calendar takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppJobs.tap(calendar);
        tapPicker("确定");
        // the latest week: the one that holds the day before the term's current day, from its Monday
        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(LearnPickTimeHelper.endTime - 86400000L);
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        assertTrue(calendar.getText().toString().startsWith(new SimpleDateFormat("MM月dd日").format(monday.getTime()) + " — "));
    }

    /** The 日榜's page. */
    private static View dayPage(ClassPerformanceActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClassPerformanceDayFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The week card's row (a child of its rank container) that shows name. */
    private static View cardRow(View container, String name) {
        View view = find(container, name);
        while (view != null && view.getParent() != container) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The ranking screen, opened from the learning tab's week ranking card (its 周 page) by 更多 once the term's days have come (growingThree/getTermRange). */
    private ClassPerformanceActivity openRanking() throws Exception {
        mMain = LearnRecordTestSupport.openTab();
        Activity main = mMain;
        // the tab's 周 page holds the week ranking card
        waitFor(() -> find(main.findViewById(R.id.tab_layout_learn_record_day), "周") != null);
        View week = find(main.findViewById(R.id.tab_layout_learn_record_day), "周");
        while (!week.isClickable()) {
            week = (View) week.getParent();
        }
        week.performClick();
        waitFor(() -> LearnPickTimeHelper.endTime != 0 && cards(main.getWindow().getDecorView()) != null);
        RecyclerView cards = cards(main.getWindow().getDecorView());
        for (int i = 0; i < cards.getAdapter().getItemCount() && cards.findViewById(R.id.tv_more_performance) == null; i++) {
            cards.scrollToPosition(i);
            waitFor(() -> true);
        }
        LearnRecordTestSupport.tap(main, R.id.tv_more_performance);
        return started(main);
    }

    /** The shown list of the learning tab's cards that holds the week ranking. */
    private static RecyclerView cards(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof LearnRecordAdapter) {
            for (Object card : ((LearnRecordAdapter) ((RecyclerView) view).getAdapter()).getData()) {
                if (card instanceof ClassWeekRankArrayModel) {
                    return (RecyclerView) view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = cards(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button of the picker shown (the latest dialog): its window, at the screen's bottom, isn't laid out here for a finger. */
    private static void tapPicker(String button) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's own view of that id (not a list row's), or null. */
    private static View own(View page, int id) {
        ViewGroup root = (ViewGroup) page;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    /** The text of the page's own view of that id (not a list row's). */
    private static String header(View page, int id) {
        View view = own(page, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
