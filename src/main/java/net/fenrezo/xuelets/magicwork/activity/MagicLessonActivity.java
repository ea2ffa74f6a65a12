/*
 * Shows a book's lesson units in one of two modes, magic (mType 1) or sync (mType 2), chosen from
 * the app type in the intent. A cached answer read in initViews may fill the list first; onResume
 * then fetches from the network whenever isNeedRefresh is set. Each bind method swaps in a
 * statistics header, flattens the nested unit lists into one list for the recycler helper, and
 * stores the count of students who have not taken part. Adapter callbacks and the review button
 * set isNeedRefresh, so the list reloads when the user returns. Purchase results and a book change
 * also lead to a reload, through onActivityResult.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicWorkAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_StatisticsEntity;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncGameRand;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.ReviewPoint;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicConstant;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.DataStatisticsView;
import net.fenrezo.xuelets.magicwork.view.HexagonContainer;
import net.fenrezo.xuelets.magicwork.view.MagicBuyOrderLayout;
import net.fenrezo.xuelets.magicwork.view.NotDoneStudentsDialog;

/**
 * Serves as its own listener three times: the loading indicator calls onErrorReLoadData, the
 * adapter calls the lesson callbacks, and the buy-order layout calls onPayBook, onPayVip and
 * onTrail.
 */
