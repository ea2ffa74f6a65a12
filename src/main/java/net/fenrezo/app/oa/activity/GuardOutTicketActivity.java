/*
 * Loads a paged list of out tickets that can be filtered by status and searched by text, with
 * pull-to-refresh and load-more. Every load calls getGuardOutTicketList with the current filter
 * status, the page index from XLRecyclerViewHelper and the trimmed search text. Results go to the
 * shared fetchCallBackV2, which passes them to the helper. Refresh, load-more and error reload go
 * straight through fetchData. Typed searches instead go through DelayQueryManager. Changing the
 * filter or confirming a ticket reloads the list through mRecyclerView.refresh().
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.GuardOutTicketAdapter;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.OAApi;

@XLRouteAnno("oa/guardOutTicket")
public class GuardOutTicketActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private DelayQueryManager mDelayQueryManager;
    private GuardOutTicketAdapter mAdapter;
    private SearchHelper mSearchHelper;
    private TextView mTvTitleRight;
    private ArrayList<KeyValuePair> mFilterPairs;
    /**
     * -1 is what the first menu entry, whose key is null, maps to; the other entries map to their
     * numeric keys 0 and 1, and each value is sent as the status argument of every list request.
     */
    private Integer mCurrentFilterStatus = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuardOutTicketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_guard_out_ticket);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Keys are parsed back with Integer.valueOf in onMenuClick, so each key must be null or a
        // numeric string.
        mFilterPairs = new ArrayList<>(4);
        mFilterPairs.add(new KeyValuePair(null, "全部"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(0), "未出门"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(1), "已出门"));
        // Search requests from SearchHelper are queued here rather than sent directly through
        // mHelper.query.
        mDelayQueryManager = new DelayQueryManager(this);
    }

    @Override
    protected void initViews() {
        mTvTitleRight = bindViewWithClick(R.id.title_right_text);
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_select_white_arrow_down, 0);
        mTvTitleRight.setCompoundDrawablePadding(20);
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_guard_out_ticket);
        mAdapter = new GuardOutTicketAdapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The helper holds the refresh or load-more mode and the page index that every request
        // reads.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // fetchData reads the search text through mSearchHelper, so this must exist before the
        // first load.
        mSearchHelper = new SearchHelper((ClearEditText) bindView(R.id.et_guard_out_ticket_search));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load is a refresh, so it starts from the helper's first page.
        fetchData(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        } else if (view.getId() == R.id.title_right_text) {
            new XLMenuPopup.Builder(this, mTvTitleRight).setOptionList(mFilterPairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String value, String text) {
                            // Example: picking the entry with key "1" sets the filter to 1;
                            // picking the first entry, whose key is null, gives an empty value and
                            // resets the filter to -1. The title then shows the chosen text, and
                            // refresh reloads the list with the new filter.
                            if (TextUtils.isEmpty(value)) {
                                mCurrentFilterStatus = -1;
                            } else {
                                mCurrentFilterStatus = Integer.valueOf(value);
                            }
                            mTvTitleRight.setText(text);
                            mRecyclerView.refresh();
                        }
                    }).build().show();
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    /**
     * Runs a search on every text change and on the keyboard's search action. The constructor also
     * moves the initial focus from the search box to the title view.
     */
    class SearchHelper implements TextWatcher, TextView.OnEditorActionListener {
        ClearEditText etText;

        SearchHelper(ClearEditText etText) {
            this.etText = etText;
            this.etText.setOnEditorActionListener(this);
            this.etText.addTextChangedListener(this);
            View view = findViewById(R.id.title_text);
            if (view != null) {
                //此处获取焦点，不然初始会被弹出搜索框
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                this.etText.clearFocus();
                view.requestFocus();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
                search();
            }
            // Returning false leaves the editor's default handling of the action in place after
            // the search.
            return false;
        }

        /**
         * A search always restarts the list: it sets refresh mode before reading the page index,
         * and sends the request through the delay queue with a callback wrapped by the helper.
         */
        private void search() {
            mHelper.setIsRefresh(true);
            mDelayQueryManager.addQuery(OAApi.ready.getGuardOutTicketList(mCurrentFilterStatus, mHelper.getPageIndex(), null, getEditTextStr()),
                    mHelper.generateCustomCallBack(fetchCallBackV2));
        }

        /**
         * Trimmed, so whitespace-only input searches the same as an empty box.
         */
        private String getEditTextStr() {
            return etText.getText().toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit starts a search, including clearing the box, which brings back the
            // unsearched list.
            search();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Refresh mode is set before the page index is read, so the request carries the index for that
     * mode.
     */
    private void fetchData(boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(OAApi.ready.getGuardOutTicketList(mCurrentFilterStatus, mHelper.getPageIndex(), null, mSearchHelper.getEditTextStr()),
                fetchCallBackV2);
    }

    /**
     * Shared by fetchData and the search path: success hands result.wrapper to the helper, and
     * failure lets the helper handle the error state.
     */
    private ReqCallBackV2<RE_GetOutTicketList> fetchCallBackV2 = new ReqCallBackV2<RE_GetOutTicketList>() {
        @Override
        public void onReqSuccess(RE_GetOutTicketList result) {
            mHelper.handleDataSuccess(result.wrapper);
        }

        @Override
        public void onReqFailed(String errorCode, String errorMsg) {
            mHelper.handleDataFail(errorCode, errorMsg);
        }
    };

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can give null for a position outside the list, so both branches check the item
        // before use.
        final RE_GetOutTicketList.WrapperDTO item = mAdapter.getItem(position);
        if (view.getId() == R.id.iv_guard_out_ticket_head) {
            // The face preview opens only when the ticket has a non-empty face path; otherwise the
            // tap does nothing.
            if (item != null && !TextUtils.isEmpty(item.facePath)) {
                XLImagePreviewActivity.start(this, item.facePath, view);
            }
        } else if (view.getId() == R.id.tv_guard_out_ticket_allow) {
            if (item == null) {
                return;
            }
            // Confirms the ticket by its bachId while a loading dialog blocks the screen. Success
            // reloads the list so the new status shows. Failure only shows a toast and leaves the
            // list as it was.
            displayLoadingDlg();
            OAApi.ready.confirmOutTicket(item.bachId).requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    mRecyclerView.refresh();
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    dismissLoadingDlg();
                    ToastUtil.xToast(errorCode, "操作失败！");
                }
            });
        }
    }
}
