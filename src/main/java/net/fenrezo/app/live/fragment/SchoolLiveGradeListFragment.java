/*
 * Shows classroom cameras in a grid grouped under grade headers, with a grade filter above the
 * grid. fetchData asks for the classroom situation using the key held in mCurGrade. It fills the
 * filter's grade options once, from the first response that has grades. It then hands a flattened
 * list of headers and cameras to the recycler helper. Pull-to-refresh, error reload and a grade
 * choice in the filter all lead back to a fetch, so mCurGrade is the state the filter and the
 * request share. fetchData uses the helper and filter view that initAdapter creates, so it can
 * only work after initViews.
 */
package net.fenrezo.app.live.fragment;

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
import net.fenrezo.app.live.activity.SchoolLiveActivity;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.FaceManagerAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.FaceManagerEntity;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.FaceManagerListFilterView;

public class SchoolLiveGradeListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mRecyclerView;
    private FaceManagerAdapter mAdapter;
    private FaceManagerListFilterView mFaceManagerListFilterView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Starts as the catch-all entry with a null key, so the first request is sent without a grade;
     * the first option added to mGrades reuses the same label literal and null key.
     */
    private KeyValuePair mCurGrade = new KeyValuePair(null, "\u5168\u90e8\u5e74\u7ea7");
    /**
     * Grade options for the filter, built once: the first success with a non-empty wrapper adds
     * the catch-all entry and then one entry per grade; later responses leave the list as it is.
     */
    private List<KeyValuePair> mGrades = new ArrayList<>();

    public static SchoolLiveGradeListFragment newInstance() {
        return new SchoolLiveGradeListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_live_grade_list;
    }


    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_liveGradeList_list);
        mFaceManagerListFilterView = (FaceManagerListFilterView) bindView(R.id.filter_liveGradeList_view);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new FaceManagerAdapter();
        mAdapter.setOnItemClickListener(this);
        // The header width of 3 sets the row width; every other cell takes one span, so cameras
        // sit three to a row and each header forces a new full row.
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // grade header rows take the whole row of three
                if (mAdapter.getItemViewType(i) == 1) {
                    return 3;
                }
                return 1;
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        // Only a grade choice changes what is fetched; the class and person callbacks do nothing
        // in this fragment.
        mFaceManagerListFilterView.setOnFilterListener(new FaceManagerListFilterView.onFilterListener() {
            @Override
            public void onFilterGrade(KeyValuePair pair) {
                // The pair is stored before refresh so that the next fetchData builds its request
                // from the new key.
                mCurGrade = pair;
                mRecyclerView.refresh();
            }

            @Override
            public void onFilterClass(CheckOnClassDTO classDTO) {
            }

            @Override
            public void onFilterPerson(boolean isEmpty) {

            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // A chosen grade sends its integer grade as text, because options are built with
        // String.valueOf, while the catch-all entry sends null; the second argument is always null
        // here.
        mRecyclerViewHelper.query(OAApi.ready.getClassRoomSituation(mCurGrade.getKey(), null)
                , new ReqCallBackV2<RE_ClassRoomSituation>() {
                    @Override
                    public void onReqSuccess(RE_ClassRoomSituation result) {
                        // Both checks matter: the empty check keeps the options from growing on
                        // every refresh, and the wrapper check keeps the list from holding only
                        // the catch-all entry.
                        if (CommonUtil.isEmpty(mGrades) && !CommonUtil.isEmpty(result.wrapper)) {
                            mGrades.add(new KeyValuePair(null, "\u5168\u90e8\u5e74\u7ea7"));
                            for (int i = 0; i < result.wrapper.size(); i++) {
                                RE_ClassRoomSituation.WrapperBean wrapper = result.wrapper.get(i);
                                mGrades.add(new KeyValuePair(String.valueOf(wrapper.grade), wrapper.gradeName));
                            }
                        }
                        // The filter is rebound on each success with the current options and
                        // selection, which keeps its display matched to mCurGrade after a refresh.
                        mFaceManagerListFilterView.bindData(
                                4
                                , 0, mGrades, mCurGrade);
                        mRecyclerViewHelper.handleDataSuccess(processData(result.wrapper));
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
                    }
                });
    }


    /**
     * Flattens grades into header and camera rows and skips grades without cameras. For example,
     * grade A with 2 cameras, B with none and C with 1 become [headerA, camA1, camA2, headerC,
     * camC1], five items. Null or empty input gives an empty list.
     */
    private List<FaceManagerEntity> processData(List<RE_ClassRoomSituation.WrapperBean> data) {
        List<FaceManagerEntity> wrapper = new ArrayList<>();
        if (CommonUtil.isEmpty(data)) {
            return wrapper;
        }
        FaceManagerEntity entity;
        for (int i = 0; i < data.size(); i++) {
            if (CommonUtil.isEmpty(data.get(i).classCameraDTOList)) {
                continue;
            }
            entity = FaceManagerEntity.parse(data.get(i));
            wrapper.add(entity);
            // Adding at wrapper.size() appends this grade's cameras straight after its header, so
            // each group stays contiguous.
            wrapper.addAll(wrapper.size(), data.get(i).classCameraDTOList);
        }
        return wrapper;
    }

    @Override
    public boolean doAction(String eventId, Object param) {
        return false;
    }

    /**
     * Passes page type 1, the value SchoolLiveListFragment uses for classroom cameras, together
     * with the class and device fields of the flattened item at position.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FaceManagerEntity item = mAdapter.getItem(position);
        SchoolLiveActivity.start(getContext(), 1, item.className, item.classId, item.deviceNum, item.channelId);
    }
}
