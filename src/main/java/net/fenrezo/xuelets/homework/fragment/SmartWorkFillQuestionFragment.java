/*
 * Renders a fill-in-the-blank question by laying MagicLatexEditText inputs over the question text,
 * one per answer, inside a FrameLayout. initParams seeds mUserInputTextList with each answer's
 * stored content, and generateFillTextView builds the inputs from it. The question view then
 * reports each blank's box through onPosChange, which shows the input and moves it there. In
 * answer mode every edit is written back to the map and pushed to the parent's submit-answer
 * object for this question index; otherwise the inputs are disabled and marked correct or wrong.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;

public class SmartWorkFillQuestionFragment extends BaseSmartWorkQuestionFragment implements
        MagicImageTextView.IEditTextListener {

    /**
     * View-tag key under which each input keeps its last XLPosition, so onPosChange can skip
     * relayout when the reported box has not changed.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    FrameLayout mFlQuestionContainer;
    MagicImageTextView mMitvQuestionContent;

    /**
     * Answer id to overlay input, in answer order. It is rebuilt on each generateFillTextView call
     * and handed whole to the LaTeX helper and the IME-option refresh.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;
    /**
     * Answer id to the current input text. Values are never null, because initParams stores "" for
     * missing content; a repeated answer id keeps the later answer's content.
     */
    @SaveInstance
    private LinkedHashMap<String, String> mUserInputTextList; //记录用户输入框的字符
    private XLLatexUIHelper mXLLatexUIHelper;


    /**
     * Uses the same three argument keys as the select-question factory; isAnswerVisible is stored
     * as a Serializable Boolean, not with putBoolean.
     */
    public static SmartWorkFillQuestionFragment newInstance(M_Question question, int questionIndex, boolean isAnswerVisible) {
        SmartWorkFillQuestionFragment fragment = new SmartWorkFillQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putSerializable("PARAM_IS_SHOW_ANSWER", isAnswerVisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // mQuestion is read immediately after the super call, so it must be available once super
        // returns.
        super.initParams(bundle);
        mUserInputTextList = new LinkedHashMap<>(mQuestion.getAnswers().size());
        for (M_Question.AnswersEntity answersEntity : mQuestion.getAnswers()) {
            String sContent = answersEntity.getsContent();
            if (sContent == null) {
                sContent = "";
            }
            mUserInputTextList.put(answersEntity.getAnswerId(), sContent);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.hw_fragment_smart_fill_question;
    }

    @Override
    protected void initFragmentViews() {
        mXLLatexUIHelper = new XLLatexUIHelper(this);
        mFlQuestionContainer = (FrameLayout) bindView(R.id.fl_smartWork_fillQuestionContainer);
        mMitvQuestionContent = (MagicImageTextView) bindView(R.id.tv_smartWork_fillTextQuestion);
    }

    /**
     * Builds three lists in answer order (server text, user text, and a colour per answer) and
     * hands them to QuestionUtils; it does nothing when no answer view exists.
     */
    @Override
    protected void bindUserAndServerAnswer() {
        if (mQuestionAnswerView == null) {
            return;
        }
        List<String> serverAnswerTextList = new ArrayList<>();
        List<String> userAnswerTextList = new ArrayList<>();
        List<Integer> inputColors = new ArrayList<>();
        int rightColor = getResources().getColor(net.fenrezo.android.ui.R.color.color_answer_right);
        int wrongColor = getResources().getColor(net.fenrezo.android.ui.R.color.color_answer_wrong);
        for (M_Question.AnswersEntity answersEntity : mQuestion.getAnswers()) {
            serverAnswerTextList.add(answersEntity.getAnswerContent());
            userAnswerTextList.add(answersEntity.getsContent());
            // The right colour is chosen only when CommonUtil.isOne accepts the answer's result;
            // any other value, including a missing one, gets the wrong colour.
            inputColors.add(CommonUtil.isOne(answersEntity.getUserAnswerResult()) ? rightColor : wrongColor);
        }
        QuestionUtils.bindFillTextAnswer(mQuestionAnswerView.getTvUserAnswer(), userAnswerTextList, inputColors);
        QuestionUtils.bindFillTextServerAnswer(mQuestionAnswerView.getTvServerAnswer(), serverAnswerTextList);
    }

    @Override
    public void bindDatas() {
        // Inputs must exist before the position listener and bindData run, because onPosChange
        // looks each answer id up in mInputMagicEditTextMap and ignores ids it cannot find.
        generateFillTextView();
        mMitvQuestionContent.setViewPositionListener(this);
        mMitvQuestionContent.setTextColor(mQuestionTextColor);
        // Passes the answers together with the current input texts, so the question view receives
        // what the user has typed so far.
        mMitvQuestionContent.bindData(mQuestion.getContent(), MagicImageHelper.refreshByUserAnswer(mQuestion.getAnswers(), mUserInputTextList));
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean onlyWrong) {
        if (mQuestion == null || CommonUtil.isEmpty(mQuestion.getAnswers())) {
            return null;
        }

        List<FeedBackDTO.UserAnswer> userAnswerList = new ArrayList<>(mQuestion.getAnswers().size());
        boolean correct;
        for (M_Question.AnswersEntity answersEntity : mQuestion.getAnswers()) {
            correct = CommonUtil.isOne(answersEntity.getUserAnswerResult());
            //只收集错误情况,但正确的传了,继续循环
            if (onlyWrong && correct) {
                continue;
            }
            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            userAnswerList.add(userAnswer);
            userAnswer.setAnswerId(answersEntity.getAnswerId());
            userAnswer.setCorrect(correct);
            userAnswer.setUserAnswer(CommonUtil.getAvailableStr(answersEntity.getsContent(), ""));
        }
        return userAnswerList;
    }

    private void generateFillTextView() {
        // With an empty answer list this is -1, so the loop is skipped and the map stays empty.
        final int lastIndexAnswer = mQuestion.getAnswers().size() - 1;

        mInputMagicEditTextMap = new LinkedHashMap<>(mQuestion.getAnswers().size() + 1);

        for (int i = 0; i <= lastIndexAnswer; i++) {
            //保存当前输入框顺序和tag(AnswerId)
            M_Question.AnswersEntity answers = mQuestion.getAnswers().get(i);
            final String answerId = answers.getAnswerId();

            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            //初始不可见,等待setPosition后才显示
            editText.setVisibility(View.GONE);
            // Falls back to "" when the map has no entry for this id.
            String inputText = "";
            if (mUserInputTextList.containsKey(answerId)) {
                inputText = mUserInputTextList.get(answerId);
            }
            //设置输入框字符相关
            editText.setTextLength(inputText.length(), QuestionUtils.getAnswerTextLength(answers.getAnswerContent()));
            // addView without explicit params gives the input FrameLayout.LayoutParams, which the
            // cast in refreshEditTextPosition relies on.
            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);
            editText.setImageEditListener(answerId, mMitvQuestionContent);

            // Answer mode shows the text as HasText and leaves the input enabled. Otherwise the
            // text is shown as Correct or Wrong from the answer's result, and the input is
            // disabled.
            final boolean isAnswerMode = isAnswerMode();
            if (isAnswerMode) {
                editText.bindText(inputText, QuestionState.InputStateEnum.HasText);
            } else {
                QuestionState.InputStateEnum resultState = CommonUtil.isOne(answers.getUserAnswerResult()) ? QuestionState.InputStateEnum.Correct : QuestionState.InputStateEnum.Wrong;
                editText.bindText(inputText, resultState);
            }
            editText.setEnabled(isAnswerMode);

            if (isAnswerMode) {
                // The watcher is only attached in answer mode, so read-only inputs never change
                // the submitted answer.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null) {
                            return;
                        }
                        // Stores getRealText rather than the raw Editable, then pushes the whole
                        // map, not just this blank, to the parent's answer object for this
                        // question index.
                        mUserInputTextList.put(answerId, editText.getRealText());
                        M_SmartUserSubmitAnswer userAnswer = mParent.getUserAnswer(mQuestionIndex);
                        if (userAnswer != null) {
                            userAnswer.refreshFillText(mUserInputTextList);
                        }
                    }
                });
            }
        }

        // Runs after the loop, so the IME options are set across the full ordered set of inputs.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    @Override
    public void onDataPrepared(HashMap<String, String> valueList) {
        mXLLatexUIHelper.onDataPrepared(valueList, mInputMagicEditTextMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPosChange(String answerId, int startX, int startY, int width, int height) {

        //更新EditText的tag(记录位置的XLPosition)和位置信息
        MagicEditText editText = mInputMagicEditTextMap.get(answerId);
        if (editText == null) {
            return;
        }

        //到这里才设置为可见,出现在正确的位置上
        if (editText.getVisibility() == View.GONE) {
            editText.setVisibility(View.VISIBLE);
        }
        XLPosition xlPosition = (XLPosition) editText.getTag(TEXT_TAG_POSITION);
        if (xlPosition == null) {
            xlPosition = new XLPosition(startX, startY, width, height);
            editText.setTag(TEXT_TAG_POSITION, xlPosition);
            refreshEditTextPosition(editText, startX, startY, width, height);
            return;
        }
        //相等返回
        if (xlPosition.equals(startX, startY, width, height)) {
            return;
        }
        // Updates the tagged XLPosition in place, so the tag keeps pointing at the same object.
        xlPosition.setX(startX);
        xlPosition.setY(startY);
        xlPosition.setWidth(width);
        xlPosition.setHeight(height);
        refreshEditTextPosition(editText, startX, startY, width, height);
    }

    /**
     * Sizes the input to the blank and offsets it by left and top margins. For example, startX
     * 120, startY 40, width 200 and height 60 give a 200×60 input at (120, 40) in the container.
     */
    private void refreshEditTextPosition(MagicEditText editText, int startX, int startY, int width, int height) {
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        frameLayoutParams.width = width;
        frameLayoutParams.height = height;
        frameLayoutParams.setMargins(startX, startY, 0, 0);
        editText.setLayoutParams(frameLayoutParams);
    }

    @Override
    public void onShow2User() {
        super.onShow2User();
        if (isAnswerMode()) {
            focusEmptyInput();
        }
    }

    /**
     * Focuses the first empty input and opens the keyboard; if every input has text, it hides the
     * keyboard instead.
     */
    public void focusEmptyInput() {
        MagicEditText editText = getFirstEmptyInput();
        if (editText == null) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            return;
        }
        editText.requestFocus();
        SoftKeyboardUtil.showKeyboard(getActivity(), editText);
    }

    /**
     * Walks answers in order and returns the first input whose text is empty. It returns null when
     * there are no answers, when inputs have not been built yet, or when every input has text.
     */
    private MagicEditText getFirstEmptyInput() {
        if (mQuestion == null || CommonUtil.isEmpty(mQuestion.getAnswers())) {
            return null;
        }
        for (int i = 0; i < mQuestion.getAnswers().size(); i++) {
            String currentAnswerId = mQuestion.getAnswers().get(i).getAnswerId();
            if (mInputMagicEditTextMap != null
                    && mInputMagicEditTextMap.get(currentAnswerId) != null
                    && TextUtils.isEmpty(mInputMagicEditTextMap.get(currentAnswerId).getText())) {
                return mInputMagicEditTextMap.get(currentAnswerId);
            }
        }
        return null;
    }
}
