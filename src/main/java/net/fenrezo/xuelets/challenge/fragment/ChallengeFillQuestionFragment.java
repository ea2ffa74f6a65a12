/*
 * Runs a fill-in-the-blank challenge question. For each server answer it builds one hidden
 * MagicLatexEditText inside a FrameLayout that lies over the rendered question text. The text view
 * reports each blank's box through onPosChange, which shows the matching field and places it
 * there. Typed text is stored per answer id in mUserInputTextList and copied back into
 * mUserAnswer.answerContentList in server-answer order. Outside answer mode the fields are
 * disabled and marked correct or wrong from rightAnswerIds. initUserAnswer fills the map that
 * bindFragmentData reads, so onCreate must create the map before initParams runs.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

public class ChallengeFillQuestionFragment extends BaseChallengeQuestionFragment implements View.OnClickListener, MagicImageTextView.IEditTextListener {

    private MagicImageTextView mTivQuestionContent;

    /**
     * Maps answer id to its input field; insertion order follows mServerAnswerList, and that order
     * reaches refreshImeOption.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;


    /**
     * View-tag key under which each field keeps its last XLPosition, so onPosChange can skip boxes
     * that have not changed.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;
    /**
     * Answer id to the user's current text; answerContentList is rebuilt from this map after every
     * edit.
     */
    private HashMap<String, String> mUserInputTextList;


    private FrameLayout mFlQuestionContainer;
    private AudioImageIconView mAudioPlayView;
    private XLLatexUIHelper mXLLatexUIHelper;


    /**
     * The three values travel in the argument Bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static ChallengeFillQuestionFragment newInstance(M_ChallengeQuestion question, int index, ChallengeUserAnswer userAnswer) {
        ChallengeFillQuestionFragment fragment = new ChallengeFillQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initUserAnswer, reached through initParams, writes into it.
        mUserInputTextList = new HashMap<>();
        mXLLatexUIHelper = new XLLatexUIHelper(this);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        initUserAnswer();
    }

    /**
     * With 3 server answers and a saved list ["x"], the map becomes {id0:"x", id1:"", id2:""}; an
     * empty saved list is first padded with one "" per server answer.
     */
    private void initUserAnswer() {
        if (CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            for (int i = 0; i < mServerAnswerList.size(); i++) {
                mUserAnswer.answerContentList.add("");
            }
        }
        // Used so that a saved list shorter than the server list leaves the remaining blanks as ""
        // instead of reading past its end.
        int answerSize = mUserAnswer.answerContentList == null ? 0 : mUserAnswer.answerContentList.size();

        //都是这里的服务端答案，让他们匹配
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            AnswersBean answersBean = mServerAnswerList.get(i);
            String userAnswerText = "";
            boolean hasUserAnswer = i < answerSize;
            if (hasUserAnswer) {
                userAnswerText = mUserAnswer.answerContentList.get(i);
            }
            mUserInputTextList.put(answersBean.answerId, userAnswerText);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_fill_question;
    }

    @Override
    protected void initFragmentViews() {
        mTivQuestionContent = (MagicImageTextView) rootView.findViewById(R.id.tiv_questionContent_challenge);
        mFlQuestionContainer = (FrameLayout) rootView.findViewById(R.id.fl_questionContainer_challenge);
        mAudioPlayView = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_challenge_fill);
    }

    @Override
    protected void bindFragmentData() {
        // The fields must exist before bindData, because onPosChange ignores any answer id that
        // has no field in the map yet.
        generateFillTextView(mParent.isAnswerMode());

        // The text view gets the parsed server answers together with the user's text per answer
        // id, and this fragment as the receiver of blank positions.
        mTivQuestionContent.bindData(mQuestion.content, MagicImageHelper.refreshByUserAnswer(QuestionUtils.parseAnswerEntityList(mServerAnswerList), mUserInputTextList));
        mTivQuestionContent.setViewPositionListener(this);

        // The question's audio comes from videoUrl; the player is hidden when that field is empty.
        boolean hasAudio = !TextUtils.isEmpty(mQuestion.videoUrl);

        if (!hasAudio) {
            mAudioPlayView.setVisibility(View.GONE);
        } else {
            mAudioPlayView.setVisibility(View.VISIBLE);
            mAudioPlayView.bindData(mQuestion.videoUrl);
        }

    }

    @Override
    protected void bindUserAndServerAnswer() {
        // Shows each blank's result from the server answers, the ids judged right and the typed
        // text.
        mQuestionAnswerView.showFillResult(mServerAnswerList, mUserAnswer.rightAnswerIds, mUserInputTextList);
    }


    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean isReportError) {
        // Returns null when there is no answer data, and also for an error report when rw counts
        // as one.
        if (mUserAnswer == null || mServerAnswerList == null) {
            return null;
        }

        if (isReportError && CommonUtil.isOne(mUserAnswer.rw)) {
            return null;
        }

        int answerCount = mServerAnswerList.size();
        List<FeedBackDTO.UserAnswer> userAnswerList = new ArrayList<>(answerCount);
        for (int i = 0; i < answerCount; i++) {
            String itemAnswerId = mServerAnswerList.get(i).answerId;
            // A blank counts as wrong only if it is missing from rightAnswerIds and present in
            // wrongAnswerIds, so an id found in neither list counts as right. With right={a},
            // wrong={b} and ids a,b,c, an error report lists only b.
            boolean isRight = true;
            if (!mUserAnswer.rightAnswerIds.contains(itemAnswerId)) {
                if (mUserAnswer.wrongAnswerIds.contains(itemAnswerId)) {
                    isRight = false;
                }
            }
            if (isReportError && isRight) {
                continue;
            }
            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            userAnswerList.add(userAnswer);
            userAnswer.setAnswerId(itemAnswerId);
            // The text is taken by position i, which matches server answer i because the content
            // list is always rebuilt in server order; "" is passed as the alternative value.
            userAnswer.setUserAnswer(CommonUtil.getAvailableStr(CommonUtil.getItem(mUserAnswer.answerContentList, i), ""));
            userAnswer.setCorrect(isRight);
        }
        return userAnswerList;
    }


    @Override
    protected boolean checkUserAnswered(boolean isFullOrEmpty) {
        if (CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            return false;
        }

        for (String s : mUserAnswer.answerContentList) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    private void generateFillTextView(boolean enable) {
        mInputMagicEditTextMap = new LinkedHashMap<>(mServerAnswerList.size());
        int lastIndex = mServerAnswerList.size() - 1;

        for (int i = 0; i <= lastIndex; i++) {
            final String answerId = mServerAnswerList.get(i).answerId;

            // Each field starts hidden and stays hidden until onPosChange supplies its box in the
            // question text.
            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            editText.setCanPaste(false);
            editText.setVisibility(View.GONE);

            //答案
            String text;
            if (mUserInputTextList.containsKey(answerId)) {
                text = mUserInputTextList.get(answerId);
            } else {
                text = "";
            }

            // The current text length and the expected length taken from the server answer content
            // are both passed to the field.
            int len = TextUtils.isEmpty(text) ? 0 : text.length();
            editText.setTextLength(len, QuestionUtils.getAnswerTextLength(mServerAnswerList.get(i).answerContent));

            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);

            // Ties the field to the question text view under its answer id.
            editText.setImageEditListener(answerId, mTivQuestionContent);

            // enable is the parent's answer mode: a field being answered shows its text as
            // HasText, while a reviewed field is marked Correct or Wrong.
            if (enable) {
                editText.bindText(text, QuestionState.InputStateEnum.HasText);
            } else {
                //答案解析时候给真确答案还是错误答案
                if (mUserAnswer.rightAnswerIds.contains(answerId)) {
                    editText.bindText(text, QuestionState.InputStateEnum.Correct);
                } else {
                    editText.bindText(text, QuestionState.InputStateEnum.Wrong);
                }
            }

            editText.setEnabled(enable);

            if (enable) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every keystroke notifies the parent that answering is in progress.
                        mParent.onAnswering();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A null Editable is skipped so the map is not overwritten.
                        if (s == null) {
                            return;
                        }
                        mUserInputTextList.put(answerId, editText.getRealText());
                        // The whole list is rebuilt in server order so that index i always belongs
                        // to server answer i, which getReportAnswer relies on.
                        mUserAnswer.answerContentList.clear();
                        for (int i = 0; i < mServerAnswerList.size(); i++) {
                            mUserAnswer.answerContentList.add(mUserInputTextList.get(mServerAnswerList.get(i).answerId));
                        }
                    }
                });
            }

        }

        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }


    @Override
    public void onDataPrepared(HashMap<String, String> map) {
        // Passes the prepared data and every input field to the LaTeX helper.
        mXLLatexUIHelper.onDataPrepared(map, mInputMagicEditTextMap);
    }

    @Override
    public boolean doAction(String event, Object data) {
        return false;
    }

    @Override
    public void onPosChange(String answerID, int left, int top, int width, int height) {
        // Ids that have no field are ignored; the first report for a blank shows its field, stores
        // its box and lays it out, and later reports change the layout only when one of the four
        // values differs.
        MagicEditText magicEditText = mInputMagicEditTextMap.get(answerID);

        if (magicEditText == null) {
            return;
        }

        if (magicEditText.getVisibility() == View.GONE) {
            magicEditText.setVisibility(View.VISIBLE);
        }
        XLPosition xlPosition = (XLPosition) magicEditText.getTag(TEXT_TAG_POSITION);
        if (xlPosition == null) {
            xlPosition = new XLPosition(left, top, width, height);
            magicEditText.setTag(TEXT_TAG_POSITION, xlPosition);
            refreshEditTextPosition(magicEditText, left, top, width, height);
            return;
        }
        if (xlPosition.equals(left, top, width, height)) {
            return;
        }

        xlPosition.setX(left);
        xlPosition.setY(top);
        xlPosition.setWidth(width);
        xlPosition.setHeight(height);
        refreshEditTextPosition(magicEditText, left, top, width, height);
    }

    /**
     * True only in answer mode, on the current page, and for any question other than index 0.
     */
    private boolean isFocusInput() {
        return mParent != null && mParent.isAnswerMode() && mParent.isCurrentPage(mQuestionIndex) && mQuestionIndex != 0;
    }

    //去选中可以填的答案
    public void focusEmptyInput() {
        // With no empty blank left, the keyboard is hidden instead of being shown.
        MagicEditText magicEditText = getFirstEmptyInput();
        if (magicEditText == null) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            return;
        }

        magicEditText.requestFocus();
        SoftKeyboardUtil.showKeyboard(getActivity(), magicEditText);
    }

    /**
     * Walks the blanks in server order and returns the first field with empty text, or null when
     * all are filled.
     */
    private MagicEditText getFirstEmptyInput() {
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            String answerId = mServerAnswerList.get(i).answerId;
            MagicEditText magicLatexEditText = mInputMagicEditTextMap.get(answerId);
            if (TextUtils.isEmpty(magicLatexEditText.getText())) {
                return mInputMagicEditTextMap.get(answerId);
            }
        }

        return null;
    }


    private void refreshEditTextPosition(MagicEditText magicEditText, int left, int top, int width, int height) {
        // Positions the field by its top and left margins inside the FrameLayout, sized to the
        // blank's box.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) magicEditText.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(left, top, 0, 0);
        magicEditText.setLayoutParams(layoutParams);
    }

    @Override
    public void onShow2User() {
        if (isFocusInput()) {
            focusEmptyInput();
        }
    }

    @Override
    public void onHide2User() {
        // Stops the shared audio player when the page leaves view.
        XLAudioController.getInstance().stopAndRelease();
        if (mParent.isAnswerMode()) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the LaTeX helper, which handles input that comes back from another
        // screen.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

}
