/*
 * Shows one student's practice summary for a lesson: a header with avatar, class and four
 * statistics, above a paged list of practice records. The student comes from the launch intent, or
 * else from the logged-in account, and the lesson and student ids go into every request. Refresh,
 * load-more and error reload all go through getStuPracticeDetailByPage, which has
 * XLRecyclerViewHelper run the paged query and fill the adapter; only a refresh also rebinds the
 * header statistics. Scroll and touch listeners switch between the full header llHead and the
 * compact row llTittles and change how the collapsing area scrolls, and a popup changes the
 * adapter's first select type.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CircularImage;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.magicwork.model.M_ChartInfo;
import net.fenrezo.xuelets.magicwork.model.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

/**
 * Acts as its own refresh/load-more listener and its own error-reload listener, so pull gestures
 * and the retry action both come back to this activity.
 */
public class SyncStudentSummaryActivity extends XLBaseActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Intent extra keys; start writes them and initParams reads them back.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";

    private String mLessonId;
    private String mStudentId;
    private String mStudentName;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLRecyclerView mRecyclerView;
    private AppCenterPrcDetailInfoAdapter mAdapter;

    private TextView tvName;
    private TextView tvStudentName;
    private TextView tvClass;
    private TextView tvColl;

    private CircularImage ivHead;
    private ImageView ivIcon;

    private FrameLayout flScroll;
    private LinearLayout llHead;
    private LinearLayout llTittles;
    private AppBarLayout.LayoutParams params;
    /**
     * Last touch Y seen by the list's touch listener; each move event compares against it and then
     * replaces it, so direction is judged per move, not from where the gesture began.
     */
    private float downY;
    private boolean isToUp = false;
    /**
     * Reused buffer for tvName's on-screen position; index 1 holds the Y coordinate.
     */
    private int[] location = new int[2];

    /**
     * Number of records asked for in each page request.
     */
    private static final int PAGE_SIZE = 40;

    private TwoVerticalTextView mChallengeCountView;
    private TwoVerticalTextView mCorrectPercentView;
    private TwoVerticalTextView mTotalChallengeTimeView;
    private TwoVerticalTextView mAvgChallengeTimeView;

    /**
     * Launches the screen. A null or empty studentId is allowed: initParams then falls back to the
     * logged-in student, or for other accounts to their linked child student.
     */
    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, SyncStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_student_summary);
        bindData();
    }

    @Override
    protected void initParams() {
        mAdapter = new AppCenterPrcDetailInfoAdapter(2);
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // An id from the intent wins, and the name is then taken from the intent as it is, even if
        // empty.
        if (!TextUtils.isEmpty(mStudentId)) {
            return;
        }

        // No id was passed: a student account views itself, and any other account views the child
        // student tied to the login.
        if (LoginManager.getInstance().isStudent()) {
            mStudentId = LoginManager.getInstance().getUserId();
            mStudentName = LoginManager.getInstance().getUserName();
        } else {
            mStudentId = LoginManager.getInstance().getChildrenStudentId();
            mStudentName = LoginManager.getInstance().getChildrenStudentName();
        }
    }

    @Override
    protected void initViews() {
        ivIcon = bindView(R.id.iv_icon);
        ivHead = bindView(R.id.iv_head);
        tvName = bindView(R.id.tv_name);
        tvStudentName = bindView(R.id.tv_student_name);
        tvClass = bindView(R.id.tv_class);
        // The full header and the compact title row show the same name, so whichever is visible
        // still names the student.
        tvName.setText(mStudentName);
        tvStudentName.setText(mStudentName);
        tvColl = (TextView) bindViewWithClick(R.id.tv_col1);
        bindViewWithClick(R.id.title_left_image);


        mChallengeCountView = bindView(R.id.magicStudentSummary_challengeCount);
        mCorrectPercentView = bindView(R.id.magicStudentSummary_correct);
        mTotalChallengeTimeView = bindView(R.id.magicStudentSummary_totalTime);
        mAvgChallengeTimeView = bindView(R.id.magicStudentSummary_avgTime);
        mAvgChallengeTimeView.setLineVisibility(View.GONE);

        //获取xRecyclerView对象
        mRecyclerView = bindView(R.id.magicStudentSummary_xrecyclerView);

        flScroll = bindView(R.id.fl_scroll);
        llHead = bindView(R.id.ll_head);
        llTittles = bindView(R.id.ll_titles);

        //设置adapter
        mRecyclerView.setAdapter(mAdapter);
        // The collapsing area's params are kept so the scroll listener can change their scroll
        // flags later.
        params = (AppBarLayout.LayoutParams) flScroll.getLayoutParams();

        mRecyclerView
                .getRecyclerView()
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // 滚动超过5px才处理
                        boolean shouldScroll = Math.abs(dy) > 5;
                        if (!shouldScroll) {
                            return;
                        }
                        // Negative dy means the list moves back toward its start: the full header
                        // is shown and enterAlways lets the collapsing area slide in on any such
                        // scroll. For example dy = -12 restores it, while dy = 3 was already
                        // ignored above.
                        if (dy < 0) {
                            llHead.setVisibility(View.VISIBLE);
                            llTittles.setVisibility(View.GONE);
                            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                            // Assigning the params back is what makes the changed flags take
                            // effect.
                            flScroll.setLayoutParams(params);
                        } else if (dy > 0) {
                            // Scrolling further into the list keeps only the scroll flag, so the
                            // area no longer re-enters early.
                            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                            flScroll.setLayoutParams(params);
                        }
                    }
                });


        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // isToUp is false when the finger moved down the screen since the last
                        // event; a move of zero counts as up.
                        isToUp = (event.getY() - downY) > 0 ? false : true;
                        downY = event.getY();
                        //下拉
                        if (!isToUp) {
                            Rect rect = new Rect();
                            tvName.getGlobalVisibleRect(rect);
                            tvName.getLocationOnScreen(location);
                            boolean shown = tvName.isShown();
                            // While pulling down with tvName more than 7 px down the screen, the
                            // full header is swapped for the compact titles; the llHead check
                            // stops the swap from repeating on every move.
                            if (location[1] > 7) {
                                if (llHead.getVisibility() == View.VISIBLE) {
                                    llHead.setVisibility(View.GONE);
                                    llTittles.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the list, so scrolling and pull-to-refresh
                // still work.
                return false;
            }
        });

        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    /**
     * Always a first-page refresh; it needs mRecyclerViewHelper from initViews to exist already.
     */
    private void bindData() {
        getStuPracticeDetailByPage(true);
    }

    /**
     * Ignores a null view and null or empty text, leaving the previous text in place.
     */
    private void setText(TextView tv, String name) {
        if (tv == null || TextUtils.isEmpty(name)) {
            return;
        }
        tv.setText(name);
    }

    /**
     * Sets the helper's refresh mode before building the request, whose page index comes from the
     * helper; the helper then handles both success and failure.
     */
    private void getStuPracticeDetailByPage(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(MagicApi.ready.getSyncStuPracticeDetailByPage(mLessonId, mStudentId, PAGE_SIZE, mRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<RE_getSyncStuPracticeDetailByPage>() {
            @Override
            public void onReqSuccess(RE_getSyncStuPracticeDetailByPage result) {
                // A missing list wrapper leaves listInfos null, and that null is still handed to
                // the helper.
                List<M_AppCenterPrcDetailInfo> listInfos = null;
                if (result.getListInfos() != null) {
                    listInfos = result.getListInfos().getPrcDetailInfos();
                }
                // Only a refresh rebinds the header, so loading page two keeps the statistics from
                // the first response.
                if (isRefresh) {
                    bindSummaryGrid(result.getChartInfos());
                }
                // The first record of each non-empty response is marked itemType 1, including the
                // first record of a load-more page.
                if (!CommonUtil.isEmpty(listInfos)) {
                    listInfos.get(0).itemType = 1;
                }
                mRecyclerViewHelper.handleDataSuccess(listInfos);
            }

            @Override
            public void onReqFailed(String errorMsg, String errCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, errCode);
            }
        });
    }

    /**
     * Fills the avatar images, class label and four statistics from the chart info; both times are
     * formatted by MagicHelper.getPracticeTimeStr.
     */
    private void bindSummaryGrid(M_ChartInfo result) {
        if (result != null) {
            ImageManager.bindImage(ivIcon, result.getIconUrl(), ImageManager.getCommonProvider().getOrangeAvatarOption());
            ImageManager.bindImage(ivHead, result.getIconUrl(), ImageManager.getCommonProvider().getOrangeAvatarOption());

            setText(tvClass, result.getClassName());
            mChallengeCountView.bindData(result.getPrcNum());
            mCorrectPercentView.bindData(result.getAverageRightRate());
            mTotalChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(result.getPrcTime()));
            mAvgChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(result.getAveragePrcTime()));
        } else {
            ImageManager.bindImage(ivIcon, "", ImageManager.getCommonProvider().getOrangeAvatarOption());
            ImageManager.bindImage(ivHead, "", ImageManager.getCommonProvider().getOrangeAvatarOption());

            setText(tvClass, "");
            mChallengeCountView.bindData("0");
            mCorrectPercentView.bindData("0%");
            mTotalChallengeTimeView.bindData("00:00:00");
            mAvgChallengeTimeView.bindData("00:00:00");
        }
    }

    /**
     * The back arrow closes the screen; tv_col1 opens the select popup anchored to tvColl.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_col1) {
            showSelectPopup(tvColl);
        }
    }

    /**
     * Retrying after an error starts again from the first page.
     */
    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    /**
     * Shows a 100 dp wide drop-down of two labels, shifted 10 dp left and 8 dp up from the anchor.
     */
    public void showSelectPopup(final View view) {
        final List<String> selectItems = new ArrayList<>();
        selectItems.add("挑战得分");
        selectItems.add("挑战积分");


        new XLPopup.Builder(this, view)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(100))
                .setShiftX(DisplayUtil.dip2px(-10))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<String>(SyncStudentSummaryActivity.this, selectItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The chosen label is written to tvColl, not to the passed
                                        // view; the second label sets first select type 2 and any
                                        // other label sets 1.
                                        popupWindow.dismiss();
                                        tvColl.setText(item);
                                        if ("挑战积分".equals(item)) {
                                            mAdapter.setFirstSelectType(2);
                                        } else {
                                            mAdapter.setFirstSelectType(1);
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .build()
                .showAsDropDown();
    }

    /**
     * Load more asks for the next page and leaves the header as it is.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getStuPracticeDetailByPage(false);
    }

    /**
     * Pull to refresh reloads the first page and the header.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStuPracticeDetailByPage(true);
    }
}
