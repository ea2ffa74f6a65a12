/*
 * Header panel for an exam. It inflates a fixed layout, caches its text and progress views, and
 * bindData fills them from the exam info. Two flags in the data choose between the class and
 * school label, and between showing the creator or the answering duration on the second line. The
 * switchAnswer argument decides whether the submission and marking progress rows appear.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.homework.R;

public class ExamBaseInfoView extends LinearLayout {

    private TextView mTvType;
    private TextView mTvClass;

    private TextView mTvCreatorTitle;
    private TextView mTvCreator;
    private TextView mTvTime;
    private TextView mTvFullMarks;
    private TextView mTvRemark;

    private LinearLayout mLlProgressPart;

    private TextView mTvAnswerCard;
    private ProgressBar mPbAnswerCard;

    private TextView mTvCorrect;
    private ProgressBar mPbCorrect;

    private TextView mTvClassLabel;

    public ExamBaseInfoView(Context context) {
        this(context, null);
    }

    public ExamBaseInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamBaseInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        View.inflate(getContext(), R.layout.hw_view_exam_base_info, this);

        setOrientation(VERTICAL);

        int padding = DisplayUtil.dip2px(16);
        setPadding(padding, 0, padding, padding);

        mTvType = (TextView) findViewById(R.id.tv_exam_base_info_type);
        mTvClass = (TextView) findViewById(R.id.tv_exam_base_info_class);
        mTvCreatorTitle = (TextView) findViewById(R.id.tv_exam_base_info_creator_title);
        mTvCreator = (TextView) findViewById(R.id.tv_exam_base_info_creator);
        mTvTime = (TextView) findViewById(R.id.tv_exam_base_info_time);
        mTvFullMarks = (TextView) findViewById(R.id.tv_exam_base_info_full_marks);
        mTvRemark = (TextView) findViewById(R.id.tv_exam_base_info_remark);
        mTvAnswerCard = (TextView) findViewById(R.id.tv_exam_base_info_answer_card);
        mTvCorrect = (TextView) findViewById(R.id.tv_exam_base_info_correct);
        mLlProgressPart = (LinearLayout) findViewById(R.id.ll_exam_base_info_progress_part);
        mPbAnswerCard = (ProgressBar) findViewById(R.id.pb_exam_base_info_answer_card);
        mPbCorrect = (ProgressBar) findViewById(R.id.pb_exam_base_info_correct);

        mTvClassLabel = (TextView) findViewById(R.id.tv_exam_base_info_classLabel);
    }

    public void bindData(RE_ExamHeadInfo.WrapperDTO dto, boolean switchAnswer) {
        mTvType.setText(dto.exam.subTitle);
        mTvClass.setText(dto.exam.className);
        // uType 3 labels the class field as the exam school; any other value labels it as the exam
        // class.
        mTvClassLabel.setText(dto.exam.uType == 3 ? "考试学校" : "考试班级");

        // sourceType 2 shows the teacher's name under the existing creator title. Any other value
        // rewrites that title to the duration label with its icon and shows the duration in
        // minutes.
        if (dto.exam.sourceType == 2) {
            mTvCreator.setText(dto.exam.teacherName);
        } else {
            mTvCreatorTitle.setText("答题时间");
            mTvCreatorTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_exam_info_duration, 0, 0, 0);
            mTvCreator.setText(dto.exam.durationTime + "分钟");
        }

        // With sourceType 2 the range is a full start date and time followed by only the end's
        // hour and minute; otherwise both ends are plain dates joined by 至.
        if (dto.exam.sourceType == 2) {
            mTvTime.setText(String.format("%s—%s",
                    DateTimeUtil.toYYYYMMddHHmm(dto.exam.beginTime),
                    DateTimeUtil.toHourMinsTime(dto.exam.endTime)));
        } else {
            mTvTime.setText(String.format("%s至%s",
                    DateTimeUtil.toYYYYMMdd(dto.exam.beginTime),
                    DateTimeUtil.toYYYYMMdd(dto.exam.endTime)));
        }

        mTvFullMarks.setText(String.valueOf(dto.exam.fullScore));
        mTvRemark.setText(dto.exam.getDecorateRemark());

        // Without switchAnswer the progress rows are hidden and nothing below is bound.
        if (!switchAnswer) {
            mLlProgressPart.setVisibility(GONE);
            return;
        }

        mLlProgressPart.setVisibility(VISIBLE);
        // The submission bar is measured against all students and the marking bar against
        // submitted papers only: 18 of 40 submitted and 12 marked show 18/40 and 12/18.
        mTvAnswerCard.setText(String.format("%d/%d", dto.upCount, dto.stuCount));
        mPbAnswerCard.setMax(dto.stuCount);
        mPbAnswerCard.setProgress(dto.upCount);
        mTvCorrect.setText(String.format("%d/%d", dto.markCount, dto.upCount));
        mPbCorrect.setMax(dto.upCount);
        mPbCorrect.setProgress(dto.markCount);
    }
}
