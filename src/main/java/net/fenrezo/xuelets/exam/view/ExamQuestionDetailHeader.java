/*
 * Header of a question detail page that shows either one question or a question group, plus an
 * answer label. For page type 1 it also shows a summary with filter tabs. init reads the page
 * type, so only the (Context, int) constructor can enable the tabs and summary; the XML
 * constructors leave the type at 0 and hide them. bindQuestionData creates a question view once
 * through ExamQuestionHelper and rebinds it for each item, while bindQuestionGroupData renders a
 * group into the same container through the helper.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamQuestionDetailHeader extends LinearLayout {
    private CornerTabLayout mTabLayout;
    private LinearLayout mLlQuestionRoot;
    private LinearLayout mLlTabSummary;
    private TextView mTvLabelAnswer;
    private BaseExamQuestionView mExamQuestionView;
    private ExamQuestionDetailSummaryView mSummaryView;
    private LinearLayout mLlTabHeader;

    /**
     * Filter tab labels, bound only for page type 1.
     */
    public static final String[] TABS = new String[]{"全部学生", "正确", "错误"};
    private int mPageType;


    public ExamQuestionDetailHeader(Context context, int type) {
        super(context);
        // Assigned before init, because init reads mPageType to decide whether the tabs and
        // summary are shown.
        mPageType = type;

        init(context);
    }

    public ExamQuestionDetailHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExamQuestionDetailHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The listener is attached to the tab layout for every page type, but the tabs are only
     * visible and bound for type 1.
     */
    public void setTabClickListener(XLTabLayout.ITabClickListener tabClickListener) {
        mTabLayout.setTabClickListener(tabClickListener);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_header_exam_question_detail, this);

        mTabLayout = (CornerTabLayout) findViewById(R.id.xl_questionDetail_indicator);
        mLlQuestionRoot = (LinearLayout) findViewById(R.id.ll_questionDetail_questionRoot);
        mLlTabSummary = (LinearLayout) findViewById(R.id.ll_questionDetail_tabSummary);
        mTvLabelAnswer = (TextView) findViewById(R.id.tv_questionDetail_labelAnswer);
        mSummaryView = (ExamQuestionDetailSummaryView) findViewById(R.id.eqdsv_questionDetail_summary);
        mLlTabHeader = (LinearLayout) findViewById(R.id.ll_questionDetail_tabHeader);

        if (mPageType == 1) {
            mLlTabSummary.setVisibility(VISIBLE);
            List<String> tabList = new ArrayList<>();
            // TABS is copied into a new ArrayList, so the tab layout receives its own list rather
            // than a view of the shared static array.
            tabList.addAll(Arrays.asList(TABS));
            mTabLayout.setIndicatorDrawableId(R.drawable.hw_round_square_4285f4_13);
            mTabLayout.bindData(tabList);
        } else {
            mLlTabSummary.setVisibility(GONE);
        }
    }

    public void bindQuestionData(M_QuestionListDTO itemDTO) {

        // Question type 3 aligns the answer label left; every other type aligns it right.
        if (itemDTO.questionType == 3) {
            mTvLabelAnswer.setGravity(Gravity.LEFT);
        } else {
            mTvLabelAnswer.setGravity(Gravity.RIGHT);
        }
        //题目视图只创建一次，之后重复绑定
        if (mExamQuestionView == null) {
            // The view class is picked from the first bound questionType. Later items with another
            // questionType reuse that same view.
            mExamQuestionView = ExamQuestionHelper.getExamQuestionView(itemDTO.questionType, getContext());
        }
        mExamQuestionView.bindData(ExamQuestionHelper.getQuesTitle(itemDTO.qIndex, itemDTO.qTypeName), itemDTO, mPageType, true);

        // The root is cleared before re-adding because, after the first bind, the reused question
        // view is already its child, and adding a view that still has a parent throws
        // IllegalStateException. Clearing also drops any views left by bindQuestionGroupData.
        mLlQuestionRoot.removeAllViews();
        mLlQuestionRoot.addView(mExamQuestionView);
    }

    public void bindQuestionGroupData(M_QuestionGroupListDTO itemDTO) {
        // Writes into the same mLlQuestionRoot without touching mExamQuestionView, so a later
        // bindQuestionData call replaces whatever the group rendered.
        ExamQuestionHelper.renderExamQuestionList(getContext(), mLlQuestionRoot, itemDTO, mPageType, true);
    }

    /**
     * 统计视图
     */
    public void bindSummaryData(int errorCount, int allCount, int usedTime) {
        // Only page type 1 shows the summary, so the call is ignored for other types.
        if (mPageType == 1) {
            mSummaryView.bindData(errorCount, allCount, usedTime);
        }
    }

    public void changeHeaderRender(boolean showCorrectAnalysis) {
        // Shows or hides only the tab header row, regardless of mPageType.
        mLlTabHeader.setVisibility(showCorrectAnalysis ? VISIBLE : GONE);
    }
}
