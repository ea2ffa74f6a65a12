/*
 * Shows a two-pane breakdown of statistics for one year, month and key: a user list loaded from
 * OAApi.getStatisticsDetail through an XLRecyclerViewHelper, and, once a user is tapped, a second
 * list of that user's entries that slides in from the right. Callers open it through start, whose
 * extras initParams reads back. initViews depends on mTitle and mKey from those extras. bindDatas
 * depends on the helper built in initUserView. A failed load can be retried through
 * onErrorReLoadData, which repeats the same query.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.DividerDecoration;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.StatisticsActionAdapter;
import net.fenrezo.app.oa.adapter.StatisticsUserAdapter;
import net.fenrezo.app.oa.model.RE_GetStatisticsDetail;
import net.fenrezo.app.oa.util.OAApi;

public class CheckStatisticsDetailActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * These extra keys are shared by start and initParams; renaming one side alone makes
     * initParams fall back to its defaults.
     */
    private static final String PARAM_KEY = "PARAM_KEY";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_YEAR = "PARAM_YEAR";
    private static final String PARAM_MONTH = "PARAM_MONTH";

    /**
     * The month is stored exactly as given and later passed unchanged to the query, so callers
     * must use the numbering the API expects.
     */
    public static void start(Context context, int year, int month, int key, String title) {
        Intent intent = new Intent(context, CheckStatisticsDetailActivity.class);
        intent.putExtra(PARAM_YEAR, year);
        intent.putExtra(PARAM_MONTH, month);
        intent.putExtra(PARAM_KEY, key);
        intent.putExtra(PARAM_TITLE, title);
        context.startActivity(intent);
    }

    private int mYear;
    private int mMonth;
    private int mKey;
    private String mTitle;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    private XLRecyclerView mRvUser;
    private XLRecyclerView mRvAction;
    private StatisticsUserAdapter mUserAdapter;
    private StatisticsActionAdapter mActionAdapter;
    private Animation mAnimShowRvAction;
    private TextView mTvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_check_statistics_detail);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing numeric extras fall back to the current year and month from DateTimeUtil and
            // to key 1. The title has no fallback, so an absent title stays null and String.format
            // renders it as "null统计".
            mYear = intent.getIntExtra(PARAM_YEAR, DateTimeUtil.getYear());
            mMonth = intent.getIntExtra(PARAM_MONTH, DateTimeUtil.getMonth());
            mKey = intent.getIntExtra(PARAM_KEY, 1);
            mTitle = intent.getStringExtra(PARAM_TITLE);
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_statistics_detail);
        actionbarLayout.setTitle(String.format("%s统计", mTitle));

        initUserView();
        initActionView();
    }

    /**
     * The click listener uses mActionAdapter, mRvAction and mTvHeader, which are assigned later in
     * initActionView; they are only touched on a tap, by which time both init methods have run.
     */
    private void initUserView() {
        mRvUser = (XLRecyclerView) bindView(R.id.rv_statistics_detail_user);
        mRvUser.setErrorReloadListener(this);
        mUserAdapter = new StatisticsUserAdapter();
        mRvUser.setAdapter(mUserAdapter);
        mRvUser.addItemDecoration(new DividerDecoration.Builder(this)
                .setColorResource(R.color.Grey_100)
                .setHeight((float) DisplayUtil.dip2px(0.5))
                .build());
        mUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the data, so the tap is ignored
                // in that case.
                RE_GetStatisticsDetail.UserBean userBean = mUserAdapter.getItem(position);
                if (userBean == null) {
                    return;
                }

                mRvUser.setBackgroundResource(R.color.Grey_100);
                mUserAdapter.select(userBean);
                // nonNullList turns a null dataList into an empty list, so the adapter is cleared
                // and the header reads "共 0 次" instead of failing.
                mActionAdapter.clearAndAddAll(CommonUtil.nonNullList(userBean.dataList));
                showActionView();
                mRvAction.scrollToTop();
                mTvHeader.setText(String.format("共 %d 次", CommonUtil.nonNullList(userBean.dataList).size()));
            }
        });
        // bindDatas calls query on this helper, so bindDatas only works after initViews has built
        // it.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(this.mRvUser, mUserAdapter, this);
    }

    private void initActionView() {
        mRvAction = (XLRecyclerView) bindView(R.id.rv_statistics_detail_action);
        // The action adapter receives the same key that is sent with the query.
        mActionAdapter = new StatisticsActionAdapter(mKey);
        mRvAction.setAdapter(mActionAdapter);

        // Passing mRvAction as parent with attachToRoot false applies the list's layout params to
        // the header without attaching it; addHeaderView attaches it afterwards.
        View headerView = LayoutInflater.from(this).inflate(R.layout.oa_view_statistics_action_head, mRvAction, false);
        mTvHeader = (TextView) headerView.findViewById(R.id.tv_statistics_action_num);
        mActionAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindDatas() {
        // On success the helper receives response.wrapper to fill the user list; on failure it
        // receives the error code and message.
        mXLRecyclerViewHelper.query(OAApi.ready.getStatisticsDetail(mYear, mMonth, mKey),
                new ReqCallBackV2<RE_GetStatisticsDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetStatisticsDetail response) {
                        mXLRecyclerViewHelper.handleDataSuccess(response.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    private void showActionView() {
        // The early return means only the first selection plays the slide-in; later taps just swap
        // the list contents.
        if (mRvAction.getVisibility() == View.VISIBLE) {
            return;
        }

        mRvAction.setVisibility(View.VISIBLE);
        if (mAnimShowRvAction == null) {
            // The animation is built once and reused: X moves from 100% of the view's own width to
            // 0 while Y stays fixed, so the list enters from the right over 500 ms and
            // decelerates.
            mAnimShowRvAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            mAnimShowRvAction.setInterpolator(new DecelerateInterpolator());
            mAnimShowRvAction.setDuration(500);
        }
        mRvAction.startAnimation(mAnimShowRvAction);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
