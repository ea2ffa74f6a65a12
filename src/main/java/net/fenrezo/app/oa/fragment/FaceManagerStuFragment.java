/*
 * Shows one class's student face-attendance list and opens a detail screen when a row is tapped.
 * When the condition type is 2 it first loads every class, takes the first as current and then
 * fetches attendance for it. Otherwise it fetches straight away for the class read in initParams.
 * Filter changes update the current class or query type and call refresh, which reaches fetchData
 * through onRefresh, or requestClassList while no class is set. The list reloads when the detail
 * screen returns.
 */
package net.fenrezo.app.oa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.FaceManagerDisplayActivity;
import net.fenrezo.app.oa.adapter.FaceManagerStuAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_FaceAttendanceList;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.FaceManagerListFilterView;

/**
 * 学生考勤
 */
public class FaceManagerStuFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle keys written by newInstance and read back under the same names in initParams.
     */
    private static final String PARAM_CONDITION_TYPE = "PARAM_CONDITION_TYPE";
    private static final String PARAM_CLASS_BEAN = "PARAM_CLASS_BEAN";
    /**
     * Request code for the detail screen; onActivityResult reloads the list only for this code.
     */
    private static final int REQUEST_UPLOAD_AVATAR = 1;

    private FaceManagerListFilterView mFaceManagerListFilterView;
    private XLRecyclerView mRecyclerView;
    private FaceManagerStuAdapter mAdapter;

    /**
     * mQueryType is passed as the last argument of getFaceAttendanceList: 1 by default, 0 while
     * the person filter is checked.
     */
    private int mConditionType, mQueryType;
    private CheckOnClassDTO mCurClassBean;
    /**
     * Filled only by requestClassList and handed to the filter view only in condition type 2, so
     * that the view can offer the class choices.
     */
    private List<CheckOnClassDTO> mClassIdList;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Stores both values in the fragment arguments; the class may be null, for example in
     * condition type 2 where it is chosen after loading.
     */
    public static FaceManagerStuFragment newInstance(int conditionType, CheckOnClassDTO classData) {
        FaceManagerStuFragment fragment = new FaceManagerStuFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_CONDITION_TYPE, conditionType);
        args.putSerializable(PARAM_CLASS_BEAN, classData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_face_manager_stu;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        mConditionType = savedInstanceState.getInt(PARAM_CONDITION_TYPE);
        mCurClassBean = (CheckOnClassDTO) savedInstanceState.getSerializable(PARAM_CLASS_BEAN);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_faceManagerStu_list);
        mFaceManagerListFilterView = bindView(R.id.filter_faceManagerStu_view);
        // Query type is reset to 1 whenever the views are built, so the person filter starts
        // unchecked in effect.
        mQueryType = 1;
        initAdapter();
        // Condition type 2 has no class yet, so the class list must load before any attendance
        // request.
        if (mConditionType == 2) {
            requestClassList();
        } else {
            fetchData();
        }
    }

    private void initAdapter() {
        mAdapter = new FaceManagerStuAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        // The class and person filters store their new value and then trigger refresh, which
        // reloads through onRefresh; the grade filter is ignored here.
        mFaceManagerListFilterView.setOnFilterListener(new FaceManagerListFilterView.onFilterListener() {
            @Override
            public void onFilterClass(CheckOnClassDTO classDTO) {
                mCurClassBean = classDTO;
                mRecyclerView.refresh();
            }

            @Override
            public void onFilterPerson(boolean isChecked) {
                // Checked gives 0 and unchecked gives 1.
                mQueryType = isChecked ? 0 : 1;
                mRecyclerView.refresh();
            }

            @Override
            public void onFilterGrade(KeyValuePair gradeData) {

            }
        });

        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {

    }

    /**
     * Shows the loading indicator, then keeps the fetched class list. If the wrapper is null, the
     * earlier list, possibly null, is kept and checked instead.
     */
    private void requestClassList() {
        mRecyclerView.indicatorLoading();
        OAApi.ready.getAllGradeClass(null).requestV2(this, new ReqCallBackV2<RE_GetAllGradeClass>() {
            @Override
            public void onReqSuccess(RE_GetAllGradeClass result) {
                if (result.wrapper != null) {
                    mClassIdList = result.wrapper.classInfoList;
                }
                if (CommonUtil.isEmpty(mClassIdList)) {
                    mRecyclerView.indicatorEmpty();
                } else {
                    // The first class becomes the default selection before attendance is fetched.
                    mCurClassBean = mClassIdList.get(0);
                    fetchData();
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMssg) {
                mRecyclerView.indicatorError(errCode, errMssg);
            }
        });
    }


    /**
     * Loads attendance for the current class through the recycler helper, which owns paging and
     * indicator state.
     */
    private void fetchData() {
        if (mCurClassBean == null) {
            // With no class there is nothing to query, so an empty result is reported to end
            // loading and refresh states.
            mRecyclerViewHelper.handleDataSuccess(null);
            return;
        }

        mRecyclerViewHelper.query(Api.ready.getFaceAttendanceList(mCurClassBean.classId, null, mQueryType)
                , new ReqCallBackV2<RE_FaceAttendanceList>() {
                    @Override
                    public void onReqSuccess(RE_FaceAttendanceList result) {
                        // A null wrapper still yields an empty list, so the helper always receives
                        // a non-null list on success.
                        List stuList = new ArrayList<>();
                        if (result.wrapper != null) {
                            stuList.addAll(result.wrapper.amStudentList);
                        }
                        mRecyclerViewHelper.handleDataSuccess(stuList);

                        // The filter header needs the wrapper's noFaceAttCount, so it is left as
                        // it was when the wrapper is missing.
                        if (result.wrapper == null) {
                            return;
                        }
                        // Only condition type 2 passes the class list and current class to the
                        // filter view.
                        if (mConditionType == 2) {
                            mFaceManagerListFilterView.bindData(mConditionType, result.wrapper.noFaceAttCount, mClassIdList, mCurClassBean);
                        } else {
                            mFaceManagerListFilterView.bindData(mConditionType, result.wrapper.noFaceAttCount);
                        }

                    }

                    @Override
                    public void onReqFailed(String errCode, String errMssg) {
                        mRecyclerViewHelper.handleDataFail(errCode, errMssg);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped student is passed along with the request code so that its return reloads the
        // list.
        FaceManagerDisplayActivity.start(this, mAdapter.getItem(position), REQUEST_UPLOAD_AVATAR);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A null class means the class list never produced one, for example when it came back
        // empty, so the class list is requested again.
        if (mCurClassBean == null) {
            requestClassList();
        } else {
            fetchData();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Same choice as onRefresh: retry whichever request has not yet yielded a class.
        if (mCurClassBean == null) {
            requestClassList();
        } else {
            fetchData();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the detail screen reloads the list.
        if (requestCode == REQUEST_UPLOAD_AVATAR) {
            fetchData();
        }
    }
}
