/*
 * Shows one page-by-page game ranking, either national or class-wide depending on the argument
 * given to newInstance, plus a header with the current user's own entry. getGameRankList sends the
 * request: a refresh restarts at page 1 and clears the list when the reply arrives, while
 * load-more requests the page after the last one that returned rows. Each successful reply rebinds
 * the header from myRank and appends the rows, and a failure empties the list and shows the error
 * view. Tapping another student's row opens that student's space page; the user's own row does
 * nothing.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.RankListAdapter;
import net.fenrezo.app.learnrecord.model.RE_SmartCoachRank;
import net.fenrezo.app.learnrecord.model.SmartCoachRankListDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * <p>
 * 排行榜列表Fragment
 * A simple {@link Fragment} subclass.
 * Use the {@link RankListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RankListFragment extends XLBaseFragment implements OnRefreshLoadmoreListener, ILoadingIndicatorImp.IListener {
    /**
     * Ranking type codes sent with the request: 2 for the national list, 1 for the class list.
     */
    private static final int TYPE_RANK_LIST_COUNTRY = 2;
    private static final int TYPE_RANK_LIST_CLASS = 1;
    /**
     * Rows requested per page.
     */
    public static final int PARAM_PAGE_SIZE = 20;
    public static final String PARAM_IS_COUNTRY = "PARAM_IS_COUNTRY";
    private XLRecyclerView mXLRecyclerView;
    private RankListAdapter mRankListAdapter;
    private boolean mIsCountry;
    private TextView mTvName, mTvSchool, mTvClass, mTvDegree, mTvTime, mTvRank;
    private ImageView mIvIcon, mIvRank;
    /**
     * Next page to request; set to 1 before the first request and advanced only when a page
     * returns rows.
     */
    private int mPage = 0;

    public static RankListFragment newInstance(boolean isCountry) {
        Bundle args = new Bundle();
        RankListFragment fragment = new RankListFragment();
        args.putBoolean(PARAM_IS_COUNTRY, isCountry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, or without the key, the class ranking is shown.
            mIsCountry = getArguments().getBoolean(PARAM_IS_COUNTRY, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_rank_list);
        mTvName = bindView(R.id.tv_rankList_name);
        mTvSchool = bindView(R.id.tv_rankList_school);
        mIvIcon = bindView(R.id.iv_rankList_icon);
        mTvClass = bindView(R.id.tv_rankList_class);
        mTvDegree = bindView(R.id.tv_rankList_score);
        mTvTime = bindView(R.id.tv_rankList_time);
        mIvRank = bindView(R.id.iv_rankList_rank);
        mTvRank = bindView(R.id.tv_rankList_rank);

        // The adapter gets the same national flag, which is also applied to the header in
        // bindMyInfo.
        mRankListAdapter = new RankListAdapter(mIsCountry);
        mXLRecyclerView.setAdapter(mRankListAdapter);
        mRankListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SmartCoachRankListDTO rankListDTO = mRankListAdapter.getItem(position);
                // Tapping the user's own row does nothing, so only other students' space pages are
                // opened.
                if (CommonUtil.equals(rankListDTO.studentId, LoginManager.getInstance().getUserId())) {
                    return;
                }
                HashMap<String, String> bundle = new HashMap<>(1);
                bundle.put("PARAM_SPACE_USER_ID", rankListDTO.studentId);
                XLRouteHelper.want("space/userDetail", bundle)
                        .by(RankListFragment.this)
                        .go();

            }
        });
        mXLRecyclerView.setOnRefreshLoadmoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        getGameRankList(false);
    }

    private void getGameRankList(final boolean isLoadMore) {
        // A refresh always starts again from page 1; load-more keeps the current page.
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getGameRankList(mIsCountry ? TYPE_RANK_LIST_COUNTRY : TYPE_RANK_LIST_CLASS, mPage, PARAM_PAGE_SIZE).requestV2(this, new ReqCallBackV2<RE_SmartCoachRank>() {
            @Override
            public void onReqSuccess(RE_SmartCoachRank re_smartCoachRank) {
                RE_SmartCoachRank.Wrapper data = re_smartCoachRank.wrapper;
                if (data == null) {
                    // A reply without a wrapper is handled exactly like a failed request, with
                    // empty error code and message.
                    onReqFailed("", "");
                    return;
                }
                // Stops the refresh or load-more animation and, on a refresh, clears the old rows
                // before new ones are added.
                loadComplete(isLoadMore);
                bindMyInfo(re_smartCoachRank.wrapper.myRank);

                // No rows means the end of the data on load-more, or an empty ranking on a
                // refresh, which shows the empty view.
                if (CommonUtil.isEmpty(data.topOneHundredRank)) {
                    if (isLoadMore) {
                        mXLRecyclerView.noMoreLoading();
                    } else {
                        mXLRecyclerView.indicatorEmpty();
                    }
                } else {
                    mRankListAdapter.addAll(data.topOneHundredRank);
                    // Only a page with rows advances the counter, so after an empty page the next
                    // load-more asks for the same page again.
                    mPage++;
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Any failure, load-more included, empties the list before the error view is
                // shown.
                mRankListAdapter.clear();
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    private void bindMyInfo(SmartCoachRankListDTO rankListDTO) {
        int rank = rankListDTO.rank;
        // Ranks 1 to 3 show a medal image instead of a number; other ranks are shown as text, with
        // 0 shown as "-", e.g. rank 2 uses the second medal and rank 12 shows "12".
        if (rank < 4 && rank > 0) {
            mIvRank.setVisibility(View.VISIBLE);
            mTvRank.setVisibility(View.GONE);

            switch (rank) {
                case 1:
                    mIvRank.setImageResource(R.mipmap.lr_smart_coach_1);
                    break;

                case 2:
                    mIvRank.setImageResource(R.mipmap.lr_smart_coach_2);
                    break;

                case 3:
                    mIvRank.setImageResource(R.mipmap.lr_smart_coach_3);
                    break;
            }

        } else {
            mIvRank.setVisibility(View.GONE);
            mTvRank.setVisibility(View.VISIBLE);
            mTvRank.setText(rank == 0 ? "-" : String.valueOf(rank));
        }

        ImageManager.bindImage(mIvIcon, rankListDTO.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

        int degree = rankListDTO.degree;
        mTvName.setText(rankListDTO.studentName);
        mTvSchool.setText(rankListDTO.schoolName);
        mTvDegree.setText(degree + "关");
        mTvTime.setText(String.format("用时：%s秒", rankListDTO.useTime));
        mTvClass.setText(rankListDTO.gradeName);
        // The grade label is shown only in the national ranking.
        mTvClass.setVisibility(mIsCountry ? View.VISIBLE : View.GONE);

        // Text colour and leading icon of the level count both come from colorLevel, so they
        // always match each other.
        mTvDegree.setTextColor(LearnHelper.getRankListColor(rankListDTO.colorLevel));
        mTvDegree.setCompoundDrawablesWithIntrinsicBounds(LearnHelper.getRankListRes(rankListDTO.colorLevel), 0, 0, 0);
    }

    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
            // Old rows are removed only once a refresh reply has arrived, so the list stays filled
            // while the request runs.
            mRankListAdapter.clear();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getGameRankList(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getGameRankList(false);
    }

    @Override
    public boolean doAction(String tag, Object data) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Reload restarts from the first page, like a refresh.
        mXLRecyclerView.indicatorLoading();
        getGameRankList(false);
    }
}
