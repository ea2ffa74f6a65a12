/*
 * Renders knowledge-point questions with their answers already revealed. Choice options are
 * lettered, with correct ones in green. Judge options show a right or wrong icon.
 * Fill-in-the-blank answers appear in edit fields laid over the question text. convert casts to
 * KnowledgePointViewHolder and calls updateView, which clears old overlay fields, branches on
 * qType and wires the explain link to a SolutionDialog whose feedback is sent through MagicApi.
 * For blanks, the content view reports each blank's box to onPosChange keyed by answer id, and the
 * holder moves the matching field that generateFillText stored in mEditTextList.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MagicKnowledgePointAdapter extends XLBaseAdapter<Re_KnowledgePoint.QuestionListBean, XLBaseViewHolder> {

    public MagicKnowledgePointAdapter() {
        super(R.layout.item_magic_knowledge_point);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View userView = getItemView(R.layout.item_magic_knowledge_point, parent);
        return new KnowledgePointViewHolder(userView);
    }

    @Override
    protected void convert(final XLBaseViewHolder helper, final Re_KnowledgePoint.QuestionListBean object) {
        KnowledgePointViewHolder kpViewHolder = (KnowledgePointViewHolder) helper;
        kpViewHolder.updateView(mContext, object, helper);
    }

    public class KnowledgePointViewHolder extends XLBaseViewHolder implements MagicImageTextView.IEditTextListener {
        /**
         * These resource ids are used as view-tag keys: one for each edit field's answer id and
         * one for the last position applied to it.
         */
        private final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
        private final int TEXT_TAG_POSITION = R.id.magic_tag_position;

        private MagicImageTextView magicImageTextView;
        private LinearLayout llOptionsContainer;
        private FrameLayout frAnswerContain;
        private TextView explainTextView;
        /**
         * Maps answer ids to edit fields. It is replaced on each generateFillText call and read by
         * onPosChange.
         */
        private HashMap<String, MagicLatexEditText> mEditTextList;
        /**
         * Holds the layout params last written by refreshEditTextPosition.
         */
        private FrameLayout.LayoutParams layoutParams;

        public KnowledgePointViewHolder(View itemView) {
            super(itemView);
        }

        protected void updateView(final Context context, final Re_KnowledgePoint.QuestionListBean object, final XLBaseViewHolder helper) {
            magicImageTextView = helper.getView(R.id.mit_question_content);
            llOptionsContainer = helper.getView(R.id.ll_answer_option);
            frAnswerContain = helper.getView(R.id.knowledge_question_Container);
            // Holders are recycled, so edit fields left by a previous blank question are removed
            // first. Only MagicEditText children go, and other children of the frame stay.
            removeEditView(frAnswerContain);
            // A question with no answers shows only its content, with no options and no explain link.
            if (!CommonUtil.isEmpty(object.getAnswers())) {
                // qType is parsed with Integer.parseInt, so a non-numeric value throws
                // NumberFormatException. Types 11 and 12 are choice, 2 is judge and 3 is blank,
                // while any other type binds nothing here and only the explain link below is set.
                switch (Integer.parseInt(object.getQType())) {
                    // choice questions
                    case 11:
                    case 12:
                        if (!TextUtils.isEmpty(object.getContent())) {
                            magicImageTextView.bindData(object.getContent());
                        } else {
                            magicImageTextView.bindData("");
                        }
                        llOptionsContainer.setVisibility(View.VISIBLE);
                        generateSelectOptions(context, llOptionsContainer, object);
                        break;
                    // judge question
                    case 2:

                        if (!TextUtils.isEmpty(object.getContent())) {
                            magicImageTextView.bindData(object.getContent());
                        } else {
                            magicImageTextView.bindData("");
                        }
                        llOptionsContainer.setVisibility(View.VISIBLE);
                        generateJudgeOptions(context, llOptionsContainer, object);
                        break;
                    // fill-in-the-blank question
                    case 3:
                        // The content view reports each blank's on-screen box to onPosChange.
                        // Passing the answers lets it lay out one blank per answer.
                        magicImageTextView.setViewPositionListener(this);
                        if (!TextUtils.isEmpty(object.getContent())) {
                            magicImageTextView.bindData(object.getContent(), object.getAnswers());
                        } else {
                            magicImageTextView.bindData("");
                        }
                        llOptionsContainer.setVisibility(View.GONE);
                        generateFillText(context, frAnswerContain, object);
                        break;
                    default:
                        break;
                }
                explainTextView = helper.getView(R.id.tv_topic_explain);
                // The explain link is visible when a solution or a video URL exists, and its click
                // listener is set either way.
                boolean isShowExplain = !TextUtils.isEmpty(object.getSolution()) || !TextUtils.isEmpty(object.getVideoUrl());
                explainTextView.setVisibility(isShowExplain ? View.VISIBLE : View.GONE);
                explainTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SolutionDialog solutionDialog = new SolutionDialog(object.getVideoUrl(), object.getSolution(), context);
                        solutionDialog.setFeedbackClickListener(new SolutionDialog.FeedbackListener() {
                            @Override
                            public void onFeedbackBtnClicked(boolean isHelpful) {
                                // Feedback sends "1" for helpful and "2" otherwise, and the null
                                // callback means the response is not handled.
                                MagicApi.ready.solutionFeedback(object.getSolutionId(), isHelpful ? "1" : "2").request(null);
                            }
                        });
                        solutionDialog.show();
                    }
                });
            } else {
                // With no answers, the options are cleared and the listener is removed, so a
                // recycled row keeps neither old options nor an old click target.
                magicImageTextView.bindData(!TextUtils.isEmpty(object.getContent()) ? object.getContent() : "");
                llOptionsContainer.removeAllViews();
                llOptionsContainer.setVisibility(View.GONE);
                explainTextView = helper.getView(R.id.tv_topic_explain);
                explainTextView.setVisibility(View.GONE);
                explainTextView.setOnClickListener(null);
            }
        }

        private void generateSelectOptions(Context context, ViewGroup container, Re_KnowledgePoint.QuestionListBean object) {
            // 65 is the character code of 'A', so options are lettered in order. For example, the
            // third option reads "C", an ideographic space, then its content.
            int i = 65;
            container.removeAllViews();
            for (M_Question.AnswersEntity option : object.getAnswers()) {
                char key = (char) (i++);
                MagicImageTextView optionV = new MagicImageTextView(context);
                optionV.setTextSize(14);
                // An option whose isCorrect is non-zero is drawn in green, and the rest in black.
                if (CommonUtil.isNotZero(option.getIsCorrect())) {
                    optionV.setTextColor(context.getResources().getColor(R.color.green_23c865));

                } else {
                    optionV.setTextColor(context.getResources().getColor(R.color.black));

                }
                optionV.bindData(String.format("%c\u3000", key) + option.getAnswerContent());
                container.addView(optionV);
            }
        }

        private void generateJudgeOptions(Context context, ViewGroup container, Re_KnowledgePoint.QuestionListBean object) {
            container.removeAllViews();
            for (M_Question.AnswersEntity option : object.getAnswers()) {
                View optionV = View.inflate(context, R.layout.item_magicwork_judge_option, null);
                // The icon follows isCorrect, while the label reads 正确 when answerContent is
                // non-zero by CommonUtil.isNotZero and 错误 otherwise.
                boolean isCorrected = CommonUtil.isNotZero(option.getIsCorrect());
                boolean isAnswerShow = CommonUtil.isNotZero(option.getAnswerContent());

                if (!isCorrected) {
                    ImageView userAnswerIcon = optionV.findViewById(R.id.item_judge_icon);
                    userAnswerIcon.setImageResource(R.mipmap.icon_wrong);
                } else {
                    ImageView userAnswerIcon = optionV.findViewById(R.id.item_judge_icon);
                    userAnswerIcon.setImageResource(R.mipmap.icon_right);
                }
                if (!isAnswerShow) {
                    MagicImageTextView itemText = optionV.findViewById(R.id.item_judge_text);
                    itemText.bindData("错误");
                } else {
                    MagicImageTextView itemText = optionV.findViewById(R.id.item_judge_text);
                    itemText.bindData("正确");
                }

                container.addView(optionV);
            }
        }

        private void removeEditView(ViewGroup container) {
            int childCount = container.getChildCount();
            if (childCount > 0)
                // iterate backwards so removals do not shift the children still to be checked
                for (int j = childCount - 1; j >= 0; j--) {
                    View currentView = container.getChildAt(j);
                    if (currentView instanceof MagicEditText) {

                        container.removeView(currentView);
                    }
                }
        }

        private void generateFillText(Context context, ViewGroup container, Re_KnowledgePoint.QuestionListBean resp) {
            List<M_Question.AnswersEntity> answersList = resp.getAnswers();
            int size = answersList.size();
            // Maps each answer id to its answer content, so a repeated id keeps the last content.
            HashMap<String, String> userAnswerMap = new HashMap<>(size);
            int i;
            M_Question.AnswersEntity answer;
            String contents;
            for (i = 0; i < size; i++) {
                answer = answersList.get(i);
                contents = i < size ? answersList.get(i).getAnswerContent() : "";
                userAnswerMap.put(answer.getAnswerId(), contents);
            }
            // One edit field is created per answer, in list order, and added to the frame so
            // onPosChange can place it later.
            mEditTextList = new HashMap<>(answersList.size());
            int length = answersList.size() - 1;
            for (i = 0; i <= length; i++) {
                String answerId = answersList.get(i).getAnswerId();
                MagicLatexEditText fillText = new MagicLatexEditText(context);
                fillText.setOnlyLatex();
                String userAns;
                if (userAnswerMap.containsKey(answerId)) {
                    userAns = userAnswerMap.get(answerId);
                } else {
                    userAns = "";
                }
                // The first length is the full stored content and the second is its widest
                // alternative. For "ab|cde" they are 6 and 3.
                fillText.setTextLength(userAns.length(), getAnswerTextLength(answersList.get(i).getAnswerContent()));
                mEditTextList.put(answerId, fillText);
                // Each field is pre-filled with the answer content and shown in the Correct state.
                fillText.bindText(userAns, QuestionState.InputStateEnum.Correct);
                // The answer-id tag ties the field back to its blank.
                fillText.setTag(TEXT_TAG_ANSWER_ID, answerId);
                container.addView(fillText);
            }
        }

        private int getAnswerTextLength(String text) {
            // Alternatives are split on "||" when present and otherwise on "|", and the longest is
            // returned. "x||yz" gives 2, while "a|b||c" splits into "a|b" and "c" and gives 3.
            if (text.contains("||") || text.contains("|")) {
                String[] split = text.split(text.contains("||") ? "\\|{2}" : "\\|");
                int maxLength = 0;
                for (String ans : split) {
                    if (ans.length() > maxLength) {
                        maxLength = ans.length();
                    }
                }
                return maxLength;
            } else {
                // Without a separator, the whole text length is used.
                return text.length();
            }
        }

        @Override
        public void onPosChange(String answerId, int x, int y, int width, int height) {
            MagicEditText magicEditText = null;
            magicEditText = mEditTextList.get(answerId);
            if (magicEditText == null) {
                return;
            }
            // The first report for a field stores its box and lays the field out. A later report
            // with an identical box returns early, and a changed box updates the stored XLPosition
            // in place before relayout.
            XLPosition tag = (XLPosition) magicEditText.getTag(TEXT_TAG_POSITION);
            if (tag == null) {
                tag = new XLPosition(x, y, width, height);
                magicEditText.setTag(TEXT_TAG_POSITION, tag);
                refreshEditTextPosition(magicEditText, x, y, width);
            } else {
                boolean posEquals = tag.equals(x, y, width, height);
                if (posEquals) {
                    return;
                }
                tag.setX(x);
                tag.setY(y);
                tag.setWidth(width);
                tag.setHeight(height);
                refreshEditTextPosition(magicEditText, x, y, width);
            }
        }

        private void refreshEditTextPosition(MagicEditText editText, int x, int y, int width) {
            // The field is sized to the blank's width and the content view's line height, and
            // placed by top and left margins at x and y inside the frame.
            layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = magicImageTextView.getCustomLineHeight();
            layoutParams.setMargins(x, y, 0, 0);
            editText.setLayoutParams(layoutParams);
        }

        @Override
        public void onDataPrepared(HashMap<String, String> answerWidthMap) {

        }
    }
}
