/*
 * Base exam card. It inflates a header showing the begin and end dates, teacher, subject initial,
 * exam name and a source-type icon, and gives subclasses a slot for their own rows. The
 * constructor inflates the header, then calls the overridable initView, which asks getChildView
 * for a subclass layout and appends it to the ll_exam container. Subclass fields are therefore
 * assigned while this constructor runs, so getChildView must not rely on subclass state. bindData
 * fills only the header; subclasses override it and call it first.
 */
package net.fenrezo.xuelets.homework.view.examView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;

public class UnitTextTitleView extends RelativeLayout {

    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvUnitName;
    private TextView mTextViewUnit;
    private TextView mTvUser;
    private ImageView mIvExamType;
    private ImageView mIvPoint;
    /**
     * Protected container that receives the layout returned by getChildView.
     */
    protected LinearLayout mLinearLayout;

    public UnitTextTitleView(Context context) {
        this(context, null);
    }

    public UnitTextTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.rl_base_unit_text, this);
        initView();
    }

    public void initView() {
        // Padding is given in dp and converted to pixels: left 10, top 0, right 16, bottom 12.
        setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(16), DisplayUtil.dip2px(12));

        mIvPoint = (ImageView) findViewById(R.id.iv_two_point);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvUnitName = (TextView) findViewById(R.id.tv_exam_unit_name);
        mTextViewUnit = (TextView) findViewById(R.id.tv_exam_unit);
        mTvUser = (TextView) findViewById(R.id.tv_exam_user);
        mIvExamType = (ImageView) findViewById(R.id.iv_exam_type);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_exam);
        View childView = getChildView();
        if (childView != null) {
            mLinearLayout.addView(childView);
        }
    }

    public void bindData(RE_ExamListModel.StudentExamDTOListBean examDTOListBean) {
        upDataUI(examDTOListBean);
    }

    private void upDataUI(RE_ExamListModel.StudentExamDTOListBean examDTOListBean) {
        // Begin and end times are epoch milliseconds shown as month-day.
        String timeStr = DateTimeUtil.dateToString(new Date(examDTOListBean.beginTime), "MM-dd");
        mTvStartTime.setText(timeStr);
        // An end time of zero or less hides the end date and swaps the connector image for a plain
        // gray dot.
        if (examDTOListBean.endTime <= 0) {
            mTvEndTime.setVisibility(GONE);
            mIvPoint.setImageResource(R.drawable.hw_shape_circle_cdcdcd_5);
        } else {
            mTvEndTime.setVisibility(VISIBLE);
            mIvPoint.setImageResource(R.mipmap.two_point_line);
            timeStr = DateTimeUtil.dateToString(new Date(examDTOListBean.endTime), "MM-dd");
            mTvEndTime.setText(timeStr);
        }
        mTvUser.setText("发起人：" + examDTOListBean.teacherName);
        // Takes the first character, so subjectName must be non-null and non-empty.
        mTvUnitName.setText(examDTOListBean.subjectName.substring(0, 1));
        mTextViewUnit.setText(examDTOListBean.examName);
        // sourceType must parse as an integer, or Integer.valueOf throws NumberFormatException.
        mIvExamType.setImageResource(ExamQuestionHelper.getSortImgBytype(Integer.valueOf(examDTOListBean.sourceType), examDTOListBean.testPaperType));
    }


    /**
     * Returning null adds no extra rows; subclasses override this to supply theirs.
     */
    public View getChildView() {
        return null;
    }
}
