/*
 * Shows a subject's mastery progress. One request, keyed by the current subject id, the
 * student-or-user id and the class id, fetches rank data. The result fills a rank layout and a
 * weak-points layout, and a loading indicator covers both while the request runs. Subject data
 * comes in through the fragment arguments and can be swapped later through doAction, which
 * reloads. Scrolling updates a flag that doAction returns and asks the parent to refresh its fab.
 * An optional OnFreshListener hears when each request ends, whether it succeeded or failed.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.MasterKnowledgeDTO;
import net.fenrezo.app.learnrecord.model.dto.MasterProcessRankDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.MasterProcessRankLayout;
import net.fenrezo.app.learnrecord.view.MasterProcessWeakLayout;

/**
 * Implements LoadingIndicatorView.IListener so that a retry from the indicator's error state lands
 * in onErrorReLoadData.
 */
public class MasterProcessFragment extends BaseMainFragment implements LoadingIndicatorView.IListener {
    private static final String PARAM_DATA = "PARAM_DATA";
    public static final String DATA_CHANGE = "SUBJECT_CHANGE";

    /**
     * Holds the subject parameters from the arguments; DATA_CHANGE replaces this field and
     * mSubjectId together.
     */
    private MasterKnowledgeDTO.KnowledgeMasterDTO mKnowledgeMasterDTO;
    private String mSubjectId;
    private LoadingIndicatorView mLoadingIndicatorView;
    private MasterProcessWeakLayout mMasterProcessWeakLayout;
    private MasterProcessRankLayout mMasterProcessRankLayout;
    /**
     * Holds the latest response; it stays null until the first success, and bindViewData skips
     * every layout while it is null.
     */
    private MasterProcessRankDTO mMasterProcessRankDTO;

    private NestedScrollView mScrollView;

    /**
     * True while scrollY is past the rank layout's threshold; it leaves the fragment only through
     * doAction.
     */
    private boolean mIsFabShown;

    /**
     * Differs from newInstanceStudent only by calling setAutoRefresh(true).
     */
    public static XLBaseFragment newInstance(MasterKnowledgeDTO.KnowledgeMasterDTO param) {
        Bundle bundle = new Bundle();
        MasterProcessFragment fragment = new MasterProcessFragment();
        bundle.putSerializable(PARAM_DATA, param);
        fragment.setArguments(bundle);
        fragment.setAutoRefresh(true);
        return fragment;
    }

    public static XLBaseFragment newInstanceStudent(MasterKnowledgeDTO.KnowledgeMasterDTO param) {
        Bundle bundle = new Bundle();
        MasterProcessFragment fragment = new MasterProcessFragment();
        bundle.putSerializable(PARAM_DATA, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_master_process;
    }


    @Override
    protected void initViews() {
        mMasterProcessWeakLayout = bindView(R.id.layout_masterProcess_weak);
        mMasterProcessRankLayout = bindViewWithClick(R.id.layout_masterProcess_rank);
        mLoadingIndicatorView = bindView(R.id.load_masterProcess_fr);
        mScrollView = bindView(R.id.sv_master_process);
        // Gives the indicator this fragment as its listener, along with the two layouts it covers.
        mLoadingIndicatorView.readyForWork(this, mMasterProcessWeakLayout,mMasterProcessRankLayout);
        // Show the fab once the rank layout has been scrolled past
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // With a threshold of 400, scrolling to 450 sets the flag and scrolling back to
                // 300 clears it; staying on one side leaves it as it is.
                int scrollChangeY = mMasterProcessRankLayout.getScrollChangeY();
                if (scrollY > scrollChangeY && !mIsFabShown) {
                    mIsFabShown = true;
                } else if (scrollY <= scrollChangeY && mIsFabShown) {
                    mIsFabShown = false;
                }
                // The parent is asked to refresh on every scroll event, not only when the flag
                // flips.
                if (mParent != null) {
                    mParent.getFab(MasterProcessFragment.this).refreshFabVisual(MasterProcessFragment.this);
                }
            }
        });

    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // loadData sends mSubjectId, so it has to be set here or by DATA_CHANGE before any
        // request.
        mKnowledgeMasterDTO = (MasterKnowledgeDTO.KnowledgeMasterDTO) bundle.getSerializable(PARAM_DATA);
        mSubjectId = mKnowledgeMasterDTO.subjectId;
    }

    @Override
    public void bindDatas() {
        // Shows the loading state first; the DATA_CHANGE path calls loadData directly and skips
        // this state.
        mLoadingIndicatorView.loading();
        loadData();
    }

    private void loadData() {
        LearnRecordApi.ready.getSubjectMasteredProcess(mSubjectId,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                LoginManager.getInstance().getClassId())
                .requestV2(this, new ReqCallBackV2<MasterProcessRankDTO>() {
                    @Override
                    public void onReqSuccess(MasterProcessRankDTO response) {
                        mLoadingIndicatorView.success();
                        mMasterProcessRankDTO = response;
                        bindViewData();
                        // Success and failure both end with refreshComplete, so a pending refresh
                        // is always closed.
                        refreshComplete();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showOpenApiErrorToast(errorCode);
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                        refreshComplete();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds data already fetched when the fragment resumes; no new request is made here.
        bindViewData();
    }

    private void bindViewData() {
        // The rank layout needs both objects, while the weak layout needs only the response and
        // the subject id.
        if (mKnowledgeMasterDTO != null && mMasterProcessRankDTO != null) {
            mMasterProcessRankLayout.bindData(mKnowledgeMasterDTO, mMasterProcessRankDTO);
        }
        if (mMasterProcessRankDTO != null) {
            mMasterProcessWeakLayout.bindData(mMasterProcessRankDTO, mSubjectId);
        }
    }

    private void refreshComplete() {
        if (mOnFreshListener != null) {
            mOnFreshListener.onCompleteFresh();
        }
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    @Override
    public boolean doAction(final String actionType, Object extra) {
        if (TextUtils.equals(actionType, DATA_CHANGE)) {
            // extra must be a KnowledgeMasterDTO; the old response stays bound until the new one
            // arrives, and false is returned.
            mKnowledgeMasterDTO = (MasterKnowledgeDTO.KnowledgeMasterDTO) extra;
            mSubjectId = mKnowledgeMasterDTO.subjectId;
            loadData();
        } else if (TextUtils.equals(actionType, "ACTION_IS_SHOW_FAB")) {
            return mIsFabShown;
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Retries through bindDatas so that the loading state shows again before the request.
        bindDatas();
    }

    public interface OnFreshListener {
        void onCompleteFresh();
    }

    /**
     * Optional; while it is null, the end of a request is not reported.
     */
    private OnFreshListener mOnFreshListener;

    public void setOnFreshListener(OnFreshListener onFreshListener) {
        mOnFreshListener = onFreshListener;
    }
}
