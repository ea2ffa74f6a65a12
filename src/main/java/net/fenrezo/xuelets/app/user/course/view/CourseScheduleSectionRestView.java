/*
 * Shows a break row of the schedule grid as one vertical title/text widget inflated into a
 * vertical layout. Each constructor calls initView, so the widget exists before bindData is used.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;

public class CourseScheduleSectionRestView extends LinearLayout {

    private VerticalTitleTextView mVttTime;

    public CourseScheduleSectionRestView(Context context) {
        super(context);
        initView(context);
    }

    public CourseScheduleSectionRestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseScheduleSectionRestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_course_schedule_section_rest, this);

        mVttTime = (VerticalTitleTextView) findViewById(R.id.vtt_courseRest_time);
    }

    /**
     * The lesson name goes in the title, and the begin and end values are joined with a hyphen
     * exactly as received, with no time formatting applied.
     */
    public void bindData(RE_GetCourseResult.WrapperBean.TimeSlotListBean data) {
        mVttTime.setTitleText(data.lessonName);
        mVttTime.setBottomText(String.format("%s-%s", data.beginTime, data.endTime));
    }
}
