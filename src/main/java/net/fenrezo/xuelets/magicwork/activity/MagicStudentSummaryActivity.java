/*
 * Shows one student's practice summary for a lesson: the lesson and student come from the intent,
 * and the logged-in student or the account's child is used when no student id is given.
 * getStuPracticeDetailByPage asks MagicApi for one page of records through XLRecyclerViewHelper,
 * which owns the page index and the refresh flag. Each response refills the summary grid and
 * avatars, and then hands the record list to the helper for the list. Refresh and error reload
 * request with isRefresh true, while load more passes false. A scroll listener and a touch
 * listener switch between the large head llHead and the compact title bar llTittles, and change
 * the scroll flags of flScroll.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CircularImage;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

/**
 * 作业魔盒：学生详情页面
 */
public class MagicStudentSummaryActivity extends XLBaseActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Page size sent with every request; the page number itself comes from mHelper.getPageIndex().
     */
    private static final int PAGE_SIZE = 40;
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";
    private String mLessonId;
    private String mStudentId;
    private String mStudentName;
    private CircularImage ivIcon, ivHead;
    private TextView tvName, tvStudentName, tvClass;
    private TwoVerticalTextView mChallengeCountView, mCorrectPercentView, mTotalChallengeTimeView, mAvgChallengeTimeView;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private MagicPrcDetailInfoAdapter mAdapter;
    private List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> mDataList;
    private LinearLayout llHead;
    private LinearLayout llTittles;
    /**
     * Y of the previous touch event, rewritten on every move so each move is compared only with
     * the one before it.
     */
    private float downY;
    private FrameLayout flScroll;
    private boolean isToUp = false;
    private AppBarLayout.LayoutParams params;
    /**
     * Buffer reused by getLocationOnScreen on each move event, so no array is made per event.
     */
    private int[] location = new int[2];

    /**
     * Opens the page without a student, so initParams falls back to the logged-in account.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a given student; the name is shown as passed and is not looked up.
     */
    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_student_summary);
    }

    @Override
    protected void initParams() {
        // The adapter must exist before initViews attaches it and initHeadView adds the header to
        // it.
        mAdapter = new MagicPrcDetailInfoAdapter();
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // A null or empty student id takes the fallback: a student account shows itself, and any
        // other account shows its child's id and name.
        if (!TextUtils.isEmpty(mStudentId)) {
        } else {
            if (LoginManager.getInstance().isStudent()) {
                mStudentId = LoginManager.getInstance().getUserId();
                mStudentName = LoginManager.getInstance().getUserName();
            } else {
                mStudentId = LoginManager.getInstance().getChildrenStudentId();
                mStudentName = LoginManager.getInstance().getChildrenStudentName();
            }
        }
    }

    @Override
    protected void initViews() {
        ivIcon = (CircularImage) bindView(R.id.iv_icon);
        ivHead = (CircularImage) bindView(R.id.iv_head);
        tvName = (TextView) bindView(R.id.tv_name);
        tvStudentName = (TextView) bindView(R.id.tv_student_name);
        tvClass = (TextView) bindView(R.id.tv_class);
        // Relies on initParams having set mStudentName first; both name labels show the same text.
        tvName.setText(mStudentName);
        tvStudentName.setText(mStudentName);
        View closeView = bindViewWithClick(R.id.iv_close);
        View leftView = bindViewWithClick(R.id.title_left_image);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, closeView, leftView);
        mChallengeCountView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_challengeCount);
        mCorrectPercentView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_correct);
        mTotalChallengeTimeView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_totalTime);
        mAvgChallengeTimeView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_avgTime);
        // Only the average-time cell hides its line; the other three keep theirs.
        mAvgChallengeTimeView.setLineVisibility(View.GONE);
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_magicStudentSummary);
        flScroll = bindView(R.id.fl_scroll);
        llHead = bindView(R.id.ll_head);
        llTittles = bindView(R.id.ll_titles);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        // The helper keeps the paging state that getStuPracticeDetailByPage reads, and it reports
        // success or failure into the list.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // The scroll listener edits this same params object, then passes it back with
        // setLayoutParams so the new flags take effect.
        params = (AppBarLayout.LayoutParams) flScroll.getLayoutParams();
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moves of 5 px or less are ignored so small jitter does not toggle the head; for
                // example dy = 3 changes nothing, while dy = -12 shows llHead.
                if (Math.abs(dy) <= 5) return;
                // A negative dy shows the full head, hides the titles and sets flags 1 | 4; a
                // positive dy only narrows the flags to 1 and leaves visibility as it is.
                if (dy < 0) {
                    llHead.setVisibility(View.VISIBLE);
                    llTittles.setVisibility(View.GONE);
                    params.setScrollFlags(1 | 4);
                    flScroll.setLayoutParams(params);
                } else if (dy > 0) {
                    params.setScrollFlags(1);
                    flScroll.setLayoutParams(params);
                }
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move with no change in Y counts as upward; downY is then reset so the
                        // next move measures from here.
                        isToUp = event.getY() - downY <= 0;
                        downY = event.getY();
                        Rect rect = new Rect();
                        if (!isToUp) {
                            tvName.getGlobalVisibleRect(rect);
                            tvName.getLocationOnScreen(location);
                            boolean ll = tvName.isShown();
                            // On a downward finger move, while tvName's top sits below 7 px on
                            // screen and the head is showing, the head is swapped for the compact
                            // titles.
                            if (location[1] > 7) {
                                if (llHead.getVisibility() == View.VISIBLE) {
                                    llHead.setVisibility(View.GONE);
                                    llTittles.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                }
                // Returns false so the RecyclerView still receives the event and scrolls normally.
                return false;
            }
        });
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        initHeadView();
    }

    private void initHeadView() {
        // Inflated with no parent; the adapter places it as the list header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_magic_student_summary_header, null);
        TableHeaderView tableHeaderView = (TableHeaderView) headerView.findViewById(R.id.table_header);
        if (tableHeaderView != null) {
            // Four values paired one-to-one with the four column titles of the header table.
            tableHeaderView.bindData(new float[]{1.5f, 1, 1, 1}, new String[]{"评价", "挑战时间", "正确率", "挑战时长"});
        }
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load is a refresh, so it starts from the helper's first page.
        getStuPracticeDetailByPage(true);
    }

    /**
     * Skips a null label or an empty value, so the label keeps its earlier text.
     */
    private void setText(TextView label, String value) {
        if (label == null || TextUtils.isEmpty(value)) {
            return;
        }
        label.setText(value);
    }

    private void getStuPracticeDetailByPage(final boolean isRefresh) {
        // The refresh flag has to be set before query so the helper knows how to treat the page
        // index and the result.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(MagicApi.ready.getMagicStuPracticeDetailByPage(mLessonId, mStudentId, PAGE_SIZE, mHelper.getPageIndex()), new ReqCallBackV2<Re_getMagicStuPracticeDetailByPage>() {
            @Override
            public void onReqSuccess(Re_getMagicStuPracticeDetailByPage result) {
                // The grid is rebuilt from every page response, load-more pages included, so it
                // always shows the latest summary.
                bindSummaryGrid(result.getStuInfo());
                List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> records = result.getStuInfo().getUserRecordList();
                mHelper.handleDataSuccess(records);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void bindSummaryGrid(Re_getMagicStuPracticeDetailByPage.StuInfoEntity stuInfoEntity) {
        // An empty icon URL leaves both avatars unchanged, and a failed load does the same.
        if (TextUtils.isEmpty(stuInfoEntity.getIcon())) {
        } else {
            ImageManager.loadDrawable(this, stuInfoEntity.getIcon(), new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    // The same drawable fills both the head avatar and the compact avatar.
                    ivIcon.setImageDrawable(drawable);
                    ivHead.setImageDrawable(drawable);
                }

                @Override
                public void onFail() {
                }
            });
        }
        // The class name is written only when it is not empty; the four grid cells are always
        // rebound.
        setText(tvClass, stuInfoEntity.getClassName());
        mChallengeCountView.bindData(stuInfoEntity.getTotalCTimes());
        mCorrectPercentView.bindData(stuInfoEntity.getRate());
        // Total and average times are formatted by MagicHelper.getPracticeTimeStr before display.
        mTotalChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(stuInfoEntity.getTotalCTime()));
        mAvgChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(stuInfoEntity.getAvgCTime()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button and the title back button both just finish the page.
        if (id == R.id.iv_close || id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Error reload starts over as a refresh, the same as pull-to-refresh.
        getStuPracticeDetailByPage(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load more passes false so the helper asks for its next page.
        getStuPracticeDetailByPage(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStuPracticeDetailByPage(true);
    }

}
