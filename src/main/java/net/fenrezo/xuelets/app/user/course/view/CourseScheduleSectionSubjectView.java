/*
 * Shows one lesson row of the schedule grid as a time column and a content column. Both are
 * VerticalTitleTextView widgets found after initView inflates the layout.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;

public class CourseScheduleSectionSubjectView extends LinearLayout {

    private VerticalTitleTextView mVttTime;
    private VerticalTitleTextView mVttContent;

    public CourseScheduleSectionSubjectView(Context context) {
        super(context);
        initView(context);
    }

    public CourseScheduleSectionSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseScheduleSectionSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_course_schedule_section_subject, this);

        mVttTime = (VerticalTitleTextView) findViewById(R.id.vtt_courseSubject_time);
        mVttContent = (VerticalTitleTextView) findViewById(R.id.vtt_courseSubject_content);

    }

    /**
     * The time column is always filled from the time slot. A null courseResult returns early and
     * leaves the content column as inflated, so an empty period still shows its time.
     */
    public void bindData(String subjectId, RE_GetCourseResult.WrapperBean.ResultListBean courseResult, RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlotListBean) {
        mVttTime.setTitleText(timeSlotListBean.lessonName);
        mVttTime.setBottomText(String.format("%s-%s", timeSlotListBean.beginTime, timeSlotListBean.endTime));

        if (courseResult == null) {
            return;
        }

        mVttContent.setTitleText(courseResult.subjectName);
        // With an empty subjectId the class name is shown under the subject name; with any other
        // subjectId the content column's bottom text view is hidden instead of filled.
        if (CommonUtil.equals(subjectId, "")) {
            mVttContent.setBottomText(courseResult.className);
        } else {
            mVttContent.getTextViewText().setVisibility(GONE);
        }
    }
}
