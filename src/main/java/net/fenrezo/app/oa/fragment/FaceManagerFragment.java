/*
 * Lists classes grouped by grade for managing face data, in a grid where each grade's title row is
 * followed by its class cells. Loading has two steps: getGradeList fetches the grades, defaults
 * the current grade to the first one and feeds them to the filter view, then fetchData loads the
 * face attendance list for that grade. doProcessData flattens the response into title and class
 * entries. Tapping a class opens its student list, and picking a grade in the filter stores it and
 * refreshes the list.
 */
package net.fenrezo.app.oa.fragment;

import android.support.v7.widget.GridLayoutManager;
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
import net.fenrezo.app.live.model.RE_GradeList;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.FaceManagerStuListActivity;
import net.fenrezo.app.oa.adapter.FaceManagerAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.FaceManagerEntity;
import net.fenrezo.app.oa.model.RE_FaceAttendanceList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.FaceManagerListFilterView;

public class FaceManagerFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private XLRecyclerView mRecyclerView;
    private FaceManagerAdapter mAdapter;
    private FaceManagerListFilterView mFaceManagerListFilterView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Grades from the last load; the error reload listener uses their emptiness to decide whether
     * to restart from grades or only refetch classes.
     */
    private List<KeyValuePair> mGrades = new ArrayList<>();
    /**
     * Selected grade, kept across reloads. It is set to the first grade only while still null, and
     * fetchData requires it to be non-null.
     */
    private KeyValuePair mCurGrade;

    public static FaceManagerFragment newInstance() {
        FaceManagerFragment fragment = new FaceManagerFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_face_manager;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_faceManager_list);
        mFaceManagerListFilterView = (FaceManagerListFilterView) bindView(R.id.filter_faceManager_view);
        initAdapter();
    }


    private void initAdapter() {
        mAdapter = new FaceManagerAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // grade title items (type 1) span the whole row
                if (mAdapter.getItemViewType(i) == 1) {
                    // Title cells take 3 spans and class cells 1, so in a three-column grid a
                    // grade with 5 classes fills a title row and then two rows of 3 and 2 cells.
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout l) {
                getGradeList();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // With no grades loaded, the chain restarts from the grade request; otherwise only
                // the class list for mCurGrade is reloaded.
                if (CommonUtil.isEmpty(mGrades)) {
                    getGradeList();
                } else {
                    fetchData();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mFaceManagerListFilterView.setOnFilterListener(new FaceManagerListFilterView.onFilterListener() {
            @Override
            public void onFilterClass(CheckOnClassDTO checkOnClassDTO) {

            }

            @Override
            public void onFilterGrade(KeyValuePair gradeValuePair) {
                // The chosen grade is stored before refreshing, so getGradeList keeps this choice,
                // since it defaults mCurGrade only when it is null.
                mCurGrade = gradeValuePair;
                mRecyclerView.refresh();
            }

            @Override
            public void onFilterPerson(boolean isChecked) {

            }
        });
    }

    @Override
    public void bindDatas() {
        getGradeList();
    }

    private void getGradeList() {
        mRecyclerViewHelper.query(OAApi.ready.getLiveGrades(), new ReqCallBackV2<RE_GradeList>() {
            @Override
            public void onReqSuccess(RE_GradeList result) {
                // mGrades is replaced on every load, so the filter view always receives the latest
                // list.
                mGrades = result.getGradePairList();
                if (CommonUtil.isEmpty(mGrades)) {
                    // An empty grade list is passed to the helper as null data, ending the load
                    // without calling fetchData.
                    mRecyclerViewHelper.handleDataSuccess(null);
                    return;
                }
                if (mCurGrade == null) {
                    mCurGrade = mGrades.get(0);
                }
                mFaceManagerListFilterView.bindData(3, 0, mGrades, mCurGrade);
                fetchData();
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mRecyclerViewHelper.handleDataFail(errMsg, errCode);
            }
        });
    }

    private void fetchData() {
        // Only the grade key varies between calls, and the same helper that serves getGradeList
        // drives the loading indicators.
        mRecyclerViewHelper.query(Api.ready.getFaceAttendanceList(null, mCurGrade.getKey(), 1), new ReqCallBackV2<RE_FaceAttendanceList>() {
            @Override
            public void onReqSuccess(RE_FaceAttendanceList result) {
                // The response is flattened before it reaches the helper, so the adapter receives
                // a mixed list of title and class entries.
                List<FaceManagerEntity> faceChildEntityList = doProcessData(result.wrapper);
                mRecyclerViewHelper.handleDataSuccess(faceChildEntityList);
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mRecyclerViewHelper.handleDataFail(errMsg, errCode);
            }
        });
    }

    private List<FaceManagerEntity> doProcessData(RE_FaceAttendanceList.WrapperBean result) {


        List<FaceManagerEntity> mData = new ArrayList<>();

        // A missing wrapper yields an empty list and leaves the filter view's student count
        // unchanged.
        if (result == null) {
            return mData;
        }
        // Each grade adds one title entry of item type 1 followed by its class entries, appended
        // in order. For grades with 2 and 3 classes the result is title, 2 classes, title, 3
        // classes: 7 items.
        for (int i = 0; i < result.grade2ClassList.size(); i++) {

            FaceManagerEntity faceHead = new FaceManagerEntity();
            faceHead.itemType = 1;
            faceHead.grade = result.grade2ClassList.get(i).grade;
            faceHead.gradeName = result.grade2ClassList.get(i).gradeName;
            mData.add(faceHead);
            mData.addAll(mData.size(), result.grade2ClassList.get(i).classCardList);
        }
        // The count of students without face data is pushed to the filter view as a side effect of
        // processing.
        mFaceManagerListFilterView.setTvStuNum(result.noFaceAttCount);
        return mData;
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        FaceManagerEntity item = mAdapter.getItem(i);
        // Title entries do not respond to taps. For a class entry only its id and name are copied
        // into a new CheckOnClassDTO for the student list screen.
        if (item != null && item.itemType != 1) {
            CheckOnClassDTO classInfo = new CheckOnClassDTO();
            classInfo.classId = item.classId;
            classInfo.className = item.className;
            FaceManagerStuListActivity.start(getContext(), classInfo);
        }
    }
}
