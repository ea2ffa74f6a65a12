/*
 * Screen that lists the questions currently selected for a homework, so they can be reviewed or
 * removed before assigning. It reads the selection, per-question type codes and counts from the
 * host AssignHomeworkActivity, so it only works attached to that activity. bindDatas builds a
 * CommonAdapter over the activity's selected-question list and renders each row's type label and
 * content with answers. It also wires a delete button that removes the question through the
 * activity and then refreshes the title and list. Back and finish both pop this fragment first,
 * then ask the activity to refresh its selection or show the assign screen.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;

public class AssignEditQuestionsFragment extends XLBaseFragment {
    public static final String TAG = AssignEditQuestionsFragment.class.getSimpleName();
    /**
     * Type codes compared against the codes returned by selectQueId to pick each row's label.
     */
    private static final String CHINESE_TO_ENGLISH = "53";
    private static final String ENGLISH_LISTENER_TYPE = "52";
    private static final String ENGLISH_SPEAK_TYPE = "51";

    /**
     * Bundle key for the entrance value passed to newInstance.
     */
    private static final String ARG = "ARG";
    private TextView mTitle;
    private ListView mListView;
    /**
     * Line height handed to MagicImageTextView for input fields; initViews replaces it with the
     * magic_edit_text_line_height dimension.
     */
    private int mInputDefaultHeight = 26;
    /**
     * Entrance value read from the arguments; it decides which count getQuestionCount uses.
     */
    private int mEntrance;

    /**
     * The type is stored in the arguments so it survives fragment re-creation; bindDatas reads it
     * back.
     */
    public static AssignEditQuestionsFragment newInstance(int type) {
        AssignEditQuestionsFragment fragment = new AssignEditQuestionsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_assign_edit_questions;
    }

    @Override
    protected void initViews() {
        ((AssignHomeworkActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.md_gray));

        // Converts the dimension resource to whole pixels.
        mInputDefaultHeight = getContext().getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height);
        bindViewWithClick(R.id.back);
        bindViewWithClick(R.id.finish);
        mTitle = (TextView) bindView(R.id.title);
        mListView = (ListView) bindView(R.id.question_list);
        mListView.setEmptyView((View) bindView(R.id.question_blank));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        int clickViewId = v.getId();
        if (clickViewId == R.id.back) {
            // Pops this fragment before notifying the activity, so the activity updates the screen
            // underneath.
            getActivity().getSupportFragmentManager().popBackStack();
            ((AssignHomeworkActivity) getActivity()).updateSelectQuestions();
        } else if (clickViewId == R.id.finish) {
            getActivity().getSupportFragmentManager().popBackStack();
            ((AssignHomeworkActivity) getActivity()).showAssign();
        }
    }

    @Override
    public void bindDatas() {
        if (getActivity() != null) {
            // Read before the title is set, because getQuestionCount depends on it.
            mEntrance = getArguments().getInt(ARG);
            mTitle.setText(String.format("添加 %d 题到作业", getQuestionCount()));
            mListView.setAdapter(
                    new CommonAdapter<M_AssignHomeWorkQuestion>(getContext(), ((AssignHomeworkActivity) getActivity()).getSelectQuestions(), R.layout.item_questions_edit) {
                        @Override
                        public void convert(ViewHolder holder, final M_AssignHomeWorkQuestion child) {
                            //setType
                            if (((AssignHomeworkActivity) getActivity()).selectQueId(child.getQueId()).isEmpty()) {
                                holder.setText(R.id.q_type, child.getQueTypeName(true));
                            } else {
                                StringBuffer buffer = new StringBuffer();
                                int loopCount = 0;
                                Iterator<String> types = ((AssignHomeworkActivity) getActivity()).selectQueId(child.getQueId()).iterator();
                                while (types.hasNext()) {
                                    String queType = types.next();
                                    // A slash goes before every label except the first.
                                    if (loopCount != 0) {
                                        buffer.append("/");
                                    }
                                    if (ENGLISH_SPEAK_TYPE.equals(queType)) {
                                        buffer.append("口语题");
                                    } else if (ENGLISH_LISTENER_TYPE.equals(queType)) {
                                        buffer.append("听力题");
                                    } else if (CHINESE_TO_ENGLISH.equals(queType)) {
                                        buffer.append("中译英");
                                    } else {
                                        buffer.append("英译中");
                                    }
                                    loopCount++;
                                }
                                holder.setText(R.id.q_type, buffer.toString());
                            }
                            //setType end

                            //set q_content
                            String content = child.getQueContentWithAnswers();
                            MagicImageTextView viewById = (MagicImageTextView) holder.getView(R.id.content);
                            // Choice answers are copied into M_Question.AnswersEntity objects, the
                            // type bindData takes. Questions without them use blank answers when
                            // the list is non-empty, and otherwise bind the content alone.
                            if (child.getAnswers() != null) {
                                List<M_Question.AnswersEntity> temp = new ArrayList<>();
                                for (AnswersBean a : child.getAnswers()) {
                                    M_Question.AnswersEntity entity = new M_Question.AnswersEntity();
                                    entity.setAnswerContent(a.answerContent);
                                    entity.setAnswerId(a.answerId);
                                    entity.setIsCorrect(a.isCorrect);
                                    temp.add(entity);
                                }
                                viewById.bindData(content, temp, mInputDefaultHeight);
                            } else if (child.getBlankAnswers() != null && child.getBlankAnswers().size() > 0) {
                                viewById.bindData(content, child.getBlankAnswers(), mInputDefaultHeight);
                            } else {
                                viewById.bindData(content);
                            }
                            //end set q_content

                            holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (child != null) {
                                        ((AssignHomeworkActivity) getActivity()).removeQuestion(child.getQueId());
                                    }
                                    // After a delete the title shows only the count, unlike the
                                    // longer wording set in bindDatas.
                                    mTitle.setText(String.format("%d 题", getQuestionCount()));
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Entrance 3 counts selected discussion questions; any other value counts selected questions.
     */
    private int getQuestionCount() {
        return mEntrance == 3 ?
                ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount() :
                ((AssignHomeworkActivity) getActivity()).getSelectQuestionCount();
    }

    @Override
    public boolean doAction(String type, Object data) {
        return false;
    }
}
