/*
 * Shows one book's unit list for one of two app kinds, chosen by the integer type extra: 1 loads
 * the magic unit list, and any other value loads the sync class unit list. Each kind reads a
 * cached response and then sends a network request. Both results go into a bind method that clears
 * the adapter, fills the header statistics for the user's role and flattens each unit's lessons
 * into the recycler adapter. The adapter calls back through MagicLessonAdapter.MagicLessonListener
 * to start a question session or a web game, or to show the purchase prompt.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.event.MagicWorkOrderEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.model.RE_DomainUrl;
import net.fenrezo.android.ui.widget.chart.XLPieChartView;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.ui.widget.imageSwitch.CircleIndicator;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicLessonAdapter;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;
import net.fenrezo.xuelets.magicwork.event.ReviewEvent;
import net.fenrezo.xuelets.magicwork.fragment.MagicStoreAppDetailDialogFragment;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_StatisticsEntity;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncGameRand;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.ReviewPoint;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.EchelonProgressView;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

/**
 * Implements the loading indicator's retry hook and the lesson adapter's listener. onClick
 * overrides the base activity's handler, and the header views and buttons here register with it.
 */
public class MagicSubjectDetailListActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, MagicLessonAdapter.MagicLessonListener {
    /**
     * Intent extra keys shared by start and initParams. Each key must match on both sides, or
     * initParams reads null or the default value.
     */
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_ID = "PARAM_APP_ID";
    private static final String PARAM_APP_PRODUCT_NAME = "PARAM_APP_PRODUCT_NAME";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_APP_INTRO = "PARAM_APP_INTRO";
    private static final String PARAM_OUT_DATE = "PARAM_OUT_DATE";
    private static final String PARAM_APP_TYPE_STRING = "PARAM_APP_TYPE_STRING";
    private static final String PARAM_APP_NAME = "PARAM_APP_NAME";

    /**
     * Packs every argument into the launch intent. appType is the integer that picks the magic
     * path when it is 1. appType_string is a separate code sent with requests and checked against
     * T and T3 for the review page. outOfDate is read back as true only when it equals 1.
     */
    public static void start(Context context, String AppId, String bookId, String productName
            , String intro, int appType, int outOfDate, String appType_string, String appName) {
        Intent intent = new Intent(context, MagicSubjectDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_ID, AppId);
        intent.putExtra(PARAM_APP_PRODUCT_NAME, productName);
        intent.putExtra(PARAM_APP_TYPE, appType);
        intent.putExtra(PARAM_APP_INTRO, intro);
        intent.putExtra(PARAM_OUT_DATE, outOfDate);
        intent.putExtra(PARAM_APP_TYPE_STRING, appType_string);
        intent.putExtra(PARAM_APP_NAME, appName);
        context.startActivity(intent);
    }

    private LoadingIndicatorView mLoadingIndicator;

    private XLActionbarLayout mActionbarLayout;
    private XLPieChartView mPieChart;
    private View mEmptyPieChartView;

    private TextView mSubTitle;
    private TextView mTopRankText;
    private TextView mStudentRankText;
    private TwoVerticalTextView tvtJoin;
    private TwoVerticalTextView tvtUnJoin;
    private TwoVerticalTextView tvtTimes;
    private TwoVerticalTextView tvtTimeout;
    private TwoVerticalTextView mStudentAverageTime;
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentTotalTimes;
    private TwoVerticalTextView mStudentCorrectRate;

    private ImageView mBannerImageView;

    /**
     * Not-joined student count from the last teacher bind. The not-joined cell opens the student
     * list only when this is above zero, and the dialog header shows this count rather than the
     * list size.
     */
    private int unInvolveNum;
    private String mBookId;
    private String mIntro;
    private String productName;
    private String mAppId;
    private String mAppType;
    /**
     * 1 selects the magic endpoints and banner, and any other value selects the sync ones.
     * initParams defaults it to 1 when the extra is missing.
     */
    private int mType;
    /**
     * Purchase flag string from the latest magic statistics. It is passed on as the user's pay
     * state, except that a free lesson forces it to 1.
     */
    private String mIsPay = "";
    private String mAppName;

    private LinearLayoutManager mLinearLayoutManager;
    private MagicLessonAdapter mAdapter;

