/*
 * Lists the logs the current user has submitted in a paged, pull-to-refresh list and routes each
 * row to detail, edit or forward screens. The list's refresh, load-more and error-reload hooks all
 * call fetchData, which asks the recycler helper for the page index and hands the response or
 * failure back to it. Filter values picked in the filter screen are held in three fields and sent
 * with every request. Any screen launched for a result that returns RESULT_OK triggers a fresh
 * first-page reload.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogListAdapter;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_LogList;
import net.fenrezo.app.oa.util.Api;

@XLRouteAnno("oa/logListMySubmission")
public class MySubmissionLogListActivity extends XLBaseSwipeBackActivity implements XLMenuPopup.IMenuOptionListener {

    /**
     * Each launched screen has its own request code so that onActivityResult can tell which one
     * returned.
     */
    public static final int REQUEST_FILTER_CODE = 1;
    public static final int REQUEST_EDIT_CODE = 2;
    public static final int REQUEST_DETAIL_CODE = 3;
    public static final int REQUEST_REPORT = 4;
    private static final String MENU_KEY_EDIT = "1";
    private static final String MENU_KEY_REPOST = "2";
    private XLRecyclerView mXLRecyclerView;
    private LogListAdapter mLogListAdapter;
    /**
     * Set by the row menu-icon click and read later by onMenuClick, so the popup acts on the row
     * that opened it.
     */
    private RE_LogList.WrapperDTO.LogListDTO mSelectLogItem;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    /**
     * The filter fields stay null until the filter screen returns, and null values are sent as
     * they are.
     */
    private Long currentLogTimeBegin;
    private Long currentLogTimeEnd;
    private IdNameModel currentLogType;

    /**
     * The keys, not the titles, are what onMenuClick compares, so the titles can change without
     * affecting the dispatch.
     */
    private List<KeyValuePair> menuOptions = new ArrayList<KeyValuePair>() {
        {
            add(new KeyValuePair(MENU_KEY_EDIT, "修改"));
            add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
        }
    };

    /**
     * Starts the list with no result expected; the filters begin empty.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MySubmissionLogListActivity.class));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_my_submission_log_list);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        // The filter icon is drawn to the left of the title's right-hand text, which is also the
        // view onClick treats as the filter button.
        TextView tvRightText = (TextView) bindView(R.id.title_right_text);
        Drawable drawable = getResources().getDrawable(R.mipmap.oa_icon_approvelist_applyfilter);
        tvRightText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvRightText.setCompoundDrawablePadding(10);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_my_submission);

        mLogListAdapter = new LogListAdapter(0);
        mXLRecyclerView.setAdapter(mLogListAdapter);
        // The helper is given both the view and the adapter so it can page, fill the list and show
        // load states on its own.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mLogListAdapter, this);

        // Only the menu icon inside a row reacts; a click on any other child view does nothing
        // more after the row is stored as selected.
        mLogListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mSelectLogItem = mLogListAdapter.getItem(position);
                // A position with no item, such as a stale index, is ignored.
                if (mSelectLogItem == null) {
                    return;
                }
                int id = view.getId();
                if (id == R.id.iv_my_log_item_menu) {
                    new XLMenuPopup.Builder(MySubmissionLogListActivity.this, view)
                            .setOptionList(menuOptions)
                            .setMenuOptionListener(MySubmissionLogListActivity.this)
                            .setStyle(XLMenuPopup.Style.DROPDOWN)
                            .build()
                            .show();
                    return;
                }
            }
        });

        // A tap on the row body opens the detail screen for a result, so changes made there can
        // refresh this list.
        mLogListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_LogList.WrapperDTO.LogListDTO item = mLogListAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                LogDetailActivity.startForResult(MySubmissionLogListActivity.this, item.id, item.logType, false, REQUEST_DETAIL_CODE);
            }
        });

        // Error reload and pull-to-refresh both restart from the first page, while load-more
        // passes false to append the next page.
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });

        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetchData(true);
            }
        });

        mXLRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                fetchData(false);
            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load runs as a refresh so the list starts from the helper's first page.
        fetchData(true);
    }

    /**
     * The refresh flag is set on the helper before the request is built, and the page index is
     * taken from the helper rather than tracked here. The type filter is sent as null when none is
     * chosen, so only the time range (if any) narrows the query.
     */
    private void fetchData(boolean isRefresh) {
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        mXLRecyclerViewHelper.query(Api.ready.getMySubmissionLogList(currentLogTimeBegin, currentLogTimeEnd, currentLogType == null ? null : currentLogType.getType(), mXLRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<RE_LogList>() {
            @Override
            public void onReqSuccess(RE_LogList result) {
                // The helper receives the rows directly and decides whether they replace or extend
                // the list.
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            LogFilterActivity.start(this, REQUEST_FILTER_CODE, currentLogType, currentLogTimeBegin,
                    currentLogTimeEnd);
        }
    }

    @Override
    public void onMenuClick(String key, String title) {
        // If no row has been selected yet, the menu choice is dropped.
        if (mSelectLogItem == null) {
            return;
        }
        if (CommonUtil.equals(key, MENU_KEY_REPOST)) {
            // The forward option passes the log id, its author id and its current receivers, and
            // uses REQUEST_REPORT so that a successful forward reloads the list.
            ApproveSelectPersonActivity.startFromLogForward(this, mSelectLogItem.id, mSelectLogItem.userId, mSelectLogItem.getReceiverUids(), REQUEST_REPORT);
        } else if (CommonUtil.equals(key, MENU_KEY_EDIT)) {
            LogEditActivity.startForEdit(this, mSelectLogItem.logType, mSelectLogItem.id, false, REQUEST_EDIT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK reloads page one. Any other result, such as a cancel, leaves the list
        // and the filters as they were.
        switch (requestCode) {
            case REQUEST_FILTER_CODE:
                if (resultCode == RESULT_OK) {
                    // All three filter values are replaced together, so a filter cleared in the
                    // filter screen comes back as null here.
                    currentLogType = (IdNameModel) data.getSerializableExtra("PARAM_LOG_TYPE_SELECTED");
                    currentLogTimeBegin = (Long) data.getSerializableExtra("PARAM_LOG_TIME_BEGIN");
                    currentLogTimeEnd = (Long) data.getSerializableExtra("PARAM_LOG_TIME_END");
                    fetchData(true);
                }
                break;
            case REQUEST_EDIT_CODE:
                if (resultCode == RESULT_OK) {
                    fetchData(true);
                }
                break;
            case REQUEST_DETAIL_CODE:
                if (resultCode == RESULT_OK) {
                    fetchData(true);
                }
                break;
            case REQUEST_REPORT:
                if (resultCode == RESULT_OK) {
                    fetchData(true);
                }
                break;
            default:
                break;
        }
    }
}
