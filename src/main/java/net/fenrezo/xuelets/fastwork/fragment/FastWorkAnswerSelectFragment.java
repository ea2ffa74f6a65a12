/*
 * Shows a choice or true/false answer area for mQuestion as one horizontal row of options,
 * pre-selects any saved answer, and turns the user's picks back into answer strings. initAnswerUI
 * chooses the row mode from the item type (12 is multi-select, 2 is judge, anything else is single
 * select), then bindUserAnswer maps saved answers to positions before the row is shown.
 * collectUserAnswer does the reverse. Judge answers are "1" or "0", for positions 0 and 1. Other
 * answers are option sortIds, matched to list positions ignoring case. The collect path needs
 * initAnswerUI to have built mQuestionHorizontalOptionView first.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.fastwork.view.QuestionHorizontalOptionView;

public class FastWorkAnswerSelectFragment extends FastWorkAnswerBaseFragment {
    /**
     * Judge answers are stored as "1" for position 0 and "0" for position 1; both the bind and
     * collect paths use this mapping.
     */
    private static final String JUDGE_HOOK_CONTENT = "1";
    private static final String JUDGE_X_CONTENT = "0";

    public static FastWorkAnswerSelectFragment newInstance(Bundle args) {
        FastWorkAnswerSelectFragment fragment = new FastWorkAnswerSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    QuestionHorizontalOptionView mQuestionHorizontalOptionView;

    @Override
    protected void initAnswerUI(ViewGroup contentLayout) {
        // Clearing first means a repeated call replaces the old option row instead of stacking a
        // second one.
        contentLayout.removeAllViews();
        mQuestionHorizontalOptionView = new QuestionHorizontalOptionView(getContext());
        // Editability is fixed from canModify() when the row is built; later changes to that state
        // are not picked up here.
        mQuestionHorizontalOptionView.setEnabled(canModify());
        int itemType = ConvertUtil.toInt(mQuestion.getItemType());
        int optionCount = mQuestion.getOptionList().size();
        switch (itemType) {
            case 12:
                mQuestionHorizontalOptionView.createOption(QuestionHorizontalOptionView.OptionViewType.multiSelect,
                        optionCount);
                break;
            case 2:
                mQuestionHorizontalOptionView.createOption(QuestionHorizontalOptionView.OptionViewType.judge);
                break;
            default:
                mQuestionHorizontalOptionView.createOption(QuestionHorizontalOptionView.OptionViewType.singleSelect,
                        optionCount);
                break;
        }
        // The saved answer is selected before the row is added to the layout, so it first appears
        // already selected.
        bindUserAnswer();
        contentLayout.addView(mQuestionHorizontalOptionView);
    }

    /**
     * Returns the index of the first option whose sortId matches, ignoring case (for example "a"
     * matches an option with sortId "A"), or -1 if none match.
     */
    private int findPosBySortId(String optionSortId) {
        for (int i = 0; i < mQuestion.getOptionList().size(); i++) {
            if (CommonUtil.equalsIgnoreCase(mQuestion.getOptionList().get(i).sortId, optionSortId)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isJudge() {
        return ConvertUtil.toInt(mQuestion.getItemType()) == 2;
    }

    private void bindUserAnswer() {
        if (CommonUtil.isEmpty(mQuestion.getAnswerList())) {
            return;
        }
        if (isJudge()) {
            bindJudgeUserAnswer();
        } else {
            bindSelectUserAnswer();
        }
    }

    private void bindJudgeUserAnswer() {
        int selectPos;
        // Only the first saved entry is read, and only "1" (ignoring case) selects position 0;
        // "0", or any other text, selects position 1.
        if (CommonUtil.equalsIgnoreCase(mQuestion.getAnswerList().get(0), JUDGE_HOOK_CONTENT)) {
            selectPos = 0;
        } else {
            selectPos = 1;
        }
        mQuestionHorizontalOptionView.selectPos(selectPos);
    }

    private void bindSelectUserAnswer() {
        List<Integer> selectPosList = new ArrayList<>();
        for (String sortId : mQuestion.getAnswerList()) {
            int pos = findPosBySortId(sortId);
            // Saved sortIds that match no current option are dropped without notice, so the
            // remaining matches are still selected.
            if (pos >= 0) {
                selectPosList.add(pos);
            }
        }
        mQuestionHorizontalOptionView.selectPos(selectPosList);
    }

    @Override
    protected List<String> collectUserAnswer() {
        // Returns null rather than an empty list when nothing is selected.
        if (mQuestionHorizontalOptionView.isSelectEmpty()) {
            return null;
        }
        if (isJudge()) {
            return collectJudge();
        }
        return collectSelect();
    }

    private List<String> collectJudge() {
        int userFirstSelect = mQuestionHorizontalOptionView.getUserFirstSelect();
        List<String> answerList = new ArrayList<>(1);
        // A first selection other than 0 or 1 leaves the list empty, not null.
        if (userFirstSelect == 0) {
            answerList.add(JUDGE_HOOK_CONTENT);
        } else if (userFirstSelect == 1) {
            answerList.add(JUDGE_X_CONTENT);
        }
        return answerList;
    }

    private List<String> collectSelect() {
        List<String> answer = new ArrayList<>();
        // Each selected position is mapped back to its option's sortId, in the order getUserSelect
        // returns them.
        for (Integer pos : mQuestionHorizontalOptionView.getUserSelect()) {
            answer.add(mQuestion.getOptionList().get(pos).sortId);
        }
        return answer;
    }


}
