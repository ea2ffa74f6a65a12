/*
 * Robolectric tests for the attack and defence record lists reached from the student rank screen.
 * setUp starts a logged-in test server and computes this month's key for subject 101. result()
 * stamps that key on each challenge it seeds: it makes an attack by the student when defenderId is
 * null, and a defence record against the defender otherwise. row() lays the record list out at a
 * fixed size and returns a data row's view, or null, so it works both as a waitFor condition and
 * as the target for clicks. Tests reach the records through the rank screen's history buttons.
 */
package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.MagicTestEnv;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRecordActivity;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Defence records: a won defence's clouds are taken from its record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChallengeRecordJobTest {
    private GrowupTestServer test;
    /**
     * Month-subject key for subject 101, set in setUp and written into every seeded record.
     */
    private String monthSubject;

    @Before
    public void setUp() throws Exception {
        test = GrowupTestServer.startLoggedIn();
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        // Computed once per test, before any record is seeded.
        monthSubject = month.getMonthSubject();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    /** A finished challenge of this month: by a student, or against one (the defender) when defender is set. */
    private JSONObject result(String id, String studentId, String defenderId, int score) {
        // Data shown on the row; the 50 rate shown as "50正确率" comes from attackInfo.
        JSONObject dto = new JSONObject(true);
        dto.put("score", score);
        dto.put("monthsubject", monthSubject);
        dto.put("subjectName", "语文");
        // An attack has result 1. A defence record has result 0, defendResult 1 and cloudCount 5
        // with cloudRece 0, which is a won defence whose 5 clouds are not yet taken.
        dto.put("result", defenderId == null ? 1 : 0);
        JSONObject attack = new JSONObject(true);
        attack.put("rate", 50);
        dto.put("attackInfo", attack);
        JSONObject result = new JSONObject(true);
        result.put("id", id);
        result.put("studentId", studentId);
        result.put("defenderId", defenderId);
        result.put("defendResult", defenderId == null ? 0 : 1);
        result.put("cloudCount", defenderId == null ? 0 : 5);
        result.put("cloudRece", 0);
        // challengeType 1 for the attack, 2 for the defence record.
        result.put("challengeType", defenderId == null ? 1 : 2);
        result.put("challengeTime", System.currentTimeMillis() - 60000);
        result.put("competitionResultDTO", dto);
        test.server.store().list("challengeResults").add(result);
        // Returns the stored object, so a test can watch fields the server changes on it, such as
        // cloudRece.
        return result;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out on every call, so rows added after the last layout get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // position is a data index; the header count is added to it, so with one header row 0 is
        // adapter position 1.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + position);
        // null while the row is not laid out, which lets waitFor keep polling.
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void attackRecordsListTheChallengesAndOpenTheirResults() throws Exception {
        result("cr4", "stu1", null, 5);
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The attack history button opens the record list synchronously.
        rank.findViewById(R.id.tv_challenge_history).performClick();
        ChallengeStudentRecordActivity records = Robolectric.buildActivity(ChallengeStudentRecordActivity.class, shadowOf(rank).getNextStartedActivity()).setup().get();
        final RecyclerView list = ((XLRecyclerView) records.findViewById(R.id.rv_challenge_record)).getRecyclerView();
        // The month's subject challenge of 王小明, with its correct rate.
        MagicTestEnv.waitFor(() -> list.getAdapter() != null && row(list, 0) != null
                && MagicTestEnv.shows(row(list, 0), "50正确率"));

        // Clicking a row opens the result screen for that record's challenge id.
        row(list, 0).performClick();
        Intent result = shadowOf(records).getNextStartedActivity();
        assertEquals(ChallengeResultV2Activity.class.getName(), result.getComponent().getClassName());
        assertEquals("cr4", result.getStringExtra(ChallengeResultV2Activity.PARAM_CHALLENGE_ID));
    }

    @Test
    public void wonDefenceCloudsAreTakenOnce() throws Exception {
        // stu4 attacked and stu1 defended. The returned object lets the test watch cloudRece flip.
        JSONObject defence = result("cr3", "stu4", "stu1", 5);
        // From the subject's rankings, its defence records button.
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The defence history button, as opposed to tv_challenge_history for attacks.
        rank.findViewById(R.id.tv_defence_history).performClick();
        Intent intent = shadowOf(rank).getNextStartedActivity();
        assertEquals(ChallengeStudentRecordActivity.class.getName(), intent.getComponent().getClassName());
        ChallengeStudentRecordActivity records = Robolectric.buildActivity(ChallengeStudentRecordActivity.class, intent).setup().get();
        final RecyclerView list = ((XLRecyclerView) records.findViewById(R.id.rv_challenge_record)).getRecyclerView();
        // Exactly one row: the one defence record seeded.
        MagicTestEnv.waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1 && row(list, 0) != null);
        // Balance before the claim, so the check below is a difference.
        int clouds = test.server.store().object("cloudBalances").getIntValue("par1");
        // under the month's award limit: 领取奖励 is offered, not 已达到奖励上限
        assertTrue(row(list, 0).findViewById(R.id.tv_action_challenge_defense_record).isShown());

        row(list, 0).findViewById(R.id.tv_action_challenge_defense_record).performClick();
        // The claim sets cloudRece from 0 to 1 on the stored record.
        MagicTestEnv.waitFor(() -> defence.getIntValue("cloudRece") == 1);
        assertEquals(1, defence.getIntValue("cloudRece"));
        // The balance rises by cloudCount: for example, 100 becomes 105.
        assertEquals(clouds + 5, test.server.store().object("cloudBalances").getIntValue("par1"));
        // the award dialog shows what was won: its clouds
        MagicTestEnv.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof AchieveRewardDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The award dialog names the clouds won.
        assertTrue(MagicTestEnv.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5云朵"));
        // 确定 closes it (its one award shown)
        android.widget.Button confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm);
        assertEquals("确定", confirm.getText().toString());
        // Confirm closes the dialog, so the latest dialog is no longer showing.
        confirm.performClick();
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
