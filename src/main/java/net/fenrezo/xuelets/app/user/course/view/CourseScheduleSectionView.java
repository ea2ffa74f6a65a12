/*
 * Builds one part of the day in the schedule grid (morning, afternoon or evening) as a white
 * horizontal row with a section label and a container of rows. bindData clears the container and
 * adds a new lesson or break view for each time slot, pairing each slot with the result at the
 * same index.
 */
package net.fenrezo.xuelets.app.user.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;

public class CourseScheduleSectionView extends LinearLayout {

    private TextView mTvName;

    /**
     * Container rebuilt by every bindData call, with fresh child views each time rather than
     * reused ones.
     */
    private LinearLayout mSectionRootView;

    public CourseScheduleSectionView(Context context) {
        super(context);
        initView(context);
    }

    public CourseScheduleSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseScheduleSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        LayoutInflater.from(context).inflate(R.layout.view_course_schedule_section, this);

        mSectionRootView = (LinearLayout) findViewById(R.id.ll_courseSection_rootView);

        mTvName = (TextView) findViewById(R.id.tv_courseSection_sectionName);
    }

    //上、下、晚
    public void bindData(
            String subjectId,
            int slot,
            List<RE_GetCourseResult.WrapperBean.TimeSlotListBean> scheduleBeans,
            List<RE_GetCourseResult.WrapperBean.ResultListBean> resultBeans) {

        // subjectId passes unchanged to every lesson row. resultBeans is indexed in step with
        // scheduleBeans, so it must hold at least as many entries; a null entry is allowed for a
        // lesson slot, and the entry is ignored for a break slot.
        mTvName.setText(getSolotNameBySlot(slot));

        // Clearing first makes a rebind replace the rows instead of appending to them.
        mSectionRootView.removeAllViews();

        for (int i = 0; i < scheduleBeans.size(); i++) {
            RE_GetCourseResult.WrapperBean.TimeSlotListBean timeBean = scheduleBeans.get(i);
            RE_GetCourseResult.WrapperBean.ResultListBean resultBean = resultBeans.get(i);
            // A slot type of 0 means a lesson row; every other type becomes a break row.
            if (timeBean.type == 0) {
                CourseScheduleSectionSubjectView sectionSubjectView = new CourseScheduleSectionSubjectView(getContext());
                sectionSubjectView.bindData(subjectId, resultBean, timeBean);
                mSectionRootView.addView(sectionSubjectView);
            } else {
                CourseScheduleSectionRestView sectionRestView = new CourseScheduleSectionRestView(getContext());
                sectionRestView.bindData(timeBean);
                mSectionRootView.addView(sectionRestView);
            }

        }
    }

    /**
     * Maps 1, 2 and 3 to the morning, afternoon and evening labels; any other slot yields an empty
     * label.
     */
    private String getSolotNameBySlot(int slot) {
        switch (slot) {
            case 1:
                return "上午";
            case 2:
                return "下午";
            case 3:
                return "晚上";
        }
        return "";
    }
}
