/*
 * Renders one lesson slot of the header card (the current or the next lesson) into a vertical
 * inflated layout. The constructors chain into initView, which inflates the layout and caches the
 * title, class, subject, time and icon views. bindData then sets their text, color and visibility
 * from a CourseBean. The caller says which slot this is, and the bean's type picks the lesson,
 * break, no-lesson or no-lesson-in-30-days display. The start time can later override that choice.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;

public class CourseHeaderContentView extends LinearLayout {

    /**
     * Values matched against CourseBean.type in bindData; a type outside 1 to 4 matches no case
     * and leaves the class, subject and icon views as a previous bind left them.
     */
    private static final int TYPE_CLASS_DATA = 1;
    private static final int TYPE_REST_TIME = 2;
    private static final int TYPE_NOT_CLASS_DATA = 3;
    private static final int TYPE_NOT_CLASS_MONTH = 4;

    private TextView mTvTitle;
    private TextView mTvClass;
    private TextView mTvSubject;
    private TextView mTvTime;
    private ImageView mIvIcon;

    public CourseHeaderContentView(Context context) {
        this(context, null);
    }

    public CourseHeaderContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseHeaderContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_course_content_header, this);

        mTvTitle = (TextView) findViewById(R.id.tv_courseContent_title);
        mTvClass = (TextView) findViewById(R.id.tv_courseContent_class);
        mTvSubject = (TextView) findViewById(R.id.tv_courseContent_subject);
        mTvTime = (TextView) findViewById(R.id.tv_courseContent_time);
        mIvIcon = (ImageView) findViewById(R.id.iv_courseContent_icon);
    }

    /**
     * Any type other than CourseHeaderView.COURSE_CURRENT gets the next-lesson title. The steps
     * run in a fixed order so later ones win: the type switch, then the start-time check, then the
     * student check that hides the class name.
     */
    public void bindData(RE_GetCourseSchedule.WrapperBean.CourseBean data, int type) {
        if (type == CourseHeaderView.COURSE_CURRENT) {
            mTvTitle.setText("当前课程：");
        } else {
            mTvTitle.setText("下一堂课：");
        }

        switch (data.type) {
            // Only a real lesson shows the class name, and only it shows the subject in the accent
            // color; every other case uses the gray color and shows an icon instead.
            case TYPE_CLASS_DATA:
                mTvClass.setVisibility(VISIBLE);
                mTvClass.setText(data.className);

                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color_616aa6));
                mTvSubject.setText(data.subjectName);

                mIvIcon.setVisibility(GONE);
                break;
            case TYPE_REST_TIME:
                mTvClass.setVisibility(GONE);

                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("课间时间");

                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_clock_gray);
                break;
            case TYPE_NOT_CLASS_DATA:
                mTvClass.setVisibility(GONE);

                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("没有课程安排");

                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_book_gray);
                break;
            case TYPE_NOT_CLASS_MONTH:
                mTvClass.setVisibility(GONE);

                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("近30天无课程");

                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_book_gray);
                break;
        }

        // beginTime is read as epoch milliseconds through new Date; when it is absent no time row
        // is shown at all.
        if (data.beginTime == null) {
            mTvTime.setVisibility(GONE);
        } else {
            mTvTime.setVisibility(VISIBLE);
            Date date = new Date(data.beginTime);
            // Example: a lesson 5 days ahead takes the dated branch and shows month/day followed
            // by the begin and end times. A lesson 1 day ahead gets the tomorrow prefix, and 0 or
            // any negative count falls through to the today prefix.
            int interval = DateTimeUtil.daysFromToday(new Date(data.beginTime));
            // More than 30 days ahead replaces whatever the type switch set with the same gray
            // no-lesson-in-30-days display, so even a lesson-type bean ends up shown as having no
            // lesson.
            if (interval > 30) {
                mTvTime.setVisibility(GONE);
                mTvClass.setVisibility(GONE);
                mTvSubject.setVisibility(VISIBLE);
                mTvSubject.setTextColor(getResources().getColor(R.color.color757575));
                mTvSubject.setText("近30天无课程");

                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageResource(R.mipmap.ic_book_gray);

            } else if (interval > 1) {
                mTvTime.setText(String.format("%s %s-%s",
                        DateTimeUtil.dateToString(date, "MM/dd"),
                        DateTimeUtil.toHourMinsTime(data.beginTime),
                        DateTimeUtil.toHourMinsTime(data.endTime)));
            } else if (interval == 1) {
                mTvTime.setText(String.format("明天 %s-%s",
                        DateTimeUtil.toHourMinsTime(data.beginTime),
                        DateTimeUtil.toHourMinsTime(data.endTime)));
            } else {
                mTvTime.setText(String.format("今天 %s-%s",
                        DateTimeUtil.toHourMinsTime(data.beginTime),
                        DateTimeUtil.toHourMinsTime(data.endTime)));
            }
        }
        // This runs last, so students never see the class name, even for a lesson-type bean that
        // the switch made visible.
        if (LoginManager.getInstance().isStudent()) {
            mTvClass.setVisibility(GONE);
        }
    }
}
