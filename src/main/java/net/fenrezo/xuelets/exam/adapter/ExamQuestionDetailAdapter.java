/*
 * Renders one row per student answer to a single question, showing avatar, name, class or school
 * name, finish time and the student's answer as HTML. The answer text comes from getStuAnswer,
 * which formats it by the question type fixed in the constructor. Option types become letters,
 * type 2 becomes a tick or cross, and type 3 joins its segments. For option and type 2 answers,
 * the colour depends on whether CommonUtil.isOne holds for rw.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_GetQuestionDetail;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamQuestionDetailAdapter extends XLBaseAdapter<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean, XLBaseViewHolder> {

    /*正确*/
    public static final int FILTER_RIGHT = 1;
    /*错误*/
    public static final int FILTER_WRONG = 2;
    /*全部*/
    public static final int FILTER_ALL = 0;

    /**
     * Fixed for the adapter's lifetime, and read on every bind both to build the answer text and
     * to pick the text alignment.
     */
    private int mQuestionType;

    public ExamQuestionDetailAdapter(int questionType) {
        super(R.layout.hw_item_exam_question_detail);
        this.mQuestionType = questionType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetQuestionDetail.WrapperBean.StudentAnswerBean item) {
        holder.bindImage(R.id.iv_questionDetail_itemAvatar, item.icon);
        holder.setText(R.id.tv_questionDetail_itemName, item.studentName);
        holder.setText(R.id.tv_questionDetail_itemGrade, item.classOrSchoolName);
        holder.setText(R.id.tv_questionDetail_itemTime, item.finishTime / 1000 + "秒");
        TextView textView = holder.getView(R.id.tv_questionDetail_itemAnswer);
        textView.setText(HtmlUtil.fromHtml(getStuAnswer(item)));
        // Gravity is set on both branches because holders are recycled, so a row must not keep the
        // alignment of an earlier row.
        if (mQuestionType == 3) {
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    private String getStuAnswer(RE_GetQuestionDetail.WrapperBean.StudentAnswerBean dto) {
        // Null or empty content gives an empty string, as does any question type that matches none
        // of the branches below.
        if (TextUtils.isEmpty(dto.content)) {
            return "";
        }

        if (ExamQuestionHelper.isQuestionSelect(mQuestionType)) {
            StringBuilder select = new StringBuilder();
            // split takes a regex, so the dollar sign is escaped to match it literally; for
            // example "1$3" gives "1" and "3", which map to 'A'+1-1 = 'A' and 'A'+3-1 = 'C',
            // giving "AC". Each segment must parse as an integer or Integer.valueOf throws
            // NumberFormatException.
            String[] selects = dto.content.split("\\$");
            for (String answer : selects) {
                select.append((char) (Character.valueOf('A') + Integer.valueOf(answer) - 1));
            }

            return String.format("<font color='%s'>%s</font>",
                    CommonUtil.isOne(dto.rw) ? "#00B84C" : "#FF5647",
                    select.toString());
        } else if (mQuestionType == 2) {
            // Only content exactly equal to "正确" becomes a tick; every other non-empty value
            // becomes "X".
            String judgeAnswer = "正确".equals(dto.content) ? "√" : "X";

            return String.format("<font color='%s'>%s</font>",
                    CommonUtil.isOne(dto.rw) ? "#00B84C" : "#FF5647",
                    judgeAnswer);
        } else if (mQuestionType == 3) {
            StringBuilder essay = new StringBuilder();
            String[] essays = dto.content.split("\\$");
            for (String answer : essays) {
                // A separator is put before each segment and the first character is then dropped,
                // so "a$b" becomes "、a、b" and then "a、b".
                essay.append("、");
                essay.append(TextProcessor.decorateText(answer));
            }
            String temp = essay.toString();
            if (temp.length() > 0) {
                temp = temp.substring(1);
            }

            // Type 3 answers use a single fixed colour and ignore rw.
            return String.format("<font color='#757575'>%s</font>", temp);
        }

        return "";
    }
}
