/*
 * Shows a paged, pull-to-refresh list of wall warnings inside a start/end time window, and opens
 * an image preview when an item with a face path is tapped. bindDatas loads the first page.
 * Refresh, error reload and load-more all go through fetchData, which asks XLRecyclerViewHelper
 * for the page index and hands the response back to it. The window starts as the last three months
 * up to today. It is replaced by whatever WallWarningFilterActivity returns, after which the list
 * is refreshed.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLDateUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WallWarningAdapter;
import net.fenrezo.app.oa.model.RE_WallWarningList;
import net.fenrezo.app.oa.model.WallWarningDTO;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.CheckOnManagerHelper;

@XLRouteAnno("oa/wallWarning")
public class WallWarningActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private static final int REQUEST_FILTER = 1;
    private static final int STATUE_DEVICE_ADD = 1;
    private static final int STATUE_DEVICE_NOT_ADD = 0;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private WallWarningAdapter mAdapter;
    /**
     * Epoch milliseconds; null when the filter returned no bound.
     */
    private Long mStartTime = null;
    private Long mEndTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_warning);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // The current time is first normalized with getDayTime, so both default bounds derive from
        // the same day value rather than from the exact current instant.
        long now = XLDateUtil.getDayTime(System.currentTimeMillis());
        mEndTime = XLDateUtil.reachLastTime(now);
        mStartTime = XLDateUtil.getTimeByMonthDiff(now, -3);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_wallWarning);
        XLActionbarLayout actionbarLayout = bindView(R.id.actionBar_wallWarning);
        actionbarLayout.setRightText("筛选");
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new WallWarningAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData(true);
    }

    private void fetchData(final boolean isRefresh) {
        // isRefresh is set on the helper before the page index is read for this request. The same
        // flag is then passed to doProcessData for the reply.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getMonitorWarningList(mStartTime, mEndTime, mRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<RE_WallWarningList>() {
            @Override
            public void onReqSuccess(RE_WallWarningList result) {
                doProcessData(result, isRefresh);
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mRecyclerViewHelper.handleDataFail(errCode, errMsg);
            }
        });

    }

    /**
     * Returns without notifying the helper when the wrapper is null.
     */
    private void doProcessData(RE_WallWarningList result, boolean isRefresh) {
        if (result.wrapper == null) {
            return;
        }

        // Three outcomes: with no device added, an empty indicator shows an icon and a message; a
        // non-empty list goes to the helper; an empty list is reported as a success with null.
        if (result.wrapper.isAddDevice == STATUE_DEVICE_NOT_ADD) {
            mRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_camera_gray), "还未添加围墙监控设备，请先通知管理员\n前往web端添加对应设备");
        } else if (!CommonUtil.isEmpty(result.wrapper.warningList)) {
            // When a page is appended to existing items, the alarmTime of the last shown item is
            // passed to adjustWallWarningList with the new page. On refresh, or with an empty
            // adapter, 0 is passed.
            long lastId = 0;
            if (mAdapter.getDataSize() > 0 && !isRefresh) {
                WallWarningDTO lastDTO = mAdapter.getItem(mAdapter.getDataSize() - 1);
                if (lastDTO != null) {
                    lastId = lastDTO.alarmTime;
                }
            }
            mRecyclerViewHelper.handleDataSuccess(CheckOnManagerHelper.adjustWallWarningList(lastId, result.wrapper.warningList));
        } else {
            mRecyclerViewHelper.handleDataSuccess(null);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.title_right_text) {
            // The current bounds go to the filter screen, which reads a missing bound as 0.
            WallWarningFilterActivity.start(this, mStartTime, mEndTime, REQUEST_FILTER);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK) {
            // The filter reports a missing bound as 0. That 0 is turned back into null before the
            // list refreshes with the new window.
            mStartTime = data.getLongExtra(WallWarningFilterActivity.PARAM_START_TIME, 0);
            mEndTime = data.getLongExtra(WallWarningFilterActivity.PARAM_END_TIME, 0);
            mStartTime = mStartTime == 0 ? null : mStartTime;
            mEndTime = mEndTime == 0 ? null : mEndTime;
            mRecyclerView.refresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WallWarningDTO warningDTO = (WallWarningDTO) adapter.getItem(position);
        // Taps on items without a face path do nothing; any other item opens a preview of its
        // facePath URL.
        if (warningDTO == null || TextUtils.isEmpty(warningDTO.facePath)) {
            return;
        }

        new XLImagePreviewStart(this)
                .setOriginImageUrl(warningDTO.facePath)
                .go();
    }

}
