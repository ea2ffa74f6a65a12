/*
 * Extends the common question card with four checkboxes, one per sub-question type, inflated into
 * the base view's stub through getViewStubId. Each checkbox is tagged with a type code string.
 * bindData shows only the boxes whose code is among the question's target types and restores their
 * checked state from the ids that the choose implementation reports as selected. Clicking a
 * checkbox, or choosing the whole card, reports each box to performPartialSelect. bindSelect turns
 * the number of checked boxes into selectStatus 0, 1 or 2 (none, all or partial), and
 * refreshSelect draws the matching icon.
 */
package net.fenrezo.xuelets.homework.view.assign;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;

/**
 * 英语题目视图(多个题型选择框)
 */
public class EnglishQuestionView extends CommonQuestionView implements View.OnClickListener {

    private CheckBox mSpeakCheckBox;
    private CheckBox mListenerCheckBox;
    private CheckBox mToEnglishCheckBox;
    private CheckBox mToChineseCheckBox;

    /**
     * 缓存checkBox, 收拢逻辑会有关联
     */
    private ArrayList<CheckBox> mCheckBoxes;
    /**
     * When true, bindData disables the boxes and attaches no listener; the click listener also
     * checks the flag, because a listener attached during an earlier bind stays on the boxes.
     */
    private boolean mDisableCheckEnglish;

    public EnglishQuestionView(Context context) {
        super(context);

    }

    public EnglishQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EnglishQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs from the base constructor after the stub has been inflated, so the checkboxes already
     * exist when they are looked up here.
     */
    @Override
    protected void initView() {
        super.initView();
        mListenerCheckBox = findViewById(R.id.listener_checkbox);
        // These tags are the type codes matched against targetQueType and against the selected
        // ids. The order of mCheckBoxes decides which box selectFirst acts on.
        mListenerCheckBox.setTag("52");
        mSpeakCheckBox = findViewById(R.id.speak_checkbox);
        mSpeakCheckBox.setTag("51");
        mToEnglishCheckBox = findViewById(R.id.chinese_to_english_checkbox);
        mToEnglishCheckBox.setTag("53");
        mToChineseCheckBox = findViewById(R.id.english_to_chinese_checkbox);
        mToChineseCheckBox.setTag("54");

        mCheckBoxes = new ArrayList<>(4);
        mCheckBoxes.add(mListenerCheckBox);
        mCheckBoxes.add(mSpeakCheckBox);
        mCheckBoxes.add(mToEnglishCheckBox);
        mCheckBoxes.add(mToChineseCheckBox);
    }

    public void setDisableCheckEnglish(boolean disableCheckEnglish) {
        mDisableCheckEnglish = disableCheckEnglish;
    }

    @Override
    protected int getViewStubId() {
        return R.layout.view_english_question_list;
    }

    @Override
    public void bindData(M_AssignHomeWorkQuestion question, String pageType, boolean isPublishStatus) {
        super.bindData(question, pageType, isPublishStatus);

        List<String> queTypeList = question.getTargetQueType();
        mListenerCheckBox.setVisibility(queTypeList.contains(mListenerCheckBox.getTag().toString()) ? VISIBLE : GONE);
        mSpeakCheckBox.setVisibility(queTypeList.contains(mSpeakCheckBox.getTag().toString()) ? VISIBLE : GONE);
        mToEnglishCheckBox.setVisibility(queTypeList.contains(mToEnglishCheckBox.getTag().toString()) ? VISIBLE : GONE);
        mToChineseCheckBox.setVisibility(queTypeList.contains(mToChineseCheckBox.getTag().toString()) ? VISIBLE : GONE);

        mSpeakCheckBox.setEnabled(!mDisableCheckEnglish);
        mListenerCheckBox.setEnabled(!mDisableCheckEnglish);
        mToChineseCheckBox.setEnabled(!mDisableCheckEnglish);
        mToEnglishCheckBox.setEnabled(!mDisableCheckEnglish);

        if (!mDisableCheckEnglish) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDisableCheckEnglish) {
                        return;
                    }