public class MagicLessonActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener
        , MagicWorkAdapter.MagicLessonListener
        , MagicBuyOrderLayout.IMagicOrderPayCallback {

    /**
     * Intent extra keys read by getIntentData. start also writes the subject id, subject name and
     * product name under literal keys. Any intent passed to getIntentData, including the
     * REQ_CHANGE_BOOK result, must use those same strings.
     */
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_APP_ID = "PARAM_APP_ID";
    public static final String PARAM_APP_TYPE_STRING = "PARAM_APP_TYPE_STRING";
    public static final String PARAM_APP_NAME = "PARAM_APP_NAME";
    /**
     * Request codes matched in onActivityResult. REQUEST_CODE_BUY_BOOK is handed to
     * MagicStorePayActivity.show and REQUEST_CODE_BUY_VIP to the vip-center route.
     */
    public static final int REQ_CHANGE_BOOK = 10002;
    public static final int REQUEST_CODE_BUY_BOOK = 10003;
    public static final int REQUEST_CODE_BUY_VIP = 10004;
    /**
     * Option keys for the action popup; onMenuClick compares the selected key against
     * TYPE_CATALOG.
     */
    private static final String TYPE_CATALOG = "TYPE_CATALOG";
    private static final String TYPE_CHANGE_BOOK = "TYPE_CHANGE_BOOK";

    private XLActionbarLayout mXlAcMagicLesson;
    private FrameLayout mRecyclerViewHeadContainer;
    private TextView mTvLessonName;
    private XLRecyclerView mRvMagicLesson;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private MagicWorkAdapter mSynchronousTrainAdapter;
    private MagicBuyOrderLayout mMagicBuyOrderLayout;

    private String mSubjectId;
    private String mAppId;
    private String mAppType;

    private String mSyncGameUrl;

    private String mBookId;
    /**
     * Running sum of vertical scroll deltas, used to decide whether the shadow under the title
     * shows. It is reset to 0 when the book changes.
     */
    private int mScrollY;
    private View mViewShadow;
    /**
     * Width passed to HexagonContainer.bindData, computed once when the activity is built. For
     * example, if 64 dp converts to 192 px, a 1080 px screen gives 888.
     */
    private int mWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(64);
    /**
     * 1 for the magic path, 2 for the sync path. It selects the cache, the request, the header
     * builder, the not-done request and the teacher summary screen.
     */
    private int mType;
    private String mSubjectName;
    private String mProductName;
    private String mAppName;
    /**
     * Parsed from the statistics in each bind. A click on the second statistic does nothing while
     * it is 0 or below.
     */
    private int unInvolveNum;
    /**
     * Filled by the not-done requests so later clicks reopen the dialog without a request. It is
     * replaced with an empty list after a book change.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();

    /**
     * Writes every extra getIntentData reads. The app type decides the mode, so callers must pass
     * it for the intended path.
     */
    public static void start(Context context, String appId, String bookId, String appType, String subjectId,
                             String subjectName, String productName, String appName) {
        Intent intent = new Intent(context, MagicLessonActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_ID, appId);
        intent.putExtra(PARAM_APP_TYPE_STRING, appType);
        intent.putExtra("PARAM_SUBJECT_ID", subjectId);
        intent.putExtra("PARAM_SUBJECT_NAME", subjectName);
        intent.putExtra("PARAM_PRODUCT_NAME", productName);
        intent.putExtra(PARAM_APP_NAME, appName);
        context.startActivity(intent);
    }

    /**
     * Only sets the layout and status bar colour. initParams must run before initViews, because
     * the adapter and the cache read both depend on mType, which getIntentData sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_lesson);
        setStatusBarColor(getResources().getColor(R.color.color428eff));
    }

    @Override
    protected void initParams() {
        getIntentData(getIntent());
    }

    /**
     * Used for both the launch intent and the result of a book change, so every field here is
     * overwritten from whichever intent is given. getStringExtra yields null for any key the
     * intent lacks.
     */
    private void getIntentData(Intent intent) {
        mBookId = intent.getStringExtra(PARAM_BOOK_ID);
        mAppId = intent.getStringExtra(PARAM_APP_ID);
        mAppType = intent.getStringExtra(PARAM_APP_TYPE_STRING);
        // Stored globally so onStartMagicQuestionAnswer and getMagicNotDoneStudents read the
        // current book's app type, including after a book change.
        XLGlobalManager.getInstance().putTempVariable("GLOBAL_APP_TYPE", mAppType);
        // For example, "T2" gives mType 1, while any other value, null included, gives mType 2.
        boolean isMagic = TextUtils.equals(mAppType, "T")
                || TextUtils.equals(mAppType, "T1")
                || TextUtils.equals(mAppType, "T2")
                || TextUtils.equals(mAppType, "T3");
        if (isMagic) {
            mType = 1;
        } else {
            mType = 2;
        }
        mSubjectId = intent.getStringExtra("PARAM_SUBJECT_ID");
        mProductName = intent.getStringExtra("PARAM_PRODUCT_NAME");
        mSubjectName = intent.getStringExtra("PARAM_SUBJECT_NAME");
        mAppName = intent.getStringExtra(PARAM_APP_NAME);

        // Records the subject and book for dot reporting; onDestroy removes this entry.
        BJDotServiceHelper.writeSubjectDotEntity(mSubjectId, mSubjectName, mBookId);
    }

    @Override
    protected void initViews() {
        // The header container is created in code and handed to the adapter once. Later binds
        // replace its child rather than the header itself.
        mRecyclerViewHeadContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecyclerViewHeadContainer.setLayoutParams(params);
        mXlAcMagicLesson = bindView(R.id.xl_ac_magic_lesson);
        mRvMagicLesson = bindView(R.id.rv_magic_lesson);
        mSynchronousTrainAdapter = new MagicWorkAdapter(this, mType);
        mSynchronousTrainAdapter.setHeaderView(mRecyclerViewHeadContainer);
        mTvLessonName = bindView(R.id.tv_magic_lesson_name);
        mViewShadow = bindView(R.id.view_magic_lesson_shadow);
        mRvMagicLesson.setAdapter(mSynchronousTrainAdapter);
        mRvMagicLesson.setErrorReloadListener(this);

        mMagicBuyOrderLayout = bindView(R.id.fl_magicLesson_window);
        mMagicBuyOrderLayout.setPayCallback(this);

        // All list requests and their success or failure handling go through this helper, which
        // owns the recycler and the adapter.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvMagicLesson, mSynchronousTrainAdapter, this);

        // The cache read starts here, before onResume issues the network request, so cached units
        // can appear first.
        if (mType == 2) {
            doReadSyncCache();
        } else {
            doReadMagicCache();
        }
    }

    @Override
    public void bindDatas() {
        mRvMagicLesson.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, scrolling down 40 and back up 40 returns the sum to 0 and hides the
                // shadow again.
                mScrollY = mScrollY + dy;
                mViewShadow.setVisibility(mScrollY == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Called on every refresh in onResume, so after a book change the title shows the new product
     * name. The right text, labelled 目录, is routed to onClick, and the right image is hidden.
     */
    private void initTitle() {
        TextView tvTitle = mXlAcMagicLesson.getTitleTextView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        // A fixed 250 dp width keeps a long product name from pushing into the title's side views.
        params.width = DisplayUtil.dip2px(250);
        tvTitle.setLayoutParams(params);
        ImageView ivTitleRight = mXlAcMagicLesson.getTitleRightImageView();
        mXlAcMagicLesson.setTitle(mProductName);

        TextView tvRight = mXlAcMagicLesson.getTitleRightTextView();
        tvRight.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.white_line_point);
        tvRight.setText("目录");
        tvRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvRight.setOnClickListener(this);
        ivTitleRight.setVisibility(View.GONE);
    }

    /**
     * Shared entry point for onResume, the error reload and successful purchases. The mode picks
     * which request runs.
     */
    private void getData() {
        if (mType == 2) {
            getSynTrain();
        } else {
            getMagicUnitInfos();
        }
    }

    private void doReadSyncCache() {
        // The key suffix is the same role id plus book id that getSynTrain passes to its request.
        // A cached answer with no units is ignored, so the empty indicator is not shown before the
        // network answer arrives. A read that ends after the network answer has filled the list
        // is stale and dropped.
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "syncClass2/getUnitList" + LoginManager.getInstance().getIdByRole() + mBookId,
                new IXLDataRequest.DataCallBack<RE_GetSyncClassUnitList>() {
                    @Override
                    public void onGetData(@Nullable RE_GetSyncClassUnitList resp) {
                        if (resp == null || CommonUtil.isEmpty(resp.ctUnitInfos) || mSynchronousTrainAdapter.getDataSize() > 0) {
                            return;
                        }
                        bindSyncData(resp);
                    }
                });
    }

    private void doReadMagicCache() {
        // The magic cache is bound whenever it is non-null, unless the network answer has filled
        // the list first (a stale read). An empty unit list in it shows the empty indicator until
        // the network answer replaces it.
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "magic2/getUnitListNew" + LoginManager.getInstance().getIdByRole() + mBookId,
                new IXLDataRequest.DataCallBack<RE_GetMagicClassUnitList>() {
                    @Override
                    public void onGetData(@Nullable RE_GetMagicClassUnitList data) {
                        if (data == null || mSynchronousTrainAdapter.getDataSize() > 0) {
                            return;
                        }
                        bindMagicData(data);
                    }
                });
    }

    /**
     * A parent id is sent only when the logged-in role is a parent; otherwise it is null. The key
     * is role id plus book id, the same suffix the magic cache read uses.
     */
    private void getMagicUnitInfos() {
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        String key = LoginManager.getInstance().getIdByRole() + mBookId;
        // On success the answer goes through bindMagicData, the same path as the cache. On failure
        // the helper shows its error handling instead.
        mRecyclerViewHelper.query(MagicApi.ready.getMagicClassUnitList(key, mBookId, mAppId, mAppType, parentId), new ReqCallBackV2<RE_GetMagicClassUnitList>() {
            @Override
            public void onReqSuccess(RE_GetMagicClassUnitList result) {
                bindMagicData(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Sends the child's student id for a parent, or the user's own id otherwise. The key has the
     * same role id plus book id form as the magic request.
     */
    private void getSynTrain() {
        String key = LoginManager.getInstance().getIdByRole() + mBookId;
        mRecyclerViewHelper.query(MagicApi.ready.getSyncClassUnitList(key, mBookId, LoginManager.getInstance().getChildrenStudentIdOrUserId()), new ReqCallBackV2<RE_GetSyncClassUnitList>() {
            @Override
            public void onReqSuccess(RE_GetSyncClassUnitList result) {
                bindSyncData(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Pay flag from the last bound magic statistics, passed on to the question screens. It stays
     * "" until magic data is bound, so on the sync path it is always "".
     */
    private String mIsPay = "";

    /**
     * Picks the teacher or the student statistics by role. A missing entity shows the error
     * indicator and returns before the header count is refreshed. An empty unit list shows the
     * empty indicator and keeps the previous header. Otherwise the header is rebuilt and the units
     * are flattened. For example, units with 2, 0 and 3 entries give 5 rows.
     */
    private void bindMagicData(RE_GetMagicClassUnitList data) {
        //老师端和学生端根据不同字段显示
        M_StatisticsEntity statisticsEntity;
        if (LoginManager.getInstance().isTeacher()) {
            statisticsEntity = data.tchStatistics;
        } else {
            statisticsEntity = data.stuStatistics;
        }
        if (statisticsEntity == null) {
            mRvMagicLesson.indicatorError();
            return;
        }
        // Saved before dealData runs, so the pay flag is the value the server sent.
        mIsPay = statisticsEntity.isPay;
        statisticsEntity.dealData();

        unInvolveNum = ConvertUtil.toIntForServer(statisticsEntity.unInvolveNum);
        mTvLessonName.setText(statisticsEntity.getSubName());

        List<M_StatisticsEntity.UnitListBean> unitList = statisticsEntity.unitList;
        if (CommonUtil.isEmpty(unitList)) {
            mRvMagicLesson.indicatorEmpty();
        } else {
            View statisticsView;
            // The review header is used only for a student on app type "T" or "T3" with a
            // reviewPoint present. getMagicHeadWithReview reads reviewPoint without a null check,
            // so this test must stay.
            if (((TextUtils.equals(mAppType, "T") || TextUtils.equals(mAppType, "T3"))) && LoginManager.getInstance().isStudent()
                    && statisticsEntity.reviewPoint != null) {
                statisticsView = getMagicHeadWithReview(statisticsEntity);
            } else {
                statisticsView = getMagicHeadWithoutReview(statisticsEntity);
            }
            // Clearing first keeps a cached bind followed by the network bind, or any later
            // refresh, from stacking two headers.
            mRecyclerViewHeadContainer.removeAllViews();
            mRecyclerViewHeadContainer.addView(statisticsView);
            List<M_StatisticsEntity.UnitNumListBean> unitNumList = new ArrayList<>();
            for (M_StatisticsEntity.UnitListBean unit : unitList) {
                if (CommonUtil.isEmpty(unit.unitNumList)) {
                    continue;
                }
                unitNumList.addAll(unit.unitNumList);
            }
            mRecyclerViewHelper.handleDataSuccess(unitNumList);
        }
        // Runs after both the empty and the filled branch, so the adapter's header count matches
        // the container either way.
        mSynchronousTrainAdapter.setHeadCount(mSynchronousTrainAdapter.getHeaderLayoutCount());
        mSynchronousTrainAdapter.notifyDataSetChanged();
    }

    /**
     * Same shape as bindMagicData, but there is no null check on the response and no
     * teacher/student split of statistics. The header never has a review section. unInvolveNum
     * comes from notDoneStudentNum here.
     */
    private void bindSyncData(RE_GetSyncClassUnitList data) {

        data.dealData();
        unInvolveNum = ConvertUtil.toInt(data.notDoneStudentNum);
        mTvLessonName.setText(data.getSubName());
        List<RE_GetSyncClassUnitList.CtUnitInfosBean> ctUnitInfos = data.ctUnitInfos;
        if (CommonUtil.isEmpty(ctUnitInfos)) {
            mRvMagicLesson.indicatorEmpty();
        } else {
            View syncHeadWithoutReview = getSyncHeadWithoutReview(data);
            mRecyclerViewHeadContainer.removeAllViews();
            mRecyclerViewHeadContainer.addView(syncHeadWithoutReview);
            List<RE_GetSyncClassUnitList.CtUnitInfosBean.UnitListBean> unitNumList = new ArrayList<>();
            for (RE_GetSyncClassUnitList.CtUnitInfosBean unit : ctUnitInfos) {
                if (CommonUtil.isEmpty(unit.unitList)) {
                    continue;
                }
                unitNumList.addAll(unit.unitList);
            }
            mRecyclerViewHelper.handleDataSuccess(unitNumList);
        }
        mSynchronousTrainAdapter.setHeadCount(mSynchronousTrainAdapter.getHeaderLayoutCount());
        mSynchronousTrainAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the recycler's error view; it retries with the current mode and book.
     */
    @Override
    public void onErrorReLoadData() {
        getData();
    }

    @Override
    public void onClick(View v) {
        // One handler for the title bar, the header statistics and the rank labels. The header
        // builders attach this activity as the click listener for those views.
        int i = v.getId();
        if (i == R.id.title_right_image) {
            showActionPop(v);
        } else if (i == R.id.title_right_text) {
            // The catalog needs the loaded units. Without them a toast asks the user to retry
            // instead of opening an empty catalog.
            if (CommonUtil.isEmpty(mSynchronousTrainAdapter.getData())) {
                ToastUtil.shortShow(this, "目录正在加载中，请稍后重试...");
                return;
            }
            // The unit list is handed over through a global temp variable, not the intent.
            XLGlobalManager.getInstance().putTempVariable("TYPE_UNIT_LIST", mSynchronousTrainAdapter.getData());
            UnitCatalogActivity.start(this);
        } else if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.rl_data_statistics_second) {
            if (unInvolveNum <= 0) {
                return;
            }
            // A cached list opens the dialog at once. Otherwise the request for the current mode
            // fetches the list and opens the dialog itself.
            if (!CommonUtil.isEmpty(notDoneStudents)) {
                NotDoneStudentsDialog notDoneStudentsDialog = new NotDoneStudentsDialog.Builder(this)
                        .unInvolveNum(unInvolveNum)
                        .notDoneAmount(notDoneStudents.size())
                        .type(mType)
                        .bookId(mBookId)
                        .unitId("")
                        .classId("")
                        .data(notDoneStudents)
                        .build();
                notDoneStudentsDialog.show();
            } else {
                if (mType == 1) {
                    getMagicNotDoneStudents();
                } else {
                    getSyncClassUnInvolveStu();
                }
            }
        } else if (i == R.id.tv_magic_work_watch_class_rank || i == R.id.tv_magic_lesson_watch_rank) {
            // The teacher and student ranking screens both receive the book and the mode.
            if (LoginManager.getInstance().isTeacher()) {
                TeacherMagicRankingDetailListActivity.show(this, mBookId, mType);
            } else {
                StudentMagicRankingDetailListActivity.show(this, mBookId, mType);
            }
        }
    }

    /**
     * Offers a book change and the catalog. The catalog branch applies the same loaded-data check
     * as the title text in onClick.
     */
    private void showActionPop(View anchor) {
        List<KeyValuePair> options = new ArrayList<>();
        options.add(new KeyValuePair(TYPE_CHANGE_BOOK, "切换课本"));
        options.add(new KeyValuePair(TYPE_CATALOG, "目录"));

        new XLMenuPopup.Builder(this, anchor)
                .setOptionList(options)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        if (TYPE_CATALOG.equals(key)) {
                            if (CommonUtil.isEmpty(mSynchronousTrainAdapter.getData())) {
                                ToastUtil.shortShow(MagicLessonActivity.this, "目录正在加载中，请稍后重试...");
                                return;
                            }
                            XLGlobalManager.getInstance().putTempVariable("TYPE_UNIT_LIST", mSynchronousTrainAdapter.getData());
                            UnitCatalogActivity.start(MagicLessonActivity.this);
                        } else {
                            // Passes the current app type and subject, so the book picked there
                            // can be read back by getIntentData in onActivityResult.
                            ChangeBookActivity.show(MagicLessonActivity.this, mAppType, mSubjectId, mSubjectName, mAppName);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds the sync statistics header. Teachers see the national rank label, the class score
     * hexagons and a clickable not-participating count styled as a link. Students see their own
     * practice count, accuracy, average time and score, with the hexagons hidden. An empty class
     * rank is shown as "0".
     */
    public View getSyncHeadWithoutReview(RE_GetSyncClassUnitList statisticsEntity) {
        // With a null root no layout params come from the parent, so they are set explicitly on
        // the next lines.
        View statisticsView = LayoutInflater.from(this).inflate(R.layout.item_magic_work_statistics, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statisticsView.setLayoutParams(params);
        TextView tvRank = statisticsView.findViewById(R.id.tv_magic_work_rank);
        TextView tvWatchRank = statisticsView.findViewById(R.id.tv_magic_work_watch_class_rank);
        HexagonContainer container = statisticsView.findViewById(R.id.ll_magic_work_school_container);
        DataStatisticsView dsvFirst = statisticsView.findViewById(R.id.rl_data_statistics_first);
        DataStatisticsView dsvSecond = statisticsView.findViewById(R.id.rl_data_statistics_second);
        DataStatisticsView dsvThird = statisticsView.findViewById(R.id.rl_data_statistics_third);
        DataStatisticsView dsvFourth = statisticsView.findViewById(R.id.rl_data_statistics_forth);
        if (LoginManager.getInstance().isTeacher()) {
            tvWatchRank.setText("全国最高排名");
            container.setVisibility(View.VISIBLE);
            TextView tvSecondTitle = dsvSecond.getTvTitle();
            tvSecondTitle.setTextColor(getResources().getColor(R.color.color4285f4));
            Drawable drawable = getResources().getDrawable(R.mipmap.blue_circle_right);
            tvSecondTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tvSecondTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, tvSecondTitle);
            dsvSecond.setOnClickListener(this);

            // The hexagons are bound only when class scores exist; otherwise the container is
            // visible but left unbound.
            if (!CommonUtil.isEmpty(statisticsEntity.syncClassScoreDtos)) {
                container.bindData(statisticsEntity.syncClassScoreDtos, mWidth, false, false);
            }
            dsvFirst.bindData(R.mipmap.ic_people_join, "总参与", statisticsEntity.prcStuentNum);
            dsvSecond.bindData(R.mipmap.ic_people_not_join, "未参与", statisticsEntity.notDoneStudentNum);
            dsvThird.bindData(R.mipmap.white_gray_book, "总挑战次数", statisticsEntity.prcNum);
            dsvFourth.bindData(R.mipmap.clock_3, "总挑战时长", statisticsEntity.spentTime);
        } else {
            tvWatchRank.setText("班级排名");
            // The student practice count is formatted by MagicHelper, while the teacher's total is
            // shown as the server sent it.
            dsvFirst.bindData(R.mipmap.white_gray_book, "总挑战次数", MagicHelper.getPracticeTimesStr(statisticsEntity.prcNum));
            // Sync accuracy gets a percent sign appended here; the magic headers show rate as
            // received.
            dsvSecond.bindData(R.mipmap.gray_book_hook, "正确率", statisticsEntity.rate + "%");
            dsvThird.bindData(R.mipmap.clock_3, "平均挑战时长", statisticsEntity.averageSpendTime);
            dsvFourth.bindData(R.mipmap.ic_total_score, "总得分", statisticsEntity.score);
            container.setVisibility(View.GONE);
        }
        MagicHelper.setRankSize(TextUtils.isEmpty(statisticsEntity.classRank) ? "0" : statisticsEntity.classRank, tvRank);
        tvWatchRank.setOnClickListener(this);
        return statisticsView;
    }

    /**
     * Builds the magic statistics header without review. The rank is set before the role split, so
     * teachers and students both get it, with "0" when it is empty. The challenge times are
     * formatted by MagicHelper.getPracticeTimeStr.
     */
    public View getMagicHeadWithoutReview(M_StatisticsEntity statisticsEntity) {
        // With a null root the attach flag has no effect, so this inflates the same way as the
        // sync header.
        View statisticsView = LayoutInflater.from(this).inflate(R.layout.item_magic_work_statistics, null, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statisticsView.setLayoutParams(params);
        TextView tvRank = statisticsView.findViewById(R.id.tv_magic_work_rank);
        TextView tvWatchRank = statisticsView.findViewById(R.id.tv_magic_work_watch_class_rank);
        HexagonContainer container = statisticsView.findViewById(R.id.ll_magic_work_school_container);
        DataStatisticsView dsvFirst = statisticsView.findViewById(R.id.rl_data_statistics_first);
        DataStatisticsView dsvSecond = statisticsView.findViewById(R.id.rl_data_statistics_second);
        DataStatisticsView dsvThird = statisticsView.findViewById(R.id.rl_data_statistics_third);
        DataStatisticsView dsvFourth = statisticsView.findViewById(R.id.rl_data_statistics_forth);
        MagicHelper.setRankSize(TextUtils.isEmpty(statisticsEntity.rank) ? "0" : statisticsEntity.rank, tvRank);
        if (LoginManager.getInstance().isTeacher()) {
            tvWatchRank.setText("全国最高排名");
            TextView tvSecondTitle = dsvSecond.getTvTitle();
            tvSecondTitle.setTextColor(getResources().getColor(R.color.color4285f4));
            Drawable drawable = getResources().getDrawable(R.mipmap.blue_circle_right);
            tvSecondTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tvSecondTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, tvSecondTitle);
            // The hexagons are bound only when score rates exist. The boolean flags differ from
            // the sync header's call.
            if (!CommonUtil.isEmpty(statisticsEntity.scoreRateList)) {
                container.bindData(statisticsEntity.scoreRateList, mWidth, true, false);
            }
            dsvFirst.bindData(R.mipmap.ic_people_join, "总参与", statisticsEntity.involveNum);
            dsvSecond.bindData(R.mipmap.ic_people_not_join, "未参与", statisticsEntity.unInvolveNum);
            dsvThird.bindData(R.mipmap.white_gray_book, "总挑战次数", statisticsEntity.totalCTimes);
            dsvFourth.bindData(R.mipmap.clock_3, "总挑战时长", MagicHelper.getPracticeTimeStr(statisticsEntity.totalCTime));
            container.setVisibility(View.VISIBLE);
        } else {
            tvWatchRank.setText("班级排名");
            dsvFirst.bindData(R.mipmap.white_gray_book, "总挑战次数", statisticsEntity.cTimes);
            dsvSecond.bindData(R.mipmap.gray_book_hook, "正确率", statisticsEntity.rate);
            dsvThird.bindData(R.mipmap.clock_12, "累计挑战时长", MagicHelper.getPracticeTimeStr(statisticsEntity.cTime));
            dsvFourth.bindData(R.mipmap.clock_3, "平均挑战时长", MagicHelper.getPracticeTimeStr(statisticsEntity.avgCTime));
            container.setVisibility(View.GONE);
        }
        tvWatchRank.setOnClickListener(this);
        // Attached for both roles, unlike the sync header. onClick still ignores the tap when
        // unInvolveNum is 0 or below.
        dsvSecond.setOnClickListener(this);
        return statisticsView;
    }

    /**
     * Builds the student review header. reviewPoint must be non-null; bindMagicData checks this
     * before choosing this builder. The heat value selects the progress image through MagicHelper.
     */
    public View getMagicHeadWithReview(M_StatisticsEntity statisticsEntity) {
        View statisticsView = LayoutInflater.from(this).inflate(R.layout.item_magic_work_review_head, null, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statisticsView.setLayoutParams(params);
        TextView tvRank = statisticsView.findViewById(R.id.tv_magic_lesson_rank);
        TextView tvWatchRank = statisticsView.findViewById(R.id.tv_magic_lesson_watch_rank);
        ImageView ivReviewProgress = statisticsView.findViewById(R.id.iv_review_progress);
        TextView tvStartReview = statisticsView.findViewById(R.id.tv_start_review);
        TextView tvReviewContent = statisticsView.findViewById(R.id.tv_review_content);
        DataStatisticsView dsvFirst = statisticsView.findViewById(R.id.rl_review_statistics_first);
        DataStatisticsView dsvSecond = statisticsView.findViewById(R.id.rl_review_statistics_second);
        DataStatisticsView dsvThird = statisticsView.findViewById(R.id.rl_review_statistics_third);
        DataStatisticsView dsvFourth = statisticsView.findViewById(R.id.rl_review_statistics_forth);
        dsvFirst.bindData(R.mipmap.white_gray_book, "总挑战次数", statisticsEntity.cTimes);
        dsvSecond.bindData(R.mipmap.gray_book_hook, "正确率", statisticsEntity.rate);
        dsvThird.bindData(R.mipmap.clock_12, "累计挑战时长", MagicHelper.getPracticeTimeStr(statisticsEntity.cTime));
        dsvFourth.bindData(R.mipmap.clock_3, "平均挑战时长", MagicHelper.getPracticeTimeStr(statisticsEntity.avgCTime));
        final ReviewPoint reviewPoint = statisticsEntity.reviewPoint;
        ivReviewProgress.setBackgroundResource(MagicHelper.getReViewHot(reviewPoint.heat));
        MagicHelper.setRankSize(TextUtils.isEmpty(statisticsEntity.rank) ? "0" : statisticsEntity.rank, tvRank);

        tvWatchRank.setText("班级排名");
        tvWatchRank.setOnClickListener(this);
        String learnedPoint = reviewPoint.learnedPoint;
        // equals is called on the constant, so a null learnedPoint counts as reviewable and shows
        // the encouraging text and the button.
        tvReviewContent.setText(CAN_NOT_REVIEW.equals(learnedPoint) ? "挑战次数不足，暂时无法使用复习巩固。" : "学过的知识需要经常复习才能真正巩固哒。");
        //有可复习的知识点时显示复习按钮
        tvStartReview.setVisibility(CAN_NOT_REVIEW.equals(learnedPoint) ? View.GONE : View.VISIBLE);
        // Setting isNeedRefresh makes onResume reload the units after review or purchase. Without
        // play access, the order prompt opens instead of the review.
        ViewUtil.singleClick(tvStartReview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedRefresh = true;
                if (reviewPoint.isPlay) {
                    ReviewStartActivity.start(MagicLessonActivity.this, mBookId, reviewPoint.isNowTerm);
                } else {
                    showOrderPrompt();
                }
            }
        });
        return statisticsView;
    }

    /**
     * A learned-point value equal to this hides the start-review button and shows the
     * not-enough-attempts message.
     */
    private static final String CAN_NOT_REVIEW = "0";//已学知识点为0时无法复习

    /**
     * Both branches set isNeedRefresh so results show after returning. A bottom-image tap records
     * a dot event and opens the order prompt. Otherwise the pay flag is mIsPay, or "1" when
     * forcePaid is set. The introduction screen opens until MAGIC_WORK_IS_SHOWN reads true; after
     * that the question screen opens directly.
     */
    @Override
    public void onStartMagicQuestionAnswer(String unitId, String curSyllabusId, boolean isBottomImg, boolean forcePaid) {
        isNeedRefresh = true;
        if (isBottomImg) {
            String magicAppType = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE");
            if (!TextUtils.isEmpty(magicAppType)) {
                // The dot event is skipped when the app type is empty or maps to -3301.
                int magicType = MagicConstant.transMagicTagToCluster(magicAppType);
                if (magicType != -3301) {
                    BJDotServiceCluster.getInstance().writeDotCluster("3100010", magicType);
                }
            }
            showOrderPrompt();
        } else {
            String isPayTempInfo = mIsPay;
            if (forcePaid) {//强制标记为已支付
                isPayTempInfo = "1";
            }
            if (SettingUtil.getSpAsBoolean("MAGIC_WORK_IS_SHOWN", false)) {
                MagicWorkQuestionActivity.startAnswer(this, unitId, curSyllabusId, isPayTempInfo, mAppType);
            } else {
                MagicWorkIntroductionActivity.show(this, unitId, curSyllabusId, isPayTempInfo, mAppType);
            }
        }
    }

    /**
     * Opens the sync web route with the URL from the last onStartSyncGameRand. Until that call
     * succeeds, mSyncGameUrl is null.
     */
    private void goSyncGame() {//试玩
        HashMap<String, String> params = new HashMap<>(1);
        params.put("url", mSyncGameUrl);
        params.put("appId", mAppId);
        XLRouteHelper.want("homeWork/syncWeb", params).by(this).requestCode(0).go();
    }

    /**
     * Fetches the game entry for a syllabus item and builds its URL before checking the play
     * limit. Because the URL is stored first, onTrail can still open it after the order prompt.
     * When the limit is reached, a dot event is written and the order prompt shows instead of the
     * game.
     */
    @Override
    public void onStartSyncGameRand(final String curSyllabusId) {
        isNeedRefresh = true;
        String idByRole = LoginManager.getInstance().getChildrenStudentIdOrUserId();//家长端传参子女id
        MagicApi.ready.getSyncGameRand(curSyllabusId, idByRole)
                .request(new ReqCallBack<RE_GetSyncGameRand>() {
                    @Override
                    public void onReqSuccess(RE_GetSyncGameRand result) {
                        String domain = result.getCUrl();
                        String cId = result.getCId();
                        // For example, domain D, cId 7 and item U give
                        // D?cId=7&unitId=U&userId=…&token=…&timeline=<current millis>&appver=…,
                        // with studentId appended for a parent.
                        mSyncGameUrl = String.format("%s?cId=%s&unitId=%s&userId=%s&token=%s&timeline=%d&appver=%s",
                                domain, cId, curSyllabusId, LoginManager.getInstance().getUserId(), LoginManager.getInstance().getToken(), System.currentTimeMillis(), SettingUtil.getAppVersion());
                        if (LoginManager.getInstance().isParent()) {
                            mSyncGameUrl += "&studentId=" + LoginManager.getInstance().getChildrenStudentId();
                        }
                        if (result.isLimited()) {//试玩次数耗尽
                            BJDotServiceCluster.getInstance().writeDotCluster("3100010", 11);
                            showOrderPrompt();
                            return;
                        }
                        goSyncGame();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * Adapter callback for a lesson's statistics. Teachers go to the summary screen for the
     * current mode, and students go to the ranking detail for that lesson.
     */
    @Override
    public void watchViewStatistics(M_AppCenterUnitLessonInfo data) {
        setViewStatistics(data);
    }

    private void setViewStatistics(M_AppCenterUnitLessonInfo data) {
        String lessonId = data.lessonId;
        String lessonName = data.lessonName;
        boolean isUnitBack = data.isUnitBack;
        if (LoginManager.getInstance().isTeacher()) {
            if (mType == 1) {
                MagicTeacherSummaryActivity.start(this, lessonId, isUnitBack);
            } else {
                SyncTeacherSummaryActivity.start(this, lessonId);
            }
        } else {
            StudentMagicRankingDetailListActivity.show(this, mBookId, lessonId, lessonName, mType, isUnitBack);
        }
    }

    /**
     * The buy layout takes the app id; its choices return through onPayBook, onPayVip and onTrail.
     */
    private void showOrderPrompt() {
        mMagicBuyOrderLayout.bindData(mAppId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UnitCatalogActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The catalog returns a unit index. For example, position 0 scrolls to row 2.
                    int position = data.getIntExtra("UNIT_CATALOG_POSITION", 0);
                    //偏移头部位置
                    mRvMagicLesson.smoothScrollToPosition(position + 2);
                }
                break;
            case REQ_CHANGE_BOOK:
                if (resultCode == RESULT_OK) {
                    // onActivityResult runs before onResume, so the new extras, the cleared
                    // not-done list and the reset scroll are in place before the flagged refresh
                    // runs.
                    getIntentData(data);
                    notDoneStudents = new ArrayList<>();
                    mScrollY = 0;
                    mViewShadow.setVisibility(View.GONE);
                    isNeedRefresh = true;
                }
                break;
            case REQUEST_CODE_BUY_BOOK:
                // The book store reports success with 1, not RESULT_OK (-1).
                if (resultCode == 1) {
                    getData();
                }
                break;
            case REQUEST_CODE_BUY_VIP:
                // The VIP result must be RESULT_OK and also pass CommonUtil.isPaySuccess before
                // the list reloads.
                if (resultCode == RESULT_OK && CommonUtil.isPaySuccess(data)) {
                    getData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the students who have not taken part, using the global app type. The result is
     * stored even when empty. The dialog opens only when the list has entries, with its type fixed
     * to 1.
     */
    private void getMagicNotDoneStudents() {//未挑战学生
        displayLoadingDlg("加载中...");
        MagicApi.ready.getMagicUnInvolveStu(mBookId, "", "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), 1)
                .requestV2(this, new ReqCallBackV2<RE_NotDoneStudentsEntity>() {
                    @Override
                    public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                        dismissLoadingDlg();
                        // Storing the list lets the next click in onClick open the dialog without
                        // a request.
                        notDoneStudents = result.viewUserList;
                        if (!CommonUtil.isEmpty(notDoneStudents)) {
                            NotDoneStudentsDialog notDoneStudentsDialog = new NotDoneStudentsDialog.Builder(MagicLessonActivity.this)
                                    .unInvolveNum(unInvolveNum)
                                    .notDoneAmount(notDoneStudents.size())
                                    .type(1)
                                    .bookId(mBookId)
                                    .unitId("")
                                    .classId("")
                                    .data(notDoneStudents)
                                    .build();
                            notDoneStudentsDialog.show();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorCode);
                    }
                });
    }

    /**
     * The sync counterpart replaces the stored list only when the response has entries, so an
     * empty answer keeps the earlier list. The dialog type is fixed to 2.
     */
    private void getSyncClassUnInvolveStu() {
        displayLoadingDlg("加载中...");
        MagicApi.ready.getSyncClassUnInvolveStu(mBookId, "", "")
                .request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
                    @Override
                    public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                        dismissLoadingDlg();
                        if (!CommonUtil.isEmpty(result.viewUserList)) {
                            notDoneStudents.clear();
                            notDoneStudents = result.viewUserList;
                            if (!CommonUtil.isEmpty(notDoneStudents)) {
                                NotDoneStudentsDialog notDoneStudentsDialog = new NotDoneStudentsDialog.Builder(MagicLessonActivity.this)
                                        .unInvolveNum(unInvolveNum)
                                        .notDoneAmount(notDoneStudents.size())
                                        .type(2)
                                        .bookId(mBookId)
                                        .unitId("")
                                        .classId("")
                                        .data(notDoneStudents)
                                        .build();
                                notDoneStudentsDialog.show();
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
     * isFirst keeps the first onResume from posting the refresh event. isNeedRefresh starts true,
     * so that first resume still loads the title and the units.
     */
    private boolean isFirst = true;
    private boolean isNeedRefresh = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so later resumes reload only when something sets it
        // again.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            initTitle();
            getData();
            if (!isFirst) {
                // On later refreshes, other screens are told to refresh for the current subject
                // id.
                EventBusManager.post(new AppCenterRefreshEvent(mSubjectId));
            }
        }
        isFirst = false;
    }

    /**
     * Opens the book store with REQUEST_CODE_BUY_BOOK; a result of 1 reloads the list.
     */
    @Override
    public void onPayBook() {
        MagicStorePayActivity.show(this, mAppId, REQUEST_CODE_BUY_BOOK);
    }

    @Override
    public void onPayVip() {
        // A paid VIP result comes back under REQUEST_CODE_BUY_VIP and triggers getData.
        XLRouteHelper.want("user/vipCenter").by(this).requestCode(REQUEST_CODE_BUY_VIP).go();
    }

    @Override
    public void onTrail() {//试玩
        goSyncGame();
    }


    @Override
    protected void onDestroy() {
        // Removes the dot entity that getIntentData wrote, before the base class tears down.
        BJDotServiceHelper.removeSubjectDotEntity();
        super.onDestroy();
    }
}
