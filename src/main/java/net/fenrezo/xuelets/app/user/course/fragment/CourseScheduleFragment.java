/*
 * Shows one weekday's timetable, either for a class or, when the class id is empty, for the
 * teacher. fetchData chooses the request from mClassId and sends both outcomes through the loading
 * indicator. proceedData either shows the empty state, using the server's message when present, or
 * rebuilds the root layout. The rebuilt layout holds a head divider, then one
 * CourseScheduleSectionView per run of consecutive time slots that share a slot number, then a
 * white bottom spacer. Each section gets its time entries plus a list of subject entries matched
 * to them by lessonNum.
 */
package net.fenrezo.xuelets.app.user.course.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;
import net.fenrezo.xuelets.app.user.course.view.CourseScheduleSectionView;
import net.fenrezo.xuelets.app.user.util.Api;

public class CourseScheduleFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    private static final String PARAM_WEEKDAY = "PARAM_WEEKDAY";
    private static final String PARAM_CLASSID = "PARAM_CLASSID";

    private int mWeekDay;
    private String mClassId;

    private LoadingIndicatorView mLoadingIndicatorView;

    private LinearLayout mRootView;

    public static CourseScheduleFragment newInstance(String classId, int weekDay) {
        CourseScheduleFragment fragment = new CourseScheduleFragment();

        Bundle args = new Bundle();
        args.putInt(PARAM_WEEKDAY, weekDay);
        args.putString(PARAM_CLASSID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // The bundle comes from newInstance's arguments and is read without a null check, so this
        // fragment must be created through newInstance.
        mClassId = bundle.getString(PARAM_CLASSID);
        mWeekDay = bundle.getInt(PARAM_WEEKDAY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_schedule;
    }

    @Override
    protected void initViews() {
        mRootView = bindView(R.id.fl_rootView);
        mLoadingIndicatorView = bindView(R.id.loading_courseSchedule_layout);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_rootView));
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();

        // A non-empty class id requests that class's results for mWeekDay; an empty one requests
        // the teacher's results for the same day.
        if (!TextUtils.isEmpty(mClassId)) {
            Api.ready.getResultByClass(mClassId, mWeekDay).requestV2(this, new ReqCallBackV2<RE_GetCourseResult>() {
                @Override
                public void onReqSuccess(RE_GetCourseResult result) {
                    proceedData(result);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }
            });
        } else {
            Api.ready.getResultByTeacher(mWeekDay).requestV2(this, new ReqCallBackV2<RE_GetCourseResult>() {
                @Override
                public void onReqSuccess(RE_GetCourseResult result) {
                    proceedData(result);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }
            });
        }


    }

    private void proceedData(RE_GetCourseResult courseResult) {
        // Success is reported before the emptiness check, so that empty() below can still switch
        // the indicator to the empty state.
        mLoadingIndicatorView.success();

        RE_GetCourseResult.WrapperBean wrapperBean = courseResult.wrapper;

        if (wrapperBean == null || CommonUtil.isEmpty(wrapperBean.timeSlotList)) {
            // The server message replaces the empty text only when it is non-empty; otherwise the
            // indicator keeps whatever empty text it already had.
            if (!TextUtils.isEmpty(courseResult.getMessage())) {
                mLoadingIndicatorView.setEmptyText(courseResult.getMessage());
            }
            mLoadingIndicatorView.empty();
            return;
        }

        // Clears views from an earlier load, so a reload after an error does not stack duplicate
        // sections.
        mRootView.removeAllViews();

        CourseScheduleSectionView curSectionView;
        RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlotBean;
        List<RE_GetCourseResult.WrapperBean.TimeSlotListBean> timeSection = new ArrayList<>();
        List<RE_GetCourseResult.WrapperBean.ResultListBean> subjectSection = new ArrayList<>();

        // Slot numbering is expected to start at 1; if the first slot's number differs, the first
        // pass binds and adds a section for slot 1 with empty lists.
        int index = 1;
        curSectionView = new CourseScheduleSectionView(getContext());
        View headDivider = LayoutInflater.from(getContext()).inflate(R.layout.view_course_schedule_divide, null);
        mRootView.addView(headDivider);
        // group consecutive time slots with the same slot number into one section view
        for (int i = 0; i < wrapperBean.timeSlotList.size(); i++) {
            timeSlotBean = wrapperBean.timeSlotList.get(i);

            // A new section starts whenever the slot number changes, so grouping is by run, not by
            // value. For example, slots [1,1,2,3,3] give sections of 2, 1 and 2 entries, while
            // [1,2,1] gives three sections.
            if (timeSlotBean.slot != index) {
                curSectionView.bindData(mClassId, index, timeSection, subjectSection);
                mRootView.addView(curSectionView);
                index = timeSlotBean.slot;
                curSectionView = new CourseScheduleSectionView(getContext());
                timeSection = new ArrayList<>();
                subjectSection = new ArrayList<>();
            }

            timeSection.add(timeSlotBean);
            // The entry may be null when no result shares this slot's lessonNum; the two lists
            // stay aligned index for index.
            subjectSection.add(getSubjectBeanByTimeShot(wrapperBean.resultList, timeSlotBean));
        }

        // The loop never adds its final run itself, so it is bound and added here.
        if (!CommonUtil.isEmpty(timeSection)) {
            curSectionView.bindData(mClassId, index, timeSection, subjectSection);
            mRootView.addView(curSectionView);
        }

        // The child count is above 1 only when at least one section follows the head divider; a
        // 14dp white spacer then closes the list.
        if (mRootView.getChildCount() > 1) {
            View view = new View(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(14)));
            view.setBackgroundColor(Color.WHITE);
            mRootView.addView(view);
        }
    }

    /**
     * Linear search that returns the first result whose lessonNum equals the slot's, or null when
     * none does; resultList must not be null.
     */
    private RE_GetCourseResult.WrapperBean.ResultListBean getSubjectBeanByTimeShot(List<RE_GetCourseResult.WrapperBean.ResultListBean> resultList
            , RE_GetCourseResult.WrapperBean.TimeSlotListBean timeSlotBean) {

        for (int i = 0; i < resultList.size(); i++) {
            RE_GetCourseResult.WrapperBean.ResultListBean resultListBean = resultList.get(i);
            if (resultListBean.lessonNum == timeSlotBean.lessonNum) {
                return resultListBean;
            }
        }

        return null;
    }


    @Override
    public boolean doAction(String actionName, Object actionData) {
        // This page takes no actions; class switching is handled by the wrapping fragment, which
        // refetches everything.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Reload after an error repeats the same class-or-teacher request.
        fetchData();
    }
}
