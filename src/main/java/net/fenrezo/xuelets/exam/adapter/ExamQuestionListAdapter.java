/*
 * Feeds a teacher-side list that mixes group header rows and question rows, with each DTO's
 * itemType choosing the layout. Question rows show a numbered title with its score, then either
 * file icons, an audio player, or the option text, followed by an optional right-hand statistics
 * panel, the correct answer and knowledge points. Three flags steer the right-hand panel. Only
 * setUnderLineAndNotify refreshes the list, so setShowRightPart and setOverSubmitTime take effect
 * on the next bind or refresh.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.TinyImageTextView;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;

public class ExamQuestionListAdapter extends XLBaseAdapter<M_QuestionListDTO, XLBaseViewHolder> {

    /**
     * These values must match the itemType stored on each M_QuestionListDTO, because getItemType
     * returns that field directly.
     */
    public static final int PARAM_ITEM_TYPE_NORMAL = 0;
    public static final int PARAM_ITEM_TYPE_GROUP = 1;


    /**
     * When true, the right-hand panel shows an answer-situation or marking-progress label instead
     * of detailed statistics with a wrong count.
     */
    private boolean mIsUnderLine = false;
    private boolean mIsShowRightPart = false;
    /**
     * Only consulted in under-line mode for types that are not select or judge questions.
     */
    private boolean mIsOverSubmitTime = false;

    public ExamQuestionListAdapter() {
        registerMultiItem(PARAM_ITEM_TYPE_NORMAL, R.layout.hw_item_exam_question_detail_teach);
        registerMultiItem(PARAM_ITEM_TYPE_GROUP, R.layout.hw_item_exam_question_list_group);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_QuestionListDTO item) {
        // In a header row, qIndex is zero-based, so qIndex 0 passes 1 to numberToChinese, together
        // with the type name, question count and total score.
        if (getItemType(item) == PARAM_ITEM_TYPE_GROUP) {
            holder.setText(R.id.tv_exam_question_list_group,
                    String.format("%s、%s (共%d题：共%d分)",
                            NumberUtils.numberToChinese((item.qIndex + 1)),   //中文数字
                            item.qTypeName,
                            item.questionCount,
                            item.score));
        } else {
            //题目
            MagicImageTextView textView = holder.getView(R.id.tv_question_detail_title);
            MagicImageTextView optionsTextView = holder.getView(R.id.tv_question_detail_options);
            String content = item.content;
            // Translation question types get a direction prefix before their content.
            if (ExamQuestionHelper.isQuestionToChinese(item.questionType)) {
                content = "英译中：" + content;
            } else if (ExamQuestionHelper.isQuestionToEnglish(item.questionType)) {
                content = "中译英：" + content;
            }
            // qSubIndex is zero-based, so qSubIndex 0 with score 5 renders as "1. (5分) ...".
            textView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s",
                    item.qSubIndex + 1, item.score, content));

            FileTypeIconLayout fileView = (FileTypeIconLayout) holder.getView(R.id.ll_question_detail_files_icons);
            fileView.bindData(item.questFileDTOs);
            // File icons are visible by default and hidden again only when the audio player
            // replaces them.
            fileView.setVisibility(View.VISIBLE);

            // There are three outcomes: an audio player only, nothing extra, or the option text;
            // in each case the player's visibility is set explicitly so a recycled row cannot keep
            // it.
            if (ExamQuestionHelper.isNotShowQuestionOptionView(item)) {
                optionsTextView.setVisibility(View.GONE);
                if (ExamQuestionHelper.isShowQuestionAudioView(item)) {
                    fileView.setVisibility(View.GONE);
                    TapePlayView tapePlayView = holder.getView(R.id.tpv_question_detail_tape_play);
                    // The player is bound to the URL of the first attachment only.
                    tapePlayView.bindData(-1, item.questFileDTOs.get(0).fileUrl, false);
                    holder.setVisibility(R.id.tpv_question_detail_tape_play, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tpv_question_detail_tape_play, View.GONE);
                }
            } else {
                optionsTextView.bindData(ExamQuestionHelper.getOptionStr(item.answerDTOs));
                optionsTextView.setVisibility(View.VISIBLE);
                holder.setVisibility(R.id.tpv_question_detail_tape_play, View.GONE);
            }


            //右侧部分 数据
            if (mIsShowRightPart) {
                holder.setVisibility(R.id.ll_question_detail_right_part, View.VISIBLE);

                // In under-line mode, select and judge questions, and subjective ones once the
                // submit time is over, show "答题情况". Other subjective questions show marking
                // progress, for example markCount 3 and stuCount 40 gives "批改: 3/40".
                if (mIsUnderLine) {
                    if (ExamQuestionHelper.isQuestionSelectOrJudge(item.questionType)) {
                        holder.setText(R.id.tv_question_detail_statistic, "答题情况");
                    } else if (mIsOverSubmitTime) {     /*主观题提交时间已过*/
                        holder.setText(R.id.tv_question_detail_statistic, "答题情况");
                    } else {
                        holder.setText(R.id.tv_question_detail_statistic, String.format("批改: %d/%d", item.markCount, item.stuCount));
                    }
                    holder.setVisibility(R.id.tv_question_detail_wrong_count, View.GONE);
                } else {
                    // Outside under-line mode, the wrong-count cell is shown, with its colour
                    // switching when wrongCount is zero.
                    holder.setText(R.id.tv_question_detail_statistic, "详细统计");
                    holder.setVisibility(R.id.tv_question_detail_wrong_count, View.VISIBLE);

                    holder.setText(R.id.tv_question_detail_wrong_count, Html.fromHtml(String.format("错题人数<br/><big><font color = '%s'>%d</big>",
                            (item.wrongCount > 0 ? "#4285f4" : "#999999"), item.wrongCount)));
                }
            } else {
                holder.setVisibility(R.id.ll_question_detail_right_part, View.GONE);
            }
            // The click listener is registered even when the right-hand panel is hidden.
            holder.addOnClickListener(R.id.tv_question_detail_statistic);
            UIUtils.trySetRippleBg(holder.getView(R.id.tv_question_detail_statistic));

            //右侧 正确答案（题型4除外）
            if (item.questionType != 4) {
                // Every type except 4 gets a correct-answer line, built by
                // ExamQuestionHelper.getRightAnswer.
                TinyImageTextView rightAnswerTextView = holder.getView(R.id.tv_question_detail_answer);
                rightAnswerTextView.bindData("正确答案：<br/>" + ExamQuestionHelper.getRightAnswer(item, item.questionType));
                holder.setVisibility(R.id.tv_question_detail_answer, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_question_detail_answer, View.GONE);
            }

            KnowledgePointLayout pointLayout = holder.getView(R.id.ll_question_detail_points);
            // When the knowledge-point list is empty, the layout is hidden rather than bound.
            if (CommonUtil.isEmpty(item.qTagKnowledgePoint)) {
                pointLayout.setVisibility(View.GONE);
            } else {
                pointLayout.setVisibility(View.VISIBLE);
                pointLayout.bindData(item.qTagKnowledgePoint);
            }

        }
    }

    @Override
    protected int getItemType(M_QuestionListDTO item) {
        return item.itemType;
    }

    public void setUnderLineAndNotify(boolean underLine) {
        mIsUnderLine = underLine;
        // Refreshes the whole list because the flag changes the right-hand panel of every question
        // row.
        notifyDataSetChanged();
    }

    public void setShowRightPart(boolean showRightPart) {
        // Does not refresh the list, so it must be set before binding or followed by a refresh.
        mIsShowRightPart = showRightPart;
    }

    public void setOverSubmitTime(boolean overSubmitTime) {
        mIsOverSubmitTime = overSubmitTime;
    }

}
