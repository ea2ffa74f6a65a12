/*
 * Renders a list of wrong-question entries. The first entry uses a header layout with an extra
 * title whose wording depends on whether the logged-in user is a teacher. Each row fills a
 * RequireView with the question body, audio and attachments, and shows the right answers, a
 * numbered title and the wrong count. It also shows an optional solution button whose clicks go to
 * the adapter's child-click listener. For choice questions it adds a lettered option list built on
 * the fly.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionList;
import net.fenrezo.xuelets.homework.view.RequireView;

public class WrongQuestionAdapter extends XLBaseAdapter<RE_WrongQuestionList.WrongQuestionDTO, XLBaseViewHolder> {

    public static final int TYPE_HEAD = 1;
    public static final int TYPE_NORMAL = 0;

    private int mRequireWidth;

    public WrongQuestionAdapter() {
        registerMultiItem(TYPE_HEAD, R.layout.hw_header_item_wrong_question);
        registerMultiItem(TYPE_NORMAL, R.layout.hw_item_wrong_question);
        mRequireWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(36) - DisplayUtil.dip2px(60);
    }

    @Override
    protected int getItemType(RE_WrongQuestionList.WrongQuestionDTO wrongQuestionDTO) {
        // The type is chosen by position using indexOf, which finds the first element equal to the
        // item, so only the row at index 0 uses the header layout.
        if (getData().indexOf(wrongQuestionDTO) == 0) {
            return TYPE_HEAD;
        }
        return TYPE_NORMAL;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_WrongQuestionList.WrongQuestionDTO item) {

        // Both layouts are filled by the code below, so the header adds only this title text.
        if (getItemType(item) == TYPE_HEAD) {
            if (LoginManager.getInstance().isTeacher()) {
                helper.setText(R.id.tv_wrongCount_title, "错题人次");
            } else {
                helper.setText(R.id.tv_wrongCount_title, "错题次数");
            }
        }

        RequireView requireView = helper.getView(R.id.require_smartQuestion_content);
        MagicImageTextView tvAnswerContent = helper.getView(R.id.tv_answerContent);
        LinearLayout llOptionContainer = helper.getView(R.id.ll_select_optionContainer);

        // For type code "52" the body text is passed as empty, so only audio and attachments
        // appear in the RequireView.
        if (CommonUtil.equals(item.getQType(), "52")) {
            requireView.bindDataRes("", "", item.audioUrl, item.audioDuration, "作业附件", item.itemFiles);
        } else {
            requireView.bindDataRes("", item.getContent(), item.audioUrl, item.audioDuration, "作业附件", item.itemFiles);
        }

        tvAnswerContent.bindData(item.getRightAnswers());
        // The number is the list position plus one, so the item at index 0 reads "1." followed by
        // the question-type name.
        helper.setText(R.id.tv_wrongQuestion_title,
                String.format("%d.%s", getData().indexOf(item) + 1,
                        HomeWorkHelper.getQueNameByType("2", item.getQType())))
                .setText(R.id.tv_wrongCount, item.wrongTimes);

        TextView tvSolution = helper.getView(R.id.tv_wrongQuestion_solution);
        // The button shows when either a video URL or solution text exists. It is hidden
        // otherwise, so a recycled row does not keep a stale button.
        if (!TextUtils.isEmpty(item.getVideoUrl())
                || !TextUtils.isEmpty(item.getSolution())) {
            tvSolution.setVisibility(View.VISIBLE);
            tvSolution.setText(HomeWorkHelper.getSolutionText(item.getSort()));
            UIUtils.trySetRippleBg(tvSolution);
            helper.addOnClickListener(R.id.tv_wrongQuestion_solution);
        } else {
            tvSolution.setVisibility(View.GONE);
        }

        if (QuestionUtils.isSelectQuestion(item.getQType())) {
            List<M_Question.AnswersEntity> answers = item.getAnswers();

            if (CommonUtil.isEmpty(answers)) {
                llOptionContainer.setVisibility(View.GONE);
            } else {
                llOptionContainer.setVisibility(View.VISIBLE);
                // Clearing first is needed because rows are recycled. Without it, options from the
                // previously bound question would stay and the new ones would be appended below
                // them.
                llOptionContainer.removeAllViews();

                for (int i = 0; i < answers.size(); i++) {
                    M_Question.AnswersEntity entity = answers.get(i);
                    MagicImageTextView magicImageTextView = new MagicImageTextView(llOptionContainer.getContext());
                    magicImageTextView.setTextSize(12);
                    magicImageTextView.setTextColor(llOptionContainer.getContext().getResources().getColor(R.color.color_666666));
                    // Letters come from character codes: index 0 gives 65, which is 'A', and index
                    // 2 gives 67, which is 'C'. A tab separates the letter from the option text.
                    char C = (char) (65 + i);
                    magicImageTextView.bindData(C + "\t" + entity.getAnswerContent());
                    llOptionContainer.addView(magicImageTextView);
                }
            }
        } else {
            llOptionContainer.setVisibility(View.GONE);
        }
    }
}
