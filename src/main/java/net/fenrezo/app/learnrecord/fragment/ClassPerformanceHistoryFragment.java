/*
 * Shows one student's class ranking history for a single period type (week, month or term), as a
 * paged list under a card with the student's own rank. The period type comes from the fragment
 * arguments. LearnPickTimeHelper holds the selected date, and picking a new one relabels the date
 * view and refreshes the list. Refresh and load-more both go through getClassRankHistory, which
 * tracks mPage, fills the adapter, binds the student's card and rebuilds the share link. The share
 * action reads mUrl, mContent and mImageUrl, so it does nothing until a response with a share
 * block has arrived.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Date;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ClassPerformanceHistoryAdapter;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.app.learnrecord.model.ClassRankHistoryBean;
import net.fenrezo.app.learnrecord.model.RE_ClassRankHistory;
import net.fenrezo.app.learnrecord.model.ShareDTO;
import net.fenrezo.app.learnrecord.model.WeekBean;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ClassPerformanceHistoryFragment extends XLBaseFragment implements OnRefreshLoadmoreListener,
        ILoadingIndicatorImp.IListener {

    private XLRecyclerView mXLRecyclerView;
    private ClassPerformanceHistoryAdapter mAdapter;
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a page that returned
     * rows.
     */
    private int mPage = 1;

    private TextView mTvRank;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvJinShi;
    private TextView mTvZhuangYuan;
    private TextView mTvJuRen;
    private TextView mTvTotalCount;
    private View mLlContainer;
    private TextView mTvHint;
    private ImageView mIvRank;

    private TextView mTvCandler;
    /**
     * Holds the selected date; getTime(mPeriodType) supplies the query date for both the list
     * request and the share link.
     */
    private LearnPickTimeHelper mLearnPickTimeHelper;

    public static final String PARAM_TYPE = "PARAM_TYPE";

    private int mPeriodType;

    public static final int PER_PAGE = 20;
    /**
     * Share fields are filled by bindShareInfo; mUrl stays null until a response carries a share
     * block.
     */
    private String mUrl;
    private String mImageUrl;
    private String mContent;
    /**
     * Taken from the student's own praiseCount so the share link can carry it.
     */
    private int mPraiseCount = 0;

    /**
     * The period type travels in the arguments so initParams can read it back.
     */
    public static ClassPerformanceHistoryFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        ClassPerformanceHistoryFragment classPerformanceFragment = new ClassPerformanceHistoryFragment();
        bundle.putInt(PARAM_TYPE, type);
        classPerformanceFragment.setArguments(bundle);
        return classPerformanceFragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Both picker callbacks store the date, relabel the date view and call refresh, which
        // lands in onRefresh and reloads from page 1.
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentWeek(WeekBean weekBean) {
                // A picked week is stored as its start, so later getTime calls query from the
                // week's first day.
                mLearnPickTimeHelper.setDate(new Date(weekBean.startDateMs));
                mTvCandler.setText(weekBean.toString());
                mXLRecyclerView.refresh();
            }

            @Override
            public void onTimeSelect(Date date) {
                mLearnPickTimeHelper.setDate(date);
                mTvCandler.setText(DateTimeUtil.dateToString(date, "MM月"));
                mXLRecyclerView.refresh();
            }
        });

        Bundle bundle = getArguments();
        // Reads the value set by newInstance; if PARAM_TYPE is absent the fragment falls back to
        // the week period.
        mPeriodType = bundle.getInt(PARAM_TYPE, LearnRecordConstant.PERIOD_TYPE_WEEK);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_peformance_history;
    }

    @Override
    protected void initViews() {

        // Click binding routes taps on the date label to onClick, which opens the picker.
        mTvCandler = bindViewWithClick(R.id.tv_classPerformance_candler);

        mXLRecyclerView = bindView(R.id.rv_class_performance);

        mTvRank = bindView(R.id.tv_classPerformance_dayRank);
        mIvIcon = bindView(R.id.tv_classPerformance_dayIcon);
        mTvName = bindView(R.id.tv_classPerformance_dayName);
        mTvJinShi = bindView(R.id.tv_jinshi_count);
        mTvZhuangYuan = bindView(R.id.tv_zhuangyuan_count);
        mTvJuRen = bindView(R.id.tv_juren_count);
        mTvTotalCount = bindView(R.id.tv_total_count);
        mIvRank = bindView(R.id.iv_classPerformance_dayRank);
        mTvHint = bindView(R.id.tv_classRoom_hint);
        mLlContainer = bindView(R.id.ll_historyPerformance_container);

        mAdapter = new ClassPerformanceHistoryAdapter();
        // Fixed 40dp header row; setHeaderAndEmpty(true) below keeps it visible while the empty
        // indicator is shown.
        View view = View.inflate(getActivity(), R.layout.head_class_performance, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(40.0F)));

        mAdapter.addHeaderView(view);
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setOnRefreshLoadmoreListener(this);
        // The error indicator's reload goes to onErrorReLoadData, which simply refreshes.
        mXLRecyclerView.setErrorReloadListener(this);

        if (mPeriodType == LearnRecordConstant.PERIOD_TYPE_TERM) {
            // Term mode clears the label's compound drawables and shows the fixed range held in
            // the helper's static start and end times.
            mTvCandler.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvCandler.setText(DateTimeUtil.dateToString(new Date(LearnPickTimeHelper.startTime),
                    "MM月dd日")
                    + "-"
                    + DateTimeUtil.dateToString(new Date(LearnPickTimeHelper.endTime), "MM月dd日"));
        } else if (mPeriodType == LearnRecordConstant.PERIOD_TYPE_MONTH) {
            mTvCandler.setText(DateTimeUtil.dateToString(
                    new Date(mLearnPickTimeHelper.getTime(mPeriodType)), "MM月"));
        } else if (mPeriodType == LearnRecordConstant.PERIOD_TYPE_WEEK) {
            long startTime = mLearnPickTimeHelper.getTime(mPeriodType);
            // the week range ends at yesterday
            long endTime = System.currentTimeMillis() - 86400000L;
            // Math.min keeps the start from passing the end: if the week starts today at 00:00 and
            // the end is now minus 24 hours, the end is earlier, so the label shows a range that
            // starts and ends on that same earlier day.
            mTvCandler.setText(DateTimeUtil.getWeekString(Math.min(startTime, endTime), endTime,
                    "MM月dd日"));
        }
    }

    @Override
    public void bindDatas() {
        // Initial load goes through refresh so the pull-to-refresh state and onRefresh handle the
        // first page.
        mXLRecyclerView.refresh();
    }

    /**
     * The request combines class, grade, school and student ids from LoginManager with the
     * helper's date for the current period type.
     */
    private void getClassRankHistory(final boolean isLoadMore) {

        if (!isLoadMore) {
            mPage = 1;
        }

        LearnRecordApi.ready.getClassRankHistoryList(
                LoginManager.getInstance().getClassId(),
                mLearnPickTimeHelper.getTime(mPeriodType),
                LoginManager.getInstance().getGradeId(),
                mPage,
                PER_PAGE,
                LoginManager.getInstance().getSchoolId(),
                mPeriodType,
                LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<RE_ClassRankHistory>() {
                    @Override
                    public void onReqSuccess(RE_ClassRankHistory result) {

                        RE_ClassRankHistory.WrapperBean wrapper = result.wrapper;

                        // A missing wrapper is handled as a failure with empty code and message:
                        // the own-rank card is hidden and the error indicator is shown.
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }

                        // On refresh this also clears the adapter, so stale rows are gone before
                        // new rows or the empty indicator appear.
                        loadComplete(isLoadMore);
                        // The card is bound before the share info so mPraiseCount in the share
                        // link comes from this same response.
                        bindMyInfo(wrapper.myself);
                        bindShareInfo(wrapper.share);

                        // An empty page leaves mPage unchanged; load-more marks the end of the
                        // list, while a refresh shows the empty indicator.
                        if (CommonUtil.isEmpty(wrapper.dataList)) {
                            if (isLoadMore) {
                                mXLRecyclerView.noMoreLoading();
                            } else {
                                mXLRecyclerView.indicatorEmpty(getResources().getDrawable(
                                        R.mipmap.lr_gray_book),
                                        "本班学生均未做题，无排行");
                            }
                            return;
                        }

                        // Example: a refresh requests page 1, gets 20 rows and sets mPage to 2, so
                        // the next load-more requests page 2.
                        mPage++;

                        if (isLoadMore) {
                            mAdapter.addAll(wrapper.dataList);
                        } else {
                            mAdapter.clearAndAddAll(wrapper.dataList);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        // On load-more failure the rows already loaded stay; on refresh the
                        // adapter is cleared by loadComplete.
                        loadComplete(isLoadMore);
                        bindMyInfo(null);
                        mXLRecyclerView.indicatorError(errorCode, errorMsg);
                    }
                });
    }

    private void bindShareInfo(ShareDTO shareDTO) {
        if (shareDTO == null) {
            return;
        }

        // For weeks the date is moved to the first day of the week so the shared page gets a
        // stable period start.
        long date = mLearnPickTimeHelper.getTime(mPeriodType);
        if (mPeriodType == LearnRecordConstant.PERIOD_TYPE_WEEK) {
            date = DateTimeUtil.getFirstDayOfWeek(date).getTime();
        }

        // These are only overwritten when a share block arrives, so a response without one keeps
        // the previous link.
        mUrl = shareDTO.url;
        mImageUrl = shareDTO.imgUrl;
        mContent = shareDTO.content;

        // Only the student name is URL-encoded; the ids, period type, date in milliseconds and
        // praise count are inserted as they are, and source is fixed at 1.
        String urlParam = String.format("studentId=%s&studentName=%s&schoolId=" +
                        "%s&periodType=%s&date=%s&source=1&praiseCount=%s&gradeId=%s" +
                        "&classId=%s",
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                URLUtils.toURLEncoded(LoginManager.getInstance().getChildrenStudentNameOrUserName()),
                LoginManager.getInstance().getSchoolId(),
                mPeriodType, date, mPraiseCount,
                LoginManager.getInstance().getGradeId(),
                LoginManager.getInstance().getClassId());
        // Appends the built query to the server-provided share URL.
        mUrl = URLUtils.addQuery(mUrl, urlParam);
    }

    private void bindMyInfo(ClassRankHistoryBean myselfBean) {
        if (myselfBean == null) {
            mLlContainer.setVisibility(View.GONE);
            return;
        } else {
            mLlContainer.setVisibility(View.VISIBLE);
        }

        // A rankLevel of 0 means no rank: the text shows "--" and the hint is displayed; levels 1
        // to 3 use medal icons and any other level is shown as a number.
        if (myselfBean.rankLevel == 0) {
            mTvHint.setVisibility(View.VISIBLE);
            mTvRank.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);
            mTvRank.setText("--");
        } else {
            mTvHint.setVisibility(View.GONE);
            switch (myselfBean.rankLevel) {
                case 1:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_1);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_gray_2);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_3);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                default:
                    mTvRank.setVisibility(View.VISIBLE);
                    mIvRank.setVisibility(View.GONE);
                    // Concatenation turns the int into text; passing the int straight to setText
                    // would treat it as a resource id.
                    mTvRank.setText("" + myselfBean.rankLevel);
                    break;
            }
        }
        ImageManager.bindImage(
                mIvIcon,
                myselfBean.icon,
                ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(myselfBean.studentName);
        // level1Count feeds the ZhuangYuan view, level2Count JinShi and level3Count JuRen.
        mTvZhuangYuan.setText(myselfBean.level1Count);
        mTvJinShi.setText(myselfBean.level2Count);
        mTvJuRen.setText(myselfBean.level3Count);
        mTvTotalCount.setText(myselfBean.praiseCount);
        // The text count is converted to an int here so it can be put into the share query.
        mPraiseCount = ConvertUtil.toInt(myselfBean.praiseCount);
    }

    /**
     * Ends whichever loading state was started; only a refresh clears the adapter.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
            mAdapter.clear();
        }
    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        switch (actionName) {
            case "ACTION_SHARE":
                // With no share link yet, the action is ignored.
                if (TextUtils.isEmpty(mUrl)) {
                    return false;
                }

                // Title combines the student's name with the period label for mPeriodType.
                String title = String.format("%s的班级表现%s排行榜",
                        LoginManager.getInstance().getChildrenStudentNameOrUserName(),
                        LearnRecordConstant.getPeriodTypeStr(mPeriodType));

                XLShareActivity.want(getActivity())
                        .title(title)
                        .content(mContent)
                        .imageUrl(mImageUrl)
                        .url(mUrl)
                        .sourceLoad("智能辅导")
                        .spacePostShareType("2")
                        .go();

                // Returns false whether or not the share screen was opened.
                return false;
        }
        return false;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more keeps mPage and appends the next page.
        getClassRankHistory(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh resets mPage to 1 and replaces the list.
        getClassRankHistory(false);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_classPerformance_candler) {
            // The picker reports its choice through the listener set up in initParams, which then
            // refreshes the list.
            mLearnPickTimeHelper.showPick(mPeriodType);
        }
    }
}
