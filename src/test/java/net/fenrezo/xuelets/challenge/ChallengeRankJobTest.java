package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The month's student ranking of a subject, highest score first, from the ranking's route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChallengeRankJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    private void result(String id, String studentId, int score, String monthSubject) {
        JSONObject dto = new JSONObject(true);
        dto.put("score", score);
        dto.put("monthsubject", monthSubject);
        dto.put("result", 1);
        JSONObject result = new JSONObject(true);
        result.put("id", id);
        result.put("studentId", studentId);
        result.put("challengeType", 1);
        result.put("challengeTime", System.currentTimeMillis() - 60000);
        result.put("competitionResultDTO", dto);
        test.server.store().list("challengeResults").add(result);
    }

    @Test
    public void studentRankingListsTheMonthsScoresHighestFirst() throws Exception {
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        result("cr1", "stu1", 10, month.getMonthSubject());
        result("cr2", "stu4", 40, month.getMonthSubject());
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChallengeStudentRankActivity.class.getName(), started.getComponent().getClassName());
        final ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, started).setup().get();
        final BaseQuickAdapter[] list = new BaseQuickAdapter[1];
        GrowupTestServer.idleUntil(() -> (list[0] = firstRanking(rank)) != null && list[0].getData().size() == 2);
        assertEquals(2, list[0].getData().size());
        assertEquals("陈晨", ((RE_StudentRank.StuStatisticsListBean) list[0].getData().get(0)).getStudentName());
    }

    /** The first ranking page's list. */
    private static BaseQuickAdapter firstRanking(ChallengeStudentRankActivity rank) {
        for (Fragment fragment : rank.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChallengeStudentRankingFragment && fragment.getView() != null) {
                return (BaseQuickAdapter) ((XLRecyclerView) fragment.getView().findViewById(R.id.xrv_challenge_studentRank)).getRecyclerView().getAdapter();
            }
        }
        return null;
    }
}
