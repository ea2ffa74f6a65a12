/*
 * Lists a student's past challenge records, one row per record with a score level, time, duration
 * and accuracy rate, and turns a tap on a row into a review of that challenge. The constructor
 * registers the adapter as its own item-click listener, so convert binds rows and onItemClick
 * handles taps. A tap shows a loading dialog and requests the challenge's history. From the
 * response it rebuilds the question list, a map of the student's answers per question id and a map
 * of right/wrong flags per question id, then hands all three to
 * MagicWorkQuestionActivity.startCheck. setmUnitId should be called before a tap, because mUnitId
 * is passed on as it stands.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_PracticeDetail;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

public class AppCenterMagicPrcDetailInfoAdapter extends XLBaseAdapter<RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean, XLBaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Used both to show and dismiss the loading dialog and as the starting context for the review
     * screen.
     */
    private XLBaseActivity mActivity;
    /**
     * Passed unchanged to the review screen, and stays null until setmUnitId is called.
     */
    private String mUnitId;

    public AppCenterMagicPrcDetailInfoAdapter(XLBaseActivity activity) {
        super(R.layout.item_magic_student_summary);
        mActivity = activity;
        // The adapter handles its own row taps, so onItemClick below runs for every row.
        setOnItemClickListener(this);
    }

    public void setmUnitId(String unitId) {
        mUnitId = unitId;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean item) {
        ImageTextView imageTextView = helper.getView(R.id.itv_sore);
        // The level text uses the score converted to an int, while the icon lookup receives the
        // raw score string.
        imageTextView.bindText(PracticeResultConfig.getLevelText(ConvertUtil.toIntForServer(item.getScore())));
        imageTextView.bindImage(PracticeResultConfig.getLevelIcon(mContext, item.getScore(), false));

        helper.setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getChallengeTime()));
        helper.setText(R.id.tv_timeout, item.getCTime());


        String rate = item.getRate();
        // A percent sign is added only to a non-empty rate that lacks one: "85" becomes "85%",
        // while "85%" and "" are shown unchanged.
        if (!TextUtils.isEmpty(rate) && !rate.endsWith("%")) {
            rate += "%";
        }

        helper.setText(R.id.tv_rate, rate);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String challengeId = getItem(position).getChallengeId();
        // Both the success and the failure callback dismiss this dialog.
        mActivity.displayLoadingDlg("正在生成挑战情况...");

        MagicApi.ready.getChallengeHistoryQue(challengeId)
                .request(new ReqCallBack<RE_PracticeDetail>() {
                    @Override
                    public void onReqSuccess(RE_PracticeDetail result) {
                        mActivity.dismissLoadingDlg();

                        RE_GetMagicWorkQuestion gwqList = new RE_GetMagicWorkQuestion();
                        // The question count is the size of this list as a string, so five
                        // questions give "5".
                        List<RE_PracticeDetail.QuestInfoDTOsBean> quests = result.questInfoDTOs;
                        gwqList.setQuestionCount(String.valueOf(quests.size()));

                        List<M_Question> questionList = new ArrayList<>();
                        HashMap<String, M_AnsQue> userAnswers = new HashMap<>();
                        HashMap<String, Boolean> userRes = new HashMap<>();

                        for (RE_PracticeDetail.QuestInfoDTOsBean quest : quests) {
                            M_Question question = new M_Question();
                            question.setQuestionId(quest.questionId);
                            question.setQType(quest.qType);
                            question.setWrappedQID(quest.wrappedQID);
                            question.setContent(quest.content);
                            question.setSolution(quest.solution);
                            question.setSolutionId(quest.solutionId);
                            question.setVideoUrl(quest.videoUrl);
                            question.setAnswers(quest.answers);
                            question.setRw(quest.rw);
                            question.setQueTime(ConvertUtil.toLong(quest.queTime));

                            // The right/wrong flag for each question is true whenever rw is not
                            // zero by CommonUtil.isNotZero.
                            userRes.put(quest.questionId, CommonUtil.isNotZero(quest.rw));

                            for (M_Question.AnswersEntity answer : quest.answers) {
                                int questType = ConvertUtil.toIntForServer(quest.qType);

                                boolean isFillBlank = questType == 3;
                                // For qType 3 every answer entry is recorded, and for other types
                                // only the entries the student chose (isStuans equal to one).
                                if (CommonUtil.isOne(answer.getIsStuans()) || isFillBlank) {

                                    // Each question id gets one M_AnsQue, created on the first
                                    // matching entry. Its sort comes from that first entry, and
                                    // later entries only append to its two lists.
                                    M_AnsQue ansQue = userAnswers.get(quest.questionId);
                                    if (ansQue == null) {
                                        ansQue = new M_AnsQue();
                                        ansQue.setQueId(quest.questionId);
                                        ansQue.setSort(answer.getSort());
                                        ansQue.setWrappedQID(quest.wrappedQID);
                                        ansQue.setType(quest.qType);
                                        List<String> aIds = new ArrayList<>();
                                        List<M_UserAnswerOption> options = new ArrayList<>();
                                        ansQue.setAnswers(options);
                                        ansQue.setAIds(aIds);
                                    }

                                    List<String> aIds = ansQue.getAIds();
                                    List<M_UserAnswerOption> answers = ansQue.getAnswers();

                                    // A fill-in-the-blank entry stores the student's typed
                                    // content, and other types store the answer id. For example, a
                                    // choice question where the student picked two options yields
                                    // two ids.
                                    if (isFillBlank) {
                                        aIds.add(answer.getsContent());
                                    } else {
                                        aIds.add(answer.getAnswerId());
                                    }

                                    // An option counts as correct only when it is both marked
                                    // correct and chosen by the student. A fill-in-the-blank entry
                                    // not flagged as a student answer is therefore never marked
                                    // correct.
                                    boolean isCorrect = CommonUtil.isOne(answer.getIsCorrect()) && CommonUtil.isOne(answer.getIsStuans());

                                    M_UserAnswerOption answerOption = new M_UserAnswerOption(answer.getAnswerId(), answer.getAnswerContent());
                                    answerOption.setUserCorrect(isCorrect);

                                    answers.add(answerOption);
                                    userAnswers.put(quest.questionId, ansQue);
                                }

                            }

                            questionList.add(question);

                        }

                        gwqList.setQuestions(questionList);

                        // Opens the review screen at index 0 with the rebuilt list, the answer map
                        // and the right/wrong map.
                        MagicWorkQuestionActivity.startCheck(mActivity, 0, mUnitId, challengeId, gwqList, userAnswers, userRes,
                                "1",
                                String.valueOf(1));
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // On failure only the dialog is closed, and no screen is opened.
                        mActivity.dismissLoadingDlg();
                    }
                });
    }
}
