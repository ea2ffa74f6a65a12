/*
 * Shows the result screen after a practice round. Its inputs come from the launching intent: the
 * server's grading, the question set and the user's answers. initParams derives a right/wrong flag
 * for each question, writes those flags and the user's choices back onto the question objects, and
 * bindData then fills the summary widgets and a numbered answer card. generateAnswerState must run
 * before saveUserAnswer, and getUserAnswerStateList must run before the correct and wrong counts
 * are shown, because each step reads state the one before it fills. startByReview switches the
 * screen into review mode, which changes which labels show and where the challenge button leads.
 * Tapping a circle opens the question screen in check mode with the same data.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.answer.M_AnswerServerCheck;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.view.MagicResultMedalView;

/**
 * Passes itself as the listener both to the loading indicator (in initViews) and to the answer
 * card (in bindData).
 */
public class MagicWorkResultActivity extends XLBaseSwipeBackActivity implements
        LoadingIndicatorView.IListener,
        CircleNumberGridLayout.ICircleClickedListener {


    private static final String PARAM_SERVER_CHECK = "PARAM_SERVER_CHECK";
    private static final String PARAM_TAKE_TIME = "PARAM_TAKE_TIME";
    public static final String PARAM_SERVER_ANSWER = "PARAM_SERVER_ANSWER";
    public static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    /**
     * PARAM_TYPE_REVIEW is only ever put, as true, by startByReview, so an intent built by start
     * reads it back as false.
     */
    private static final String PARAM_TYPE_REVIEW = "PARAM_TYPE_REVIEW";
    public static final String PARAM_IS_PAY = "PARAM_IS_PAY";
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_NOW_TERM = "PARAM_NOW_TERM";

    public static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";

    public static final String PARAM_PRACTICE_ID = "PARAM_PRACTICE_ID";
    public static final String PARAM_ANSWER_STATE = "PARAM_ANSWER_STATE";

    protected LoadingIndicatorView mLoadingIndicatorView;


    /**
     * Server grading for this round; bindData does nothing while it is null.
     */
    protected RE_MagicResult.MagicResultEntity mServerCheck;
    protected String mUnitId;
    /**
     * Time spent, displayed through smartFormatMillionForClock; the route-based subclass fills it
     * as seconds times 1000.
     */
    protected int mTakeTime;
    /**
     * Both counts are reset and recomputed by every call to getUserAnswerStateList.
     */
    protected int mWrongAmount;
    protected int mCorrectAmount;

    private TextView mResultTextView;
    private TextView mSuggestTextView;
    private VerticalTitleTextView mCorrectTitleText;
    private VerticalTitleTextView mWrongTitleText;
    private VerticalTitleTextView mTimeTileText;
    private VerticalTitleTextView mScoreTitleText;
    private CircleNumberGridLayout mAnswerLayout;
    private View mSuggestContainerView;
    private MagicResultMedalView mMagicResultMedalView;
    protected ImageButton mImageButton;
    protected TextView mTextView;

    protected RE_GetMagicWorkQuestion mServerQuestionResult;

    /**
     * Keyed by question id. It starts as an empty map so the answer card can still be built when
     * generateAnswerState returns early; in that case every question counts as wrong.
     */
    protected HashMap<String, Boolean> mUserAnswerStateList = new HashMap<>();//只存放答案正误,true表示答对

    /**
     * User answers keyed by question id; generateAnswerState sets the userCorrect flag on their
     * options.
     */
    protected HashMap<String, M_AnsQue> mUserAnswerList;

    private View mView;
    protected String mIsPay;
    protected String mAppType;
    /**
     * Chooses the challenge button's image and target in bindData and onClick, and the id passed
     * to startCheck.
     */
    protected boolean mIsFromReview;
    protected String mBookId;
    protected boolean mIsNowTerm;


    /**
     * Puts the grading, unit id, time, questions and answers into extras that initParams reads
     * back with getSerializableExtra. The review flag is not set here, so this path is never
     * review mode.
     */
    public static void start(Context context,
                             RE_MagicResult.MagicResultEntity magicResultEntity,
                             String unitId,
                             int takeTime,
                             RE_GetMagicWorkQuestion serverQuestionResult,
                             HashMap<String, M_AnsQue> userAnswerList, String isPay, String type) {
        Intent i = new Intent(context, MagicWorkResultActivity.class);
        i.putExtra(PARAM_SERVER_CHECK, magicResultEntity);
        i.putExtra(PARAM_UNIT_ID, unitId);
        i.putExtra(PARAM_TAKE_TIME, takeTime);
        i.putExtra(PARAM_SERVER_ANSWER, serverQuestionResult);
        i.putExtra(PARAM_USER_ANSWER, userAnswerList);
        i.putExtra(PARAM_IS_PAY, isPay);
        i.putExtra(PARAM_APP_TYPE, type);
        context.startActivity(i);
    }

    /**
     * Same extras as start, plus book id, term flag and the review flag set to true. No app type
     * is passed, so mAppType stays null in review mode.
     */
    public static void startByReview(Context context,
                                     RE_MagicResult.MagicResultEntity magicResultEntity,
                                     String unitId,
                                     int takeTime,
                                     RE_GetMagicWorkQuestion serverQuestionResult,
                                     HashMap<String, M_AnsQue> userAnswerList, String isPay, String bookId,
                                     boolean isNowTerm) {
        Intent i = new Intent(context, MagicWorkResultActivity.class);
        i.putExtra(PARAM_SERVER_CHECK, magicResultEntity);
        i.putExtra(PARAM_UNIT_ID, unitId);
        i.putExtra(PARAM_TAKE_TIME, takeTime);
        i.putExtra(PARAM_SERVER_ANSWER, serverQuestionResult);
        i.putExtra(PARAM_USER_ANSWER, userAnswerList);
        i.putExtra(PARAM_IS_PAY, isPay);
        i.putExtra(PARAM_BOOK_ID, bookId);
        i.putExtra(PARAM_NOW_TERM, isNowTerm);
        i.putExtra(PARAM_TYPE_REVIEW, true);
        context.startActivity(i);
    }

    /**
     * bindData reads fields set by initParams and views bound by initViews, so both have to have
     * run by the time it is called here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_work_result);
        StatusBarUtil.setTransparent(this);
        bindData();
    }


    @Override
    protected void initParams() {
        // Swipe-back is turned off before the intent check, so it stays off even when no intent is
        // present.
        mSwipeBackHelper.setSwipeBackEnable(false);
        if (getIntent() == null) {
            return;
        }
        // A missing extra gives null; bindData then does nothing, because mServerCheck stays null.
        mServerCheck = (RE_MagicResult.MagicResultEntity) getIntent().getSerializableExtra(PARAM_SERVER_CHECK);
        mTakeTime = getIntent().getIntExtra(PARAM_TAKE_TIME, 0);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mAppType = getIntent().getStringExtra(PARAM_APP_TYPE);
        mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra(PARAM_SERVER_ANSWER);
        mUserAnswerList = (HashMap<String, M_AnsQue>) getIntent().getSerializableExtra(PARAM_USER_ANSWER);
        //得到问题的正错
        generateAnswerState();
        //将用户的作答内容保存
        saveUserAnswer();
        // None of these four fields is read by generateAnswerState or saveUserAnswer, so reading
        // them after that processing does not change its results.
        mIsPay = getIntent().getStringExtra(PARAM_IS_PAY);
        mIsFromReview = getIntent().getBooleanExtra(PARAM_TYPE_REVIEW, false);
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mIsNowTerm = getIntent().getBooleanExtra(PARAM_NOW_TERM, false);
    }

    /**
     * Fills mUserAnswerStateList from the server's per-question result codes, where a zero code is
     * stored as true (answered right). It then marks each of the user's options right or wrong
     * against that question's right-answer list.
     */
    protected void generateAnswerState() {
        // Returning here leaves whatever map was already in place, the empty one from the field
        // initializer in the usual path, and saveUserAnswer then writes rw "0" for every question.
        if (mServerCheck == null || CommonUtil.isEmpty(mServerCheck.getCorrectingQuestions())) {
            return;
        }
        mUserAnswerStateList = new HashMap<>(mServerCheck.getCorrectingQuestions().size());

        for (M_AnswerServerCheck item : mServerCheck.getCorrectingQuestions()) {
            mUserAnswerStateList.put(item.questionId, CommonUtil.isZero(item.resultCode));
        }
        //服务器未返回批改结果的试题记为答错
        for (M_Question question : mServerQuestionResult.getQuestions()) {
            // containsKey keeps the graded entries from the first loop, so only ungraded questions
            // get the false default.
            if (!mUserAnswerStateList.containsKey(question.getQuestionId())) {
                mUserAnswerStateList.put(question.getQuestionId(), false);
            }
        }
        //根据用户作答结果与服务器返回的正确答案得出用户每个答案正误
        for (Map.Entry<String, M_AnsQue> entry : mUserAnswerList.entrySet()) {
            String qid = entry.getKey();
            M_AnsQue ansQue = entry.getValue();
            // Membership uses List.contains, so ids are matched exactly, unlike the
            // case-insensitive isUserSelect. For example, with a right list of [A, C] and user
            // options A and B, A becomes correct and B wrong.
            List<String> rightAnswerList = mServerCheck.getQuestionRightAnswerList(qid);
            for (M_UserAnswerOption option : ansQue.getAnswers()) {
                option.setUserCorrect(rightAnswerList.contains(option.getAnswerId()));
            }
        }

    }

    /**
     * Returns true as soon as any of the user's options has this answer id, compared ignoring
     * case; returns false if none does.
     */
    private boolean isUserSelect(M_AnsQue ansQue, String answerId) {

        for (M_UserAnswerOption item : ansQue.getAnswers()) {
            if (CommonUtil.equalsIgnoreCase(item.getAnswerId(), answerId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the results onto the M_Question objects inside mServerQuestionResult, which
     * onCircleClicked later passes on. It relies on the flags generateAnswerState has already set.
     */
    private void saveUserAnswer() {
        for (M_Question q : mServerQuestionResult.getQuestions()) {
            Boolean isAnsweredRight = mUserAnswerStateList.get(q.getQuestionId());
            // A missing entry counts as wrong: true gives "1", while false or null gives "0".
            q.setRw(isAnsweredRight != null && isAnsweredRight ? "1" : "0");
            boolean isSelectOrJudge = isSelectOrJudge(q.getQType());
            M_AnsQue ansQue = mUserAnswerList.get(q.getQuestionId());
            boolean isBlankFill = ConvertUtil.toInt(q.getQType()) == 3;

            for (M_Question.AnswersEntity item : q.getAnswers()) {

                // For types 2, 11 and 12, every listed option gets a value: "1" if the user picked
                // it, otherwise "0".
                if (isSelectOrJudge) {
                    item.setIsStuans(isUserSelect(ansQue, item.getAnswerId()) ? "1" : "0");
                } else {
                    // Other types copy the user's text and correctness onto each matching option.
                    // Options with no user entry are skipped and keep their existing values.
                    M_UserAnswerOption att = ansQue.findAnswer(item.getAnswerId());
                    if (att == null) {
                        continue;
                    }
                    item.setsContent(att.getUserAnswer());
                    item.setUserAnswerResult(att.isUserCorrect() ? 1 : 0);
                    // Only for type 3 is isStuans taken from correctness rather than selection.
                    if (isBlankFill) {
                        //答题卡显示错误
                        item.setIsStuans(att.isUserCorrect() ? "1" : "0");
                    }
                }
            }
        }
    }


    /**
     * Types 2, 11 and 12 are handled as pick-an-option questions; every other value returns false.
     */
    private boolean isSelectOrJudge(String type) {
        switch (ConvertUtil.toInt(type)) {
            case 2:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }

    }


    /**
     * The back button, the challenge button and the exit text are bound with click handling; their
     * ids are the ones onClick checks.
     */
    @Override
    protected void initViews() {
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.title_left_button), R.drawable.selector_transparent_white_circle);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.fl_magicWork_resultProgress);
        mResultTextView = (TextView) bindView(R.id.magicWork_result_text);
        mCorrectTitleText = (VerticalTitleTextView) bindView(R.id.magicWork_result_correct);
        mWrongTitleText = (VerticalTitleTextView) bindView(R.id.magicWork_result_wrong);
        mTimeTileText = (VerticalTitleTextView) bindView(R.id.magicWork_result_takeTime);
        mScoreTitleText = (VerticalTitleTextView) bindView(R.id.magicWork_result_score);
        mAnswerLayout = (CircleNumberGridLayout) bindView(R.id.magicWork_result_answer);
        mSuggestTextView = (TextView) bindView(R.id.magicResult_suggest);
        mSuggestContainerView = bindView(R.id.magicResult_suggestContainer);
        mMagicResultMedalView = (MagicResultMedalView) bindView(R.id.magic_work_result_medal);
        mImageButton = (ImageButton) bindViewWithClick(R.id.magicWork_result_challenge);
        mTextView = (TextView) bindViewWithClick(R.id.magicWork_result_challenge_exit);
        mView = bindView(R.id.view_line);
        // Hands the loading indicator this activity as listener, together with the scroll
        // container and the challenge button.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_magicWork_resultContainer), mImageButton);
    }

    protected void bindData() {
        if (mServerCheck == null) {
            return;
        }
        // The suggestion container is only made visible when a level text exists; otherwise it
        // keeps its layout visibility.
        if (!TextUtils.isEmpty(mServerCheck.getLevel())) {
            mSuggestContainerView.setVisibility(View.VISIBLE);
            mSuggestTextView.setText(mServerCheck.getLevel());
        }
        // In review mode the score is hidden. A score converting to 10 shows the start-new-review
        // image plus the exit text; any other score, for example "8", shows challenge-again and
        // hides the exit text.
        if (mIsFromReview) {
            mView.setVisibility(View.GONE);
            mScoreTitleText.setVisibility(View.GONE);
            if(10 == ConvertUtil.toInt(mServerCheck.getScore())){
                mImageButton.setImageResource(R.mipmap.start_new_review);
                mTextView.setVisibility(View.VISIBLE);
            }else {
                mImageButton.setImageResource(R.mipmap.ic_challenge_again);
                mTextView.setVisibility(View.GONE);
            }
        }
        mMagicResultMedalView.setScoreDrawable(PracticeResultConfig.getLevelIcon(this, mServerCheck.getScore(), true));
        mResultTextView.setText(mServerCheck.getScoreContext());
        mAnswerLayout.setOnCircleClickListener(this);
        // getUserAnswerStateList also recomputes mCorrectAmount and mWrongAmount, so this call has
        // to stay before the two formatSpan lines below.
        mAnswerLayout.bindData(getUserAnswerStateList());
        mCorrectTitleText.setText(formatSpan(mCorrectAmount), "答对");
        mWrongTitleText.setText(formatSpan(mWrongAmount), "答错");
        mTimeTileText.setText(DateTimeUtil.smartFormatMillionForClock(mTakeTime), "用时");
        mScoreTitleText.setText(mServerCheck.getPoint(), "得分");
        mMagicResultMedalView.startAnim();
    }


    /**
     * Makes only the last character smaller. For example, 5 becomes "5题" with the final character
     * at 12 dp (the second argument is true, so the size is in dip), while the digit keeps the
     * view's size.
     */
    private SpannableString formatSpan(int amount) {
        SpannableString ss = new SpannableString(amount + "题");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        ss.setSpan(span, ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Left empty because all data arrives in the intent; the route-based subclass overrides it to
     * retry its request.
     */
    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Builds one circle per question, in list order and numbered from 1. For example, three
     * questions with states {q1: true, q2: false} and no entry for q3 give circles 1 correct, 2
     * wrong and 3 wrong, so the counts are 1 correct and 2 wrong.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        mCorrectAmount = 0;
        mWrongAmount = 0;
        int size = mServerQuestionResult.getQuestions().size();
        List<M_CircleNumberGrid> list = new ArrayList<>(size);
        String questionId;
        for (int i = 0; i < size; i++) {
            questionId = mServerQuestionResult.getQuestions().get(i).getQuestionId();
            M_CircleNumberGrid item = new M_CircleNumberGrid();
            item.setText(String.valueOf(i + 1));
            QuestionState.OptionStateEnum state;
            // A question with no entry is drawn and counted as wrong.
            if (!mUserAnswerStateList.containsKey(questionId)) {//用户没答，服务器不会返回
                state = QuestionState.OptionStateEnum.Wrong;
                mWrongAmount++;
            } else {
                if (mUserAnswerStateList.get(questionId)) {
                    state = QuestionState.OptionStateEnum.Correct;
                    mCorrectAmount++;
                } else {
                    state = QuestionState.OptionStateEnum.Wrong;
                    mWrongAmount++;
                }
            }
            item.setOptionStateEnum(state);
            list.add(item);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button || id == R.id.magicWork_result_challenge_exit) {
            finish();
        } else if (id == R.id.magicWork_result_challenge) {
            if (mIsFromReview) {
                // In review mode, a score of 10 opens ReviewStartActivity; any other score
                // restarts the question screen for the same book.
                if( 10 == ConvertUtil.toInt(mServerCheck.getScore())){
                    ReviewStartActivity.start(this,mBookId,mIsNowTerm);
                }else{
                    MagicWorkQuestionActivity.startAnswer(this, mBookId, mIsNowTerm);
                }
            } else {
                MagicWorkQuestionActivity.startAnswer(this, mUnitId, mServerCheck.getPracticeId(), mIsPay, mAppType);
            }
            // Every challenge branch ends here, so this screen is closed after the next one is
            // started.
            finish();
        }
    }

    /**
     * In review mode the book id goes in the id slot, while mUnitId is still passed as the
     * separate third argument.
     */
    @Override
    public void onCircleClicked(int position) {
        String id = mIsFromReview ? mBookId : mUnitId;
        MagicWorkQuestionActivity.startCheck(this,
                position, mUnitId, id, mServerCheck.getChallengeId(), mServerQuestionResult, mUserAnswerList, mUserAnswerStateList, mIsPay, mAppType);
    }
}
