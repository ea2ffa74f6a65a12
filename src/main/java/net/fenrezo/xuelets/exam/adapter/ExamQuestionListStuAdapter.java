/*
 * Feeds the student-facing question list, which has four row kinds: group headers, normal
 * questions, answer-card image rows and subjective rows. Normal rows show the question, options or
 * audio, the correct answer, usually the student's answer coloured by rw, a right or wrong icon
 * and knowledge points. Answer rows look up their group in mGroupQuestionList by qIndex and draw a
 * machine answer card through MachineAnswerCardHelper. That list must therefore be supplied
 * through setGroupQuestionList before those rows bind. mIsUnderLine is fixed at construction and
 * affects header buttons and how type 3 answers are shown.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.view.View;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.TinyImageTextView;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.util.MachineAnswerCardHelper;
import net.fenrezo.xuelets.exam.view.MachineAnswerCardView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;

public class ExamQuestionListStuAdapter extends XLBaseAdapter<M_QuestionListDTO, XLBaseViewHolder> {

    public static final int PARAM_ITEM_TYPE_NORMAL = 0;
    public static final int PARAM_ITEM_TYPE_ANSWER = 1;
    public static final int PARAM_ITEM_TYPE_SUBJECTIVE = 2;
    public static final int PARAM_ITEM_TYPE_GROUP = 3;

    /**
     * Indexed by each item's qIndex; while it is null or empty, answer rows bind nothing.
     */
    public List<M_QuestionGroupListDTO> mGroupQuestionList;

    /**
     * Read on every bind: it controls the header's card button and whether type 3 questions show
     * the student's answer.
     */
    public boolean mIsUnderLine;

    public ExamQuestionListStuAdapter(boolean isUnderLine) {
        registerMultiItem(PARAM_ITEM_TYPE_GROUP, R.layout.hw_item_exam_question_list_group);
        registerMultiItem(PARAM_ITEM_TYPE_NORMAL, R.layout.hw_item_exam_question_detail_stu);
        registerMultiItem(PARAM_ITEM_TYPE_ANSWER, R.layout.hw_item_exam_question_detail_stu_answer);
        registerMultiItem(PARAM_ITEM_TYPE_SUBJECTIVE, R.layout.hw_item_exam_question_detail_stu_subjective);
        mIsUnderLine = isUnderLine;
    }

    @Override
    protected int getItemType(M_QuestionListDTO item) {
        return item.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_QuestionListDTO item) {
        if (getItemType(item) == PARAM_ITEM_TYPE_GROUP) {
            holder.setText(R.id.tv_exam_question_list_group,
                    String.format("%s、%s (共%d题：共%d分)",
                            NumberUtils.numberToChinese((item.qIndex + 1)),
                            item.qTypeName,
                            item.questionCount,
                            item.score));
            // The answer-card button appears only for non-student logins, in under-line mode, on
            // select or judge groups.
            if (!LoginManager.getInstance().isStudent() && mIsUnderLine && ExamQuestionHelper.isQuestionSelectOrJudge(item.questionType)) {
                holder.setVisibility(R.id.tv_exam_question_list_group_card, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_exam_question_list_group_card, View.GONE);
            }
            // The listener is registered even when the button is hidden.
            holder.addOnClickListener(R.id.tv_exam_question_list_group_card);
        } else if (getItemType(item) == PARAM_ITEM_TYPE_SUBJECTIVE) {
            initSubjectiveView(holder, item);
        } else if (getItemType(item) == PARAM_ITEM_TYPE_ANSWER) {
            initAnswerView(holder, item);
        } else {
            initNormalView(holder, item);
        }
    }

    private void initNormalView(XLBaseViewHolder holder, M_QuestionListDTO item) {

        MagicImageTextView textView = holder.getView(R.id.tv_question_detail_title);
        String content = getContentStr(item);

        textView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s",
                item.qSubIndex + 1, item.score, content));

        //选项
        MagicImageTextView optionsTextView = holder.getView(R.id.tv_question_detail_options);
        FileTypeIconLayout fileView = (FileTypeIconLayout) holder.getView(R.id.ll_question_detail_files_icons);
        fileView.bindData(item.questFileDTOs);
        fileView.setVisibility(View.VISIBLE);

        // Same choice as in the teacher list: audio player, nothing, or options, with the player's
        // visibility always set explicitly for recycled rows.
        if (ExamQuestionHelper.isNotShowQuestionOptionView(item)) {
            optionsTextView.setVisibility(View.GONE);
            //听力反显
            if (ExamQuestionHelper.isShowQuestionAudioView(item)) {
                fileView.setVisibility(View.GONE);
                TapePlayView tapePlayView = holder.getView(R.id.tpv_question_detail_tape_play);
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

        String rightAnswer;
        // Both the correct answer and the student's coloured answer are shown unless the adapter
        // is in under-line mode and the question is type 3, which then shows only the correct
        // answer.
        if (!mIsUnderLine || item.questionType != 3) {
            rightAnswer = String.format("正确答案：<br/>%s<br/>学生答案：<br/><font color='%s'>%s</font>",
                    ExamQuestionHelper.getRightAnswer(item, item.questionType),
                    CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647",
                    ExamQuestionHelper.getUserAnswerStr(item));
        } else {
            rightAnswer = String.format("正确答案：<br/>%s",
                    ExamQuestionHelper.getRightAnswer(item, item.questionType),
                    CommonUtil.isOne(item.rw) ? "#00B84C" : "#FF5647",
                    ExamQuestionHelper.getUserAnswerStr(item));
        }
        TinyImageTextView rightAnswerTextView = holder.getView(R.id.tv_question_detail_answer);
        rightAnswerTextView.bindData(rightAnswer);

        // Type 4 rows have no result icon; the other types show one image or the other depending
        // on whether CommonUtil.isOne holds for rw.
        if (item.questionType == 4) {
            holder.setVisibility(R.id.tv_question_detail_result, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_question_detail_result, View.VISIBLE);
            holder.bindImage(R.id.tv_question_detail_result,
                    CommonUtil.isOne(item.rw) ? R.mipmap.ic_green_right_transparent : R.mipmap.ic_red_wrong_transparent);
        }

        //知识点
        KnowledgePointLayout pointLayout = holder.getView(R.id.ll_question_detail_points);
        if (CommonUtil.isEmpty(item.qTagKnowledgePoint)) {
            pointLayout.setVisibility(View.GONE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            pointLayout.bindData(item.qTagKnowledgePoint);
        }
    }

    private void initAnswerView(XLBaseViewHolder holder, M_QuestionListDTO item) {
        // When there is no group list, or the item's group has no results, the method returns
        // without touching the card view.
        if (CommonUtil.isEmpty(mGroupQuestionList)) {
            return;
        }
        // qIndex must be a valid position in mGroupQuestionList, otherwise get throws
        // IndexOutOfBoundsException; item.imageInfo is also dereferenced below.
        M_QuestionGroupListDTO groupQuestion = mGroupQuestionList.get(item.qIndex);
        if (groupQuestion == null || CommonUtil.isEmpty(groupQuestion.resultList)) {
            return;
        }
        MachineAnswerCardView card = holder.getView(R.id.cv_exam_question_answer);

        MachineAnswerCardHelper helper = new MachineAnswerCardHelper(card);

        // Passes the item's image key, the group's questions and results, and whether the group's
        // qType is 4, followed by two fixed flags.
        helper.bindData(item.imageInfo.fileKey,
                mGroupQuestionList.get(item.qIndex).questionDTOs,
                mGroupQuestionList.get(item.qIndex).resultList,
                mGroupQuestionList.get(item.qIndex).qType == 4,
                false,
                true);
    }

    private void initSubjectiveView(XLBaseViewHolder holder, M_QuestionListDTO item) {
        MagicImageTextView textView = holder.getView(R.id.tv_question_detail_title);
        // For English question types, the correct answer is appended under the title, since
        // subjective rows have no separate answer view.
        if (ExamQuestionHelper.isQuestionEnglish(item.questionType)) {
            textView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s<br/>正确答案：<br/>%s",
                    item.qSubIndex + 1, item.score,
                    getContentStr(item),
                    ExamQuestionHelper.getRightAnswer(item, item.questionType)));
        } else {
            textView.bindData(String.format("%d. <font color = '#757575'>(%d分)</font> %s",
                    item.qSubIndex + 1, item.score,
                    getContentStr(item)));
        }
    }

    public void setGroupQuestionList(List<M_QuestionGroupListDTO> groupQuestionList) {
        // Does not refresh the list; answer rows already bound keep what they drew until they
        // rebind.
        mGroupQuestionList = groupQuestionList;
    }

    /**
     * 题目内容 如果是英译汉/汉译英题型，需要前面拼接 英译中：/ 中译英：字样
     */
    private String getContentStr(M_QuestionListDTO item) {
        String content = item.content;
        if (ExamQuestionHelper.isQuestionToChinese(item.questionType)) {
            content = "英译中：" + content;
        } else if (ExamQuestionHelper.isQuestionToEnglish(item.questionType)) {
            content = "中译英：" + content;
        }
        return content;
    }

}