    /**
     * Page number for the not-joined list. It is reset to 1 on each fresh magic fetch and advanced
     * by load-more in the dialog.
     */
    private int mNotDoneStuPageIndex = 1;
    /**
     * Holds the not-joined students. Once it is non-empty, taps on the not-joined cell reopen the
     * dialog with this list instead of fetching again.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();
    private boolean mOutOfDate = false;
    /**
     * 复习巩固相关
     */
    private EchelonProgressView viewProgress;
    private String url;         //规则图片链接
    private TextView tvGoReview;
    /**
     * Set from the review-point response. true lets the review button open ReviewStartActivity,
     * and false shows the purchase prompt instead.
     */
    private boolean mIsPlay;
    private boolean mIsNowTerm;
    private TextView mTvHint;
    /**
     * Heat value from the review response, kept as a string and converted to the end value of the
     * progress animation.
     */
    private String mHeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_subject_detail_list);
        setStatusBarColor(Color.parseColor("#1dc4ff"));
        // Subscriptions start here and are released in onDestroy, so the handlers only run for the
        // lifetime of this activity.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so that bus events stop reaching a destroyed
        // activity.
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        productName = getIntent().getStringExtra(PARAM_APP_PRODUCT_NAME);
        mIntro = getIntent().getStringExtra(PARAM_APP_INTRO);
        // Any value other than 1, including the default 0, means not out of date.
        mOutOfDate = getIntent().getIntExtra(PARAM_OUT_DATE, 0) == 1;
        mAppId = getIntent().getStringExtra(PARAM_APP_ID);
        mAppType = getIntent().getStringExtra(PARAM_APP_TYPE_STRING);
        mType = getIntent().getIntExtra(PARAM_APP_TYPE, 1);
        mAppName = getIntent().getStringExtra(PARAM_APP_NAME);

        // The lesson card width is the screen width minus the horizontal margin on both sides. For
        // example, a 1080 px screen with 32 px margins gives 1080 - 2 × 32 = 1016 px. The height
        // comes straight from a dimension.
        int width = DisplayUtil.getScreenWidth() - 2 * getResources().getDimensionPixelSize(R.dimen.horizontal_margin_normal);
        int height = getResources().getDimensionPixelSize(R.dimen.magic_score_container_height);
        // The adapter starts empty, and bindMagicData and bindSyncData fill it. initViews attaches
        // this adapter and layout manager, so both must exist before initViews runs.
        mAdapter = new MagicLessonAdapter(this, mBookId, mOutOfDate, new ArrayList<>(), width, height, mType, this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void initViews() {
        // The header is inflated without a parent and given to the recycler view, so it scrolls
        // with the lesson rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.subject_detail_list_header, null);

        InfiniteIndicator mAnchorIndicatorView = (InfiniteIndicator) headerView.findViewById(R.id.student_statistics_layout);
        View teaStatisticLayout = headerView.findViewById(R.id.teacher_statistics_layout);
        mBannerImageView = ((ImageView) headerView.findViewById(R.id.iv_subjectDetail_banner));
        // Teachers see class totals and the pie chart. Every other role gets the personal
        // statistics pager built by getView.
        if (LoginManager.getInstance().isTeacher()) {
            mAnchorIndicatorView.setVisibility(View.GONE);
            teaStatisticLayout.setVisibility(View.VISIBLE);
        } else {
            mAnchorIndicatorView.setVisibility(View.VISIBLE);
            teaStatisticLayout.setVisibility(View.GONE);
            getView(mAnchorIndicatorView);
        }

        XRecyclerView recyclerView = (XRecyclerView) bindView(R.id.recyclerView_magicSubject_Detail);

        mActionbarLayout = bindView(R.id.actionbar_magicWork_detail);

        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(mAdapter);

        mActionbarLayout.setTitle(productName);
        mSubTitle = (TextView) headerView.findViewById(R.id.sub_tittle);

        // Clicks on these header views reach onClick, which dispatches on the view id.
        headerView.findViewById(R.id.tv_ranking).setOnClickListener(this);
        mPieChart = (XLPieChartView) headerView.findViewById(R.id.pie_chart);
        tvtJoin = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_join);
        tvtUnJoin = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_unjoin);
        ((TextView) tvtUnJoin.findViewById(R.id.tv_tittle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        ((TextView) tvtUnJoin.findViewById(R.id.tv_tittle)).setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        // The not-joined cell is clickable, but onClick acts only when unInvolveNum is above zero.
        tvtUnJoin.setOnClickListener(this);
        tvtTimes = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_times);
        tvtTimeout = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_timeout);
        tvtTimeout.setLineVisibility(View.GONE);
        mTopRankText = (TextView) headerView.findViewById(R.id.tv_rangking_result);
        mLoadingIndicator = bindView(R.id.loading_indicator);
        // Hooking the recycler lets the indicator switch between it and its loading, error and
        // empty states. Error retries come back through onErrorReLoadData.
        mLoadingIndicator.addHookContentView(recyclerView);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);


        View goToBuy = bindViewWithClick(R.id.go_to_buy);
        mEmptyPieChartView = headerView.findViewById(R.id.ll_subject_pieChartEmpty);

        // The buy button is hidden. Purchases start from the order prompt through doPay.
        goToBuy.setVisibility(View.GONE);
        // Each path reads its cache before the network request, so cached rows can appear first
        // and the network result replaces them. Only the magic path sets a banner click and
        // fetches the rules link that the banner opens.
        if (mType == 1) {
            mBannerImageView.setImageResource(R.mipmap.ic_app_center_magic_banner);
            mBannerImageView.setOnClickListener(this);
            doReadMagicCache();
            getMagicUnitInfos();
            getDomainUrl();
        } else {
            mBannerImageView.setImageResource(R.mipmap.ic_app_center_sync_banner);
            doReadSyncCache();
            getSynLessonAppUnit();
        }
    }

    /**
     * Builds the pages of the non-teacher statistics pager. The personal figures page is always
     * added, and a review-progress page is added only for students whose app type is T or T3. For
     * any other user, viewProgress, mTvHint and tvGoReview stay null, which is why getReviewPoint
     * checks the two text views before using them.
     */
    private void getView(InfiniteIndicator mAnchorIndicatorView) {
        View studentStatisticLayout = LayoutInflater.from(this).inflate(R.layout.view_head_review_1, null);
        studentStatisticLayout.findViewById(R.id.student_ranking).setOnClickListener(this);
        mStudentAverageTime = (TwoVerticalTextView) studentStatisticLayout.findViewById(R.id.tv_subject_avgTime);
        mStudentTotalTime = (TwoVerticalTextView) studentStatisticLayout.findViewById(R.id.tv_subject_totalScore);
        mStudentTotalTimes = (TwoVerticalTextView) studentStatisticLayout.findViewById(R.id.student_total_times);
        mStudentCorrectRate = (TwoVerticalTextView) studentStatisticLayout.findViewById(R.id.student_correct_rate);
        mStudentRankText = (TextView) studentStatisticLayout.findViewById(R.id.student_ranking_result);

        mStudentCorrectRate.setLineVisibility(View.GONE);
        mStudentTotalTime.setLineVisibility(View.GONE);

        //学生：仅T、T3类型才能看到复习巩固
        //获取进度条并赋值
        if (("T".equals(mAppType) || "T3".equals(mAppType)) && LoginManager.getInstance().isStudent()) {
            View progressLayout = LayoutInflater.from(this).inflate(R.layout.view_head_review_2, null);
            viewProgress = ((EchelonProgressView) progressLayout.findViewById(R.id.view_progress));
            mTvHint = ((TextView) progressLayout.findViewById(R.id.tv_remark));
            tvGoReview = ((TextView) progressLayout.findViewById(R.id.tv_go_to_review));
            tvGoReview.setOnClickListener(this);
            // Loads the review state now. Passing false lets a failed request show a toast.
            getReviewPoint(false);

            //获取复习巩固规则及判断对应状态进行显示
            mAnchorIndicatorView.viewBuilder(this)
                    .addView(studentStatisticLayout)
                    .addView(progressLayout)
                    .go();
        } else {
            mAnchorIndicatorView.viewBuilder(this)
                    .addView(studentStatisticLayout)
                    .go();
        }
        // Shows the first page and sets the indicator's interval to 5000 ms.
        mAnchorIndicatorView.mViewPager.setCurrentItem(0);
        mAnchorIndicatorView.setInterval(5000);
        ((CircleIndicator) mAnchorIndicatorView.mIndicator).setFillColor(getResources().getColor(R.color.default_circle_indicator_page_color));
        ((CircleIndicator) mAnchorIndicatorView.mIndicator).setPageColor(getResources().getColor(R.color.default_circle_indicator_fill_color));
    }

    /**
     * Reloads only the list that matches mType. It runs when a PayRefreshEvent arrives.
     */
    private void refresh() {
        if (mType == 1) {
            getMagicUnitInfos();
        } else {
            getSynLessonAppUnit();
        }
    }

    /**
     * The key joins the sync prefix, the role-based user id and the book id, so each user and book
     * has its own entry. A missing entry leaves the screen to the network request.
     */
    private void doReadSyncCache() {
        XLCacheManager.getAsObjectAsync(
                "syncClass2/getUnitList" + LoginManager.getInstance().getIdByRole() + mBookId,
                new XLCacheManager.ICallBack< RE_GetSyncClassUnitList>() {
                    @Override
                    public void onGetCache( @Nullable RE_GetSyncClassUnitList reGetSyncClassUnitList) {
                        if (reGetSyncClassUnitList != null) {
                            bindSyncData(reGetSyncClassUnitList);
                        }
                    }
                });
    }

    /**
     * Works like doReadSyncCache with the magic key prefix. Non-null cache data is bound the same
     * way as a network response.
     */
    private void doReadMagicCache() {
        XLCacheManager.getAsObjectAsync(
                "magic2/getUnitList" + LoginManager.getInstance().getIdByRole() + mBookId,
                new XLCacheManager.ICallBack<RE_GetMagicClassUnitList>() {
                    @Override
                    public void onGetCache(RE_GetMagicClassUnitList list) {
                        if (list != null) {
                            bindMagicData(list);
                        }
                    }
                });
    }

    /**
     * Clears the adapter first, so a cache bind followed by a network bind, or a refresh, replaces
     * the rows instead of appending to them. Teachers read the teacher statistics and everyone
     * else reads the student statistics. If the chosen block is null, the list stays cleared and
     * the loading indicator keeps its current state.
     */
    void bindMagicData(RE_GetMagicClassUnitList list) {
        mAdapter.clearDatas();
        M_StatisticsEntity chooseOne;
        if (LoginManager.getInstance().isTeacher()) {
            chooseOne = list.getTchStatistics();
            setTeacherMagicClassData(chooseOne);
        } else {
            chooseOne = list.getStuStatistics();
            setStudentMagicClassData(chooseOne);
        }

        if (chooseOne != null) {
            mActionbarLayout.setTitle(productName);
            mSubTitle.setText(mIntro);
            tvtUnJoin.setBottomColor(ConvertUtil.toIntForServer(chooseOne.getUnInvolveNum()) > 0 ? R.color.blue : R.color.color757575);

            // Each unit's lessons are stamped with the unit name and then appended to the flat
            // adapter list, so every row carries its unit. Units with null or empty lesson lists
            // are skipped. A non-empty unit list whose units all lack lessons still reports
            // success with no rows, while an empty or missing unit list shows the empty state.
            List<M_StatisticsEntity.UnitListBean> unitList = chooseOne.getUnitList();
            if (unitList != null && unitList.size() != 0) {
                for (M_StatisticsEntity.UnitListBean bean : unitList) {
                    if (bean.getUnitNumList() != null && bean.getUnitNumList().size() > 0) {
                        for (M_AppCenterUnitLessonInfo info : bean.getUnitNumList()) {
                            info.setUtName(bean.getUnitName());
                        }
                        mAdapter.addDatas(bean.getUnitNumList());
                    }
                }
                mAdapter.notifyDataSetChanged();
                mLoadingIndicator.success();
            } else {
                mLoadingIndicator.empty();
            }
        }
    }

    /**
     * Sync counterpart of bindMagicData. Unlike it, this method never calls success or empty on
     * the loading indicator, and a null unit list leaves the adapter cleared without a redraw.
     */
    void bindSyncData(RE_GetSyncClassUnitList list) {
        mAdapter.clearDatas();
        if (LoginManager.getInstance().isTeacher()) {
            setTeacherSyncClassData(list);
        } else {
            setStudentSyncClassData(list);
        }
        mActionbarLayout.setTitle(productName);
        mSubTitle.setText(mIntro);

        List<RE_GetSyncClassUnitList.CtUnitInfosBean> ctUnitInfos = list.getCtUnitInfos();
        if (null != ctUnitInfos) {
            for (RE_GetSyncClassUnitList.CtUnitInfosBean bean : ctUnitInfos) {
                if (!CommonUtil.isEmpty(bean.getUnitList())) {
                    for (M_AppCenterUnitLessonInfo info : bean.getUnitList()) {
                        info.setUtName(bean.getUnitName());
                    }
                    mAdapter.addDatas(bean.getUnitList());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null statistics leave every student cell unchanged.
     */
    private void setStudentMagicClassData(M_StatisticsEntity statisticInfoBean) {
        if (statisticInfoBean != null) {
            mIsPay = statisticInfoBean.getIsPay();

            String rank = statisticInfoBean.getRank();
            // Ranks above 9999 are shown as a capped 9999 with a superscript plus. For example,
            // rank 12000 gets the capped form, while rank 9999 is shown as it is.
            if (ConvertUtil.toIntForServer(rank) > 9999) {
                mStudentRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
            } else {
                mStudentRankText.setText(rank);
            }

            mStudentTotalTimes.bindData(MagicHelper.getPracticeTimesStr(statisticInfoBean.getCTimes()));
            mStudentAverageTime.bindData(MagicHelper.getPracticeTimeStr(statisticInfoBean.getAvgCTime()));
            mStudentTotalTime.bindData(MagicHelper.getPracticeTimeStr(statisticInfoBean.getCTime()));
            String temp = statisticInfoBean.getRate();
            // Adds a percent sign only when the rate is non-empty and lacks one. 85 becomes 85%,
            // 85% stays as it is, and an empty or null rate is bound unchanged.
            if (!TextUtils.isEmpty(temp) && !temp.endsWith("%")) {
                temp += "%";
            }
            mStudentCorrectRate.bindData(temp);
        }
    }

    /**
     * In the sync path the two student cells change meaning: the cell held in mStudentTotalTime
     * (id tv_subject_totalScore) gets the title "平均挑战时间" (average challenge time), and
     * mStudentAverageTime (id tv_subject_avgTime) gets "总得分" (total score). The field names
     * describe the magic layout, not what is shown here.
     */
    private void setStudentSyncClassData(RE_GetSyncClassUnitList reGetSyncClassUnitList) {
        // Applies the same 9999 cap as the magic path, here to the class rank.
        String classRank = reGetSyncClassUnitList.getClassRank();
        if (ConvertUtil.toIntForServer(classRank) > 9999) {
            mStudentRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
        } else {
            mStudentRankText.setText(classRank);
        }

        // The practice count goes through the practice-times formatter, but the average spend time
        // and the score are bound as the server sent them.
        mStudentTotalTimes.bindData(MagicHelper.getPracticeTimesStr(reGetSyncClassUnitList.getPrcNum()));
        ((TextView) mStudentTotalTime.findViewById(R.id.tv_tittle)).setText("平均挑战时间");
        mStudentTotalTime.bindData(reGetSyncClassUnitList.getAverageSpendTime());
        ((TextView) mStudentAverageTime.findViewById(R.id.tv_tittle)).setText("总得分");
        mStudentAverageTime.bindData(reGetSyncClassUnitList.getScore());
        String temp = reGetSyncClassUnitList.getRate();
        if (!TextUtils.isEmpty(temp) && !temp.endsWith("%")) {
            temp += "%";
        }
        mStudentCorrectRate.bindData(temp);
    }

    /**
     * Stores mIsPay and the parsed not-joined count before binding, since onClick and the dialog
     * header read unInvolveNum later.
     */
    private void setTeacherMagicClassData(M_StatisticsEntity statisticInfoBean) {
        if (statisticInfoBean == null) {
            return;
        }
        mIsPay = statisticInfoBean.getIsPay();

        unInvolveNum = ConvertUtil.toIntForServer(statisticInfoBean.getUnInvolveNum());
        tvtJoin.bindData(statisticInfoBean.getInvolveNum());
        tvtUnJoin.bindData(unInvolveNum + "");
        tvtUnJoin.setBottomColor(unInvolveNum > 0 ? R.color.blue : R.color.color757575);
        tvtTimes.bindData(MagicHelper.getPracticeTimesStr(statisticInfoBean.getTotalCTimes()));
        tvtTimeout.bindData(MagicHelper.getPracticeTimeStr(statisticInfoBean.getTotalCTime()));

        String rank = statisticInfoBean.getRank();
        if (ConvertUtil.toIntForServer(rank) > 9999) {
            mTopRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
        } else {
            mTopRankText.setText(rank);
        }

        List<M_SyncClassScoreDtosBean> scoreRateList = statisticInfoBean.getScoreRateList();
        bindPieChart(scoreRateList);
    }

    /**
     * Builds label-to-count entries for the chart. For a bean with num 5 and rate 40%, the percent
     * sign is stripped and the entry maps the score label followed by 5 (40%) to the count 5.
     * Because the keys are labels, two beans with the same label collapse into one entry that
     * holds the later count, while total still adds both. An empty list or a total of zero shows
     * the empty placeholder instead of the chart.
     */
    private void bindPieChart(List<M_SyncClassScoreDtosBean> scoreRateList) {
        if (CommonUtil.isEmpty(scoreRateList)) {
            emptyPieChart();
            return;
        }
        int total = 0;
        LinkedHashMap<String, Integer> tempMap = new LinkedHashMap<>();
        for (M_SyncClassScoreDtosBean bean : scoreRateList) {
            int rate = ConvertUtil.toIntForServer(bean.getRate().replace("%", ""));
            int num = ConvertUtil.toIntForServer(bean.getNum());
            tempMap.put(String.format("%s %d (%d%%)", MagicHelper.getMagicWorkScoreUniversity(
                    bean.getScore()), num, rate), num);
            total += num;
        }
        if (total == 0) {
            emptyPieChart();
        } else {
            mPieChart.setVisibility(View.VISIBLE);
            mEmptyPieChartView.setVisibility(View.GONE);
            mPieChart.bindData(tempMap, MagicHelper.generatePieColorList());
        }
    }

    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the same teacher cells as the magic path, using the sync response's fields. Unlike
     * setTeacherMagicClassData, it has no null check and does not touch mIsPay.
     */
    private void setTeacherSyncClassData(RE_GetSyncClassUnitList reGetSyncClassUnitList) {
        unInvolveNum = ConvertUtil.toIntForServer(reGetSyncClassUnitList.getNotDoneStudentNum());
        tvtJoin.bindData(reGetSyncClassUnitList.getPrcStuentNum());
        tvtUnJoin.bindData(unInvolveNum + "");
        tvtTimes.bindData(MagicHelper.getPracticeTimesStr(reGetSyncClassUnitList.getPrcNum()));
        tvtTimeout.bindData(MagicHelper.getPracticeTimeStr(reGetSyncClassUnitList.getSpentTime()));

        String topRank = reGetSyncClassUnitList.getTopRank();
        if (ConvertUtil.toIntForServer(topRank) > 9999) {
            mTopRankText.setText(Html.fromHtml("<font size='32'color='#212121'>9999</font><sup>+<sup/>"));
        } else {
            mTopRankText.setText(topRank);
        }

        List<M_SyncClassScoreDtosBean> scoreRateList = reGetSyncClassUnitList.getSyncClassScoreDtos();
        bindPieChart(scoreRateList);
        tvtUnJoin.setBottomColor(unInvolveNum > 0 ? R.color.blue : R.color.color757575);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 魔力课程未完成学生列表
     */
    private void getMagicNotDoneStudents() {
        // Always starts from page 1, so the dialog's load-more continues from page 2.
        mNotDoneStuPageIndex = 1;
        displayLoadingDlg("加载中...");
        MagicApi.ready.getMagicUnInvolveStu(mBookId, "", "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), mNotDoneStuPageIndex)
                .request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
                    @Override
                    public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                        dismissLoadingDlg();
                        if (result != null) {
                            // A null result keeps the previous list. The dialog opens only for a
                            // non-empty list; otherwise nothing appears after the loading dialog
                            // closes.
                            notDoneStudents = result.getViewUserList();
                        }
                        if (notDoneStudents != null && notDoneStudents.size() > 0) {
                            showNotDoneStudents(notDoneStudents);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * 同步课堂课程列表
     */
    private void getSynLessonAppUnit() {
        // Only parents send their own id as parentId, and every other role sends null.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // On success the loading dialog is dismissed, and a null body is shown as an error. A
        // failure goes straight to the indicator's error state with the message.
        MagicApi.ready.getSyncClassUnitList(LoginManager.getInstance().getIdByRole() + mBookId, mBookId, parentId)
                .request(new ReqCallBack<RE_GetSyncClassUnitList>() {
                    @Override
                    public void onReqSuccess(RE_GetSyncClassUnitList result) {
                        dismissLoadingDlg();
                        if (null != result) {
                            bindSyncData(result);
                        } else {
                            mLoadingIndicator.error();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicator.error(errorMsg);
                    }
                });
    }

    private void getSyncClassUnInvolveStu() {
        displayLoadingDlg("加载中...");
        // Requests the whole sync not-joined list in one call. The dialog locks load-more for this
        // path.
        MagicApi.ready.getSyncClassUnInvolveStu(mBookId, "", "")
                .request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
                    @Override
                    public void onReqSuccess(RE_NotDoneStudentsEntity reNotDoneStudentsEntity) {
                        dismissLoadingDlg();
                        // The stored list is replaced only when the response has at least one
                        // student. An empty response keeps the previous list and opens no dialog.
                        if (reNotDoneStudentsEntity != null && reNotDoneStudentsEntity.getViewUserList() != null && reNotDoneStudentsEntity.getViewUserList().size() > 0) {
                            notDoneStudents.clear();
                            notDoneStudents = reNotDoneStudentsEntity.getViewUserList();
                            if (notDoneStudents != null && notDoneStudents.size() > 0) {
                                showNotDoneStudents(notDoneStudents);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * 魔力训练课程列表
     */
    private void getMagicUnitInfos() {
        // Parents also pass their own id here. The app type comes from a global temporary variable
        // and is cast to String.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        MagicApi.ready.getMagicClassUnitList(LoginManager.getInstance().getIdByRole() + mBookId, mBookId, mAppId,
                (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), parentId)
                .request(new ReqCallBack<RE_GetMagicClassUnitList>() {
                    @Override
                    public void onReqSuccess(RE_GetMagicClassUnitList result) {
                        // Unlike the sync request, this path does not dismiss a loading dialog. A
                        // null body shows the indicator's error state.
                        if (result != null) {
                            bindMagicData(result);
                        } else {
                            mLoadingIndicator.error();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicator.error(errorMsg);
                    }
                });
    }

    /**
     * Opens a dialog listing the not-joined students, with a non-selectable header showing
     * unInvolveNum. The list height is capped at 65% of the screen height. With a 2000 px screen
     * the cap is 1300 px, so at 60 px per row, 21 rows (1260 px) keep the layout height and 22
     * rows (1320 px) get 1300 px.
     */
    @SuppressLint("DefaultLocale")
    private void showNotDoneStudents(List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> datas) {
        if (datas == null || datas.size() <= 0) {
            return;
        }
        int itemNum = datas.size();
        TextView header = new TextView(this);
        header.setText(String.format("未参与学生 %d", unInvolveNum));
        header.setTextSize(16);
        header.setTextColor(getResources().getColor(R.color.color_222222));
        View view = View.inflate(this, R.layout.dialog_un_done_students, null);
        final VPullListView listView = (VPullListView) view.findViewById(R.id.un_committed_students);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        //固定 listview 高度
        int defaultHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
        if (itemNum * getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height) <= defaultHeight) {
            layoutParams.height = layoutParams.height;
        } else {
            layoutParams.height = defaultHeight;
        }
        listView.addHeaderView(header, null, false);

        // A row binds the avatar when a head URL is present and clears the image otherwise, so a
        // recycled row does not keep another student's picture. Name and class are set only when
        // they are non-empty.
        final CommonAdapter<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> adapter = new CommonAdapter<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean>(this, datas, R.layout.item_magic_work_not_done_student) {
            @Override
            public void convert(ViewHolder holder, RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean item) {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getUserHead())) {
                        ImageManager.bindImage((ImageView) holder.getView(R.id.head), item.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
                    } else {
                        ((ImageView) holder.getView(R.id.head)).setImageDrawable(null);
                    }
                    if (!TextUtils.isEmpty(item.getStudentName())) {
                        holder.setText(R.id.username, item.getStudentName());
                    }
                    if (!TextUtils.isEmpty(item.getClassName())) {
                        holder.setText(R.id.classname, item.getClassName());
                    }
                }
            }
        };

        listView.setAdapter(adapter);
        // Pull-to-refresh is locked. Only the magic path gets paged load-more.
        listView.lockRefresh();
        if (mType == 1) {
            listView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // The page index is incremented before the call, so each load-more asks for
                    // the next page. On failure it is decremented, so a retry asks for the same
                    // page again.
                    MagicApi.ready.getMagicUnInvolveStu(mBookId, "", "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), ++mNotDoneStuPageIndex)
                            .request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
                                @Override
                                public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                                    // An empty page passes true to onLoadMoreComplete. A non-empty
                                    // page passes false, and its students are appended to the
                                    // adapter's list and redrawn.
                                    if (CommonUtil.isEmpty(result.getViewUserList())) {
                                        listView.onLoadMoreComplete(true);
                                    } else {
                                        listView.onLoadMoreComplete(false);
                                        adapter.getObjects().addAll(result.getViewUserList());
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    showOpenApiErrorToast(errorMsg);
                                    listView.onLoadMoreComplete(false);
                                    mNotDoneStuPageIndex--;
                                }
                            });
                }
            });
            listView.onLoadMoreComplete(false);
        } else {
            listView.lockLoadMore();
        }
        // The dialog's positive button only dismisses it.
        final CustomMaterialDialog dialog = new CustomMaterialDialog(this);
        dialog.setView(view).setPositiveButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Runs the base handler first, then dispatches on the view id. The not-joined cell does
        // nothing at zero, reuses an already loaded list, and otherwise fetches by mType.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_subjectDetail_banner) {
            MentionPrincipleActivity.start(this, url);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tvt_total_unjoin) {
            if (unInvolveNum > 0) {
                if (notDoneStudents != null && notDoneStudents.size() > 0) {
                    showNotDoneStudents(notDoneStudents);
                } else {
                    if (mType == 1) {
                        getMagicNotDoneStudents();
                    } else {
                        getSyncClassUnInvolveStu();
                    }
                }
            }
        } else if (id == R.id.tv_ranking) {
            MagicRanKingDetailListActivity.show(this, mBookId, mType);
        } else if (id == R.id.student_ranking) {
            StudentMagicRankingDetailListActivity.show(this, mBookId, mType);
        } else if (id == R.id.go_to_buy) {
            MagicStoreAppDetailDialogFragment.newInstance(mAppId, mAppType).show(getSupportFragmentManager(), MagicStoreAppDetailDialogFragment.className);
        } else if (id == R.id.tv_go_to_review) {
            // mIsPlay comes from getReviewPoint. Until that response arrives it is false, so a tap
            // shows the purchase prompt.
            if (mIsPlay) {
                ReviewStartActivity.start(this, mBookId,mIsNowTerm);
            } else {
                showOrderPrompt();
            }
        }
    }

    /**
     * Request codes for screens started for a result. onStartSyncGameRand uses REQ_QUESTION_ANSWER
     * for the sync web route.
     */
    private static final int REQ_QUESTION_ANSWER = 0;
    private static final int REQ_LESSON_APP_QUESTION_ANSWER = 1;

    /**
     * Reloads on any result code, including a cancelled return, so the lesson list is fetched
     * again after a session. Other request codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_QUESTION_ANSWER:
                getSynLessonAppUnit();//同步课堂刷新
                break;
            case REQ_LESSON_APP_QUESTION_ANSWER:
                getMagicUnitInfos();//魔力刷新
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Puts the indicator back into its success state before reloading the list for the current
     * mType. A new failure switches it to the error state again.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicator.success();
        if (mType == 1) {
            getMagicUnitInfos();
        } else {
            getSynLessonAppUnit();
        }
    }

    /**
     * When isPay is true the lesson needs purchase, and only the order prompt is shown. Otherwise
     * the user's pay flag is passed on, forced to 1 for free lessons. The stored
     * MAGIC_WORK_IS_SHOWN flag decides whether the question screen opens directly or the
     * introduction comes first.
     */
    @Override
    public void onStartMagicQuestionAnswer(String lessionAppId, String unitId, boolean isPay, boolean isFree) {
        if (isPay) {
            showOrderPrompt();
        } else {
            String isUserPay = mIsPay;
            if (isFree) {
                isUserPay = "1";
            }
            if (SettingUtil.getSpAsBoolean("MAGIC_WORK_IS_SHOWN", false)) {
                MagicWorkQuestionActivity.startAnswer(this, lessionAppId, unitId, isUserPay, mAppType);
            } else {
                MagicWorkIntroductionActivity.show(this, lessionAppId, unitId, isUserPay, mAppType);
            }
        }
    }

    @Override
    public void onStartSyncGameRand(String lessionAppId) {
        // Requests a game entry for this lesson. A limited result shows the purchase prompt, and a
        // missing URL or cId shows the server's error message. Otherwise the web route opens with
        // REQ_QUESTION_ANSWER, so the sync list reloads on return.
        MagicApi.ready.getSyncGameRand(lessionAppId, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .request(new ReqCallBack<RE_GetSyncGameRand>() {
                    @Override
                    public void onReqSuccess(RE_GetSyncGameRand reGetSyncGameRand) {
                        if (null != reGetSyncGameRand) {
                            String url = reGetSyncGameRand.getCUrl();
                            String cId = reGetSyncGameRand.getCId();
                            if (reGetSyncGameRand.isLimited()) {
                                showOrderPrompt();
                            } else {
                                // The query carries the lesson id as unitId, the user id and
                                // token, the current time in milliseconds as timeline, and the app
                                // version.
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cId)) {
                                    /** {cUrl}?cId={cId}&unitId={unitId}&userId={userId}&token={token}&timeline={timeline}&appver={appver} */
                                    url = String.format("%s?cId=%s&unitId=%s&userId=%s&token=%s&timeline=%d&appver=%s",
                                            url, cId, lessionAppId, LoginManager.getInstance().getUserId(),
                                            LoginManager.getInstance().getToken(),
                                            System.currentTimeMillis(), SettingUtil.getAppVersion());
                                    // Parents also get the child's student id appended after the
                                    // common query parameters.
                                    if (LoginManager.getInstance().isParent()) {
                                        url += "&studentId=" + LoginManager.getInstance().getChildrenStudentId();
                                    }
                                    // The whole URL, including its own question mark and
                                    // ampersands, is URL-encoded so that it travels as a single
                                    // route parameter value.
                                    HashMap<String, String> params = new HashMap<>(1);
                                    params.put("url", URLEncoder.encode(url));
                                    XLRouteHelper.want("homeWork/syncWeb", params).by(MagicSubjectDetailListActivity.this).requestCode(REQ_QUESTION_ANSWER).go();
                                } else {
                                    showToast(reGetSyncGameRand.getErrorMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * 提示购买
     */
    private void showOrderPrompt() {
        // Anchors the popup to the action bar. A click inside it opens the purchase dialog, and a
        // click outside does nothing here.
        MagicHelper.showMagicworkOrderPopup(this, mActionbarLayout, new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View clickedView, boolean clickedInside) {
                if (clickedInside) {
                    doPay();
                }
            }
        });
    }

    private Observable<MagicWorkOrderEvent> mShowOrderPromptObservable;
    private Observable<PayRefreshEvent> mPayRefreshEventObservable;
    private Observable<ReviewEvent> mReviewEventObservable;

    /**
     * Registers three bus streams and keeps each Observable so that unRegisterObservable can pass
     * the same instance back. Delivery moves to the main thread because every handler touches
     * views or starts dialogs.
     */
    private void registerObservable() {
        mShowOrderPromptObservable = RxBusManager.getInstance().register(MagicWorkOrderEvent.class);
        mShowOrderPromptObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MagicWorkOrderEvent>() {
                    @Override
                    public void call(MagicWorkOrderEvent event) {
                        // When showPrompt is true the user is asked first through the order popup;
                        // when it is false the purchase dialog opens directly.
                        if (event.showPrompt) {
                            showOrderPrompt();
                        } else {
                            doPay();
                        }
                    }
                });

        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        mPayRefreshEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PayRefreshEvent>() {
                    @Override
                    public void call(PayRefreshEvent event) {
                        refresh();
                    }
                });

        mReviewEventObservable = RxBusManager.getInstance().register(ReviewEvent.class);
        mReviewEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReviewEvent>() {
                    @Override
                    public void call(ReviewEvent event) {
                        // Passing true keeps a failed reload from showing a toast.
                        getReviewPoint(true);
                    }
                });
    }

    /**
     * Each null check covers a stream that was never registered.
     */
    private void unRegisterObservable() {
        if (mShowOrderPromptObservable != null) {
            RxBusManager.getInstance().unregister(MagicWorkOrderEvent.class, mShowOrderPromptObservable);
        }
        if (mPayRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(PayRefreshEvent.class, mPayRefreshEventObservable);
        }
        if (mReviewEventObservable != null) {
            RxBusManager.getInstance().unregister(ReviewEvent.class, mReviewEventObservable);
        }
    }

    /**
     * 学生购买该app
     */
    private void doPay() {
        // Shows the app detail dialog for this app id and type, using the fragment's show overload
        // with an extra true argument.
        MagicStoreAppDetailDialogFragment fragment = MagicStoreAppDetailDialogFragment.newInstance(mAppId, mAppType);
        fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName(), true);
    }

    private void getDomainUrl() {
        // Fetches the rules page URL into url, which the banner opens. While the stored first-time
        // flag is false, a successful fetch also opens the rules page with timer=1 appended and
        // sets the flag, so later visits skip it. Failures are ignored.
        ExtensionApi.ready.getDomainUrl("magicTip").request(new ReqCallBack<RE_DomainUrl>() {
            @Override
            public void onReqSuccess(RE_DomainUrl domainUrl) {
                url = domainUrl.getUrl();

                //第一次拉红点,判断中间值是否存在->不存在存
                if (!SettingUtil.getIsFirstRedHomeWork()) {
                    MentionPrincipleActivity.start(MagicSubjectDetailListActivity.this, url + "?timer=1");
                    SettingUtil.setIsFirstRedHomeWork(true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    /**
     * 学生复习巩固页接口
     *
     * @param isRefresh 触发刷新用
     */
    private void getReviewPoint(final boolean isRefresh) {
        MagicApi.ready.getReviewPoint(mBookId, mAppType).request(new ReqCallBack<ReviewPoint>() {
            @Override
            public void onReqSuccess(ReviewPoint result) {
                // Stores the three values that onClick and the animator read later: isNowTerm,
                // heat and isPlay.
                mIsNowTerm = result.isNowTerm;
                mHeat = result.heat;
                mIsPlay = result.isPlay;

                //显示
                if (mTvHint != null) {
                    // A learnedPoint of exactly "0" shows the not-enough-practice hint and hides
                    // the review button. Any other value, including null, shows the encouragement
                    // hint and the button.
                    mTvHint.setText("0".equals(result.learnedPoint) ? "练习次数不足，暂时无法使用复习巩固。" : "学过的知识需要经常复习才能真正巩固哒。");
                }

                if (tvGoReview != null) {
                    tvGoReview.setVisibility("0".equals(result.learnedPoint) ? View.GONE : View.VISIBLE);
                }

                setProgressAnimator();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Only the first load reports a failure. Reloads triggered by ReviewEvent stay
                // silent.
                if (!isRefresh) {
                    ToastUtil.shortShow(MagicSubjectDetailListActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * Animates the view's progress property from 0 to the heat value over 2000 ms. ObjectAnimator
     * reaches the property through a setProgress(float) setter on the view, and each review
     * response restarts the animation from 0.
     */
    private void setProgressAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewProgress, "progress", 0F, ConvertUtil.toFloat(mHeat));
        animator.setDuration(2000);
        animator.start();
    }
}
