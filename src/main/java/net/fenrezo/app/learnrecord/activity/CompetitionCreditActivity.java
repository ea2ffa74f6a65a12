/*
 * Shows a paged list of competition credit or score rows for the logged-in user's child, or for
 * the user, in a weekly or a season view. The launch type string decides three things: the API
 * type sent to scoreList, the title, and the adapter's mode. Pulling to refresh requests page 1
 * and replaces the list. Loading more requests mPageIndex and appends. Each response also fills a
 * hint text about daily counting limits, whose visibility depends on getPopIsShow and which the
 * right title image toggles.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.CompetitionCreditAdapter;
import net.fenrezo.app.learnrecord.model.CompetitionCreditDTO;
import net.fenrezo.app.learnrecord.model.RE_CompetitionCreditList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class CompetitionCreditActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener {

    /**
     * API type codes passed to scoreList.
     */
    public static final String TYPE_WEEKLY = "0";
    public static final String TYPE_SEASON = "1";

    /**
     * Launch types: the two weekly ones map to TYPE_WEEKLY, and every other value, including null
     * or unknown, maps to TYPE_SEASON.
     */
    public static final String TYPE_TEACHER_WEEKLY = "TYPE_TEACHER_WEEKLY";
    public static final String TYPE_TEACHER_SEASON = "TYPE_TEACHER_SEASON";
    public static final String TYPE_STUDENT_WEEKLY = "TYPE_STUDENT_WEEKLY";
    public static final String TYPE_STUDENT_SEASON = "TYPE_STUDENT_SEASON";

    private static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * Prefix of a per-user preference key; the user id is appended on each read and write.
     */
    private static final String COMPETITION_CREDIT_POP_IS_SHOW = "COMPETITION_CREDIT_POP_IS_SHOW";

    private XLActionbarLayout mXLActionbarLayout;

    private XLRecyclerView mRecyclerView;

    private CompetitionCreditAdapter mCreditAdapter;

    /**
     * One-based page to request next; it advances only after a non-empty page.
     */
    private int mPageIndex = 1;
    private String mType;
    private String mParamType;

    private TextView mTextPop;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, CompetitionCreditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competiton_credit);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mParamType = getIntent().getStringExtra(PARAM_TYPE);

        // For example, TYPE_STUDENT_WEEKLY yields "0" and TYPE_TEACHER_SEASON yields "1".
        if (CommonUtil.equals(mParamType, TYPE_TEACHER_WEEKLY) || CommonUtil.equals(mParamType, TYPE_STUDENT_WEEKLY)) {
            mType = TYPE_WEEKLY;
        } else {
            mType = TYPE_SEASON;
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar_competition);
        mRecyclerView = (XLRecyclerView) bindView(R.id.xrv_competition_credit);
        mTextPop = (TextView) bindView(R.id.tv_black_pop);

        // The adapter receives the launch type, not the API type code.
        mCreditAdapter = new CompetitionCreditAdapter(mParamType);
        mRecyclerView.setAdapter(mCreditAdapter);
        // Refresh restarts from page 1 and clears the old rows; load-more appends to them.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getTeacherList(false);
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getTeacherList(true);
            }
        });
        // Hidden until the first response, when showActionBarImage decides.
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        mRecyclerView.setErrorReloadListener(this);
        initActionBarTitle();
    }

    private void initActionBarTitle() {
        String title = "";

        // An unrecognised type matches no case and leaves the title empty.
        switch (mParamType) {
            case TYPE_TEACHER_SEASON:
                title = "赛季积分";
                break;
            case TYPE_STUDENT_SEASON:
                title = "赛季学分";
                break;
            case TYPE_TEACHER_WEEKLY:
                title = "本周积分";
                break;
            case TYPE_STUDENT_WEEKLY:
                title = "本周学分";
                break;
        }

        mXLActionbarLayout.setTitle(title);
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
        // Stores false in this user's hint flag each time the screen binds data.
        SettingUtil.setSpAsBoolean(COMPETITION_CREDIT_POP_IS_SHOW + LoginManager.getInstance().getUserId(), false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // The right image toggles the hint text by hand, whatever the stored flag says.
            if (mTextPop.getVisibility() == View.VISIBLE) {
                mTextPop.setVisibility(View.GONE);
            } else {
                mTextPop.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getTeacherList(final boolean isLoadMore) {
        // Only refresh resets the page; load-more keeps the index advanced by earlier pages.
        if (!isLoadMore) {
            mPageIndex = 1;
        }

        LearnRecordApi.ready.scoreList(mType, mPageIndex, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<RE_CompetitionCreditList>() {
                    @Override
                    public void onReqSuccess(RE_CompetitionCreditList re_competitionCreditList) {
                        RE_CompetitionCreditList.Wrapper wrapper = re_competitionCreditList.wrapper;
                        // A missing wrapper is treated as a failure with empty error code and
                        // message.
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }

                        ArrayList<CompetitionCreditDTO> rows = wrapper.rows;

                        // The two counts are inserted as given into the hint text.
                        mTextPop.setText(String.format("每天前%s题计算学分 / 前%s次计算全对奖励", wrapper.tfAskOneTrueDayCount, wrapper.tfAskAllTrueDayCount));
                        mTextPop.setVisibility(getPopIsShow() ? View.VISIBLE : View.GONE);
                        showActionBarImage();
                        // Finishes the refresh or load-more before rows are checked; on refresh
                        // this also clears the adapter, so old rows never remain next to new ones.
                        loadComplete(isLoadMore);

                        // An empty page means no more data on load-more, and an empty state on
                        // refresh.
                        if (CommonUtil.isEmpty(rows)) {
                            if (isLoadMore) {
                                mRecyclerView.noMoreLoading();
                            } else {
                                mRecyclerView.indicatorEmpty();
                            }
                            return;
                        }

                        // For example, after page 1 returns rows the index becomes 2, so the next
                        // load-more asks for page 2.
                        mPageIndex++;
                        mCreditAdapter.addAll(rows);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Failures also end the loading state; on refresh the list is cleared
                        // before the error indicator shows.
                        loadComplete(isLoadMore);
                        mRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Refresh clears the adapter here so the caller can add a fresh first page.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.loadMoreComplete();
        } else {
            mCreditAdapter.clear();
            mRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    /**
     * Teachers and both season types never get the hint; otherwise the stored per-user flag
     * decides, defaulting to true when unset.
     */
    public boolean getPopIsShow() {
        if (LoginManager.getInstance().isTeacher()) {
            return false;
        }

        if (CommonUtil.equals(mParamType, TYPE_STUDENT_SEASON) || CommonUtil.equals(mParamType, TYPE_TEACHER_SEASON)) {
            return false;
        }

        return SettingUtil.getSpAsBoolean(COMPETITION_CREDIT_POP_IS_SHOW + LoginManager.getInstance().getUserId(), true);
    }

    /**
     * The toggle image follows the same teacher and season rules as getPopIsShow, but ignores the
     * stored flag.
     */
    public void showActionBarImage() {
        if (LoginManager.getInstance().isTeacher() || CommonUtil.equals(mParamType, TYPE_TEACHER_SEASON) || CommonUtil.equals(mParamType, TYPE_STUDENT_SEASON)) {
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        } else {
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
        }
    }
}
