/*
 * Shows a fill-in-the-blank question and keeps the user's text for each blank in step with the
 * shared UserAnswer. initParams builds one answer option per server blank, and initQuestionView
 * then creates one hidden input per blank inside mFlQuestionContainer. The question content view
 * reports where each blank sits through onPosChange, which shows the matching input and places it
 * over the blank. When the question can be modified, each edit updates mUserInputTextList and
 * rebuilds the whole UserAnswer in server order before handing it to the parent. Otherwise the
 * inputs are disabled and marked correct or wrong.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

public class LearnFillQuestionFragment extends BaseLearnQuestionFragment implements MagicImageTextView.IEditTextListener {

    /**
     * View tag key under which each input keeps its last reported XLPosition, so that onPosChange
     * can skip reports that did not move it.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    FrameLayout mFlQuestionContainer;
    MagicImageTextView mMitvQuestionContent;

    /**
     * Keyed by answerId and filled in server answer order (LinkedHashMap keeps insertion order),
     * so EditTextUtil.refreshImeOption receives the inputs in blank order.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;
    private XLLatexUIHelper mXLLatexUIHelper;

    /**
     * Filled by initUserAnswer, read by generateFillTextView to seed each input, and rewritten by
     * every text change.
     */
    @SaveInstance
    private HashMap<String, String> mUserInputTextList;//因为是按根节点生成userAnswer，所以不能直接按照当前的UserAnswer去构造用户的填空输入，用户每输入一次字符串必须刷新所有的userAnswer

    /**
     * Packs the index, question and prior answer into the arguments bundle, which Android keeps
     * when the fragment is recreated.
     */
    public static LearnFillQuestionFragment newInstance(int index, M_LearnQuestion question, UserAnswer userAnswer) {
        LearnFillQuestionFragment fragment = new LearnFillQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_QUESTION_INDEX", index);
        args.putSerializable(" PARAM_QUESTION", question);
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty here and is filled by initUserAnswer.
        mUserInputTextList = new HashMap<>();
    }

    @Override
    protected void initFragmentViews() {
        // The helper is given this fragment and later receives onDataPrepared and
        // onActivityResult.
        mXLLatexUIHelper = new XLLatexUIHelper(this);

        // Inflated with attachToRoot false and then added explicitly, so the view is stored in
        // mChildRootView before it joins mSvContainer.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_learn_fill_question, mSvContainer, false);
        mChildRootView = view;
        mSvContainer.addView(view);

        mTvQuestionType = (TextView) view.findViewById(R.id.tv_question_type_learn);
        mRequireView = (RequireView) view.findViewById(R.id.ll_require_learn);
        mFlQuestionContainer = (FrameLayout) view.findViewById(R.id.fl_questionContainer_learn);
        mMitvQuestionContent = (MagicImageTextView) view.findViewById(R.id.mitv_questionContent_learn);
        if(mParent.isSmartCoachV2()){
            mChildRootView.setPadding(0, DisplayUtil.dip2px(20),0,0);
        }
    }

    @Override
    protected void bindUserAndServerAnswer() {
        // Collects the answerIds that initUserAnswer flagged as correct, for the result view to
        // highlight.
        List<String> rightAnswerIds = new ArrayList<>();
        for (M_UserAnswerOption option : mUserAnswer.answers) {
            if (option.isUserCorrect()) {
                rightAnswerIds.add(option.getAnswerId());
            }
        }

        mQuestionAnswerView.showFillResult(mServerAnswerList, rightAnswerIds, mUserInputTextList);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        //用户作答数据初始化
        initUserAnswer();
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    /**
     * Builds one option per server blank and pairs stored answers by position: with server blanks
     * [a,b,c] and stored ["x"], the result is a→"x", b→"", c→"". Null entries also become "". Both
     * lists are cleared first, so a repeated call does not duplicate entries.
     */
    private void initUserAnswer() {
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();

        List<String> answerList = mQuestion.getUserAnswerList();

        for (int i = 0; i < mServerAnswerList.size(); i++) {
            AnswersBean serverAnswerOption = mServerAnswerList.get(i);
            String answerId = serverAnswerOption.answerId;
            String value = "";
            if (answerList != null && i < answerList.size()) {
                value = answerList.get(i);
                if (value == null) {
                    value = "";
                }
            }

            M_UserAnswerOption userAnswerOption = new M_UserAnswerOption(answerId, value);
            // Counted correct only when the server marks both isCorrect and isStuans as one.
            userAnswerOption.setUserCorrect(CommonUtil.isOne(serverAnswerOption.isCorrect) && CommonUtil.isOne(serverAnswerOption.isStuans));


            mUserAnswer.answers.add(userAnswerOption);
            mUserAnswer.answerContentList.add(value);

            mUserInputTextList.put(answerId, value);
        }
    }

    private void initQuestionView() {
        // Builds the inputs and their map before the position listener is set and the content is
        // bound, because onPosChange looks inputs up in that map.
        generateFillTextView(canModify());
        mMitvQuestionContent.setViewPositionListener(this);
        mMitvQuestionContent.setTextColor(mQuestionTextColor);
        // The content is rendered with the server answer entities refreshed by the user's current
        // texts.
        mMitvQuestionContent.bindData(mQuestion.getContent(), MagicImageHelper.refreshByUserAnswer(QuestionUtils.parseAnswerEntityList(mServerAnswerList), mUserInputTextList));
        mRequireView.bindData(null, null, mQuestion.audioUrl, mQuestion.audioDuration, "附件：", mQuestion.getQuestionFileList());

    }

    /**
     * Finds the option with a case-insensitive answerId match. It returns false when there are no
     * answers or no option matches.
     */
    private boolean isUserAnswerCorrect(String answerId) {
        if (mUserAnswer == null || CommonUtil.isEmpty(mUserAnswer.answers)) {
            return false;
        }
        for (M_UserAnswerOption userAnswerOption : mUserAnswer.answers) {
            if (CommonUtil.equalsIgnoreCase(answerId, userAnswerOption.getAnswerId())) {
                return userAnswerOption.isUserCorrect();
            }
        }
        return false;
    }

    /**
     * Each input starts GONE and becomes visible only after onPosChange reports a position for its
     * answerId.
     */
    private void generateFillTextView(boolean hasInputText) {
        mInputMagicEditTextMap = new LinkedHashMap<>(mServerAnswerList.size());
        int count = mServerAnswerList.size();
        int lastPos = count - 1;
        for (int i = 0; i <= lastPos; i++) {
            final String answerId = mServerAnswerList.get(i).answerId;
            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            editText.setVisibility(View.GONE);
            String realText = "";
            if (mUserInputTextList.containsKey(answerId)) {
                realText = mUserInputTextList.get(answerId);
            }

            // Sizes the input from both the current text length and the length of the expected
            // answer content.
            editText.setTextLength(realText.length(), QuestionUtils.getAnswerTextLength(mServerAnswerList.get(i).answerContent));

            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);
            // Links the input to the content view under its answerId, which is the same key
            // onPosChange later receives.
            editText.setImageEditListener(answerId, mMitvQuestionContent);
            if (hasInputText) {
                editText.bindText(realText, QuestionState.InputStateEnum.HasText);
            } else {
                // Read-only mode shows a Correct or Wrong state instead of HasText.
                editText.bindText(realText, isUserAnswerCorrect(answerId) ? QuestionState.InputStateEnum.Correct : QuestionState.InputStateEnum.Wrong);
            }

            // Read-only inputs are disabled and get no watcher, so they never change the
            // UserAnswer.
            editText.setEnabled(hasInputText);
            if (hasInputText) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable == null) {
                            return;
                        }
                        // Stores getRealText() rather than the displayed Editable.
                        mUserInputTextList.put(answerId,editText.getRealText());

                        //按照当前更新的UserInputText序列生成UserAnswer，这样要求UserInputText的顺序和ServerAnswer的顺序必须保持一致
                        mUserAnswer.answerContentList.clear();
                        mUserAnswer.answers.clear();

                        // Example: after typing "5" in blank b with texts {a:"x", b:"5", c:""},
                        // answerContentList becomes ["x","5",""] and answers holds three options
                        // in the same order.
                        for (int i = 0; i < mServerAnswerList.size(); i++) {
                            String currentAnswerId = mServerAnswerList.get(i).answerId;
                            String answerText = mUserInputTextList.get(currentAnswerId);
                            mUserAnswer.answerContentList.add(answerText);
                            mUserAnswer.answers.add(new M_UserAnswerOption(currentAnswerId, answerText));
                        }

                        // The parent receives the rebuilt answer after every change, under this
                        // fragment's question index.
                        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
                    }
                });
            }

        }
        // Runs once all inputs exist, so it sees the complete ordered map.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }


    @Override
    public void onDataPrepared(HashMap<String, String> map) {
        // Passes the prepared data on together with the inputs keyed by answerId.
        mXLLatexUIHelper.onDataPrepared(map, mInputMagicEditTextMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the LaTeX helper after the base class has handled it.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPosChange(String key, int x, int y, int width, int height) {
        // Keys with no matching input are ignored.
        MagicEditText editText = mInputMagicEditTextMap.get(key);
        if (editText == null)
            return;

        if (editText.getVisibility() == View.GONE) {
            editText.setVisibility(View.VISIBLE);
        }

        // The first report creates and caches a position. Later identical reports return early,
        // which avoids a needless setLayoutParams and relayout.
        XLPosition xlPosition = (XLPosition) editText.getTag(TEXT_TAG_POSITION);
        if (xlPosition == null) {
            xlPosition = new XLPosition(x, y, width, height);
            editText.setTag(TEXT_TAG_POSITION, xlPosition);
            refreshEditTextPosition(editText, x, y, width, height);
            return;
        }
        if (xlPosition.equals(x, y, width, height)) {
            return;
        }
        xlPosition.setX(x);
        xlPosition.setY(y);
        xlPosition.setWidth(width);
        xlPosition.setHeight(height);
        refreshEditTextPosition(editText, x, y, width, height);
    }

    /**
     * Places the input absolutely through its left and top margins. The cast holds because every
     * input was added to the FrameLayout mFlQuestionContainer.
     */
    private void refreshEditTextPosition(MagicEditText editText, int x, int y, int width, int height) {
        FrameLayout.LayoutParams existLayoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
        existLayoutParams.width = width;
        existLayoutParams.height = height;
        existLayoutParams.setMargins(x, y, 0, 0);
        editText.setLayoutParams(existLayoutParams);
    }

    @Override
    public void onShow2User() {
        super.onShow2User();
        // Focus and keyboard are offered only while answers can still be edited.
        if(canModify()){
            focusEmptyInput();
        }
    }

    /**
     * Focuses the first empty blank and opens the keyboard. If every blank has text, it hides the
     * keyboard instead.
     */
    public void focusEmptyInput() {
        MagicEditText magicEditText = getFirstEmptyInput();
        if (magicEditText == null) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        } else {
            magicEditText.requestFocus();
            SoftKeyboardUtil.showKeyboard(getActivity(), magicEditText);
        }
    }

    /**
     * Walks the blanks in server order rather than map order. It returns null for an empty server
     * list or when no blank is empty.
     */
    private MagicEditText getFirstEmptyInput() {
        if (CommonUtil.isEmpty(mServerAnswerList)) {
            return null;
        }

        for (int i = 0; i < mServerAnswerList.size(); i++) {
            String answerId = mServerAnswerList.get(i).answerId;

            if (mInputMagicEditTextMap != null &&
                    mInputMagicEditTextMap.get(answerId) != null &&
                    TextUtils.isEmpty(mInputMagicEditTextMap.get(answerId).getText())) {
                return mInputMagicEditTextMap.get(answerId);
            }
        }
        return null;
    }

}
