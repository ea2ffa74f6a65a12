/*
 * Shows the header card with the current and next lesson, and opens a schedule screen when tapped.
 * initView inflates the layout, takes the two CourseHeaderContentView children and wires one
 * listener to both the see-all text and the whole card. bindData stores the classChange flag that
 * this listener reads, then forwards each course bean to its child with the matching slot
 * constant.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.activity.CourseScheduleActivity;
import net.fenrezo.xuelets.app.user.course.activity.CourseScheduleSingleActivity;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;

public class CourseHeaderView extends RelativeLayout {

    /**
     * Slot constants passed to CourseHeaderContentView.bindData; only COURSE_CURRENT is checked
     * there, so any other value shows the next-lesson title.
     */
    public static final int COURSE_CURRENT = 1;
    public static final int COURSE_NEXT = 2;

    private CourseHeaderContentView mCurCourse;
    private CourseHeaderContentView mNextCourse;

    /**
     * Read when a click happens, so it reflects the latest bindData; before any bind it is false
     * and the single schedule screen opens.
     */
    private boolean mIsHeadMaster;

    public CourseHeaderView(Context context) {
        this(context, null);
    }

    public CourseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_course_header, this);
        mCurCourse = (CourseHeaderContentView) findViewById(R.id.view_courseHeader_curCourse);
        mNextCourse = (CourseHeaderContentView) findViewById(R.id.view_courseHeader_nextCourse);

        TextView tv_all = (TextView) findViewById(R.id.tv_courseHeader_all);
        UIUtils.trySetRippleBg(tv_all);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true classChange flag opens the full schedule activity, and false opens the
                // single schedule activity, both started with the inflating context.
                if (mIsHeadMaster) {
                    CourseScheduleActivity.start(context);
                } else {
                    CourseScheduleSingleActivity.start(context);
                }
            }
        };
        tv_all.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    public void bindData(RE_GetCourseSchedule.WrapperBean data) {
        mIsHeadMaster = data.classChange;
        mCurCourse.bindData(data.currentCourse, COURSE_CURRENT);
        mNextCourse.bindData(data.nextCourse, COURSE_NEXT);
    }
}
