/*
 * Shows one student's answers on an answer-card homework, built on QuestionStudentListAdapter.
 * Plain question and title rows from the parent are redirected to a single card row. Types 1 and 2
 * keep the parent's header binding, then swap the parent's content block for the card block and
 * add the work's attached images. Every card row shows a numbered title, a score icon and the
 * student's answer. A tap opens either a detail screen over the non-empty questions or the
 * answering screen, depending on the work's finish and submit status.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;
import net.fenrezo.xuelets.fastwork.view.MultiImageViewerLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CardQuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class CardStudentListAdapter extends QuestionStudentListAdapter {
    private final int TYPE_CARD = 5;

    public CardStudentListAdapter() {
        registerMultiItem(TYPE_CARD, R.layout.item_card_student_list);
        registerMultiItem(1, R.layout.header_item_card_student_question);
        registerMultiItem(2, R.layout.header_finished_card_student_situation);
        registerMultiItem(3, R.layout.header_tittle_student_question);
        registerMultiItem(0, R.layout.item_student_answer_question);
    }

    @Override
    protected int getItemType(M_Question item) {
        int itemType = super.getItemType(item);
        // Parent types 0 and 3 both become TYPE_CARD; 1, 2 and any other value pass through
        // unchanged.
        if (itemType == 0 || itemType == 3) {
            return TYPE_CARD;
        }
        return itemType;
    }

    @Override
    public void setQuestionTittles() {
        List<M_Question> data = getData();
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        int question_index = 0;
        // Numbers every item in list order with no skips, so the third item gets "3." followed by
        // its type string.
        for (int i = 0, size = data.size(); i < size; i++) {
            M_Question question = data.get(i);
            question_index++;
            question.setQueTittle(question_index + "." + question.getTypeString());
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Question item) {
        switch (getItemType(item)) {
            case 1:
            case 2:
                super.convert(helper, item);
                // After the parent binding, shows the card content block and hides the parent's
                // content and title blocks.
                helper.setVisibility(R.id.ll_card_studentQuestion_content, View.VISIBLE);
                helper.setVisibility(R.id.ll_studentQuestion_content, View.GONE);
                helper.setVisibility(R.id.ll_student_question_title, View.GONE);
                MultiImageViewerLayout imageViewerLayout = (MultiImageViewerLayout) helper.getView(R.id.multi_image_view);
                imageViewerLayout.bindData(HomeworkUtils.fileListToUrls(mWorkDetail.wrapper.workBase.fileList));
                // The split line is hidden when the work has no attached files.
                helper.setVisibility(R.id.multi_image_view_split, CommonUtil.isEmpty(mWorkDetail.wrapper.workBase.fileList) ? View.GONE : View.VISIBLE);
                bindCardQuestion(helper, item);
                break;
            case TYPE_CARD:
                bindCardQuestion(helper, item);
                break;
            default:
                super.convert(helper, item);
        }
    }

    private void bindCardQuestion(final XLBaseViewHolder helper, final M_Question item) {
        helper.setText(R.id.tv_card_studentQuestion_type, item.getQueTittle());
        // The score icon depends on both the item and the inherited finishStatus.
        helper.setImageResource(R.id.iv_card_studentQuestion_score, HomeWorkHelper.getScoreIcon(item, finishStatus));
        MagicImageTextView textView = (MagicImageTextView) helper.getView(R.id.magic_card_right_answer);
        helper.setVisibility(R.id.ll_card_right_answer, View.VISIBLE);
        helper.setText(R.id.tv_card_answer_label, "我的答案:");
        // The handler is reattached on each bind, so it always refers to the item currently bound
        // to this row.
        helper.getView(R.id.ll_card_studentQuestion_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = UIUtils.getActivity(helper.itemView);
                //课时（课后）作业未完成和未批阅可以做答
                if (ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus) == 1 || mWorkDetail.wrapper.overView.submitStatus == 1) {
                    // The index is taken from the filtered list so it matches simplifyQuestions;
                    // each item that filterEmpty drops before this one lowers it below the item's
                    // position in getData().
                    List<M_Question> questionList = HomeWorkHelper.filterEmpty(getData());
                    ArrayList<SimplifyQuestion> simplifyQuestions = HomeWorkHelper.simplifyQuestionWithScoreWithoutSort(questionList);
                    int position = questionList.indexOf(item);
                    CardQuestionAnswerDetailActivity.start((Activity) mContext, HomeworkUtils.fileListToUrls(mWorkDetail.wrapper.workBase.fileList), mWorkDetail.wrapper.workBase.workId, simplifyQuestions, position, 110);
                } else {
                    // On this branch the index comes from the unfiltered data list.
                    int position = getData().indexOf(item);
                    FastWorkAnswerActivity.startAnswer(activity, mWorkId, position);
                }
            }
        });
        // The answer lookup receives true only when the inherited finishStatus equals 1.
        String answer = HomeworkUtils.getStudentAnswer(item, finishStatus == 1);
        // An empty answer is shown as an em dash rather than blank text.
        textView.bindData(TextUtils.isEmpty(answer) ? "\u2014" : answer);
    }

}
