/*
 * Shows a paged competition ranking in one of three modes fixed at creation: the quarter rank, the
 * week rank, or the student scores of one class. initParams reads the mode from the arguments.
 * initViews wires the list, its paging helper and the tap handling, and loadData builds every
 * query from the mode, the helper's page index and the chosen week. A sticky date event supplies a
 * range that parseNatureWeek cuts into Monday-based weeks; the first usable event picks the newest
 * week and loads, and the picker lets the user switch weeks later. A parent fragment can start a
 * reload through doAction and is then told when the helper finishes a refresh.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.constant.RouteConstant;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRankAdapter;
import net.fenrezo.app.learnrecord.event.SmartCompetDateEvent;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRank;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartCompetRankFragment extends XLBaseFragment {

    /**
     * Bundle keys read back in initParams; the class, grade and subject keys are read only when
     * the rank type is the class-score type.
     */
    private static final String PARAM_RANK = "PARAM_RANK";

    private static final String PARAM_CLASSID = "PARAM_CLASSID";
    private static final String PARAM_GRADE = "PARAM_GRADE";
    private static final String PARAM_SUBJECTID = "PARAM_SUBJECTID";

    /**
     * Rank type values: the quarter and week values go straight to the rank API as its type
     * argument, while the class-score value switches loadData to a separate class-scores query.
     */
    private static final int RANK_CLASS_SCORE = 2; //班级竞赛 - 学生竞赛积分
    public static final int RANK_QUARTER = 0; //季榜
    public static final int RANK_WEEK = 1; //周榜

    /**
     * Weeks offered by the filter picker, oldest first; rebuilt on each date event and null until
     * the first one arrives.
     */
    private List<WeekBean> mWeekBeanList;

    /**
     * Index of the picked week in the picker list; -1 means nothing has been picked yet, so the
     * picker opens on the newest week.
     */
    private int mPickerSelect = -1;
    private TextView mTvWeekFilter;

    private int mRankType;
    private String mClassId;
    private String mGrade;
    private String mSubjectId;
    /**
     * Week whose start time is sent with each query; while it is null no date is sent and the
     * filter label stays as it is.
     */
    private WeekBean mCurWeek;//周榜需要

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private SmartCompetRankAdapter mAdapter;

    /**
     * Set by an action_refresh request whose param is an XLBaseFragment; from then on it receives
     * action_refresh_complete each time the helper reports a finished refresh.
     */
    private XLBaseFragment mParentFragment;

    /**
     * Builds a fragment for the quarter or week rank; the class, grade and subject ids stay null
     * with this factory.
     */
    public static SmartCompetRankFragment newInstance(int rankType) {
        Bundle args = new Bundle();
        args.putInt(PARAM_RANK, rankType);
        SmartCompetRankFragment fragment = new SmartCompetRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SmartCompetRankFragment newInstance(String classId, String grade, String subjectId) {
        Bundle args = new Bundle();
        // Only this factory supplies the class, grade and subject ids that
        // initParams reads for that type.
        args.putInt(PARAM_RANK, RANK_CLASS_SCORE);
        args.putString(PARAM_CLASSID, classId);//班级id
        args.putString(PARAM_GRADE, grade);//年级id
        args.putString(PARAM_SUBJECTID, subjectId);//学科id
        SmartCompetRankFragment fragment = new SmartCompetRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_smart_compet_rank;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // With a null bundle the rank type keeps the field default of 0, which is the quarter
        // rank.
        if (bundle != null) {
            // A missing rank type falls back to the week rank.
            mRankType = bundle.getInt(PARAM_RANK, RANK_WEEK);
            if (mRankType == RANK_CLASS_SCORE) {
                mClassId = bundle.getString(PARAM_CLASSID);//班级id
                mGrade = bundle.getString(PARAM_GRADE);//年级id
                mSubjectId = bundle.getString(PARAM_SUBJECTID);//学科id
            }
        }
    }

    @Override
    protected void initViews() {
        mTvWeekFilter = (TextView) bindViewWithClick(R.id.tv_week_filter);
        mXLRecyclerView = bindView(R.id.xl_recycleview);

        if (RANK_CLASS_SCORE == mRankType) {
            //只有"班级竞赛"需要刷新
            mXLRecyclerView.setEnableRefresh(true);
            mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadData(false);
                }
            });
        } else {
            //周榜、季节榜不需要刷新
            mXLRecyclerView.setEnableRefresh(false);
        }

        // Load-more passes true so the helper is told the reply continues the list; load more is
        // switched off a few lines below.
        mXLRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // After an error the class-score list goes through pull-to-refresh, whose listener calls
        // loadData(false); the other lists have no refresh gesture, so the parent competition
        // screen is asked to refresh and this list reloads directly.
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                if (mXLRecyclerView.isEnableRefresh()) {
                    mXLRecyclerView.refresh();
                } else {
                    if (mParentFragment instanceof SmartCompetitionFragment) {
                        ((SmartCompetitionFragment) mParentFragment).refresh();
                    }
                    loadData(false);
                }
            }
        });

        mXLRecyclerView.setEnableLoadmore(false);
        mAdapter = new SmartCompetRankAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The item is read before the id check but used only for a container tap.
                RE_SmartCompetRank.WrapperBean.RowsBean item = mAdapter.getItem(position);
                if (id == R.id.ll_studentRank_container) {
                    //item 点击事件
                    if (mRankType == RANK_CLASS_SCORE) return;//班级竞赛-学生排位页面，不能点击
                    HashMap<String, String> extras = new HashMap<>();
                    // The user detail route gets both a space id derived from the user id and the
                    // raw user id.
                    extras.put("spaceId", RouteConstant.getSpaceId(item.userId));
                    extras.put("PARAM_SPACE_USER_ID", item.userId);
                    XLRouteHelper.want("space/userDetail", extras).by(SmartCompetRankFragment.this).go();
                }
            }
        });

        // Teachers viewing the quarter or week rank get a different score label; the class-score
        // list keeps the adapter's default.
        if (LoginManager.getInstance().isTeacher() && mRankType != RANK_CLASS_SCORE) {
            mAdapter.setLabelScore("积分");
        }

        mXLRecyclerView.setAdapter(mAdapter);

        // loadData reads this helper's page index for each query and hands it both the returned
        // rows and any failure.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter);
        mXLRecyclerViewHelper.setLifecycleOwner(this);
        mXLRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                // 由SmartCompetitionFragment发起刷新的时候才回调,辅助SmartCompetitionFragment完成refresh
                if (mParentFragment != null) {
                    mParentFragment.doAction("action_refresh_complete", this);
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        // First load; mCurWeek may still be null here, in which case the query carries no date
        // until a date event supplies a week.
        loadData(false);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    private void loadData(boolean requestLoadmore) {
        // The refresh flag is set before the request so the helper knows whether the result starts
        // the list over or continues it.
        mXLRecyclerViewHelper.setIsRefresh(!requestLoadmore);
        mXLRecyclerView.indicatorLoading();
        ReqCallBackV2<RE_SmartCompetRank> callBackV2 = new ReqCallBackV2<RE_SmartCompetRank>() {

            @Override
            public void onReqSuccess(RE_SmartCompetRank result) {
                // A reply without a wrapper goes through onReqFailed with null texts, so the
                // default failure message is shown.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorMsg, String rawData) {
                // Nothing is handed to the helper once the host activity is gone.
                if (!isActAlive()) return;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "获取排行列表失败";
                }
                mXLRecyclerViewHelper.handleDataFail(errorMsg, rawData);
            }
        };

        // The date parameter is the week's start time in milliseconds written as a decimal string.
        String shortDate = mCurWeek == null ? null : String.valueOf(mCurWeek.startDateMs);
        // The filter label is shown only once a week exists and only for the week and class-score
        // lists; nothing here hides it again.
        if (mCurWeek != null && isShowWeekFilter()) {
            mTvWeekFilter.setText(mCurWeek.toString());
            mTvWeekFilter.setVisibility(View.VISIBLE);
        }
        // Class-score queries send the class, grade and subject ids; the others send the rank type
        // and the child or user id from LoginManager.
        if (mRankType == RANK_CLASS_SCORE) {
            mXLRecyclerViewHelper.query(LearnRecordApi.ready.smartCompetClassScoresList(mXLRecyclerViewHelper.getPageIndex(),
                    shortDate, mClassId, mGrade, mSubjectId), callBackV2);
        } else {
            mXLRecyclerViewHelper.query(LearnRecordApi.ready.smartCompetRank(mRankType,
                    mXLRecyclerViewHelper.getPageIndex(), shortDate, LoginManager.getInstance().getChildrenStudentIdOrUserId()),
                    callBackV2);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_week_filter) {
            onWeekFilterClick();
        }
    }

    private void onWeekFilterClick() {
        // No picker opens before a date event has produced weeks.
        if (CommonUtil.isEmpty(mWeekBeanList)) {
            return;
        }
        // The picker and its listener use a private copy, so a later date event replacing
        // mWeekBeanList cannot change which week the chosen index points to.
        final List<WeekBean> weekBeanList = new ArrayList<>(mWeekBeanList);
        // The first open selects the last, newest week; later opens clamp the saved index, so a
        // saved 5 with only 4 weeks becomes 3.
        if (mPickerSelect < 0) {
            mPickerSelect = weekBeanList.size() - 1;
        } else {
            mPickerSelect = Math.min(mPickerSelect, weekBeanList.size() - 1);
        }

        final OptionsPickerView<WeekBean> optionPick = new OptionsPickerView<>(getContext());
        optionPick.setPicker(weekBeanList);
        optionPick.setCyclic(false);

        optionPick.setSelectOptions(mPickerSelect);
        optionPick.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the first column is used; saving the index makes the next open start on
                // this week.
                mPickerSelect = options1;
                WeekBean weekBean = weekBeanList.get(mPickerSelect);
                onCurDateChanged(weekBean);
            }
        });
        optionPick.show();
    }

    private void onCurDateChanged(@NonNull WeekBean curWeek) {
        // Picking the current week again does nothing; equality compares the start and end times.
        if (curWeek.equals(mCurWeek)) {
            return;
        }
        mCurWeek = curWeek;
        // clear 避免显示过时的数据
        mAdapter.clear();
        loadData(false);
    }

    @Override
    public boolean doAction(String action, Object param) {
        if (CommonUtil.equals(action, "action_refresh")) {
            if (param instanceof XLBaseFragment) {
                mParentFragment = (XLBaseFragment) param;
            }
            loadData(false);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSmartCompetDateGain(SmartCompetDateEvent event) {
        if (!isShowWeekFilter()) {
            return;
        }
        // The range end is capped at now, and the upper bound passed on is the later of that cap
        // and the range start, so it is never before the start; with a start after now the result
        // is the single week holding the start.
        long end = Math.min(event.end, System.currentTimeMillis());
        long start = Math.max(event.start, end);
        mWeekBeanList = parseNatureWeek(event.start, start);
        // Only the first event that yields weeks picks one (the newest) and reloads; later events
        // replace the picker list but keep the chosen week.
        if (mCurWeek == null) {
            if (!CommonUtil.isEmpty(mWeekBeanList)) {
                mCurWeek = mWeekBeanList.get(mWeekBeanList.size() - 1);
                loadData(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshSmartCompetitionEvent event) {
        loadData(false);
    }

    private boolean isShowWeekFilter() {
        // The week and class-score lists filter by week; the quarter list does not.
        return RANK_WEEK == mRankType || RANK_CLASS_SCORE == mRankType;
    }

    /**
     * One Monday-to-Sunday week as built by parseNatureWeek; both times are final and only the
     * label is cached.
     */
    private static class WeekBean {
        public static final String FORMAT = "MM月dd日"; // MM 月 ：dd 日
        public final long startDateMs;
        public final long endDateMs;

        private String mToString;

        public WeekBean(long startDateMs, long endDateMs) {
            this.startDateMs = startDateMs;
            this.endDateMs = endDateMs;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof WeekBean) {
                WeekBean weekBean = (WeekBean) obj;
                return weekBean.startDateMs == startDateMs && weekBean.endDateMs == endDateMs;
            }
            return false;
        }

        /**
         * Hashes the formatted label, which depends only on the two times, so equal beans hash
         * alike.
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public String toString() {
            // The label is built once, on first use, from the start and end month and day joined
            // by a dash.
            if (mToString == null) {
                mToString = DateTimeUtil.longToDateStr(startDateMs, FORMAT)
                        + " — "
                        + DateTimeUtil.longToDateStr(endDateMs, FORMAT);
            }
            return mToString;
        }
    }

    /**
     * Splits start to end into consecutive weeks beginning on Monday, oldest first, always
     * including the week that holds end, and returns an empty list when start is after end. For
     * example, a Wednesday start and an end on the next Tuesday give two weeks: the one holding
     * the Wednesday and the one holding the Tuesday.
     */
    public static List<WeekBean> parseNatureWeek(long start, long end) {
        if (start > end) {
            return Collections.emptyList();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(end);
        clearTime(calendar);
        final long endDay = calendar.getTimeInMillis(); // 用于判断结束时间

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(7);
        calendar.clear();
        calendar.setTimeInMillis(start);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7 and Monday is 2, so a Friday gives 4
        // days back, while a Sunday gives -1, turned into 6, stepping back to the Monday before.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();// 距本周周一的天数
        if (day != 0) {
            calendar.add(Calendar.DAY_OF_WEEK, -(day < 0 ? day + 7 : day));
        }
        clearTime(calendar);
        // Each week start sits one minute and one second past midnight on its Monday, and each
        // week end at the same time on its Sunday.
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);

        List<WeekBean> weekBeanList = new ArrayList<>();

        // 这里的判断必须放在循环末尾，否则不能得到含有 endDay 的 WeekBean
        while (true) {
            long startDay = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_WEEK, 6); // 每周周末
            long endOfWeek = calendar.getTimeInMillis();
            weekBeanList.add(new WeekBean(startDay, endOfWeek));
            clearTime(calendar); // 当周周日零点
            // Stops once this week's Sunday midnight reaches the end day's midnight, so an end on
            // a Sunday finishes in that same week while an end on a Monday adds one more week.
            if (calendar.getTimeInMillis() >= endDay) {
                break;
            }
            // 确保下一个循环中 endOfWeek 取得正确
            calendar.clear();
            calendar.setTimeInMillis(endOfWeek);
            calendar.add(Calendar.DAY_OF_WEEK, 1); // 进入下周
        }

        return weekBeanList;
    }

    /**
     * Resets the time of day to midnight and keeps the date.
     */
    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mXLRecyclerView.scrollToTop();
    }
}
