/*
 * Shows one question of a set and records the student's answer: single choice, multiple choice,
 * true/false or fill-in-the-blank, chosen by a numeric type code. onCreate reads the question from
 * the arguments, takes the answer list, option states and saved answers from the host activity,
 * and builds an M_AnsQue result record. onViewCreated strips the type prefix from the content,
 * builds option views or blank edit texts, and binds the content view. Taps and typing update the
 * shared result record and push it to the activity through putUserAnswer. In review mode inputs
 * are inert, and the correct answer, the student's answer and a solution panel are shown instead.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;

/**
 * 试题卡：单选、多选、判断、填空题的作答与答案展示
 */
public class MagicWorkQuestionFragment extends Fragment implements MagicImageTextView.IEditTextListener {

    /**
     * Bundle keys written by newInstance; onCreate reads back only the index and the question
     * entity.
     */
    private static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    private static final String PARAM_TOTAL_QUESTION_AMOUNT = "PARAM_TOTAL_QUESTION_AMOUNT";
    private static final String PARAM_QUESTION_ENTITY = "PARAM_QUESTION_ENTITY";

    /**
     * View-tag keys: the answer id is stored on option views and edit texts, and the position tag
     * caches an edit text's last XLPosition so onPosChange can skip unchanged layouts.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    private int mQuestionIndex;

    private LinearLayout mAnswerContainer;

    private MagicWorkQuestionActivity mParentActivity;

    private M_Question mQuestion;
    /**
     * Starts as an empty list, so if the activity has no local copy of the question, no options or
     * blanks are built and every loop over it runs zero times.
     */
    private List<M_Question.AnswersEntity> mServerAnswerList = new ArrayList<>(1);
    /**
     * Type code from the server: 11 and 12 build choice options (11 single-select), 2 builds
     * true/false, and 3 builds blanks; -1 matches none.
     */
    private int mQuestionType = -1;


    /**
     * 作答结果记录
     */
    private M_AnsQue mQuestionResult;
    private QuestionAnswerViewV2 mQuestionAnswerView;
    private TextView mTextResultNotify;
    private TextView mTvUserAnswerNotify;

    /**
     * Option views currently in the Selected state; single-select uses it to clear the previous
     * choice before marking a new one.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    private int mOptionItemHeight;

    private LinearLayout.LayoutParams mOptionLayoutParams;

    /**
     * Ids of the selected options; onCreate passes this list to the result record through setAIds,
     * and bindAnswerView replaces the field in review mode.
     */
    private List<String> mUserAnswerIdList;

    private boolean mIsUserCorrect = false;
    private boolean mHasSolution;

    // 填空
    private FrameLayout mEditTextContainer;
    /**
     * Insertion-ordered map from answer id to edit text, in server answer order; used by
     * onPosChange, the LaTeX helper, IME option refresh and getFirstEmptyInput.
     */
    private LinkedHashMap<String, MagicLatexEditText> mEditTextList;
    /**
     * Answer id to the current text of that blank; initInputList seeds it from the activity's
     * saved answers, and afterTextChanged keeps it current.
     */
    private HashMap<String, String> mInputTextList;


    //填空题 光标聚焦到第一个为空的
    private MagicEditText mFirstControl = null;


    /**
     * Per-answer-id state supplied by the activity; it decides how each option or blank renders
     * and which options accept taps.
     */
    private HashMap<String, QuestionState.OptionStateEnum> mOptionAnswerEnum;

    private XLLatexUIHelper mXLLatexUIHelper;
    private MagicImageTextView questionContentView;
    protected QuestionAnswerResultView mQuestionAnswerResultView;


