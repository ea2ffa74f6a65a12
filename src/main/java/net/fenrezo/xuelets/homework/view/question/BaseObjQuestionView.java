/*
 * Renders one objective homework question with its stem, an option container, a correct-answer
 * area, a solution link and a report button, and builds the student answers sent with a question
 * report. initView inflates the layout and caches the child views, and bindData fills them from a
 * WrapperBean and keeps that bean for later clicks. Subtype views call bindData through super,
 * then fill the option container and answer area, using changeServerAnsRender to show or hide that
 * area. setXLBaseContext must be called before a report click for the feedback dialog to open, and
 * setAnswerId for the report to carry the student's answers.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

public class BaseObjQuestionView extends BaseQuestionView implements View.OnClickListener {

    protected RequireView mRequireView;

    protected LinearLayout mLinearLayout;
    private TextView mTvServerAnsTitle;
    protected TextView mTvServerAns;
    private TextView mTvExplain;
    protected TextView mTvReportQuestion;
    /**
     * Compared with each StuWorkDetailDTO.answerId to pick the student's record when report
     * answers are built; while null or empty, no answers are produced.
     */
    private String mAnswerId;

    /**
     * The last non-null bean given to bindData; onClick and feedBackUserAnswer do nothing until it
     * is set.
     */
    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;
    /**
     * Needed to build the QuestionFeedBack dialog; while null, a report click is ignored.
     */
    private XLBaseContext mXLBaseContext;

    public BaseObjQuestionView(Context context) {
        this(context, null);
    }

    public BaseObjQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.white));
        // The layout is inflated directly into this view, which is why the findViewById calls
        // below can find its children.
        inflate(getContext(), R.layout.view_select_question, this);
        setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(18), DisplayUtil.dip2px(15), DisplayUtil.dip2px(18));
        mRequireView = (RequireView) findViewById(R.id.require_view_select);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_select_optionContainer);
        mTvServerAnsTitle = (TextView) findViewById(R.id.tv_right_answerTitle);
        mTvServerAns = (TextView) findViewById(R.id.tv_right_answer);
        mTvReportQuestion = (TextView) findViewById(R.id.tv_reportQuestion);
        mTvExplain = (TextView) findViewById(R.id.tv_questionExplain);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTvReportQuestion, mTvExplain);
    }

    @Override
    public void bindData(String questionNo, RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return;
        }

        mWrapperBean = wrapperBean;

        // The stem text goes through getItemContent so a subclass can replace it before
        // RequireView renders it.
        mRequireView.bindDataRes(questionNo,
                getItemContent(wrapperBean.itemContent)
                , wrapperBean.audioUrl, wrapperBean.audioDuration + ""
                , ""
                , wrapperBean.itemFiles);

        // Parents never get the click listener attached here; onClick still repeats the role check
        // and shows a toast instead.
        if (LoginManager.getInstance().isParent()) {
            mTvReportQuestion.setVisibility(View.GONE);
        } else {
            // itemClass is turned into a string for the comparison with "1"; for example itemClass
            // 2 with itemId "xl100" shows the button, while itemClass 1 hides it whatever the id.
            mTvReportQuestion.setVisibility(isShowReport(wrapperBean.itemClass + "", wrapperBean.itemId) ? View.VISIBLE : View.GONE);
            mTvReportQuestion.setOnClickListener(this);
        }

        // Solution binding needs an XLBaseActivity; in any other host the method stops here, after
        // the stem and report button are set, and mTvExplain keeps whatever state the layout gave
        // it.
        Activity activity = UIUtils.getActivity(this);
        if (!(activity instanceof XLBaseActivity)) {
            return;
        }
        HomeWorkHelper.bindHomeWorkSolution(((XLBaseActivity) activity)
                , mTvExplain
                , wrapperBean.solutionId
                , wrapperBean.solution
                , wrapperBean.videoUrl
                , wrapperBean.sort);

    }

    /**
     * Hook for the stem text; the default returns it unchanged, and ListenQuestionView returns an
     * empty string instead.
     */
    String getItemContent(String itemContent) {
        return itemContent;
    }

    public void setAnswerId(String answerId) {
        mAnswerId = answerId;
    }

    public void setXLBaseContext(XLBaseContext XLBaseContext) {
        mXLBaseContext = XLBaseContext;
    }

    //－－－－－－－－－－－－－出错

    private boolean isShowReport(String itemClass, String itemId) {
        return !CommonUtil.equals(itemClass, "1") && isXLQuestion(itemId);
    }

    private boolean isXLQuestion(String itemId) {
        // A null, empty or one-character id returns false before startsWith is reached; "xl"
        // itself qualifies.
        if (TextUtils.isEmpty(itemId) || itemId.length() < 2) {
            return false;
        } else {
            return itemId.startsWith("xl");
        }
    }

    @Override
    public void onClick(View v) {
        if (mWrapperBean == null) {
            return;
        }
        if (v.getId() == R.id.tv_reportQuestion) {
            if (LoginManager.getInstance().isParent()) {
                ToastUtil.xToast(R.string.parent_can_not_do);
                return;
            }
            if (mXLBaseContext != null && mWrapperBean != null) {
                // Audio presence comes from audioUrl and solution presence from mTvExplain's
                // visibility, which bindHomeWorkSolution set during bindData; the student's
                // answers are supplied through the callback, which hands the dialog's filter flag
                // to feedBackUserAnswer.
                QuestionFeedBack.Builder.by(
                        mXLBaseContext, this
                        , mWrapperBean.itemType, "HOMEWORK"
                        , mWrapperBean.wrappedQID, mWrapperBean.unitId
                        , false)
                        .setHasTape(!TextUtils.isEmpty(mWrapperBean.audioUrl))
                        .setHasSolution(mTvExplain.getVisibility() == VISIBLE)
                        .setQuestionDtoJsonStr(RE_V3GetQuestionAnswerDetail.createJsonForReport(mWrapperBean, LoginManager.getInstance().getUserId()))
                        .build(new QuestionFeedBack.CommonCallBack() {
                            @Override
                            protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean needFilterRight) {
                                return feedBackUserAnswer(needFilterRight);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Builds the report's answer list from the StuWorkDetailDTO whose answerId equals mAnswerId;
     * returns null when the bean, the id or the detail list is missing, or when no record matches.
     * With needFilterRight true, entries judged right are left out.
     */
    private List<FeedBackDTO.UserAnswer> feedBackUserAnswer(boolean needFilterRight) {
        if (mWrapperBean == null || TextUtils.isEmpty(mAnswerId) || CommonUtil.isEmpty(mWrapperBean.stuWorkDetailDTOs)) {
            return null;
        }
        StuWorkDetailDTO detailDTO = null;
        String answerId = mAnswerId;
        // If several records share the answer id, the first one in list order is used.
        for (StuWorkDetailDTO detail : mWrapperBean.stuWorkDetailDTOs) {
            if (CommonUtil.equals(answerId, detail.answerId)) {
                detailDTO = detail;
                break;
            }
        }
        if (detailDTO == null) {
            return null;
        }

        //填写所有用户回答
        List<FeedBackDTO.UserAnswer> userAnswers = new ArrayList<>();
        if (!CommonUtil.isEmpty(detailDTO.answerOptionList)) {
            // Item type 12 goes through feedMultiSelect, which makes one entry per character of
            // each answer text; every other type gets one entry per answer option.
            if (mWrapperBean.itemType == 12) {
                feedMultiSelect(userAnswers, detailDTO.answerOptionList, mWrapperBean, answerId, needFilterRight);
            } else {
                feedDefaultAnswer(userAnswers, detailDTO.answerOptionList, answerId, needFilterRight);
            }
        } else {
            // With no answer options, a single entry with an empty answer and the record's own
            // isCorrect is added; needFilterRight is not applied on this path, so the entry
            // appears even when it is correct.
            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            userAnswers.add(userAnswer);
            userAnswer.setAnswerId(answerId);
            userAnswer.setCorrect(detailDTO.isCorrect);
            userAnswer.setUserAnswer("");
        }

        return userAnswers;
    }

    /**
     * Appends one entry per answer option, copying its content and isRight; for example options B
     * (right) and D (wrong) with needFilterRight give only D.
     */
    private void feedDefaultAnswer(@NonNull List<FeedBackDTO.UserAnswer> userAnswers
            , @NonNull List<AnswerOptionDTO> optionDTOs
            , String answerId
            , boolean needFilterRight) {
        for (AnswerOptionDTO optionDTO : optionDTOs) {
            if (needFilterRight && optionDTO.isRight) {
                continue;
            }
            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            userAnswers.add(userAnswer);
            userAnswer.setAnswerId(answerId);
            userAnswer.setCorrect(optionDTO.isRight);
            userAnswer.setUserAnswer(optionDTO.content);
        }
    }

    /**
     * Correctness here comes from the question's optionList rather than the answer option's
     * isRight: each character of the answer text is looked up among the sortIds of options whose
     * isCorrect is one.
     */
    private void feedMultiSelect(@NonNull List<FeedBackDTO.UserAnswer> userAnswers
            , @NonNull List<AnswerOptionDTO> optionDTOs
            , @NonNull RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean
            , String answerId
            , boolean needFilterRight) {
        //所有正确选项
        List<String> rightSortIds = null;
        // Without an option list, rightSortIds stays null and every character counts as wrong.
        if (!CommonUtil.isEmpty(wrapperBean.optionList)) {
            rightSortIds = new ArrayList<>(wrapperBean.optionList.size());
            for (OptionDTO optionDTO : wrapperBean.optionList) {
                if (CommonUtil.isOne(optionDTO.isCorrect)) {
                    rightSortIds.add(optionDTO.sortId);
                }
            }
        }

        boolean isRight;
        char[] contentChars;
        for (AnswerOptionDTO optionDTO : optionDTOs) {
            String optionContent = optionDTO.content;
            // An empty answer text yields one entry that keeps the answer option's own isRight and
            // is added even when needFilterRight is set.
            if (TextUtils.isEmpty(optionContent)) {
                FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                userAnswers.add(userAnswer);
                userAnswer.setAnswerId(answerId);
                userAnswer.setCorrect(optionDTO.isRight);
                userAnswer.setUserAnswer(optionContent);
            } else {
                // Example: content "AC" with right sortIds ["A", "B"] gives A correct and C wrong,
                // and with needFilterRight only C is added; each character is compared as a
                // one-character string, so a longer sortId never matches.
                contentChars = optionContent.toCharArray();
                for (char c : contentChars) {
                    if (rightSortIds != null) {
                        isRight = rightSortIds.contains(c + "");
                    } else {
                        isRight = false;
                    }
                    if (!needFilterRight || !isRight) {
                        FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
                        userAnswers.add(userAnswer);
                        userAnswer.setAnswerId(answerId);
                        userAnswer.setCorrect(isRight);
                        userAnswer.setUserAnswer(c + "");
                    }
                }
            }
        }


    }

    /**
     * The title and the answer text are always shown or hidden together; subclasses call this
     * after filling or instead of filling mTvServerAns.
     */
    protected void changeServerAnsRender(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mTvServerAnsTitle.setVisibility(visibility);
        mTvServerAns.setVisibility(visibility);
    }
}
