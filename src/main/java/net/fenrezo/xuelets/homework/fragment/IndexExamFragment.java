/*
 * Shows the student's exam list in a paged, pull-to-refresh recycler, first filled from a per-user
 * cache and then reloaded from the server on refresh, on resume while visible, and on the
 * REFRESH_AND_COUNT_DOWN action. Every fetch goes through getExamList. It tells the helper whether
 * this is a refresh or a load-more, requests a page of 20 at the helper's page index, and on
 * success hands the rows to the helper and starts the adapter's countdown. The countdown is
 * stopped on pause and on STOP_COUNT_DOWN. Tapping a row opens a detail, instructions, in-exam or
 * analysis screen, chosen by its sourceType and examStatus.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseIndexPageScrollFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.ExamNoteActivity;
import net.fenrezo.xuelets.homework.activity.ExamQuestionActivity;
import net.fenrezo.xuelets.homework.adapter.IndexExamAdapter;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;
import net.fenrezo.xuelets.homework.util.Api;

public class IndexExamFragment extends BaseIndexPageScrollFragment implements ILoadingIndicatorImp.IListener {

    public static final String REFRESH_AND_COUNT_DOWN = "REFRESH_AND_COUNT_DOWN";          //收到消息刷新列表并开始计时
    public static final String STOP_COUNT_DOWN = "STOP_COUNT_DOWN";                         //收到消息停止计时

    /**
     * Page size sent with every list request, for both refresh and load-more.
     */
    private static final int PER_PAGE_SIZE = 20;

    /**
     * Request code passed when opening the in-exam screen for status 1 or 4.
     */
    private static final int REQUEST_CODE_IN_EXAM = 1002;
    /**
     * Request code passed when opening the paper analysis for status 5 or 6.
     */
    private static final int REQUEST_CODE_PAPER_ANALYSIS = 1003;

    private XLRecyclerView mXLRecyclerView;
    private IndexExamAdapter mExamAdapter;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    public static IndexExamFragment newInstance() {
        return new IndexExamFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_exam;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_index_exam);
        mXLRecyclerView.setErrorReloadListener(this);

        mExamAdapter = new IndexExamAdapter();
        mXLRecyclerView.setAdapter(mExamAdapter);
        // The adapter can ask for a reload, which always fetches a fresh first page rather than
        // appending.
        mExamAdapter.setIDataRefreshListener(new IndexExamAdapter.IDataRefreshListener() {
            @Override
            public void refreshListData() {
                getExamList(false);
            }
        });
        mExamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_ExamListModel.StudentExamDTOListBean studentExamDTOListBean = mExamAdapter.getItem(position);
                // A position with no row yields null here, and the tap is ignored.
                if (studentExamDTOListBean == null) {
                    return;
                }

                ExamBean bean = new ExamBean();
                bean.eeId = studentExamDTOListBean.eeId;
                bean.eneId = studentExamDTOListBean.eneId;
                // Rows whose sourceType is "2" open the detail screen with the current user and
                // school only when testPaperType is 1 and examStatus is 5. Every other row of that
                // source type does nothing on tap.
                if (CommonUtil.equals(studentExamDTOListBean.sourceType, "2") && studentExamDTOListBean.testPaperType == 1 && studentExamDTOListBean.examStatus == 5) {
                    ExamStuDetailActivity.start(getActivity(), studentExamDTOListBean.eeId, LoginManager.getInstance().getUserId(), LoginManager.getInstance().getSchoolId(), true, null);
                    return;
                }
                if (CommonUtil.equals(studentExamDTOListBean.sourceType, "2")) {
                    return;
                }
                // Statuses outside 1 to 6 fall through with no action.
                switch (studentExamDTOListBean.examStatus) {
                    case 1:
                    case 4:
                        //进入考试界面
                        ExamQuestionActivity.start(getActivity(), bean, false, 0, REQUEST_CODE_IN_EXAM);
                        break;
                    case 2:
                    case 3:
                        // The instructions screen takes the raw row fields rather than the
                        // ExamBean built above.
                        ExamNoteActivity.start(getActivity(), studentExamDTOListBean.fullScore, studentExamDTOListBean.durationTime, studentExamDTOListBean.examStatus, studentExamDTOListBean.remainTime, studentExamDTOListBean.examName, studentExamDTOListBean.eeId, studentExamDTOListBean.eneId);
                        break;
                    case 5:
                    case 6:
                        // Only the analysis path gives the bean a title; the in-exam path leaves
                        // it unset.
                        bean.actionBarTitle = studentExamDTOListBean.examName;
                        //查看试卷分析
                        ExamQuestionActivity.start(getActivity(), bean, true, 0, REQUEST_CODE_PAPER_ANALYSIS);
                        break;
                }
            }
        });

        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getExamList(false);
                // A manual pull also clears the "R_EXAM" red point, which the other reload paths
                // do not do.
                RedPointManager.getInstance().disableAndUpdateRedNode("R_EXAM");
            }
        });

        mXLRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getExamList(true);
            }
        });

        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mExamAdapter, this);

        // The cache key ends with the role id, so users keep separate caches. For example, id 42
        // gives "exam/student/getExamList_42".
        mXLRecyclerViewHelper.openCache("exam/student/getExamList_" + LoginManager.getInstance().getIdByRole());
    }

    @Override
    public void bindDatas() {
        // Renders the cached model's studentExamDTOList before any network result arrives.
        mXLRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_ExamListModel>() {

            @Override
            public List getRenderList(RE_ExamListModel model) {
                return model.studentExamDTOList;
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        // The return value is always false, whichever action arrives.
        switch (action) {
            case REFRESH_AND_COUNT_DOWN:
                getExamList(false);
                break;
            case STOP_COUNT_DOWN:
                mExamAdapter.stopCountDown();
                break;
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // The error view's reload button goes through the recycler's own refresh.
        mXLRecyclerView.refresh();
    }

    private void getExamList(final boolean loadMore) {
        // Set before the query is built, because the page index is read from the helper in the
        // same statement.
        mXLRecyclerViewHelper.setIsRefresh(!loadMore);
        mXLRecyclerViewHelper
                .query(Api.ready.getExamList(mXLRecyclerViewHelper.getPageIndex(), PER_PAGE_SIZE), new ReqCallBackV2<RE_ExamListModel>() {
                    @Override
                    public void onReqSuccess(RE_ExamListModel result) {
                        mXLRecyclerViewHelper.handleDataSuccess(result.studentExamDTOList);
                        // The countdown restarts after every successful load, including load-more.
                        mExamAdapter.startCountDown();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        // On failure the helper receives the error code and message.
                        mXLRecyclerViewHelper.handCacheDataFail(errCode, errMessage);
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user can see refetches on resume; hidden pages wait.
        if (getUserVisibleHint()) {
            getExamList(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timers while paused; the next successful load starts them again.
        mExamAdapter.stopCountDown();
    }

    @Override
    public void scrollToTop() {
        mXLRecyclerView.scrollToTop();
    }
}
