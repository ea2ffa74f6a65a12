/*
 * Fills a student's online-exam summary card with several parts: avatar, name and class, score
 * against the paper total, time used against the total duration, score and time ranges, rank, and
 * a horizontal pillar chart of correct, wrong and unattempted shares. initView inflates the layout
 * and caches each child view once, and bindData must run after it to push one student's data into
 * those views. Tapping the avatar-and-name row opens that student's exam list for the school id
 * given to bindData.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.commons.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.xuelets.exam.activity.ExamListStuActivity;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsInLineStu;
import net.fenrezo.xuelets.homework.R;

public class ExamDetailStuInLineView extends LinearLayout {


    private ImageView mIvHead;
    private TextView mTvName;
    private LinearLayout mLlHeadName;
    private TextView mTvScore;
    private TextView mTvScoreRange;
    private TextView mTvTime;
    private TextView mTvTimeRange;
    private TextView mTvRank;
    private HorizontalDoublePillarChart mChart;

    public ExamDetailStuInLineView(Context context) {
        this(context, null);
    }

    public ExamDetailStuInLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamDetailStuInLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view adds the layout's contents as children, so the findViewById
        // calls below search that inflated tree.
        inflate(context, R.layout.hw_view_exam_detail_stu_in_line, this);
        setOrientation(VERTICAL);
        mIvHead = (ImageView) findViewById(R.id.iv_exam_stu_base_top_head);
        mTvName = (TextView) findViewById(R.id.tv_exam_stu_base_top_name);
        mLlHeadName = (LinearLayout) findViewById(R.id.ll_exam_stu_base_top);
        mTvScore = (TextView) findViewById(R.id.tv_exam_detail_stu_in_line_score);
        mTvScoreRange = (TextView) findViewById(R.id.tv_exam_detail_stu_in_line_score_range);
        mTvTime = (TextView) findViewById(R.id.tv_exam_detail_stu_in_line_time);
        mTvTimeRange = (TextView) findViewById(R.id.tv_exam_detail_stu_in_line_time_range);
        mTvRank = (TextView) findViewById(R.id.tv_exam_detail_stu_in_line_rank);
        mChart = (HorizontalDoublePillarChart) findViewById(R.id.chart_exam_detail_stu_in_line);

    }


    /**
     * Each call rewrites every text, rebuilds the chart model and replaces the header click
     * listener. userData and schoolId are final because the listener's anonymous class captures
     * them.
     */
    public void bindData(final RE_ExamQuestionsInLineStu.WrapperDTO.UserBean userData, final String schoolId, RE_ExamQuestionsInLineStu.WrapperDTO.StatisticDTOBean statisticBean, float totalScore, int totalDuration) {
        ImageManager.bindImage(mIvHead, userData.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(Html.fromHtml(String.format("<big><font color = '#ffffff'>%s</font></big> %s", userData.userName, userData.className)));
        // The score shows as three lines: a label, the enlarged white score in points, and the
        // paper total in parentheses. totalScore comes from the caller, not from statisticBean.
        mTvScore.setText(Html.fromHtml(String.format("考试成绩<br/><big><big><font color = '#ffffff'>%s分</font></big></big><br/>(总分%s分)", FormatUtils.formatFloat(statisticBean.score), FormatUtils.formatFloat(totalScore))));
        mTvScoreRange.setText(String.format("最高分%s\n-\n最低分%s",
                FormatUtils.formatFloat(statisticBean.highScore),
                FormatUtils.formatFloat(statisticBean.lowScore)));
        // Uses the same three-line layout as the score, with the time used from statisticBean and
        // the total duration from the caller.
        mTvTime.setText(Html.fromHtml(String.format("考试用时<br/><big><big><font color = '#ffffff'>%d分钟</font></big></big><br/>(总时长%d分钟)", statisticBean.duration, totalDuration)));
        mTvTimeRange.setText(String.format("最快%d分钟\n-\n最高%d分钟",
                statisticBean.lowDuration,
                statisticBean.highDuration));

        mTvRank.setText(String.valueOf(statisticBean.rank));

        DoublePillarChartModel model = new DoublePillarChartModel();
        List<DoublePillarChartModel.OptionModel> list = new ArrayList<>();
        // Each share is taken against the sum of the three counts, so for a nonzero total the
        // shares add to 1. For example, 6 correct, 3 wrong and 1 unattempted give a total of 10
        // and shares of 0.6, 0.3 and 0.1. Multiplying by 1.0f makes the division float, so it does
        // not truncate to zero.
        int totalCount = statisticBean.correctNum + statisticBean.wrongNum + statisticBean.unCommpeteNum;
        list.add(generateOption("正确", statisticBean.correctNum * 1.0f / totalCount));
        list.add(generateOption("错误", statisticBean.wrongNum * 1.0f / totalCount));
        list.add(generateOption("未做", statisticBean.unCommpeteNum * 1.0f / totalCount));
        model.setPrimaryOptionInfo(list);
        mChart.bindData(model);

        // The listener is replaced rather than added, so a tap opens only the most recently bound
        // student.
        mLlHeadName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamListStuActivity.start(getContext(), userData.userId, schoolId, userData.userName, userData.className);
            }
        });

    }

    /**
     * Builds one chart row labelled optionText that holds a single bar. correctNum receives
     * whichever share bindData computed for that row, not only the correct share.
     */
    private DoublePillarChartModel.OptionModel generateOption(String optionText, float correctNum) {
        DoublePillarChartModel.OptionModel model = new DoublePillarChartModel.OptionModel();
        model.setName(optionText);

        List<DoublePillarChartModel.OptionChartModel> optionList = new ArrayList<>();
        DoublePillarChartModel.OptionChartModel option = new DoublePillarChartModel.OptionChartModel();
        // Every row uses this same color, so rows differ only by label and bar length.
        option.setColor(Color.parseColor("#FF9FF347"));
        option.setPercent(correctNum);
        optionList.add(option);
        model.setOptionChartList(optionList);
        return model;
    }
}
