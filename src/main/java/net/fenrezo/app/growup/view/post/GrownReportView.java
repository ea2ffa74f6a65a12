/*
 * Shows a daily or weekly study report under the shared base layout, picking the title, background
 * image, date label and stat rows by the content's reportType. Its stat rows are
 * HorizontalTwoTextView instances created on each bind and added to one container, which bindData
 * empties first. The weekly variant also compares study time and mastered points with the previous
 * week and colors each change green, red or neutral.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

public class GrownReportView extends BaseGrownView {

    /**
     * Colors for a rise, a fall and no change in the weekly comparison text.
     */
    private final int PLUS_COLOR = 0xFF00BC04;
    private final int MINUS_COLOR = 0xFFFF4D4D;
    private final int NORMAL_COLOR = 0xFF212121;

    private TextView mTextViewTittle, mTextViewTime;
    private LinearLayout mLinearLayout;
    /**
     * One params object with 16dp side margins and 8dp vertical margins, shared by every row added
     * in bindData.
     */
    LinearLayout.LayoutParams mLayoutParams;
    private ImageView mImageReport;

    public GrownReportView(Context context) {
        super(context);
    }

    public GrownReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildView() {
        // The report layout is inflated straight into mBaseLinearLayout, and null is returned
        // instead of a separate child view.
        inflate(getContext(), R.layout.view_grown_report, mBaseLinearLayout);
        return null;
    }

    @Override
    public void initView() {
        super.initView();

        mLinearLayout = findViewById(R.id.ll_grownItems);

        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(DisplayUtil.dip2px(16), DisplayUtil.dip2px(8), DisplayUtil.dip2px(16), DisplayUtil.dip2px(8));

        mTextViewTime = findViewById(R.id.tv_grownReport_time);
        mTextViewTittle = findViewById(R.id.tv_grownReport_tittle);
        mImageReport = findViewById(R.id.iv_grow_report_bg);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);
        // Cleared before the null check, so a record without content shows no rows rather than the
        // previous record's rows.
        mLinearLayout.removeAllViews();

        GrownContentDTO grownContentDTO = growRecordDTO.contentDTO;
        if (grownContentDTO == null) {
            return;
        }

        // Any reportType other than 1, including 0, takes the weekly branch.
        if (grownContentDTO.reportType == 1) {
            mImageReport.setImageResource(R.mipmap.bg_daily);
            mTextViewTittle.setText("学习日报");
            Date date = DateTimeUtil.stringToDate(grownContentDTO.reportDate, "yyyy-MM-dd");
            mTextViewTime.setText(DateTimeUtil.dateToString(date, "MM.dd"));
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "学习时间", DateTimeUtil.formatSecondForClockFriendly(grownContentDTO.studyTime)), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "掌握知识点", grownContentDTO.getPoints + "个"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "错题数", grownContentDTO.errorNum + "题"), mLayoutParams);
        } else {
            mImageReport.setImageResource(R.mipmap.bg_weekly);
            mTextViewTittle.setText("学习周报");
            Date date = DateTimeUtil.stringToDate(grownContentDTO.reportDate, "yyyy-MM-dd");
            Calendar end = Calendar.getInstance();
            end.setTime(date);
            // The end is the start plus 6 days, so the range label ends on the last day of the
            // week.
            end.add(Calendar.DATE, 6);
            // Both ends use MM.dd, and Calendar.add rolls over month ends, so a week starting on
            // the 28th of a 30-day month ends on the 4th of the next.
            mTextViewTime.setText(String.format("%s-%s",
                    DateTimeUtil.dateToString(date, "MM.dd"),
                    DateTimeUtil.dateToString(end.getTime(), "MM.dd")));

            String timePrefix, timeSuffix;
            int timeColor;
            // The sign is written by hand and only the magnitude reaches the formatter; the color
            // is chosen in the same three cases.
            int dv = grownContentDTO.studyTime - grownContentDTO.lastStudyTime;
            if (dv > 0) {
                timePrefix = "+";
                timeSuffix = DateTimeUtil.formatSecondForClockFriendly(dv);
                timeColor = PLUS_COLOR;
            } else if (dv < 0) {
                timePrefix = "-";
                timeSuffix = DateTimeUtil.formatSecondForClockFriendly(-dv);
                timeColor = MINUS_COLOR;
            } else {
                timePrefix = "";
                timeSuffix = "持平";
                timeColor = NORMAL_COLOR;
            }

            String pPrefix, pSuffix;
            int pColor;
            dv = grownContentDTO.getPoints - grownContentDTO.lastGetPoints;
            if (dv > 0) {
                pPrefix = "+";
                pSuffix = dv + "";
                pColor = PLUS_COLOR;
            } else if (dv < 0) {
                pPrefix = "";
                // dv already carries its minus sign, so pPrefix stays empty: 5 against last week's
                // 8 shows -3 in MINUS_COLOR.
                pSuffix = dv + "";
                pColor = MINUS_COLOR;
            } else {
                pPrefix = "";
                pSuffix = "持平";
                pColor = NORMAL_COLOR;
            }

            // This longer constructor also takes the change text, a size of 10sp converted to
            // pixels, the 对比上周： label and the change color.
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "学习时间",
                    DateTimeUtil.formatSecondForClockFriendly(grownContentDTO.studyTime),
                    timePrefix + timeSuffix, DisplayUtil.sp2px(10), "对比上周：", timeColor, 2), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "练习题数", grownContentDTO.trainNum + "题"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "错题数", grownContentDTO.errorNum + "题"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "学习知识点", grownContentDTO.studyPoints + "个"), mLayoutParams);
            mLinearLayout.addView(new HorizontalTwoTextView(getContext(), "掌握知识点", grownContentDTO.getPoints + "个", pPrefix + pSuffix, DisplayUtil.sp2px(10), "对比上周：", pColor, 2), mLayoutParams);
        }
    }

}
