/*
 * Lists either classroom cameras or school activity venues, chosen by the page type that
 * newInstance stores in the arguments and initParams reads back. That type picks the empty-view
 * icon and text, is handed to the adapter, decides which request fetchData sends, and is forwarded
 * to SchoolLiveActivity on click. The fragment is its own refresh and error-reload listener; both,
 * like bindDatas, lead into fetchData, which passes results and failures to the recycler helper.
 */
package net.fenrezo.app.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.activity.SchoolLiveActivity;
import net.fenrezo.app.live.adapter.SchoolLiveListAdapter;
import net.fenrezo.app.live.model.LiveListEntity;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.live.model.RE_SchoolActivities;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class SchoolLiveListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener
        , OnRefreshListener, ILoadingIndicatorImp.IListener {

    private static final String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";
    private XLRecyclerView mRecyclerView;
    private SchoolLiveListAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private int mPageType;

    /**
     * Type 1 selects classroom cameras; any other value selects activities.
     */
    public static SchoolLiveListFragment newInstance(int type) {
        SchoolLiveListFragment fragment = new SchoolLiveListFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initViews and initAdapter read mPageType, so it has to be set from the arguments before they
     * run.
     */
    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mPageType = bundle.getInt(PARAM_PAGE_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_school_live_list;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_schoolLive_list);

        // Both views are looked up on the list's empty view before the branch, so each branch only
        // sets their content.
        TextView emptyText = (TextView) mRecyclerView.getEmptyView().findViewById(R.id.recycler_empty);
        ImageView emptyIcon = (ImageView) mRecyclerView.getEmptyView().findViewById(R.id.recycler_icon);
        // Type 1 gets the camera icon and its message literal; every other type gets the address
        // icon and the other literal.
        if (mPageType == 1) {
            mRecyclerView.getEmptyView().findViewById(R.id.recycler_empty);
            emptyIcon.setImageResource(R.mipmap.icon_camera_gray);
            emptyText.setText("\u5b66\u6821\u6682\u672a\u6dfb\u52a0\u6444\u50cf\u8bbe\u5907");
        } else {
            emptyIcon.setImageResource(R.mipmap.icon_empty_address);
            emptyText.setText("\u5b66\u6821\u6682\u672a\u6dfb\u52a0\u6d3b\u52a8\u573a\u5730");
        }

        initAdapter();

    }

    private void initAdapter() {
        mAdapter = new SchoolLiveListAdapter(mPageType);
        mRecyclerView.setAdapter(mAdapter);

        // The helper wraps the list and adapter; the query, handleDataSuccess and handleDataFail
        // calls in both fetch paths go through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public boolean doAction(String eventId, Object param) {
        return false;
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    /**
     * Any type other than 1 falls through to the activities request.
     */
    private void fetchData() {
        if (mPageType == 1) {
            fetchDataForClass();
        } else {
            fetchDataForActivity();
        }
    }

    private void fetchDataForClass() {
        // Both arguments are null, the same unfiltered request that the catch-all grade sends in
        // SchoolLiveGradeListFragment; each wrapper element becomes one row, so three elements
        // give three rows.
        mRecyclerViewHelper.query(OAApi.ready.getClassRoomSituation(null, null)
                , new ReqCallBackV2<RE_ClassRoomSituation>() {
                    @Override
                    public void onReqSuccess(RE_ClassRoomSituation result) {
                        List<LiveListEntity> wrapper = new ArrayList<>();
                        // A null or empty wrapper still goes to handleDataSuccess as an empty
                        // list, not to the failure path.
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            for (int i = 0; i < result.wrapper.size(); i++) {
                                wrapper.add(LiveListEntity.parse(result.wrapper.get(i)));
                            }
                        }
                        mRecyclerViewHelper.handleDataSuccess(wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
                    }
                });
    }

    /**
     * Same mapping as the class path, but over the activities response; LiveListEntity.parse is
     * overloaded for the two element types.
     */
    private void fetchDataForActivity() {
        mRecyclerViewHelper.query(OAApi.ready.getSchoolActivities()
                , new ReqCallBackV2<RE_SchoolActivities>() {
                    @Override
                    public void onReqSuccess(RE_SchoolActivities result) {
                        List<LiveListEntity> wrapper = new ArrayList<>();
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            for (int i = 0; i < result.wrapper.size(); i++) {
                                wrapper.add(LiveListEntity.parse(result.wrapper.get(i)));
                            }
                        }
                        mRecyclerViewHelper.handleDataSuccess(wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
                    }
                });
    }

    /**
     * The cast is needed because the listener gets the raw adapter; mPageType goes along with the
     * entry's name, id, device code and channel so the activity knows which list opened it.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveListEntity item = (LiveListEntity) adapter.getItem(position);
        SchoolLiveActivity.start(getContext(), mPageType
                , item.name, item.id, item.deviceCode, item.channelId);
    }

    /**
     * Pull-to-refresh repeats the fetch for the current page type.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    /**
     * Error reload takes the same path as pull-to-refresh.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
