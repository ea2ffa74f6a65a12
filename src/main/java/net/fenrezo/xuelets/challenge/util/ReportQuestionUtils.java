/*
 * Lets a user report a problem with a challenge question, and turns a user's chosen answers into a
 * string. showReportPopup builds a popup whose options depend on question type, answer result and
 * whether an analysis exists. On confirm it joins the checked option ids with the first typed note
 * and passes them, with the caller's ids and answer string, to reportChallengeFeedBack. That
 * method sends the data through ChallengeApi and shows a toast for the outcome.
 * getChallengeSelectUserAnswer stands apart and shares no state with the other two.
 */
package net.fenrezo.xuelets.challenge.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.report.AlertMagicQuestionReportView;
import net.fenrezo.xuelets.challenge.R;

public class ReportQuestionUtils {

    /**
     * 显示题目报错的Popup
     *
     * @param context
     * @param anchorView
     * @param bookId
     */
    public static void showReportPopup(Context context, View anchorView, final String questionId, final int qType, final String tag,
                                       final String bookId, final String answerContent, final boolean answerResult, final boolean hasAnalysis) {
        new XLAlertPopup.Builder(context, anchorView)
                .setTitle("报告问题")
                .setContentLayout(R.layout.view_challenge_question_report, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View view) {

                        AlertMagicQuestionReportView alertMagicQuestionReportView = (AlertMagicQuestionReportView) view.findViewById(R.id.magic_question_report_content);
                        //追加选项
                        if (qType == 3 && !answerResult) {
                            alertMagicQuestionReportView.addCheckText("1", "应该接受我的答案");
                        }
                        //追加选项
                        alertMagicQuestionReportView.addCheckText("2", "“正确答案”有误");
                        if (hasAnalysis) {
                            alertMagicQuestionReportView.addCheckText("3", "解析有误");
                        }
                        alertMagicQuestionReportView.addCheckEditText("9", "有其他问题？请在此说明");
                        alertMagicQuestionReportView.setIOptionAmountListener(null);

                    }
                })
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        AlertMagicQuestionReportView reportView = (AlertMagicQuestionReportView) view.findViewById(R.id.magic_question_report_content);
                        // This runs before the isPositive check, so the edit field loses focus on
                        // either button.
                        reportView.clearEditTextFocus();
                        if (isPositive) {
                            List<String> selectedOptionList = reportView.getSelectedOption();
                            int count = selectedOptionList.size();
                            // Nothing is sent unless at least one option is checked. Ids are
                            // joined with no separator, so options "2" and "9" give "29".
                            if (count != 0) {
                                StringBuilder builder = new StringBuilder(count);
                                for (int index = 0; index < selectedOptionList.size(); index++) {
                                    builder.append(selectedOptionList.get(index));
                                }
                                String content = "";
                                Map<?, ?> editStringMap = reportView.getEditStringList();
                                // Only the first value of the edit-text map is used; with no entry
                                // the note stays an empty string.
                                if (editStringMap.size() > 0) {
                                    Object[] values = editStringMap.values().toArray();
                                    content = (String) values[0];
                                }
                                reportChallengeFeedBack(bookId, questionId, String.valueOf(qType), builder.toString(), content, answerContent);
                            }

                        }
                    }
                })
                .setNegativeText("取消")
                .build().show();

    }

    /**
     * Fires the request and returns at once. The outcome only shows a toast through the
     * application context, with a fixed failure text when the error message is empty.
     */
    private static void reportChallengeFeedBack(String bookId, String questionId, String questionType, String reportItem, String itemContent, String answerContent) {
        ChallengeApi.ready.challengeFeedback(bookId, questionId, questionType, reportItem, itemContent, answerContent).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.shortShow(XLApp.get(), "已提交");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(XLApp.get(), "提交失败");
                } else {
                    ToastUtil.shortShow(XLApp.get(), errorMsg);
                }
            }
        });

    }

    /**
     * 挑战题 得到用户选择的一项 判断对错答案
     *
     * @param questionType
     * @param userSelectedId
     * @param answers
     * @return
     */
    public static String getChallengeSelectUserAnswer(int questionType, List<String> userSelectedId, List<AnswersBean> answers) {
        // Types 11 and 12 append each selected answer's 1-based position. Type 2 appends "1" or
        // "0" per selected answer, depending on CommonUtil.isNotZero of that answer's content. Any
        // other type returns an empty string. Example: answers a, b, c and selection c, a under
        // type 11 give "31". A selected id with no matching answer adds nothing, and the break
        // keeps only the first match per id.
        String answerContent = "";
        if (questionType == 11
                || questionType == 12
                || questionType == 2
                ) {
            for (int i = 0; i < userSelectedId.size(); i++) {
                String answerId = userSelectedId.get(i);
                for (int j = 0; j < answers.size(); j++) {
                    if (answerId.equals(answers.get(j).answerId)) {
                        if (questionType == 11 ||
                                questionType == 12) {//数字形
                            answerContent = answerContent + String.valueOf(j + 1);
                        } else {
                            String answerType = answers.get(j).answerContent;
                            answerContent = answerContent + (CommonUtil.isNotZero(answerType) ? "1" : "0");
                        }
                        break;
                    }

                }
            }
        }
        return answerContent;
    }
}