                    // selectStatus is recomputed from the boxes first, then the changed box is
                    // reported, and finally the title is refreshed.
                    bindSelect();
                    checkBoxChange((CheckBox) v);
                    mQuestionChooseListener.updateTitle();
                }
            };

            mSpeakCheckBox.setOnClickListener(clickListener);
            mListenerCheckBox.setOnClickListener(clickListener);
            mToChineseCheckBox.setOnClickListener(clickListener);
            mToEnglishCheckBox.setOnClickListener(clickListener);
        }


        // Boxes are checked from the ids selected for this question, so a view recycled for
        // another question shows that question's choices.
        HashSet<String> selectQuestionIds = mQuestionChooseListener.getQuestionChooseImpl().getSelectQuestionIds(question.getQueId());
        mSpeakCheckBox.setChecked(selectQuestionIds.contains("51"));
        mListenerCheckBox.setChecked(selectQuestionIds.contains("52"));
        mToEnglishCheckBox.setChecked(selectQuestionIds.contains("53"));
        mToChineseCheckBox.setChecked(selectQuestionIds.contains("54"));

        // The base bindData calls its own private two-state bindSelect, so this call is what
        // applies the three-state status and icon.
        bindSelect();
    }

    private void checkBoxChange(CheckBox tBox) {
        mQuestionChooseListener.getQuestionChooseImpl().performPartialSelect(tBox, mSimplifyQuestion);
    }

    /**
     * Toggles the whole question: a status of 1 goes to 0, and any other status, including partial
     * (2), goes to 1. Only boxes whose code is a target type become checked. Every box is then
     * reported, including hidden ones, which are reported as unchecked. Example: a question with a
     * status of 2 becomes 1 and checks all of its target boxes.
     */
    @Override
    public void select() {
        if (mSimplifyQuestion.selectStatus == 1) {
            mSimplifyQuestion.selectStatus = 0;
        } else {
            mSimplifyQuestion.selectStatus = 1;
        }

        boolean shouldCheck = mSimplifyQuestion.selectStatus == 1;

        List<String> queTypeList = mSimplifyQuestion.targetQueType;
        mSpeakCheckBox.setChecked(shouldCheck && queTypeList.contains(mSpeakCheckBox.getTag()));
        mListenerCheckBox.setChecked(shouldCheck && queTypeList.contains(mListenerCheckBox.getTag()));
        mToChineseCheckBox.setChecked(shouldCheck && queTypeList.contains(mToChineseCheckBox.getTag()));
        mToEnglishCheckBox.setChecked(shouldCheck && queTypeList.contains(mToEnglishCheckBox.getTag()));

        checkBoxChange(mSpeakCheckBox);
        checkBoxChange(mListenerCheckBox);
        checkBoxChange(mToChineseCheckBox);
        checkBoxChange(mToEnglishCheckBox);
        mQuestionChooseListener.updateTitle();
        refreshSelect();
    }

    /**
     * Example: with 3 target types, 3 checked boxes give status 1, 2 give status 2, and 0 give
     * status 0. The selectCount > 0 guard keeps an empty target list with nothing checked at
     * status 0 rather than 1.
     */
    private void bindSelect() {
        int selectCount = 0;
        for (CheckBox checkBox : mCheckBoxes) {
            if (checkBox.isChecked()) {
                selectCount++;
            }
        }
        //选择项与间接选择项数目相等则全选, 选择项不等于0, 小于间接选择项数目则局部选择
        boolean isAllSelected = selectCount > 0 && selectCount == mSimplifyQuestion.targetQueType.size();
        boolean hasSelect = mSpeakCheckBox.isChecked() || mListenerCheckBox.isChecked() || mToChineseCheckBox.isChecked() || mToEnglishCheckBox.isChecked();
        if (isAllSelected) {
            mSimplifyQuestion.selectStatus = 1;
        } else if (hasSelect) {
            mSimplifyQuestion.selectStatus = 2;
        } else {
            mSimplifyQuestion.selectStatus = 0;
        }
        refreshSelect();
    }

    public void refreshSelect() {
        if (mSimplifyQuestion.selectStatus == 1) {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_select);
        } else if (mSimplifyQuestion.selectStatus == 2) {
            mIvSelect.setImageResource(R.mipmap.ic_check_square);
        } else {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_normal);
        }
    }

    /**
     * Acts only on the first visible box in list order: listen, speak, to-English, then
     * to-Chinese. When nothing is selected, it toggles that box and sets the status to 1 if there
     * is one target type, or to 2 otherwise. With any existing selection, it sets the status to 1
     * so that select() flips it to 0 and unchecks every box. If no box is visible, only the title
     * is updated.
     */
    public void selectFirst() {
        for (CheckBox checkBox : mCheckBoxes) {
            if (checkBox.getVisibility() == VISIBLE) {
                if (mSimplifyQuestion.selectStatus == 0) {
                    checkBox.setChecked(!checkBox.isChecked());
                    mSimplifyQuestion.selectStatus = mSimplifyQuestion.targetQueType.size() == 1 ? 1 : 2;
                    checkBoxChange(checkBox);
                } else {
                    mSimplifyQuestion.selectStatus = 1;
                    select();
                }

                refreshSelect();

                break;
            }
        }
        mQuestionChooseListener.updateTitle();
    }
}