    /**
     * Factory that packs the index, total count and serializable question into the arguments so
     * they survive fragment recreation.
     */
    public static MagicWorkQuestionFragment newInstance(int index, int questionAmount, M_Question question) {
        MagicWorkQuestionFragment mFragment = new MagicWorkQuestionFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt(PARAM_QUESTION_INDEX, index);
        mBundle.putInt(PARAM_TOTAL_QUESTION_AMOUNT, questionAmount);
        mBundle.putSerializable(PARAM_QUESTION_ENTITY, question);
        mFragment.setArguments(mBundle);
        return mFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuestionIndex = getArguments().getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_Question) getArguments().getSerializable(PARAM_QUESTION_ENTITY);
            // True when the question has a non-empty solution text or video URL; it is passed to
            // the feedback dialog in reportQuestion.
            mHasSolution = mQuestion != null && (!TextUtils.isEmpty(mQuestion.getSolution()) || !TextUtils.isEmpty(mQuestion.getVideoUrl()));
        }

        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);

        // The host must be a MagicWorkQuestionActivity; any other activity makes this cast throw.
        mParentActivity = (MagicWorkQuestionActivity) getActivity();

        mSelectedOptionViewList = new ArrayList<>();
        mUserAnswerIdList = new ArrayList<>();
        mXLLatexUIHelper = new XLLatexUIHelper(this);

        // 没有题目时不做后续处理
        if (mQuestion == null) {
            return;
        }
        // Converts the server's type string into the numeric code used by generateAnswerView and
        // getReportUserAnswer.
        mQuestionType = ConvertUtil.toIntForServer(mQuestion.getQType());
        // The result record carries the question ids and type, and is the object pushed to the
        // activity on every answer change.
        mQuestionResult = new M_AnsQue();
        mQuestionResult.setWrappedQID(mQuestion.getWrappedQID());
        mQuestionResult.setType(mQuestion.getQType());
        mQuestionResult.setQueId(mQuestion.getQuestionId());
        mQuestionResult.setAIds(mUserAnswerIdList);

        // The activity's copy of the question, looked up by id, supplies the answer list; if it is
        // missing or has null answers, the list stays empty.
        M_Question localQuestion = mParentActivity.getQuestion(mQuestion.getQuestionId());
        if (localQuestion != null && localQuestion.getAnswers() != null) {
            mServerAnswerList = localQuestion.getAnswers();
        }

        // In review mode each server answer is marked 1 only when it is both correct and chosen by
        // the student: isCorrect 1 and isStuans 1 gives 1, while isCorrect 1 and isStuans 0 gives
        // 0.
        if (!mParentActivity.getIsAnswerMode()) {
            //设置所有服务端返回的选项的正确与否
            for (M_Question.AnswersEntity answer : mServerAnswerList) {
                answer.setUserAnswerResult(
                        CommonUtil.isOne(answer.getIsCorrect()) && CommonUtil.isOne(answer.getIsStuans()) ? 1 : 0);
            }
            // The overall correctness comes from the activity and later colours the user-answer
            // text and feeds the result panel.
            mIsUserCorrect = mParentActivity.isUserAnswerCorrect(mQuestionResult.getQueId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the container attaches it, as inflate requires for
        // fragments.
        return inflater.inflate(R.layout.fragment_magic_work_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no question, the inflated layout stays unbound.
        if (mQuestion == null) {
            return;
        }

        mEditTextContainer = (FrameLayout) view.findViewById(R.id.magicWork_question_Container);
        mAnswerContainer = (LinearLayout) view.findViewById(R.id.linearLayout_magicWork_answerContainer);

        mQuestionAnswerView = (QuestionAnswerViewV2) view.findViewById(R.id.qav_challenge);
        // These two TextViews belong to the answer view; the show*Notify methods write the correct
        // answer and the user's answer into them.
        mTextResultNotify = mQuestionAnswerView.getTvServerAnswer();
        mTvUserAnswerNotify = mQuestionAnswerView.getTvUserAnswer();

        mQuestionAnswerResultView = (QuestionAnswerResultView) view.findViewById(R.id.qav_result_challenge);
        mQuestionAnswerResultView.setSolutionDrawable(R.mipmap.mg_icon_wrongwork_smart_coach);
        questionContentView = (MagicImageTextView) view.findViewById(R.id.textImageView_magicWork_content);
        TextView tv = (TextView) view.findViewById(R.id.tv_magicWork_question_type);
        // The index is zero-based and int addition runs before string concatenation, so index 2
        // shows "3." followed by the type string.
        tv.setText(mQuestionIndex + 1 + "." + mQuestion.getTypeString());
        // Must be loaded before generateAnswerView, because every generator reads option states
        // from this map.
        mOptionAnswerEnum = mParentActivity.getOptionState(mQuestion.getQuestionId());

        // One LayoutParams instance with equal top and bottom margins is shared by every option
        // added to the container.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);

        //拆分题干中的题型，和正文
        splitQuestionType();

        //生成答案部分
        generateAnswerView();

        //填空题
        if (mQuestionType == 3) {
            questionContentView.setViewPositionListener(this);
            questionContentView.bindData(mQuestion.getContent(),
                    MagicImageHelper.refreshByUserAnswer(mServerAnswerList, mInputTextList));
        } else {
            questionContentView.bindData(mQuestion.getContent());
        }
        // Runs after the views are generated; it switches between the answer-mode and review-mode
        // layout.
        bindAnswerView(view);
    }

    /**
     * In review mode this shows the result panel with solution access, the tags and time, and a
     * report button; in answer mode both panels are hidden.
     */
    private void bindAnswerView(View view) {
        if (!mParentActivity.getIsAnswerMode()) {
            // Replaces the field with the activity's saved answer ids for this question.
            mUserAnswerIdList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());
            view.findViewById(R.id.lv_scroll).setPadding(0, getResources().getDimensionPixelSize(R.dimen.magic_work_question_padding_top), 0, 0);
            mQuestionAnswerResultView.setOnSolutionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mParentActivity.showSolution(mQuestion.getVideoUrl(), mQuestion.getSolution(), mQuestion.getQuestionId(), mQuestion.isRw());
                }
            });
            mQuestionAnswerResultView.bindData(mIsUserCorrect, mQuestion.getVideoUrl(), mQuestion.getSolution());
            mQuestionAnswerResultView.setVisibility(View.VISIBLE);
            mQuestionAnswerView.setVisibility(View.VISIBLE);
            mQuestionAnswerView.bindData(mQuestion.getqTags(), mQuestion.getQueTime());
            // Parent accounts get a null listener, so no report action is wired for them.
            mQuestionAnswerView.setReportQuesClickListener(LoginManager.getInstance().isParent() ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportQuestion(v);
                }
            });
        } else {
            mQuestionAnswerView.setVisibility(View.GONE);
            mQuestionAnswerResultView.setVisibility(View.GONE);
        }
    }

    //生成答案部分
    private void generateAnswerView() {
        // Types 11 and 12 share the choice builder, with single-select only for 11; any other code
        // builds no answer views.
        switch (mQuestionType) {
            case 11:
            case 12:
                generateSelectView(mServerAnswerList, mQuestionType == 11);
                break;
            case 2: //判断
                generateJudgeView(mServerAnswerList);
                break;
            case 3: //填空题
                generateFillTextView(mServerAnswerList);
            default:
                break;
        }
    }

    //拆分题干中的题型，和正文
    private void splitQuestionType() {
        // Drops everything up to and including the first full-width "】": "【单选】What is 2+2?"
        // becomes "What is 2+2?", and content without that bracket is kept unchanged.
        String content;
        int split = mQuestion.getContent().indexOf("】");
        content = mQuestion.getContent();
        if (split != -1) {
            try {
                content = mQuestion.getContent().substring(split + 1);
            } catch (Exception e) {
                //防止数组越界
            }

        }
        // Writes the result back into the question object, so later reads of getContent see the
        // stripped text.
        mQuestion.setContent(content);
    }

    private void showInputNotify(List<M_Question.AnswersEntity> serverAnswerList) {
        // The correct side gets every server answer's content; the user side is rendered from the
        // same server answer list.
        QuestionUtils.bindFillTextServerAnswer(mTextResultNotify, getTrueAnswerList(serverAnswerList));
        QuestionUtils.bindFillTextUserAnswer(mTvUserAnswerNotify, serverAnswerList);
    }

    /**
     * Returns null, not an empty list, when the input list is null or empty.
     */
    private List<String> getTrueAnswerList(List<M_Question.AnswersEntity> serverAnswerList) {
        List<String> trueAnswerList = null;
        if (!CommonUtil.isEmpty(serverAnswerList)) {
            trueAnswerList = new ArrayList<>(serverAnswerList.size());
            for (int i = 0; i < serverAnswerList.size(); i++) {
                trueAnswerList.add(serverAnswerList.get(i).getAnswerContent());
            }
        }
        return trueAnswerList;
    }

    //返回应该的输入为等长文字的大小
    private int getAnswerTextLength(String answerContent) {
        int length;
        if (answerContent.contains("||") || answerContent.contains("|")) {
            // When "||" is present, only the double bar is treated as the separator.
            String[] split = answerContent.split(answerContent.contains("||") ? "\\|{2}" : "\\|");
            length = 0;
            for (String aSplit : split) {
                if (aSplit.length() > length) {
                    length = aSplit.length();
                }
            }
        } else {
            length = answerContent.length();
        }
        return length;
    }

    /**
     * Creates one hidden edit text per server answer inside the FrameLayout; onPosChange later
     * shows each one and places it over its placeholder in the content.
     */
    private void generateFillTextView(List<M_Question.AnswersEntity> serverAnswerList) {

        initInputList();

        // The last index, so the loop below is inclusive and covers every answer.
        final int count = serverAnswerList.size() - 1;

        mEditTextList = new LinkedHashMap<>(serverAnswerList.size());
        for (int i = 0; i <= count; i++) {
            final String answerId = serverAnswerList.get(i).getAnswerId();
            final MagicLatexEditText editText = new MagicLatexEditText(mParentActivity);
            editText.setVisibility(View.GONE);
            // The seeded text for this blank, or "" when the id has no entry.
            String realText = mInputTextList.containsKey(answerId) ? mInputTextList.get(answerId) : "";

            // The edit text is sized from the current text length and the longest accepted answer.
            editText.setTextLength(realText.length(), getAnswerTextLength(serverAnswerList.get(i).getAnswerContent()));
            mEditTextContainer.addView(editText);
            mEditTextList.put(answerId, editText);

            editText.setImageEditListener(answerId, questionContentView);
            // The state comes from the activity's map and is null for an id missing from it.
            editText.bindText(realText, mOptionAnswerEnum.get(answerId));
            editText.setTag(TEXT_TAG_ANSWER_ID, answerId);
            // Blanks are editable only in answer mode.
            editText.setEnabled(mParentActivity.getIsAnswerMode());
            if (mParentActivity.getIsAnswerMode()) {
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
                        // Stores the real text of the edited blank, then rebuilds both result
                        // lists from scratch over all blanks, so their order always follows the
                        // server answer order. For this type AIds holds typed text rather than
                        // ids, and the whole record is pushed to the activity on every change.
                        mInputTextList.put(answerId, editText.getRealText());

                        //清空之前的
                        mQuestionResult.getAIds().clear();
                        mQuestionResult.getAnswers().clear();

                        //遍历填充
                        for (int j = 0; j < mServerAnswerList.size(); j++) {
                            String aId = mServerAnswerList.get(j).getAnswerId();
                            String aText = mInputTextList.get(aId);
                            // Blanks not edited yet contribute their seeded value, which is ""
                            // when nothing was saved.
                            mQuestionResult.getAIds().add(aText);
                            mQuestionResult.getAnswers().add(new M_UserAnswerOption(aId, aText));
                        }

                        mParentActivity.putUserAnswer(mQuestionResult);
                    }
                });

                // Only the first blank is remembered, and only in answer mode, because the
                // listener block is skipped otherwise.
                if (i == 0) {
                    mFirstControl = editText;
                }
            }
        }
        // IME actions are refreshed across the edit texts in map order, which is server answer
        // order.
        EditTextUtil.refreshImeOption(mEditTextList);

        // Review mode fills the correct-answer and user-answer texts for the blanks.
        if (!mParentActivity.getIsAnswerMode()) {
            showInputNotify(serverAnswerList);
        }
    }

    /**
     * Maps saved answers to blanks by position: saved ["4","x"] with blanks a, b and c gives
     * a="4", b="x", c="". A null saved list leaves every blank "".
     */
    private void initInputList() {
        List<String> answerList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());
        int answerCount = answerList == null ? 0 : answerList.size();
        mInputTextList = new HashMap<>(mServerAnswerList.size());
        for (int j = 0; j < mServerAnswerList.size(); j++) {
            M_Question.AnswersEntity answerBean = mServerAnswerList.get(j);
            String answer = answerList == null || j >= answerCount ? "" : answerList.get(j);
            mInputTextList.put(answerBean.getAnswerId(), answer);
        }
    }

    /**
     * Option letters start at 65 ('A') and rise with list position, so the third option is
     * labelled C.
     */
    private void generateSelectView(List<M_Question.AnswersEntity> answerList, boolean singleSelect) {

        int codeIndex = 65;
        for (int i = 0; i < answerList.size(); i++) {
            final M_Question.AnswersEntity answer = answerList.get(i);
            QuestionState.OptionStateEnum state = mOptionAnswerEnum.get(answer.getAnswerId());
            // generateOption adds the view to the container, restores any preselection and wires
            // taps.
            SelectOptionView option = generateOption(answer.getAnswerId(), state, singleSelect);
            String code = String.valueOf((char) (codeIndex++));
            option.bindSelect(code, answer.getAnswerContent(), state);

            // Multiple-select options switch to the round style to set them apart from single
            // choice.
            if (!singleSelect) {
                option.changeToRoundOption();
            }
        }

        if (!mParentActivity.getIsAnswerMode()) {
            showSelectNotify(answerList);
        }
    }

    /**
     * Builds the correct symbols from answers with isCorrect 1 and the student's symbols from
     * answers with isStuans 1; the student text is coloured by overall correctness through HTML.
     */
    private void showJudgeNotify(List<M_Question.AnswersEntity> serverAnswerList) {
        StringBuilder sbRightAnswerSb = new StringBuilder();
        //展示 正确答案 和 我的答案
        StringBuilder sbUserAnswer = new StringBuilder();
        for (int i = 0; i < serverAnswerList.size(); i++) {
            M_Question.AnswersEntity answer = serverAnswerList.get(i);
            if (CommonUtil.isOne(answer.getIsCorrect())) {
                sbRightAnswerSb.append(QuestionUtils.getJudgeSymbol(answer.getAnswerContent()));
            }

            if (CommonUtil.isOne(answer.getIsStuans())) {
                sbUserAnswer.append(QuestionUtils.getJudgeSymbol(answer.getAnswerContent()));
            }
        }
        mTvUserAnswerNotify.setText(Html.fromHtml(QuestionUtils.wrapTextColor(sbUserAnswer.toString(), mIsUserCorrect)));
        mTextResultNotify.setText(sbRightAnswerSb);
    }

    /**
     * True/false always uses single-select; an answer whose content is not zero renders as the
     * true option, and otherwise as the false option.
     */
    private void generateJudgeView(List<M_Question.AnswersEntity> answerList) {
        for (int i = 0; i < answerList.size(); i++) {
            final M_Question.AnswersEntity answer = answerList.get(i);
            QuestionState.OptionStateEnum state = mOptionAnswerEnum.get(answer.getAnswerId());
            final SelectOptionView option = generateOption(answer.getAnswerId(), state, true);
            if (CommonUtil.isNotZero(answer.getAnswerContent())) {
                option.bindJudge(true, "", state);
            } else {
                option.bindJudge(false, "", state);
            }
        }

        if (!mParentActivity.getIsAnswerMode()) {
            showJudgeNotify(answerList);
        }
    }

    /**
     * Letters come from list position, as in generateSelectView; correct answers at positions 0
     * and 2 give "AC".
     */
    private void showSelectNotify(List<M_Question.AnswersEntity> answerList) {
        StringBuilder sbUserAnswer = new StringBuilder();

        StringBuilder sbRightAnswerSb = new StringBuilder();
        //展示 正确答案 和 我的答案
        for (int i = 0; i < answerList.size(); i++) {
            M_Question.AnswersEntity answer = answerList.get(i);
            // 展示正确答案
            if (CommonUtil.isOne(answer.getIsCorrect())) {
                sbRightAnswerSb.append(StringUtil.charToString(65 + i));
            }

            if (CommonUtil.isOne(answer.getIsStuans())) {
                sbUserAnswer.append(StringUtil.charToString(65 + i));
            }
        }
        mTvUserAnswerNotify.setText(Html.fromHtml(QuestionUtils.wrapTextColor(sbUserAnswer.toString(), mIsUserCorrect)));
        mTextResultNotify.setText(sbRightAnswerSb);
    }

    /**
     * Only options in the Empty or Selected state get an id tag and a click listener; options in
     * any other state are display-only.
     */
    private SelectOptionView generateOption(String answerId, QuestionState.OptionStateEnum state, boolean singleSelect) {
        SelectOptionView option = new SelectOptionView(mParentActivity);
        mAnswerContainer.addView(option, mOptionLayoutParams);
        option.setBackgroundResource(R.drawable.transparent_gray_selector);
        option.setMinimumHeight(mOptionItemHeight);


        if (state == QuestionState.OptionStateEnum.Empty || state == QuestionState.OptionStateEnum.Selected) {
            option.setTag(TEXT_TAG_ANSWER_ID, answerId);

            // A preselected option is restored into the selection list, the id list and the result
            // answers, without pushing to the activity.
            if (state == QuestionState.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(option);
                mUserAnswerIdList.add(answerId);
                mQuestionResult.getAnswers().add(new M_UserAnswerOption(answerId, ""));
            }
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer((SelectOptionView) v, singleSelect);
                }
            });
        }
        return option;
    }

    /**
     * Undoes the three updates made by selectAnswer and pushes the record; only the first result
     * answer whose id matches, ignoring case, is removed.
     */
    private void removeSelect(SelectOptionView option) {
        option.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(option);
        String answerId = (String) option.getTag(TEXT_TAG_ANSWER_ID);
        mUserAnswerIdList.remove(answerId);

        List<M_UserAnswerOption> userAnswers = mQuestionResult.getAnswers();
        for (int i = 0; i < userAnswers.size(); i++) {
            if (CommonUtil.equalsIgnoreCase(userAnswers.get(i).getAnswerId(), answerId)) {
                userAnswers.remove(i);
                break;
            }
        }
        mParentActivity.putUserAnswer(mQuestionResult);
    }

    /**
     * Tapping a selected option removes it under multiple-select and just moves to the next page
     * under single-select.
     */
    private void selectAnswer(SelectOptionView view, boolean singleSelect) {
        if (view.getCurrentState() == QuestionState.OptionStateEnum.Selected) {
            if (!singleSelect) {
                removeSelect(view);
            } else {
                mParentActivity.slideToNext();
            }
            return;
        }

        if (singleSelect) {
            // Runs backwards because removeSelect deletes entries from this same list while it is
            // being walked.
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }

        view.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(view);
        String answerId = String.valueOf(view.getTag(TEXT_TAG_ANSWER_ID));
        mUserAnswerIdList.add(answerId);
        mQuestionResult.getAnswers().add(new M_UserAnswerOption(answerId, ""));
        mParentActivity.putUserAnswer(mQuestionResult);

        // A single-select answer moves to the next page only after it is recorded and pushed.
        if (singleSelect) {
            mParentActivity.slideToNext();
        }
    }

    /**
     * The homework id is the unit id when it is present (not a book); otherwise it is the book id,
     * falling back to the practice id, with isBook true.
     */
    public void reportQuestion(View v) {
        if (mParentActivity == null || mQuestion == null) {
            return;
        }
        String homeWorkId;
        boolean isBook;
        if (!TextUtils.isEmpty(mParentActivity.getUnitId())) {
            homeWorkId = mParentActivity.getUnitId();
            isBook = false;
        } else {
            homeWorkId = CommonUtil.getAvailableStr(mParentActivity.getBookId(), mParentActivity.getPracticeId());
            isBook = true;
        }
        // The user answers are built lazily by the callback, and its flag is passed on to
        // getReportUserAnswer.
        QuestionFeedBack.Builder.by(mParentActivity, v, mQuestionType, "MAGIC", mQuestion.getWrappedQID(), homeWorkId, isBook)
                .setHasSolution(mHasSolution)
                .setHasTape(false).setQuestionDto(mQuestion).build(new QuestionFeedBack.CommonCallBack() {
            @Override
            protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isRight) {
                return getReportUserAnswer(isRight, mQuestionType);
            }
        }).show();
    }

    /**
     * For choice and true/false types, each saved id is matched to a server answer: true/false
     * reports its content, choices report the sortId, and unmatched ids are dropped. When
     * isRightNeeded is true, only incorrect entries are kept. It returns null for empty input or
     * any other type.
     */
    private List<FeedBackDTO.UserAnswer> getReportUserAnswer(boolean isRightNeeded, int questionType) {
        List<M_Question.AnswersEntity> answerList = mServerAnswerList;
        List<String> answerIdList = mParentActivity.getUserAnswerIdList(mQuestion.getQuestionId());

        switch (questionType) {
            case 11:
            case 12:
            case 2: {
                // Breaking here leads to the final return null.
                if (CommonUtil.isEmpty(answerIdList) || CommonUtil.isEmpty(answerList)) {
                    break;
                }
                List<FeedBackDTO.UserAnswer> userAnswerList = new ArrayList<>(answerIdList.size());
                for (int i = 0, length = answerIdList.size(); i < length; i++) {
                    String userAnswerId = answerIdList.get(i);
                    FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                    userAnswer.setAnswerId(userAnswerId);

                    for (int j = 0; j < answerList.size(); j++) {
                        M_Question.AnswersEntity answer = answerList.get(j);
                        if (CommonUtil.equalsIgnoreEmpty(userAnswerId, answer.getAnswerId())) {
                            if (questionType == 2) {
                                userAnswer.setUserAnswer(answer.getAnswerContent());
                            } else {
                                userAnswer.setUserAnswer(answer.getSortId());
                            }
                            userAnswer.setCorrect(CommonUtil.isOne(answer.getIsCorrect()));

                            if (!isRightNeeded || !userAnswer.isCorrect()) {
                                userAnswerList.add(userAnswer);
                            }
                            break;
                        }
                    }
                }

                return userAnswerList;
            }
            case 3: {
                // 填空
                if (CommonUtil.isEmpty(answerList)) {
                    break;
                }
                List<FeedBackDTO.UserAnswer> userAnswerList = new ArrayList<>(answerList.size());
                for (int i = 0, len = answerList.size(); i < len; i++) {
                    M_Question.AnswersEntity answerSimple = answerList.get(i);
                    // For blanks, correctness comes from the option state being Correct, and the
                    // text comes from the saved list at the same position, or "" when it is
                    // absent.
                    QuestionState.OptionStateEnum state = mOptionAnswerEnum.get(answerSimple.getAnswerId());

                    boolean isCorrect = state == QuestionState.OptionStateEnum.Correct ? true : false;
                    if (isRightNeeded && isCorrect) {
                        // 只需要错误答案时, 跳过正确的空
                        continue;
                    }
                    FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                    userAnswerList.add(userAnswer);
                    userAnswer.setAnswerId(answerSimple.getAnswerId());
                    userAnswer.setCorrect(isCorrect);
                    userAnswer.setUserAnswer(CommonUtil.getAvailableStr(CommonUtil.getItem(answerIdList, i), ""));
                }
                return userAnswerList;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Acts only in answer mode, with editable blanks, on the active page; it focuses the first
     * empty blank and opens the keyboard, or hides the keyboard when every blank has text.
     */
    public void focusEmptyInput() {
        if (!mParentActivity.getIsAnswerMode() || mFirstControl == null || !mParentActivity.isActivePage(mQuestionIndex)) {
            return;
        }

        MagicEditText editText = getFirstEmptyInput();
        //没有空的置空软键盘
        if (editText == null) {
            SoftKeyboardUtil.hideSoftKeyboard(mParentActivity);
            return;
        }

        editText.requestFocus();
        SoftKeyboardUtil.showKeyboard(mParentActivity, editText);
    }

    /**
     * Scans in server order; every server answer id has an edit text because generateFillTextView
     * created one for each.
     */
    private MagicEditText getFirstEmptyInput() {
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            M_Question.AnswersEntity answer = mServerAnswerList.get(i);
            String answerId = answer.getAnswerId();

            if (TextUtils.isEmpty(mEditTextList.get(answerId).getText())) {
                return mEditTextList.get(answerId);
            }
        }
        //没有空的
        return null;
    }


    @Override
    public void onDataPrepared(HashMap<String, String> mLatexTextList) {
        mXLLatexUIHelper.onDataPrepared(mLatexTextList, mEditTextList);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to the LaTeX helper, which started the request.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPosChange(String entityId, int x, int y, int width, int height) {
        MagicLatexEditText editText = mEditTextList.get(entityId);
        if (editText == null) {
            //没有对应的输入框
            return;
        }

        //首次定位时显示输入框
        if (editText.getVisibility() == View.GONE) {
            editText.setVisibility(View.VISIBLE);
        }

        XLPosition xlPosition = (XLPosition) editText.getTag(TEXT_TAG_POSITION);
        // On the first report the position is cached in a new XLPosition and applied, without
        // refocusing.
        if (xlPosition == null) {
            XLPosition position = new XLPosition(x, y, width, height);
            editText.setTag(TEXT_TAG_POSITION, position);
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

        //第一题位置变化后，聚焦第一个空
        if (mQuestionIndex == 0) {
            focusEmptyInput();
        }
    }

    /**
     * The width and height come from the placeholder, and x and y become the left and top margins
     * inside the FrameLayout container.
     */
    private void refreshEditTextPosition(MagicEditText editText, int x, int y, int width, int height) {
        //设值占位符的大小
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        params.width = width;
        params.height = height;
        //设置占位符的位置，
        params.setMargins(x, y, 0, 0);
        editText.setLayoutParams(params);
    }
}
