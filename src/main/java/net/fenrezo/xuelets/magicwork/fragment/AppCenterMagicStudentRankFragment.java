/*
 * Shows a paged ranking of students for a book or unit, either within a class or nationwide,
 * chosen once by the nation flag argument. initViews reads the arguments and then builds the list
 * with StudentClassRankAdapter for RANK_TYPE_CLASS, or StudentGlobalRankAdapter otherwise; the
 * chosen adapter is wrapped in an XLRecyclerViewHelper. bindDatas calls refresh on the list rather
 * than querying directly. Refresh, error reload and load-more each call getRankData, which reads
 * either the unit list or the top list from the same response type, depending on the flag. Tapping
 * the score title opens a dialog with the ranking rule.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.StudentClassRankAdapter;
import net.fenrezo.xuelets.magicwork.adapter.StudentGlobalRankAdapter;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class AppCenterMagicStudentRankFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private static final int PAGE_SIZE = 40;
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_NATION_FLAG = "PARAM_NATION_FLAG";

    /**
     * Values of the nation flag. The flag is also sent in the request as a decimal string, "1" or
     * "2".
     */
    public static final int RANK_TYPE_CLASS = 1;
    public static final int RANK_TYPE_COUNTRY = 2;

    private String mUnitId;
    private String mBookId;
    private int mNationFlag;

    private XLRecyclerView mRankRecyclerView;
    private StudentGlobalRankAdapter mGlobalAdapter;
    private StudentClassRankAdapter mClassAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    public static XLBaseFragment newInstance(String bookId, String unitId, int appType, int nationFlag) {
        AppCenterMagicStudentRankFragment fragment = new AppCenterMagicStudentRankFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PARAM_BOOK_ID, bookId);
        arguments.putString(PARAM_LESSON_ID, unitId);
        arguments.putInt(PARAM_APP_TYPE, appType);
        arguments.putInt(PARAM_NATION_FLAG, nationFlag);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_sync_class_rank;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUnitId = bundle.getString(PARAM_LESSON_ID);
            mBookId = bundle.getString(PARAM_BOOK_ID);
            // A missing flag falls back to class ranking.
            mNationFlag = bundle.getInt(PARAM_NATION_FLAG, RANK_TYPE_CLASS);
        }
        // Skips rebuilding the list, adapter and helper if initViews runs again while the view is
        // kept, so the adapter choice made the first time stays in place.
        if (mRankRecyclerView == null) {
            bindViewWithClick(R.id.score_title);
            mRankRecyclerView = (XLRecyclerView) bindView(R.id.rank_list_view);
            mRankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Only the adapter field matching the flag is set, so the other one stays null for the
            // life of the fragment.
            if (mNationFlag == RANK_TYPE_CLASS) {
                mClassAdapter = new StudentClassRankAdapter();
                mRankRecyclerView.setAdapter(mClassAdapter);
                mRecyclerViewHelper = new XLRecyclerViewHelper(mRankRecyclerView, mClassAdapter, this);
            } else {
                mGlobalAdapter = new StudentGlobalRankAdapter();
                mRankRecyclerView.setAdapter(mGlobalAdapter);
                mRecyclerViewHelper = new XLRecyclerViewHelper(mRankRecyclerView, mGlobalAdapter, this);
            }
            mRankRecyclerView.setOnRefreshLoadMoreListener(this);
            mRankRecyclerView.setErrorReloadListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.score_title) {
            showScoreTip();
        }
    }

    private void showScoreTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("排名规则");
        // Rule text: students are ordered by points from high to low, and ties are broken by
        // ascending user ID.
        builder.setMessage("根据积分高低排列，若积分相同则按照用户ID升序排列。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });
        builder.show();
    }

    @Override
    public void bindDatas() {
        mRankRecyclerView.refresh();
    }

    private void getRankData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // The argument after the nation flag is "1" when mUnitId is null or empty and "2" when a
        // unit id is set. An empty string is sent before the student id, which is non-null only
        // for parents.
        mRecyclerViewHelper.query(MagicApi.ready.getMagicBookRankForTeacher(mBookId, mUnitId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), PAGE_SIZE, mRecyclerViewHelper.getPageIndex(), mNationFlag + "", TextUtils.isEmpty(mUnitId) ? "1" : "2", "", studentId),
                new ReqCallBackV2<Re_MagicRankingResult>() {
            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                if (mNationFlag == RANK_TYPE_CLASS) {
                    // The helper receives the list that matches the adapter in use. A null or
                    // empty list, or a page shorter than PAGE_SIZE (for example 25 rows when 40
                    // were requested), marks the last page and stops further load-more.
                    mRecyclerViewHelper.handleDataSuccess(result.getUnitRankList());
                    if (CommonUtil.isEmpty(result.getUnitRankList()) || result.getUnitRankList().size() < PAGE_SIZE) {
                        mRankRecyclerView.noMoreLoading();
                    }
                } else {
                    // Nationwide mode reads the top list instead and applies the same end-of-data
                    // check.
                    mRecyclerViewHelper.handleDataSuccess(result.getTopRankList());
                    if (CommonUtil.isEmpty(result.getTopRankList()) || result.getTopRankList().size() < PAGE_SIZE) {
                        mRankRecyclerView.noMoreLoading();
                    }
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Errors go to the helper for both refresh and load-more; the refresh flag set
                // before the query tells it which kind of request failed.
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getRankData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getRankData(true);
    }

    @Override
    public void onErrorReLoadData() {
        getRankData(true);
    }

    @Override
    public boolean doAction(String actionName, Object data) {
        return false;
    }
}
