/*
 * Robolectric tests of the contest screens, driven through a per-test helper that logs in as a
 * parent or a teacher, opens a route and serves answers from an in-memory store. Each test waits
 * for text to be drawn, taps through to the next screen and then checks what the screen shows and,
 * for claims, what the store now holds. The helper is rebuilt before every test and stopped after
 * it.
 */
package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.CompetitionCreditActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRecordsActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRewardsActivity;
import net.fenrezo.app.learnrecord.activity.SmartCompetClassScoreActivity;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The score-boost contest ("learnRecord/smartCompet"): the season (activity/enhance/rule), the
 * child's scores and ranks (realtimeTransmit), and the rewards won, claimed one by one (awardDraw);
 * the credits week by week (scoreDetail); the teacher's page: a class's pupils by their credits
 * (classScoreList), the class's credits claimed (receiveScore) and the claims (receiveRecords).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SmartCompetitionJobTest {
    /**
     * Holds the session and the test server; the tests read and change its store directly.
     */
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failing ones included, so each test's helper is
        // stopped before the next one builds its own.
        mTest.stop();
    }

    @Test
    public void showsTheSeasonAndScoresAndClaimsAReward() throws Exception {
        mTest.loginParent();
        Activity contest = mTest.open("learnRecord/smartCompet");
        // Both the season label and a score must be drawn before the asserts run, since either
        // could appear before the other.
        waitFor(() -> shows(contest, "第2赛季") && shows(contest, "86"));
        assertTrue(shows(contest, "2026.12.01 — 2027.01.31"));
        // this week 86 (second after 92), the season 320 (first)
        assertTrue(shows(contest, "86"));
        assertTrue(shows(contest, "320"));

        contest.findViewById(R.id.tv_get_prize).performClick();
        // Returns the activity that the contest screen launched from the tap.
        ReceiveRewardsActivity rewards = started(contest);
        waitFor(() -> shows(rewards, "智能辅导体验卡"));
        View claim = find(rewards.getWindow().getDecorView(), "领取");
        claim.performClick();
        waitFor(() -> shows(rewards, "已领取"));
        assertTrue(shows(rewards, "已领取"));
        // The claim has to reach the server, not just change the label: award aw1 in the store
        // must now be marked received.
        assertTrue(mTest.server.server.store().find("contestAwards", "id", "aw1").getBooleanValue("isReceive"));
    }

    @Test
    public void showsTheChildsCreditsWeekByWeek() throws Exception {
        mTest.loginParent();
        Activity contest = mTest.open("learnRecord/smartCompet");
        waitFor(() -> shows(contest, "320"));
        contest.findViewById(R.id.ll_quarter_score).performClick();
        CompetitionCreditActivity credits = started(contest);
        // the season's first week (from its first day, Tuesday): 70 + 50
        waitFor(() -> shows(credits, "第1周新增学分"));
        assertTrue(shows(credits, "赛季学分"));
        // The first week is short: it runs from the season's Tuesday start to the Sunday, six
        // days, rather than back to a Monday.
        assertTrue(shows(credits, "12.01-12.06"));
        assertTrue(shows(credits, "+120 学分"));
    }

    @Test
    public void theRulesPageCancelsALoadWithACertificateError() throws Exception {
        mTest.loginParent();
        Activity contest = mTest.open("learnRecord/smartCompet");
        waitFor(() -> shows(contest, "320"));
        ((ViewPager) contest.findViewById(R.id.vp_smart_competition)).setCurrentItem(3);
        waitFor(() -> contest.findViewById(R.id.webView) != null);
        WebView web = contest.findViewById(R.id.webView);
        // The view's handling of a certificate error is expected to cancel the load rather than go
        // on with it.
        assertEquals("cancel", AppJobs.answerToACertificateError(web));
    }

    @Test
    public void teacherSeesTheClassPupilsByThisWeeksCredits() throws Exception {
        mTest.loginTeacher();
        // 刘洋 (30 in the season's second week) wins 65 Chinese credits today (the season's last
        // day once it is over), more than his classmates this week
        long today = Math.min(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd").parse("2027-01-31").getTime());
        JSONObject credit = new JSONObject();
        credit.put("studentId", "stu3");
        credit.put("subjectId", "1");
        credit.put("score", 65);
        credit.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(today)));
        // Added before the screen opens, so the first load already includes this credit.
        mTest.server.server.store().list("contestCredits").add(credit);

        Activity contest = mTest.open("learnRecord/smartCompet");
        // the season's weeks have come (the class's scores ask for the last one)
        waitFor(() -> shows(contest, "三年级(2)班 语文") && shows(contest, "第2赛季"));
        find(contest.getWindow().getDecorView(), "三年级(2)班 语文").performClick();
        SmartCompetClassScoreActivity scores = started(contest);
        waitFor(() -> shows(scores, "刘洋"));
        assertTrue(shows(scores, "65"));
        // 95 would be the 30 and the 65 added together; the row must hold the 65 alone.
        assertFalse(shows(scores, "95"));
    }

    @Test
    public void teacherClaimsTheClassCreditsAndSeesTheClaim() throws Exception {
        mTest.loginTeacher();
        Activity contest = mTest.open("learnRecord/smartCompet");
        // the class's Chinese credits: 王小明 50 + 54 + 40, 王小红 100 + 50, 刘洋 30, none claimed
        waitFor(() -> shows(contest, "已产生积分：324"));
        assertTrue(shows(contest, "已领取积分：0"));
        contest.findViewById(R.id.tv_receive_score).performClick();
        // One claim moves the whole 324 into the claimed total, from 0 to 324.
        waitFor(() -> shows(contest, "已领取积分：324"));

        contest.findViewById(R.id.tv_receive_record).performClick();
        ReceiveRecordsActivity records = started(contest);
        waitFor(() -> shows(records, "324积分"));
        // The record shows the claimed amount together with the claiming teacher's name.
        assertTrue(shows(records, "李静"));
    }
}
