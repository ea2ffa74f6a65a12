package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import fenrezo.android.ui.ProgressLoadingButton;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.app.learnrecord.activity.AnswerQuestionActivity;
import net.fenrezo.app.learnrecord.activity.BigLandEntryActivity;
import net.fenrezo.app.learnrecord.activity.CoachResultActivity;
import net.fenrezo.app.learnrecord.activity.CoachResultEndlessActivity;
import net.fenrezo.app.learnrecord.activity.CoachResultNormalActivity;
import net.fenrezo.app.learnrecord.activity.CoachSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.EndlessContinentActivity;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.LearnQuestionEndLessActivity;
import net.fenrezo.app.learnrecord.activity.LearnQuestionNormalActivity;
import net.fenrezo.app.learnrecord.activity.PracticeBeginActivity;
import net.fenrezo.app.learnrecord.activity.WrongCoachResultActivity;
import net.fenrezo.app.learnrecord.activity.SelectRoleActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachRankListActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfWrongQuestionActivity;
import net.fenrezo.app.learnrecord.fragment.PropBagFragment;
import net.fenrezo.app.learnrecord.fragment.PropShopFragment;
import net.fenrezo.app.learnrecord.fragment.RankListFragment;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;
import net.fenrezo.app.learnrecord.model.SmartCoachRankListDTO;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.common.activity.CoachWindowActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The child's own smart-coaching jobs, logged in with the child's account: the props and role of
 * the endless land ("smartCoach/endLessLand/firstPage"), a coaching round on its subject island, the
 * endless continent's challenge, sign-in and ranks; the coaching gone on with from a task's result
 * ("learnRecord/coachResult") and the wrong-question coaching of its own list ("learnRecord/wrongCoachStudent").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SmartCoachStudentJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginStudent();
        // the screens adapt to the portrait screen they declare, as on a device (the cards' sizes come from it)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @AfterClass
    public static void forgetScreen() throws ReflectiveOperationException {
        DeclaredOrientation.forgetAdaptedScreen();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childChoosesARoleAndBuysAPropWithClouds() throws Exception {
        SmartCoachPropActivity land = mTest.open("smartCoach/endLessLand/firstPage");
        // no role yet: the role choice opens once the entry's clouds have parted
        waitFor(() -> shadowOf(land).peekNextStartedActivity() != null);
        SelectRoleActivity role = started(land);
        // the roles' pictures come from the server's files: the boy's first, the girl's (another) once tapped
        ImageView picture = role.findViewById(R.id.iv_smartCoach_role);
        waitFor(() -> picture.getDrawable() != null);
        int boy = drawnColour(picture);
        RadioButton female = role.findViewById(R.id.rb_selectRole_female);
        RadioButton male = role.findViewById(R.id.rb_selectRole_male);
        AppJobs.tap(female);
        waitFor(() -> drawnColour(picture) != boy);
        int girl = drawnColour(picture);
        // a change of mind and back: the girl again, only her button checked
        AppJobs.tap(male);
        waitFor(() -> drawnColour(picture) == boy);
        AppJobs.tap(female);
        waitFor(() -> drawnColour(picture) == girl);
        assertTrue(female.isChecked() && !male.isChecked());
        AppJobs.tap(role.findViewById(R.id.tv_smartCoach_begin));
        waitFor(role::isFinishing);
        JSONObject chosen = mTest.server.server.store().object("userImages").getJSONObject("stu1");
        assertEquals("role/girl.png", chosen.getString("icon"));
        assertEquals("role/girl_big.png", chosen.getString("icon2"));
        shadowOf(land).receiveResult(role.getIntent(), shadowOf(role).getResultCode(), null);
        // the child's own round on the math island (a free one) shows the chosen picture
        AppJobs.tap(island(land.getWindow().getDecorView()));
        PracticeBeginActivity begin = started(land);
        waitFor(() -> LearnRecordTestSupport.shows(begin, "两位数除以一位数") && field(begin, "mRe_jurisdiction") != null);
        AppJobs.tap(begin.findViewById(R.id.tv_smartCoach_begin));
        LearnQuestionNormalActivity round = started(begin);
        waitFor(() -> drawnColour(round.findViewById(R.id.iv_self_image)) == girl);

        // the shop lists the props of the child's subjects; three exchange cards for 15 each of its 60 clouds
        ((ViewGroup) land.findViewById(R.id.ll_smartCoach_container)).getChildAt(SmartCoachPropActivity.POSITION_PROP_SHOP).performClick();
        waitFor(() -> find(land.getWindow().getDecorView(), "复活卡") != null);
        View row = find(fragment(land, PropShopFragment.class).getView(), "换题卡");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_cropBag_payFlower).performClick();
        PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the card drawn as on a device: its button draws its word and takes the finger, − and + step the count
        View card = drawn(buy.getContentView());
        ProgressLoadingButton exchange = card.findViewById(R.id.tv_getBonus);
        assertEquals("确定兑换", field(exchange, "text"));
        stepsDrawn(card);
        TextView count = card.findViewById(R.id.et_buyProp_count);
        AppJobs.tap(card.findViewById(R.id.iv_buyProp_add));
        AppJobs.tap(card.findViewById(R.id.iv_buyProp_add));
        assertEquals("3", count.getText().toString());
        assertEquals("45", ((TextView) card.findViewById(R.id.tv_buyProp_totalPrice)).getText().toString());
        for (int i = 0; i < 3; i++) {
            AppJobs.tap(card.findViewById(R.id.iv_buyProp_reduce));
        }
        assertEquals("1", count.getText().toString());
        AppJobs.tap(card.findViewById(R.id.iv_buyProp_add));
        AppJobs.tap(card.findViewById(R.id.iv_buyProp_add));
        assertEquals("3", count.getText().toString());
        AppJobs.tap(exchange);
        waitFor(() -> !buy.isShowing());
        assertEquals(15, mTest.server.server.store().object("cloudBalances").getIntValue("stu1"));

        // the bag holds them
        ((ViewGroup) land.findViewById(R.id.ll_smartCoach_container)).getChildAt(SmartCoachPropActivity.POSITION_PROP_BAG).performClick();
        View bag = fragment(land, PropBagFragment.class).getView();
        waitFor(() -> find(bag, "已拥有：3") != null);
        assertTrue(find(bag, "换题卡") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childChoosesTheOnlyRoleOfferedWhenNoBoyIsOffered() throws Exception {
        // the server offers the girl's role only
        mTest.server.server.store().list("roleImages").remove(0);
        SmartCoachPropActivity land = mTest.open("smartCoach/endLessLand/firstPage");
        waitFor(() -> shadowOf(land).peekNextStartedActivity() != null);
        SelectRoleActivity role = started(land);
        // her picture is shown, and begin sets her
        ImageView picture = role.findViewById(R.id.iv_smartCoach_role);
        waitFor(() -> picture.getDrawable() != null);
        AppJobs.tap(role.findViewById(R.id.tv_smartCoach_begin));
        waitFor(role::isFinishing);
        assertEquals("role/girl_big.png", mTest.server.server.store().object("userImages").getJSONObject("stu1").getString("icon2"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childExchangesAFreePropForNoClouds() throws Exception {
        // a prop given for nothing: its price and members' price are 0
        JSONObject free = new JSONObject();
        free.put("goodsId", "g3");
        free.put("title", "提示卡");
        free.put("content", "看一次提示");
        free.put("icon", "prop/change.png");
        free.put("price", "0");
        free.put("priceVip", "0");
        mTest.server.server.store().list("endlessGoods").add(free);
        SmartCoachPropActivity land = mTest.open("smartCoach/endLessLand/firstPage");
        ((ViewGroup) land.findViewById(R.id.ll_smartCoach_container)).getChildAt(SmartCoachPropActivity.POSITION_PROP_SHOP).performClick();
        waitFor(() -> find(land.getWindow().getDecorView(), "提示卡") != null);
        View row = find(fragment(land, PropShopFragment.class).getView(), "提示卡");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_cropBag_payFlower).performClick();
        // the exchange opens for one, costing nothing, and gives it
        PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View card = drawn(buy.getContentView());
        assertEquals("1", ((TextView) card.findViewById(R.id.et_buyProp_count)).getText().toString());
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_buyProp_totalPrice)).getText().toString());
        AppJobs.tap(card.findViewById(R.id.tv_getBonus));
        waitFor(() -> !buy.isShowing());
        assertEquals(60, mTest.server.server.store().object("cloudBalances").getIntValue("stu1"));
        assertEquals(1, mTest.server.server.store().object("propBags").getJSONObject("stu1").getIntValue("g3"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childCorrectsTheWrongQuestionsTheParentGave() throws Exception {
        // the parent gave one math question to correct (as cortTask/saveTask stores it)
        JSONObject task = new JSONObject();
        task.put("taskId", "wct9");
        task.put("studentId", "stu1");
        task.put("creatorId", "par1");
        task.put("subjectId", "2");
        task.put("subjectName", "数学");
        task.put("coachType", 1);
        task.put("questNum", 1);
        task.put("status", 0);
        mTest.server.server.store().list("wrongCoachTasks").add(task);

        // opened from the child's works list as that list does (workType 12, not done)
        LearnQuestionActivity work = mTest.open("learnRecord/wrongCoachDoWork",
                "KEY_WORKID", "wct9", "KEY_QUESTNUM", "1", "KEY_SUBJECTID", "2", "KEY_COACHTYPE", "1");
        // 36 × 4: option A 124, option B 144 (right)
        List<SelectOptionView> options = new ArrayList<>();
        waitFor(() -> options(work.getWindow().getDecorView(), options).size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the only question, its option B tapped by finger: answering it opens the answer card
        AppJobs.tap(options.get(1));
        AppJobs.tap(work.findViewById(R.id.btn_submit_answer_card));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        waitFor(work::isFinishing);

        WrongCoachResultActivity result = started(work);
        waitFor(() -> LearnRecordTestSupport.shows(result, "答对1道"));
        assertTrue(LearnRecordTestSupport.shows(result, "本次订正数学错题1道"));
        assertEquals(1, task.getIntValue("status"));
        assertEquals(1, mTest.server.server.store().find("wrongQuestions", "questionId", "wq1").getIntValue("correctedState"));
    }

    @Test
    public void childPlaysASmartCoachingRoundOnTheSubjectIsland() throws Exception {
        JSONObject task = mathTask(1);
        LearnQuestionNormalActivity work = practise();
        // 84 ÷ 4: option A 21 (right), option B 22
        List<SelectOptionView> options = new ArrayList<>();
        waitFor(() -> options(work.getWindow().getDecorView(), options).size() == 2);
        // a choice question: its options show their texts (it showed none as 判断题)
        assertTrue(((MagicImageTextView) options.get(0).findViewById(R.id.item_magicWork_text)).getCurrentText().contains("21"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        options.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        work.findViewById(R.id.tv_answer_question).performClick();
        waitFor(work::isFinishing);

        CoachResultNormalActivity result = started(work);
        waitFor(() -> LearnRecordTestSupport.shows(result, "正确率:100%"));
        assertEquals(1, task.getIntValue("status"));
        // one right answer reached: its award, a challenge ticket, claimed from the popup goes into the bag
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_getBonus).performClick();
        waitFor(() -> mTest.server.server.store().object("propBags").getJSONObject("stu1") != null);
        assertEquals(1, mTest.server.server.store().object("propBags").getJSONObject("stu1").getIntValue("g0"));
        assertEquals(0.7f, mTest.server.server.store().find("knowledgeTags", "tagId", "k2").getJSONObject("students").getJSONObject("stu1").getFloatValue("kmd"), 0.001f);

        // the task's answers: 84 ÷ 4 answered 21, right
        result.findViewById(R.id.tv_coach_result_record).performClick();
        AnswerQuestionActivity answers = started(result);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) field(answers, "mAdapter")).getData().size() == 1);
        QuestionDto.QuestionDetailBean answered = (QuestionDto.QuestionDetailBean) ((BaseQuickAdapter<?, ?>) field(answers, "mAdapter")).getData().get(0);
        assertEquals("cq1", answered.qId);
        assertEquals(java.util.Collections.singletonList("cq1a"), answered.getUserAnswerList());

        // the parent's coaching card of the task: no point newly mastered (k2 at 70%), one answer, all right
        mTest.server.server.store().find("coachTasks", "taskId", "ct1").put("reported", true);
        net.fenrezo.xuelejz.AppJobs.logIn("parent01", "xl2024jz");
        android.content.Intent card = net.fenrezo.xuelejz.AppJobs.opened(CoachWindowActivity.class);
        assertTrue("the coaching card", card != null);
        CoachWindowActivity coach = Robolectric.buildActivity(CoachWindowActivity.class, card).setup().get();
        assertEquals("王小明 · 新掌握知识点0个", ((TextView) coach.findViewById(R.id.tv_coach_result_content)).getText().toString());
        assertEquals("1", ((TextView) coach.findViewById(R.id.tv_quest_num)).getText().toString());
        assertEquals("100%", ((TextView) coach.findViewById(R.id.tv_right_rate)).getText().toString());
    }

    /**
     * An island without a parent's task: the child's own round on a 360x640dp screen, each question
     * drawn and answered by finger, its result and its award.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childPlaysARoundOfItsOwnOnTheSubjectIsland() throws Exception {
        JSONObject role = new JSONObject();
        role.put("icon", "role/girl.png");
        mTest.server.server.store().object("userImages").put("stu1", role);
        mTest.server.server.store().object("coachService").getJSONArray("members").add("stu1");
        LearnQuestionNormalActivity work = practise();
        ProgressLoadingButton answer = work.findViewById(R.id.tv_answer_question);
        // a round of five of its weak point's questions: 84 ÷ 4 right (A), 96 ÷ 3 right (B), 48 ÷ 2 wrong (B), the next two right
        for (String answerId : new String[]{"cq1a", "cq2b", "cq3b", "cq4a", "cq5a"}) {
            waitFor(() -> option(work.getWindow().getDecorView(), answerId) != null && !answer.isLoading());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // drawn as on a device: the answer button draws its word
            net.fenrezo.xuelejz.AppJobs.drawn(work);
            assertEquals("解答", field(answer, "text"));
            if (answerId.equals("cq3b")) {
                // mid-way, 退出 asks whether to give the round up (放弃挑战): 继续挑战 keeps it
                AppJobs.tap(work.findViewById(R.id.title_left_image));
                PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(AppJobs.within(find(drawn(ask.getContentView()), "是否放弃本次挑战？"), ask.getContentView()));
                AppJobs.tap(find(ask.getContentView(), "继续挑战"));
                assertTrue(!ask.isShowing() && !work.isFinishing());
            }
            AppJobs.tap(option(work.getWindow().getDecorView(), answerId));
            AppJobs.tap(answer);
            if (answerId.equals("cq3b")) {
                waitFor(() -> LearnRecordTestSupport.shows(work, "解答错误"));
            }
        }
        waitFor(work::isFinishing);

        CoachResultNormalActivity result = started(work);
        waitFor(() -> LearnRecordTestSupport.shows(result, "正确率:80%"));
        assertTrue(LearnRecordTestSupport.shows(result, "正确率:80%"));
        AppJobs.drawn(result);
        // the 答题奖励 card, drawn, claimed by finger on its 领取奖励
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ProgressLoadingButton claim = drawn(card.getContentView()).findViewById(R.id.tv_getBonus);
        assertEquals("领取奖励", field(claim, "text"));
        // its award card whole: the picture, x1 and the name 挑战券 inside the card
        ViewGroup award = (ViewGroup) ((ViewGroup) card.getContentView().findViewById(R.id.bl_reward_container)).getChildAt(0);
        ImageView picture = award.findViewById(R.id.iv_cardType);
        // the ticket's picture (the server's gold one) drawn in it
        waitFor(() -> picture.getDrawable() != null && drawnColour(picture) == 0xfff4b400);
        assertEquals("x1", shownInside(award, R.id.tv_cardCount));
        assertEquals("挑战券", shownInside(award, R.id.tv_cardDesc));
        AppJobs.tap(claim);
        waitFor(() -> !card.isShowing());
        waitFor(() -> mTest.server.server.store().object("propBags").getJSONObject("stu1") != null);
        assertEquals(1, mTest.server.server.store().object("propBags").getJSONObject("stu1").getIntValue("g0"));

        // the next round, given up at its first question: 退出 and 放弃挑战 leave it, its challenge ended unfinished
        LearnQuestionNormalActivity left = practise();
        waitFor(() -> option(left.getWindow().getDecorView(), "cq1a") != null);
        AppJobs.tap(left.findViewById(R.id.title_left_image));
        AppJobs.tap(find(drawn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()), "放弃挑战"));
        assertTrue(left.isFinishing());
        waitFor(() -> mTest.server.server.store().findAll("coachChallenges", "status", "exit").size() == 1);
    }

    @Test
    public void childPlaysTheParentsPracticeOfTwelveQuestionsInThreeRounds() throws Exception {
        // the easy strength's top (9-12), as the parent gives it: five a round, all twelve of the point's stored questions asked
        JSONObject task = mathTask(12);
        LearnQuestionNormalActivity work = practise();
        for (int i = 1; i <= 12; i++) {
            // the sixth and the eleventh come in the next rounds, fetched after the round's knowledge points
            String qId = "cq" + i;
            String answerId = qId + (i == 2 ? "b" : "a");
            waitFor(() -> work.getCurrentQuestion() != null && qId.equals(work.getCurrentQuestion().getQuestionId())
                    && option(work.getWindow().getDecorView(), answerId) != null
                    && !((fenrezo.android.ui.ProgressLoadingButton) work.findViewById(R.id.tv_answer_question)).isLoading());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            option(work.getWindow().getDecorView(), answerId).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            work.findViewById(R.id.tv_answer_question).performClick();
        }
        waitFor(work::isFinishing);

        CoachResultNormalActivity result = started(work);
        waitFor(() -> LearnRecordTestSupport.shows(result, "正确率:100%"));
        assertEquals(1, task.getIntValue("status"));
        assertEquals(12, task.getIntValue("submitNum"));
    }

    @Test
    public void childGoesOnCoachingFromItsTasksResultAndReviewsTheRound() throws Exception {
        mTest.server.server.store().object("coachService").getJSONArray("members").add("stu1");
        // the result of the child's done task (ct1, all ten asked): go on practising
        Activity result = mTest.open("learnRecord/coachResult", "notifyId", "ct1");
        // the button does nothing until the result's answer is in: the user taps again
        waitFor(() -> {
            if (result.findViewById(R.id.ll_bottom_btn).isShown()) {
                result.findViewById(R.id.tv_bottom_btn_being_exercise).performClick();
            }
            return shadowOf(result).peekNextStartedActivity() != null;
        });
        CoachSmartQuestionActivity coach = started(result);
        // a motto of the stored ones while the questions are chosen, then the weak point (k2) to consolidate
        android.widget.TextView motto = ((View) field(coach, "mSmartWaitViewLayout")).findViewById(R.id.tv_smart_famous);
        waitFor(() -> motto.getText().length() > 0 && LearnRecordTestSupport.shows(coach, "两位数除以一位数") && (int) field(coach, "isOut") == 1);
        assertTrue(mTest.server.server.store().list("coachSubjects").toString().contains(motto.getText()));
        coach.findViewById(R.id.tv_smart_next).performClick();
        LearnQuestionActivity work = started(coach);
        // k2's questions on one page, the round's five: 84 ÷ 4 answered 21 (right), 96 ÷ 3 answered 33 (wrong), the rest right
        for (String answerId : new String[]{"cq1a", "cq2a", "cq3a", "cq4a", "cq5a"}) {
            waitFor(() -> option(work.getWindow().getDecorView(), answerId) != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            option(work.getWindow().getDecorView(), answerId).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        work.findViewById(R.id.btn_submit_answer_card).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        waitFor(work::isFinishing);

        // the round's result, and from it its answers
        CoachResultActivity diagnose = started(work);
        waitFor(() -> LearnRecordTestSupport.shows(diagnose, "两位数除以一位数"));
        assertEquals("80%", ((android.widget.TextView) diagnose.findViewById(R.id.tv_answer_right_rate)).getText().toString());
        diagnose.findViewById(R.id.title_right_text).performClick();
        AnswerQuestionActivity answers = started(diagnose);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) field(answers, "mAdapter")).getData().size() == 5);
        List<?> rows = ((BaseQuickAdapter<?, ?>) field(answers, "mAdapter")).getData();
        assertEquals("cq1", ((QuestionDto.QuestionDetailBean) rows.get(0)).qId);
        assertEquals(1, ((QuestionDto.QuestionDetailBean) rows.get(0)).rw);
        assertEquals(java.util.Collections.singletonList("cq2a"), ((QuestionDto.QuestionDetailBean) rows.get(1)).getUserAnswerList());
        assertEquals(0, ((QuestionDto.QuestionDetailBean) rows.get(1)).rw);

        // going on again: the finished round is not continued, a new one asks the questions again
        diagnose.findViewById(R.id.tv_bottom_btn_being_exercise).performClick();
        CoachSmartQuestionActivity again = started(diagnose);
        waitFor(() -> LearnRecordTestSupport.shows(again, "两位数除以一位数") && (int) field(again, "isOut") == 1);
        again.findViewById(R.id.tv_smart_next).performClick();
        LearnQuestionActivity next = started(again);
        waitFor(() -> option(next.getWindow().getDecorView(), "cq1a") != null);
        assertTrue(option(next.getWindow().getDecorView(), "cq1a") != null);
    }

    @Test
    public void childLeavesTheWrongQuestionCoachingOfItsListUndone() throws Exception {
        // the parent gave the math questions to correct (as cortTask/saveTask stores it)
        JSONObject task = com.alibaba.fastjson.JSON.parseObject("{taskId: 'wct9', studentId: 'stu1', creatorId: 'par1', subjectId: '2',"
                + " subjectName: '数学', coachType: 1, questNum: 1, status: 0}");
        mTest.server.server.store().list("wrongCoachTasks").add(task);
        Activity list = mTest.open("learnRecord/wrongCoachStudent");
        // the parent's task, and the child's own subjects: math and Chinese to correct, math to consolidate
        ViewGroup tasks = list.findViewById(R.id.ll_parent_homework_container);
        waitFor(() -> find(tasks, "待订正错题：1") != null && LearnRecordTestSupport.shows(list, "已订正错题：1")
                && ((StudentSelfWrongQuestionActivity) list).isCheckVipSuccess());
        assertTrue(find(tasks, "数学") != null);
        tasks.getChildAt(0).findViewById(R.id.iv_coach_item_start).performClick();
        LearnQuestionActivity work = started(list);
        waitFor(() -> option(work.getWindow().getDecorView(), "wq1b") != null);
        // left unsubmitted: the task stays to do, and the list (asked again) still offers it
        work.findViewById(R.id.title_left_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        assertTrue(work.isFinishing());
        shadowOf(list).receiveResult(work.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> field(list, "mXLCall") == null);
        assertTrue(find(tasks, "待订正错题：1") != null);
        assertEquals(0, task.getIntValue("status"));
    }

    /** A role chosen, the school's coaching service, and the parent's smart practice of questNum math questions (as coachTask/saveTask stores it). */
    private JSONObject mathTask(int questNum) {
        JSONObject role = new JSONObject();
        role.put("icon", "role/girl.png");
        mTest.server.server.store().object("userImages").put("stu1", role);
        mTest.server.server.store().object("coachService").getJSONArray("members").add("stu1");
        JSONObject task = new JSONObject();
        task.put("taskId", "ct9");
        task.put("studentId", "stu1");
        task.put("creatorId", "par1");
        task.put("subjectId", "2");
        task.put("subjectName", "数学");
        task.put("questNum", questNum);
        task.put("status", 0);
        mTest.server.server.store().list("coachTasks").add(task);
        return task;
    }

    /** The math island's practice, begun from the endless land. */
    private LearnQuestionNormalActivity practise() throws InterruptedException {
        SmartCoachPropActivity land = mTest.open("smartCoach/endLessLand/firstPage");
        waitFor(() -> island(land.getWindow().getDecorView()) != null
                && "IMAGE_HAS_SET".equals(String.valueOf(field(field(land, "mUserImageHelper"), "mHasSetImage"))));
        island(land.getWindow().getDecorView()).performClick();
        PracticeBeginActivity begin = started(land);
        // the weak point to practise, once the tags and the membership are answered
        waitFor(() -> LearnRecordTestSupport.shows(begin, "两位数除以一位数") && field(begin, "mRe_jurisdiction") != null);
        begin.findViewById(R.id.tv_smartCoach_begin).performClick();
        return started(begin);
    }

    @Test
    public void childEntersTheEndlessContinentFromTheBigLand() throws Exception {
        EndlessContinentActivity continent = continent();
        // the child's season as stored: degree 12, no challenge today of 3, the awards' rows
        waitFor(() -> LearnRecordTestSupport.shows(continent, "今天已挑战：0/3") && ((BaseQuickAdapter<?, ?>) field(continent, "mContinentAdapter")).getData().size() == 3);
        assertTrue(LearnRecordTestSupport.shows(continent, "今天已挑战：0/3"));
        assertEquals("12", ((android.widget.TextView) field(continent, "mTvDegree")).getText().toString());
    }

    @Test
    public void childClaimsTheSeasonAwardOfAStageReached() throws Exception {
        EndlessContinentActivity continent = continent();
        // degree 12: the 10th stage's ten change-question cards are there to claim
        waitFor(() -> ((BaseQuickAdapter<?, ?>) field(continent, "mContinentAdapter")).getData().size() == 3);
        ((net.fenrezo.android.extension.recycler.XLRecyclerView) continent.findViewById(R.id.rv_rankList)).getRecyclerView().scrollToPosition(1);
        waitFor(() -> LearnRecordTestSupport.shows(continent, "奖品：换题卡"));
        View row = find(continent.getWindow().getDecorView(), "奖品：换题卡");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        android.widget.TextView claim = row.findViewById(R.id.tv_awardList_status);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        // the cards go into the bag, and the award is claimed once
        waitFor(() -> mTest.server.server.store().object("propBags").getJSONObject("stu1") != null
                && mTest.server.server.store().object("propBags").getJSONObject("stu1").getIntValue("g1") == 10);
        assertEquals(10, mTest.server.server.store().object("propBags").getJSONObject("stu1").getIntValue("g1"));
        assertTrue(mTest.server.server.store().object("endlessRecords").getJSONObject("stu1").getJSONArray("claimedAwards").contains(10));
    }

    @Test
    public void childChallengesTheEndlessContinentWithATicketAndAProp() throws Exception {
        // a challenge ticket and a change-question card in the child's bag
        JSONObject bag = new JSONObject();
        bag.put("g0", 1);
        bag.put("g1", 1);
        mTest.server.server.store().object("propBags").put("stu1", bag);
        EndlessContinentActivity continent = continent();
        waitFor(() -> LearnRecordTestSupport.shows(continent, "今天已挑战：0/3") && field(continent, "mMyInfo") != null);
        continent.findViewById(R.id.tv_rankList_startChallenge).performClick();
        LearnQuestionEndLessActivity work = started(continent);
        // the first stage is there: spend the ticket on it
        waitFor(() -> work.getCurrentQuestion() != null && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure) != null);
        AppJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure));
        waitFor(() -> Boolean.TRUE.equals(field(work, "isStartChallenge")));
        assertEquals("cq1", work.getCurrentQuestion().getQuestionId());

        // the card changes 84 ÷ 4 for 96 ÷ 3; 32 is right: the second stage, 84 ÷ 4
        ViewGroup props = work.findViewById(R.id.ll_property_container);
        waitFor(() -> props.getChildCount() == 1);
        props.getChildAt(0).performClick();
        waitFor(() -> "cq2".equals(work.getCurrentQuestion().getQuestionId()) && option(work.getWindow().getDecorView(), "cq2b") != null);
        option(work.getWindow().getDecorView(), "cq2b").performClick();
        work.findViewById(R.id.tv_answer_question).performClick();
        waitFor(() -> "cq1".equals(work.getCurrentQuestion().getQuestionId()) && option(work.getWindow().getDecorView(), "cq1b") != null);
        // 22 is wrong: the challenge ends on its result, one stage passed
        option(work.getWindow().getDecorView(), "cq1b").performClick();
        work.findViewById(R.id.tv_answer_question).performClick();
        waitFor(work::isFinishing);
        CoachResultEndlessActivity result = started(work);
        assertEquals("1", ((android.widget.TextView) result.findViewById(R.id.tv_pass_count)).getText().toString());
        assertEquals(0, bag.getIntValue("g0"));
        assertEquals(0, bag.getIntValue("g1"));
        assertEquals(1, mTest.server.server.store().object("endlessRecords").getJSONObject("stu1").getIntValue("challengesThatDay"));

        // its answers: 96 ÷ 3 right, 84 ÷ 4 wrong
        result.findViewById(R.id.tv_coach_result_record).performClick();
        AnswerQuestionActivity answers = started(result);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) field(answers, "mAdapter")).getData().size() == 2);
        List<?> rows = ((BaseQuickAdapter<?, ?>) field(answers, "mAdapter")).getData();
        assertEquals("cq2", ((QuestionDto.QuestionDetailBean) rows.get(0)).qId);
        assertEquals(1, ((QuestionDto.QuestionDetailBean) rows.get(0)).rw);
        assertEquals(0, ((QuestionDto.QuestionDetailBean) rows.get(1)).rw);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childWithoutATicketExchangesCloudsForOneBeforeTheChallenge() throws Exception {
        EndlessContinentActivity continent = continent();
        waitFor(() -> field(continent, "mMyInfo") != null);
        // the ticket's price has come (a tap while its fetch is on its way opens nothing)
        Object buyHelper = field(continent, "mBuyTicketHelper");
        waitFor(() -> field(buyHelper, "mPropBean") != null && field(buyHelper, "mGetTicketCall") == null);
        assertEquals("0", ((android.widget.TextView) continent.findViewById(R.id.tv_rankList_ticket)).getText().toString());
        // no ticket: the challenge offers the exchange, a ticket for 10 of the child's 60 clouds, its message,
        // 兑换 and 取消 on the screen; 取消 closes the offer, 兑换 (offered again) opens the exchange
        AppJobs.tap(continent.findViewById(R.id.tv_rankList_startChallenge));
        assertTrue(shadowOf(continent).peekNextStartedActivity() == null);
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppJobs.within(find(drawn(offer.getContentView()), "门票不足，是否用云朵兑换门票？"), offer.getContentView()));
        AppJobs.tap(find(offer.getContentView(), "取消"));
        assertTrue(!offer.isShowing());
        // a second later (the button takes no second tap within half a second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppJobs.tap(continent.findViewById(R.id.tv_rankList_startChallenge));
        TextView exchangeOffer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel);
        assertEquals("兑换", exchangeOffer.getText().toString());
        AppJobs.tap(exchangeOffer);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.et_buyProp_count) != null);
        View buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(find(buy, "挑战券") != null);
        ProgressLoadingButton exchange = drawn(buy).findViewById(R.id.tv_getBonus);
        assertEquals("确定兑换", field(exchange, "text"));
        stepsDrawn(buy);
        AppJobs.tap(exchange);
        waitFor(() -> "1".equals(((android.widget.TextView) continent.findViewById(R.id.tv_rankList_ticket)).getText().toString()));
        assertEquals(50, mTest.server.server.store().object("cloudBalances").getIntValue("stu1"));
        waitFor(() -> !buy.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childsFirstVisitToTheEndlessLandGivesTheStarterPropsOnce() throws Exception {
        JSONObject role = new JSONObject();
        role.put("icon", "role/girl.png");
        role.put("icon2", "role/girl_big.png");
        mTest.server.server.store().object("userImages").put("stu1", role);
        // the first visit (the settings live on through this JVM's earlier tests)
        SettingUtil.setSpAsBoolean("ENDLESS_CONTINENT_PROP" + LoginManager.getInstance().getUserId(), false);
        SettingUtil.setSpAsBoolean(SmartCoachPropActivity.FIRST_RECEIVE_REWARD + LoginManager.getInstance().getUserId(), true);
        SmartCoachPropActivity land = mTest.open("smartCoach/endLessLand/firstPage");
        // the land's tips show once the clouds have parted; after them comes the starter award
        waitFor(() -> SettingUtil.getSpAsBoolean("ENDLESS_CONTINENT_PROP" + LoginManager.getInstance().getUserId(), false));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_firstReward_container) != null);
        PopupWindow reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup awards = reward.getContentView().findViewById(R.id.ll_firstReward_container);
        assertEquals(2, awards.getChildCount());
        ProgressLoadingButton take = drawn(reward.getContentView()).findViewById(R.id.tv_getBonus);
        // each award card whole in the 280x180dp content: its picture, count and name inside the card
        String[] names = {"挑战券", "换题卡"};
        int[] pictures = {0xfff4b400, 0xff0f9d58};
        for (int i = 0; i < names.length; i++) {
            View card = awards.getChildAt(i);
            ImageView picture = card.findViewById(R.id.iv_cardType);
            assertTrue(AppJobs.within(card, (View) awards.getParent()) && AppJobs.within(picture, card));
            int colour = pictures[i];
            waitFor(() -> picture.getDrawable() != null && drawnColour(picture) == colour);
            assertEquals("x1", shownInside(card, R.id.tv_cardCount));
            assertEquals(names[i], shownInside(card, R.id.tv_cardDesc));
        }
        assertEquals("领取奖励", field(take, "text"));
        AppJobs.tap(take);
        assertTrue(!reward.isShowing());
        JSONObject bag = mTest.server.server.store().object("propBags").getJSONObject("stu1");
        assertEquals(1, bag.getIntValue("g0"));
        assertEquals(1, bag.getIntValue("g1"));
        // recorded as given: a later visit gets none
        assertTrue(mTest.server.server.store().object("endlessRecords").getJSONObject("stu1").getBooleanValue("firstAwarded"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void childSignsInOnTheContinentForTheDaysAward() throws Exception {
        EndlessContinentActivity continent = continent();
        waitFor(() -> field(continent, "mMyInfo") != null && "签到".equals(((android.widget.TextView) continent.findViewById(R.id.iv_rankList_sign)).getText().toString()));
        continent.findViewById(R.id.iv_rankList_sign).performClick();
        // the week's awards, today the first day's 5 clouds
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bl_viewDetail_container) != null);
        View sign = drawn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // each day's card shows its day and its award: the 7th 复活卡
        ViewGroup seventh = (ViewGroup) ((ViewGroup) sign.findViewById(R.id.bl_viewDetail_container)).getChildAt(6);
        assertEquals("第7天", shownInside(seventh, R.id.tv_bonusDay));
        assertEquals("复活卡", shownInside(seventh, R.id.tv_cardDesc));
        sign.findViewById(R.id.tv_getBonus).performClick();
        waitFor(() -> "已签到".equals(((android.widget.TextView) continent.findViewById(R.id.iv_rankList_sign)).getText().toString()));
        assertEquals(65, mTest.server.server.store().object("cloudBalances").getIntValue("stu1"));
        JSONObject record = mTest.server.server.store().object("endlessRecords").getJSONObject("stu1");
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), record.getString("signDay"));
        assertEquals(1, record.getIntValue("signCount"));
    }

    @Test
    public void childSeesTheContinentsRanksOfItsGradeAndTheNation() throws Exception {
        EndlessContinentActivity continent = continent();
        waitFor(() -> field(continent, "mMyInfo") != null);
        continent.findViewById(R.id.iv_rankList_intro).performClick();
        SmartCoachRankListActivity ranks = started(continent);
        // grade 3: 王小明's 12 stages before 王小红's 8; the nation: 陈晨's 25 (grade 4) first
        // (the picture loader adds a fragment of its own)
        waitFor(() -> ranks.getSupportFragmentManager().getFragments().size() >= 2
                && rankRows(ranks, false).size() == 2 && rankRows(ranks, true).size() == 3);
        assertEquals("王小明", ((SmartCoachRankListDTO) rankRows(ranks, false).get(0)).studentName);
        assertEquals("陈晨", ((SmartCoachRankListDTO) rankRows(ranks, true).get(0)).studentName);
        View nation = rankFragment(ranks, true).getView();
        // the child's own line: 12 stages, second in the nation, which shows as the rank's medal
        waitFor(() -> "12关".equals(((android.widget.TextView) nation.findViewById(R.id.tv_rankList_score)).getText().toString()));
        assertTrue(nation.findViewById(R.id.iv_rankList_rank).isShown());
    }

    private static Fragment rankFragment(SmartCoachRankListActivity ranks, boolean country) {
        for (Fragment fragment : ranks.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getBoolean(RankListFragment.PARAM_IS_COUNTRY) == country) {
                return fragment;
            }
        }
        throw new AssertionError("no rank list");
    }

    private static List<?> rankRows(SmartCoachRankListActivity ranks, boolean country) {
        return ((BaseQuickAdapter<?, ?>) field(rankFragment(ranks, country), "mRankListAdapter")).getData();
    }

    /** The continent, entered from the big land (through its introduction the first time). */
    private EndlessContinentActivity continent() throws InterruptedException {
        JSONObject role = new JSONObject();
        role.put("icon", "role/girl.png");
        mTest.server.server.store().object("userImages").put("stu1", role);
        SmartCoachPropActivity land = mTest.open("smartCoach/endLessLand/firstPage");
        waitFor(() -> land.findViewById(R.id.iv_big_land) != null && island(land.getWindow().getDecorView()) != null
                && "IMAGE_HAS_SET".equals(String.valueOf(field(field(land, "mUserImageHelper"), "mHasSetImage"))));
        land.findViewById(R.id.iv_big_land).performClick();
        // the first time (for this JVM's settings) the continent is introduced; its tap goes on to the continent
        android.app.Activity next = started(land);
        if (next instanceof BigLandEntryActivity) {
            next.findViewById(R.id.rl_big_land_root).performClick();
            next = started(next);
        }
        return (EndlessContinentActivity) next;
    }

    /** The shown answer option of that answer id under view, or null. */
    private static View option(View view, String answerId) {
        if (view instanceof SelectOptionView && view.isShown() && answerId.equals(view.getTag(R.id.magic_tag_answer_id))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = option(((ViewGroup) view).getChildAt(i), answerId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The island of math (subject 2) under view, or null. */
    private static View island(View view) {
        if (view.getTag() instanceof RE_SubjectIslandList.SubjectIslandDTO && "2".equals(((RE_SubjectIslandList.SubjectIslandDTO) view.getTag()).subjectId)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = island(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The answer options under view, in order (emptied first). */
    private static List<SelectOptionView> options(View view, List<SelectOptionView> found) {
        if (view == view.getRootView()) {
            found.clear();
        }
        if (view instanceof SelectOptionView) {
            found.add((SelectOptionView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                options(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The pop-up's view, once its window is drawn as a device's frame draws it (a view that can't be drawn throws). */
    private static View drawn(View popup) {
        shadowOf(Looper.getMainLooper()).idle();
        AppJobs.frame(popup);
        return popup;
    }

    /**
     * The exchange card's − and + (drawn): each a picture on its button, inside the card, left and right of
     * the count and level with it; + has an upright bar above the middle where − shows its button.
     */
    private static void stepsDrawn(View popup) {
        android.graphics.Bitmap frame = AppJobs.frame(popup);
        View card = popup.findViewById(R.id.fl_viewDetail_container), count = popup.findViewById(R.id.et_buyProp_count);
        int[] next = new int[2];
        count.getLocationInWindow(next);
        int[] ids = {R.id.iv_buyProp_reduce, R.id.iv_buyProp_add};
        for (int i = 0; i < 2; i++) {
            ImageView step = popup.findViewById(ids[i]);
            int[] at = new int[2];
            step.getLocationInWindow(at);
            int w = step.getWidth(), h = step.getHeight();
            assertTrue(step.getDrawable() != null && AppJobs.within(step, card));
            assertTrue(at[1] == next[1] && (i == 0 ? at[0] + w <= next[0] : at[0] >= next[0] + count.getWidth()));
            int button = frame.getPixel(at[0] + 2, at[1] + h / 2);
            assertTrue(frame.getPixel(at[0] + w / 2, at[1] + h / 2) != button);
            assertEquals(i == 0, frame.getPixel(at[0] + w / 2, at[1] + h * 3 / 8) == button);
        }
    }

    private static Fragment fragment(SmartCoachPropActivity land, Class<? extends Fragment> type) {
        for (Fragment fragment : land.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of the card's view, once it is shown whole (not cut short) inside the card's bounds. */
    private static String shownInside(View card, int id) {
        TextView view = card.findViewById(id);
        assertTrue(view.getLayout().getEllipsisCount(view.getLineCount() - 1) == 0
                && view.getHeight() >= view.getLayout().getHeight() + view.getTotalPaddingTop() + view.getTotalPaddingBottom()
                && AppJobs.within(view, card));
        return view.getText().toString();
    }

    /** The colour the screen draws at the middle of the image view, which shows a picture. */
    private static int drawnColour(ImageView view) {
        assertTrue(view.getDrawable() != null && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return AppJobs.frame(view).getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
