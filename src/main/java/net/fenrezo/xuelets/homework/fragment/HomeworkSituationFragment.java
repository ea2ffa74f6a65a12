/*
 * Shows a homework's challenge list in a refreshable list and opens a student's work list for a
 * tapped challenge. initParams reads the two arguments, initViews wires the adapter, refresh and
 * error reload to getData, and getData runs the call built by getRequestCall through
 * mXLRecyclerViewHelper. Until doAction receives CHANGE_STUDENT, mStudentId is null, so the
 * request uses the logged-in user's child student id; afterwards it queries that student's work
 * list.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.HomeworkSituationAdapter;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.util.Api;

public class HomeworkSituationFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {

    public final static String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public final static String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLRecyclerView mRVHomeworkSituation;
    private HomeworkSituationAdapter mAdapter;

    private String mClassId;
    private String mWorkId;
    /**
     * Not filled from the arguments; only doAction sets it, and getRequestCall picks the endpoint
     * by whether it is empty.
     */
    private String mStudentId;

    public static HomeworkSituationFragment newInstance(String classId, String studentId) {
        Bundle bundle = new Bundle();
        HomeworkSituationFragment homeworkSituationFragment = new HomeworkSituationFragment();
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_STUDENT_ID, studentId);
        homeworkSituationFragment.setArguments(bundle);

        return homeworkSituationFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_situation;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        mClassId = getArguments().getString(PARAM_CLASS_ID);
        mWorkId = getArguments().getString(PARAM_STUDENT_ID);
    }

    @Override
    protected void initViews() {
        mRVHomeworkSituation = bindView(R.id.rv_homework_situation);

        mAdapter = new HomeworkSituationAdapter();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRVHomeworkSituation, mAdapter, this);

        mRVHomeworkSituation.setAdapter(mAdapter);
        mRVHomeworkSituation.setErrorReloadListener(this);
        // Pull-to-refresh calls getData directly, without the loading indicator that bindDatas
        // shows first.
        mRVHomeworkSituation.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the work list for the tapped row's challengeId.
                StudentDoWorkListActivity.startByQuestion(getActivity(),
                        mAdapter.getItem(position).challengeId);
            }
        });
    }

    @Override
    public void bindDatas() {
        // Shows the full loading state first; onErrorReLoadData also comes through here, so a
        // retry after an error shows it again.
        mRVHomeworkSituation.indicatorLoading();
        getData();
    }

    private void getData() {
        mXLRecyclerViewHelper.query(getRequestCall(), new ReqCallBackV2<RE_StudentWorkList>() {
            @Override
            public void onReqSuccess(RE_StudentWorkList result) {
                // Only the response's challengeList reaches the helper.
                mXLRecyclerViewHelper.handleDataSuccess(result.challengeList);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
            }
        });
    }

    private XLCall<RE_StudentWorkList> getRequestCall() {
        // An empty or null mStudentId takes the class-wide call with class, work id and the
        // logged-in user's child id; otherwise the student-specific call, which sends no class id.
        if (TextUtils.isEmpty(mStudentId)) {
            return Api.ready.getWorkChallengeList(mClassId, mWorkId, LoginManager.getInstance().getChildrenStudentId());
        } else {
            return Api.ready.studentWorkList(mStudentId, mWorkId);
        }
    }

    @Override
    public boolean doAction(String action, Object param) {
        // The param is cast to String and becomes the active student before the list refresh
        // starts; any other action is ignored and false is always returned.
        if (CommonUtil.equals(action, "CHANGE_STUDENT")) {
            mStudentId = (String) param;
            mRVHomeworkSituation.refresh();
        }

        return false;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
