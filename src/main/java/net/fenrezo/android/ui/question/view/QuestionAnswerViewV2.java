/*
 * Shows the review block under a question: a right/wrong banner, the user's answer beside the
 * correct one, knowledge points, time spent, a solution button and an optional report button.
 * Callers use bindData, showCorrect, bindSolution and setReportQuesClickListener to fill each row,
 * and missing input hides the matching row. Then one of showFillResult, showListenResult or
 * showSelectResult writes the two answer TextViews. getTvUserAnswer and getTvServerAnswer also
 * hand those TextViews out for direct use.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

/**
 * Description：解析页面的：知识点，解析，答案，答题时间
 */

public class QuestionAnswerViewV2 extends LinearLayout {

    private TextView mTvUserAnswer;
    private TextView mTvServerAnswer;
    private TextView mTvTime;
    private TextView mTvResult;
    private TextView mTvSolution;
    /**
     * Built the first time the solution text is tapped and reused after that; bindSolution sets it
     * back to null so a new binding never reopens the previous solution.
     */
    private SolutionDialog mSolutionDialog;
    private KnowledgePointLayout mKnowledgePointLayout;
    private View mRlResult;
    private View mLlKnowledgePoint;
    private View mLlTime;
    private View mReportQuestionView;//纠错按钮

    public QuestionAnswerViewV2(Context context) {
        this(context, null);
    }

