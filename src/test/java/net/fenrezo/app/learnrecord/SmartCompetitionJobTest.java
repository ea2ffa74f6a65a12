package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.ReceiveRewardsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The score-boost contest ("learnRecord/smartCompet"): the season (activity/enhance/rule), the
 * child's scores and ranks (realtimeTransmit), and the rewards won, claimed one by one (awardDraw).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SmartCompetitionJobTest {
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
    public void showsTheSeasonAndScoresAndClaimsAReward() throws Exception {
        Activity contest = mTest.open("learnRecord/smartCompet");
        waitFor(() -> shows(contest, "第2赛季") && shows(contest, "86"));
        assertTrue(shows(contest, "2026.12.01 — 2027.01.31"));
        // this week 86 (second after 92), the season 320 (first)
        assertTrue(shows(contest, "86"));
        assertTrue(shows(contest, "320"));

        contest.findViewById(R.id.tv_get_prize).performClick();
        ReceiveRewardsActivity rewards = started(contest);
        waitFor(() -> shows(rewards, "智能辅导体验卡"));
        View claim = find(rewards.getWindow().getDecorView(), "领取");
        claim.performClick();
        waitFor(() -> shows(rewards, "已领取"));
        assertTrue(shows(rewards, "已领取"));
        assertTrue(mTest.server.server.store().find("contestAwards", "id", "aw1").getBooleanValue("isReceive"));
    }
}
