/*
 * Renders one row per student in a question's answer detail list: avatar, name, class, and the
 * student's answer as coloured HTML. The question type given at construction decides how
 * userAnswer is decoded and whether the answer text is clickable. For types that are neither
 * choice nor type 2, the limited time set through setLimitedTime goes into the text shown.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamAnswerDetailAdapter extends XLBaseAdapter<RE_GetStudentAnswerList.WrapperBean.MarkListBean, XLBaseViewHolder> {

    private int mQuestionType;
    /**
     * Read only by getStuAnswer for the fallback text, so it should be set before rows are bound.
     */
    private long limitedTime;

    public ExamAnswerDetailAdapter(int questionType) {
        super(R.layout.hw_item_exam_question_detail);
        mQuestionType = questionType;
    }

    public long getLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(long limitedTime) {
        this.limitedTime = limitedTime;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetStudentAnswerList.WrapperBean.MarkListBean item) {
        helper.bindImage(R.id.iv_questionDetail_itemAvatar, item.icon);
        helper.setText(R.id.tv_questionDetail_itemName, item.studentName);
        helper.setText(R.id.tv_questionDetail_itemGrade, item.className);
        TextView tv = (TextView) helper.getView(R.id.tv_questionDetail_itemAnswer);
        tv.setText(Html.fromHtml(getStuAnswer(item)));
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Only fill-in or subjective questions register the answer as a child click, so taps on
        // other types are not reported.
        if (ExamQuestionHelper.isQuestionFillOrSubjective(mQuestionType)) {
            helper.addOnClickListener(R.id.tv_questionDetail_itemAnswer);
        }
    }

    private String getStuAnswer(RE_GetStudentAnswerList.WrapperBean.MarkListBean item) {

        // An empty answer shows blank for every type except fill-in and subjective, which continue
        // so their marking text still appears.
        if (TextUtils.isEmpty(item.userAnswer) && !ExamQuestionHelper.isQuestionFillOrSubjective(mQuestionType)) {
            return "";
        }

        if (ExamQuestionHelper.isQuestionSelect(mQuestionType)) {
            StringBuilder answer = new StringBuilder();
            //选择题答案
            String[] answerArray = item.userAnswer.split("\\$");
            for (String anAnswerArray : answerArray) {
                answer.append((char) ((Integer.valueOf(anAnswerArray) - 1) + 'A'));
            }
            return String.format("<font color='%s'>%s</font>", CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647", answer.toString());
        } else if (mQuestionType == 2) {
            StringBuilder answer = new StringBuilder();
            //判断题答案
            String[] answerArray = item.userAnswer.split("\\$");
            for (String anAnswerArray : answerArray) {
                // Each $-separated piece shows √ when CommonUtil.isOne accepts it and X otherwise,
                // so "1$0" shows √X.
                answer.append(CommonUtil.isOne(anAnswerArray) ? "√" : "X");
            }
            return String.format("<font color='%s'>%s</font>", CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647", answer);
        }
        // Any other type shows helper-built text from correctness, the formatted score and the
        // limited time, in blue.
        return String.format("<font color='#4285F4'>%s</font>",
                ExamQuestionHelper.getCheckText(item.isCorrect, FormatUtils.formatFloat(item.score), getLimitedTime()));

    }

}
