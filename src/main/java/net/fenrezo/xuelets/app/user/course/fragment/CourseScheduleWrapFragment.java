/*
 * Builds the week tabs for one class id, where an empty id means the teacher's schedule. bindDatas
 * fetches the week list. doProcessData puts one tab per week entry into the pager adapter, titled
 * by its week name. For each tab, getFragment creates a CourseScheduleFragment using the weekday
 * at the same position in mWeekListBeans. After loading, the pager jumps to the entry whose
 * weekday equals the wrapper's sunday field. ACTION_SWITCH_CLASS replaces the class id and repeats
 * the fetch.
 */
package net.fenrezo.xuelets.app.user.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetWeekList;
import net.fenrezo.xuelets.app.user.util.Api;

public class CourseScheduleWrapFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    private static final String PARAM_CLASSID = "PARAM_CLASSID";

    private String mClassId;

    /**
     * The String extra data is the week name; it serves as the tab title, while the page's weekday
     * comes from mWeekListBeans.
     */
    private BaseFragmentPagerAdapter<String, CourseScheduleFragment> mPagerAdapter;
    private ViewPager mViewPager;
    private LoadingIndicatorView mIndicatorView;

    protected XLTabLayoutV2 mXLTabLayoutV2;


    /**
     * Positions here line up with the adapter's pages, and getFragment indexes it by page
     * position.
     */
    private List<RE_GetWeekList.WrapperBean.WeekListBean> mWeekListBeans;

    public static final String ACTION_SWITCH_CLASS = "ACTION_SWITCH_CLASS";

    public static CourseScheduleWrapFragment newInstance(String classId) {
        CourseScheduleWrapFragment fragment = new CourseScheduleWrapFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_CLASSID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_schedule_wrap;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        mClassId = bundle.getString(PARAM_CLASSID);
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_courseWrap_viewPager);
        mIndicatorView = bindView(R.id.load_courseWrap_indicator);
        mXLTabLayoutV2 = bindView(R.id.xl_courseWrap_tab);

        // This fragment is the reload listener; the pager and tab layout are handed to the
        // indicator.
        mIndicatorView.readyForWork(this, mViewPager, mXLTabLayoutV2);

        initAdapter();
    }

    private void initAdapter() {
        mPagerAdapter = new BaseFragmentPagerAdapter<String, CourseScheduleFragment>(getChildFragmentManager()) {

            @Override
            @NonNull
            public CourseScheduleFragment createFragment(int position, String extraData) {
                return getFragment(position, extraData);
            }

            @Override
            public CharSequence getPageTitle(int position, String extraData) {
                return extraData;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    private CourseScheduleFragment getFragment(int position, String extraData) {
        // Uses mClassId as it stands when the page is created.
        return CourseScheduleFragment.newInstance(mClassId, mWeekListBeans.get(position).weekday);
    }

    @Override
    public void bindDatas() {
        fetchWeekList();
    }

    private void fetchWeekList() {
        mIndicatorView.loading();
        Api.ready.getWeekList(mClassId).requestV2(this, new ReqCallBackV2<RE_GetWeekList>() {
            @Override
            public void onReqSuccess(RE_GetWeekList result) {
                // Success is reported first so that empty() below can still switch to the empty
                // state.
                mIndicatorView.success();

                if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.weekList)) {
                    mIndicatorView.empty();
                    return;
                }

                doProcessData(result.wrapper);

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void doProcessData(RE_GetWeekList.WrapperBean wrapperBean) {

        List<String> weekNames = new ArrayList<>();
        // Assigned before the adapter receives the names, so that getFragment can already index it
        // when pages are created.
        mWeekListBeans = wrapperBean.weekList;
        int curWeekIndex = 0;
        for (int i = 0; i < wrapperBean.weekList.size(); i++) {
            RE_GetWeekList.WrapperBean.WeekListBean weekListBean = wrapperBean.weekList.get(i);

            weekNames.add(weekListBean.weekName);

            // Picks the last entry whose weekday matches; with none it stays 0. For example,
            // weekdays [1..7] with sunday 3 select index 2.
            if (weekListBean.weekday == wrapperBean.sunday) {
                curWeekIndex = i;
            }
        }

        // The adapter is emptied before the new names are added, so a class switch does not append
        // tabs after the old ones.
        mPagerAdapter.clear();
        mPagerAdapter.addAll(weekNames);

        final int initPageIndex = curWeekIndex;
        // Posted so the page change runs after the pager has processed the new adapter contents;
        // false jumps without a scroll animation.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(initPageIndex, false);
            }
        });

    }

    @Override
    public boolean doAction(String actionName, Object actionData) {

        // actionName must not be null, and for this action actionData must be a String class id.
        if (actionName.equals(ACTION_SWITCH_CLASS)) {
            mClassId = (String) actionData;
            fetchWeekList();
        }
        // Returns false even when the action was handled.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Reload after an error repeats the week list request for the current class id.
        fetchWeekList();
    }
}