    public QuestionAnswerViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this LinearLayout and looks up every child view once; all bind
     * methods rely on these fields having been set from the constructor.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        inflate(getContext(), R.layout.view_question_answer_v2, this);
        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvUserAnswer = (TextView) findViewById(R.id.tv_question_userAnswer);
        mTvServerAnswer = (TextView) findViewById(R.id.tv_question_serverAnswer);
        mKnowledgePointLayout = (KnowledgePointLayout) findViewById(R.id.kpl_answer_view);
        mTvTime = (TextView) findViewById(R.id.tv_time_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);
        mRlResult = findViewById(R.id.rl_result_answer_view);
        mLlKnowledgePoint = findViewById(R.id.ll_knowledge_point_answer_view);
        mLlTime = findViewById(R.id.ll_time_answer_view);
        mReportQuestionView = findViewById(R.id.tv_reportQuestion);
        UIUtils.trySetRippleBg(mReportQuestionView);
    }

    //绑定知识点和做题时间
    public void bindData(List<M_KnowledgePoint> knowledgePointList, Long useTime) {
        // Each part hides only its own row, so a list without a time still shows its knowledge
        // points and the reverse.
        bindKnowledgePoint(knowledgePointList);
        bindTime(useTime);
    }

    //绑定回答结果
    public void showCorrect(Boolean showMask) {
        // The Boolean has three values: null hides the whole result row, true shows the correct
        // text, colour and icon, and false shows the wrong ones.
        if (showMask == null) {
            mRlResult.setVisibility(GONE);
        } else {
            mRlResult.setVisibility(VISIBLE);
            mTvResult.setText(showMask ? "回答正确" : "回答错误");
            mTvResult.setTextColor(getResources().getColor(QuestionUtils.getQuestionColorRes(showMask)));
            mTvResult.setCompoundDrawablesWithIntrinsicBounds(showMask ? R.mipmap.ic_green_right_lighter : R.mipmap.ic_red_wrong
                    , 0, 0, 0);
        }
    }

    public void bindSolution(final String solutionVideoUrl, final String solutionContent) {
        // Clearing the dialog makes the next tap build a new SolutionDialog from this call's URL
        // and content; without this, a rebound view would show the old solution.
        mSolutionDialog = null;
        // The button is shown when either a video URL or text content exists; it is hidden only
        // when both are empty.
        if (TextUtils.isEmpty(solutionVideoUrl) && TextUtils.isEmpty(solutionContent)) {
            mTvSolution.setVisibility(GONE);
        } else {
            mTvSolution.setVisibility(VISIBLE);
            mTvSolution.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSolutionDialog == null) {
                        mSolutionDialog = new SolutionDialog(solutionVideoUrl, solutionContent, getContext());
                    }
                    mSolutionDialog.show();
                }
            });
        }
    }

    private void bindKnowledgePoint(List<M_KnowledgePoint> knowledgePointList) {
        // A null or empty list hides the knowledge-point row. A non-empty list shows it again.
        if (!CommonUtil.isEmpty(knowledgePointList)) {
            mLlKnowledgePoint.setVisibility(VISIBLE);
            mKnowledgePointLayout.bindData(knowledgePointList);
        } else {
            mLlKnowledgePoint.setVisibility(GONE);
        }
    }

    public TextView getTvUserAnswer() {
        return mTvUserAnswer;
    }

    public TextView getTvServerAnswer() {
        return mTvServerAnswer;
    }

    private void bindTime(Long useTime) {
        // A null time hides the time row; otherwise the value is narrowed with intValue before
        // DateTimeUtil formats it.
        if (useTime == null) {
            mLlTime.setVisibility(GONE);
        } else {
            mLlTime.setVisibility(VISIBLE);
            mTvTime.setText(DateTimeUtil.formatMillionForClock(useTime.intValue()));//分：秒
        }
    }

    public void setReportQuesClickListener(OnClickListener listener) {
        // A null listener is the way to hide the report button; any non-null listener shows the
        // button and handles its taps.
        if (listener == null) {
            mReportQuestionView.setVisibility(GONE);
        } else {
            mReportQuestionView.setVisibility(VISIBLE);
            mReportQuestionView.setOnClickListener(listener);
        }
    }

    /**
     * answersBeanList gives one blank per entry, in order. The map is keyed by answerId and holds
     * what the user typed, and rightAnswersIdList holds the answerIds judged right. The lists
     * built here stay index-aligned with answersBeanList.
     */
    public void showFillResult(List<AnswersBean> answersBeanList,
                               List<String> rightAnswersIdList,
                               HashMap<String, String> stringStringHashMap) {
        List<String> userAnswerList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        int colorRight = getResources().getColor(R.color.color_answer_right);
        int colorWrong = getResources().getColor(R.color.color_answer_wrong);

        for (int i = 0; i < answersBeanList.size(); i++) {
            AnswersBean answersBean = answersBeanList.get(i);
            String userAnswer = stringStringHashMap.get(answersBean.answerId);
            // A blank with no input becomes three spaces, so it still takes up room in the
            // rendered answer line instead of collapsing.
            userAnswerList.add(TextUtils.isEmpty(userAnswer) ? "   " : userAnswer);
            // Example: blanks with ids a and b and right ids [a] give a colorRight and b
            // colorWrong, even if b was left empty.
            colorList.add(rightAnswersIdList.contains(answersBean.answerId) ? colorRight : colorWrong);
        }

        QuestionUtils.bindFillTextAnswer(mTvUserAnswer, userAnswerList, colorList);
        QuestionUtils.bindFillTextServerAnswer(mTvServerAnswer, getTrueAnswerList(answersBeanList));
    }

    /**
     * Collects each blank's answerContent in order, or returns null when the list is null or
     * empty; that null is passed as-is to QuestionUtils.bindFillTextServerAnswer.
     */
    private List<String> getTrueAnswerList(List<AnswersBean> answersBeanList) {
        List<String> trueAnswerTextList = null;
        if (!CommonUtil.isEmpty(answersBeanList)) {
            trueAnswerTextList = new ArrayList<>(answersBeanList.size());
            for (int i = 0; i < answersBeanList.size(); i++) {
                AnswersBean answersBean = answersBeanList.get(i);
                trueAnswerTextList.add(answersBean.answerContent);
            }
        }
        return trueAnswerTextList;
    }

    /**
     * 听后回答：显示用户回答结果
     *
     * @param userAnswerIdList 用户回答列表
     * @param trueAnswerIdList 正确答案列表
     * @param rightWrong       true为回答正确,false为回答错误
     */
    public void showListenResult(String userAnswerIdList, String trueAnswerIdList, boolean rightWrong) {
        int colorRight = mTvUserAnswer.getResources().getColor(R.color.color_answer_right);
        int colorWrong = mTvUserAnswer.getResources().getColor(R.color.color_answer_wrong);
        // One colour covers the whole user answer and is chosen only by rightWrong, not separately
        // for parts of the text.
        mTvUserAnswer.setTextColor(rightWrong ? colorRight : colorWrong);
        if (TextUtils.isEmpty(userAnswerIdList)) {
            // The placeholder for a missing answer keeps the colour set just above.
            mTvUserAnswer.setText("未进行作答");
        } else {
            mTvUserAnswer.setText(Html.fromHtml(TextProcessor.decorateText(userAnswerIdList)));
        }
        // The correct answer goes through the same decorateText and Html.fromHtml path, and it is
        // not checked for emptiness first.
        mTvServerAnswer.setText(Html.fromHtml(TextProcessor.decorateText(trueAnswerIdList)));
    }

    /**
     * 显示选择，判断作答结果
     * 答案解析使用
     */
    public void showSelectResult(int questionType, boolean isSubmit, List<AnswersBean> answersBeanList,
                                 List<String> userAnswerIdList, boolean showMask) {
        // With no options, the method returns and both TextViews keep their previous text.
        if (CommonUtil.isEmpty(answersBeanList)) {
            return;
        }

        StringBuilder userAnswerSb = new StringBuilder();
        StringBuilder serverAnswerSb = new StringBuilder();

        AnswersBean answersBean;
        // A single pass builds both lines in option order: picked options go into the user line,
        // and options that CommonUtil.isOne marks correct go into the server line. Example: four
        // choice options, the user picks options 1 and 3, and option 1 is correct; the user line
        // is "BD" and the server line is "B".
        for (int i = 0; i < answersBeanList.size(); i++) {
            answersBean = answersBeanList.get(i);
            // A null option is skipped but still uses up its index, so later options keep their
            // letters.
            if (answersBean == null) {
                continue;
            }

            if (userAnswerIdList.contains(answersBean.answerId)) {
                userAnswerSb.append(generateSymbol(questionType, answersBean.answerContent, i));
            }

            if (CommonUtil.isOne(answersBean.isCorrect)) {
                serverAnswerSb.append(generateSymbol(questionType, answersBean.answerContent, i));
            }
        }

        String userAnswerStr;
        if (userAnswerSb.length() == 0) {

            //判断题的特殊展示
            String no_input = null;
            // This applies only before submission, when the user has ids that matched no option. A
            // judge question then shows the symbol of its first option that is not marked correct.
            if (!isSubmit && !CommonUtil.isEmpty(userAnswerIdList)) {
                no_input = getJudgeWrongAnswer(questionType, answersBeanList);
            }

            // If no substitute symbol was found, the not-answered placeholder is shown instead.
            userAnswerStr = TextUtils.isEmpty(no_input)
                    ? "未进行作答"
                    : no_input;
        } else {
            userAnswerStr = userAnswerSb.toString();
        }

        // The user line is wrapped in a colour chosen by showMask and parsed as HTML; the server
        // line is set as plain text.
        String userAnswerWithColor = QuestionUtils.wrapTextColor(userAnswerStr,
                QuestionUtils.getQuestionColorHex(showMask));

        mTvUserAnswer.setText(Html.fromHtml(userAnswerWithColor));
        mTvServerAnswer.setText(serverAnswerSb);
    }

    private String generateSymbol(int questionType, String answerContent, int pos) {
        // 题型 2 为判断题
        if (questionType == 2) {
            return QuestionUtils.getJudgeSymbol(answerContent);
        } else {
            return String.valueOf((char) ('A' + pos));
        }
    }

    /**
     * 判断题不回答时展示的特殊答案（与正确答案相反）
     */
    private String getJudgeWrongAnswer(int questionType, List<AnswersBean> answersBeanList) {
        // Only judge questions get a substitute; other types return null, so the caller shows the
        // placeholder.
        if (questionType != 2) {
            return null;
        }
        AnswersBean answersBean;
        String no_input;
        // Returns the symbol of the first non-null option that is not marked correct, or null if
        // every option is null or marked correct.
        for (int i = 0; i < answersBeanList.size(); i++) {
            answersBean = answersBeanList.get(i);
            if (answersBean != null && !CommonUtil.isOne(answersBean.isCorrect)) {
                no_input = QuestionUtils.getJudgeSymbol(answersBean.answerContent);
                return no_input;
            }
        }
        return null;
    }
}
