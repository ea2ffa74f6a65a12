package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogListAdapter;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_LogList;
import net.fenrezo.app.oa.util.Api;

@XLRouteAnno("oa/logListMyReceived")
public class MyReceiveLogListActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyReceiveLogListActivity.class);
        context.startActivity(intent);
    }

    public static final int REQUEST_FILTER_CODE = 1;
    public static final int REQUEST_REPORT = 2;
    public static final int REQUEST_DETAIL = 3;

    private XLRecyclerView mXLRecyclerView;
    private LogListAdapter mXLRecyclerAdapter;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private SearchHelper mSearchHelper;

    private Long currentLogTimeBegin;
    private Long currentLogTimeEnd;
    private IdNameModel currentLogType;

    // 筛选
    private boolean mOnlyShowUnRead = false;
    private View mViewOnlyShowUnRead;
    private List<KeyValuePair> menuOptions = new ArrayList<>(1);
    private static final String MENU_KEY_REPOST = "2";

    private String mLastSearchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_my_receive_log_list);
    }

    @Override
    protected void initParams() {
        menuOptions.add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
    }

    @Override
    protected void initViews() {
        TextView tvRightSelect = (TextView) bindView(R.id.title_right_text);
        Drawable rightDrawable = getResources().getDrawable(R.mipmap.oa_icon_approvelist_applyfilter);
        tvRightSelect.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
        tvRightSelect.setCompoundDrawablePadding(10);

        mViewOnlyShowUnRead = bindView(R.id.tv_my_receive_log_showUnread_switch);
        mViewOnlyShowUnRead.setOnClickListener(this);

        UIUtils.trySetRippleBg(mViewOnlyShowUnRead);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_my_receive_log);
        mXLRecyclerAdapter = new LogListAdapter(1);
        mXLRecyclerView.setAdapter(mXLRecyclerAdapter);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mXLRecyclerAdapter, this);
        mXLRecyclerAdapter.setOnItemChildClickListener(this);
        mXLRecyclerAdapter.setOnItemClickListener(this);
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
        mSearchHelper = new SearchHelper();
    }

    @Override
    public void onClick(View v) {
        mSearchHelper.hideIm();
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            LogFilterActivity.start(this, 1, currentLogType, currentLogTimeBegin, currentLogTimeEnd);
        } else if (id == R.id.tv_my_receive_log_showUnread_switch) {
            mOnlyShowUnRead = !mOnlyShowUnRead;
            mViewOnlyShowUnRead.setSelected(mOnlyShowUnRead);
            mXLRecyclerAdapter.clear();
            fetchData(true);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILTER_CODE:
                if (resultCode == RESULT_OK) {
                    currentLogType = (IdNameModel) data.getSerializableExtra("PARAM_LOG_TYPE_SELECTED");
                    currentLogTimeBegin = (Long) data.getSerializableExtra("PARAM_LOG_TIME_BEGIN");
                    currentLogTimeEnd = (Long) data.getSerializableExtra("PARAM_LOG_TIME_END");
                    fetchData(true);
                }
                break;
            case REQUEST_REPORT:
                if (resultCode != RESULT_OK) {
                    return;
                }
                fetchData(true);
                break;
            case REQUEST_DETAIL:
                if (resultCode != RESULT_OK) {
                    return;
                }
                //UNDO 更新这一项具体数据
                fetchData(true);
                break;
        }
    }

    private void fetchData(final boolean isRefresh) {
        mSearchHelper.hideIm();
        String searchKey = mSearchHelper.getSearchKey();

        // the search key changed since the last refresh, so paging on would mix results
        if (!isRefresh && !CommonUtil.equals(searchKey, mLastSearchKey)) {
            mXLRecyclerView.loadMoreComplete();
            mXLRecyclerView.noMoreLoading();
            return;
        }

        this.mLastSearchKey = searchKey;

        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        mXLRecyclerViewHelper.query(Api.ready.getMyReceiveLogList(currentLogTimeBegin,
                currentLogTimeEnd,
                currentLogType == null ? null : Integer.valueOf(currentLogType.getType()),
                searchKey,
                mOnlyShowUnRead ? Integer.valueOf(0) : null,
                mXLRecyclerViewHelper.getPageIndex()),
                new ReqCallBackV2<RE_LogList>() {
                    @Override
                    public void onReqSuccess(RE_LogList result) {
                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mSearchHelper.hideIm();
        RE_LogList.WrapperDTO.LogListDTO selectLogItem = (RE_LogList.WrapperDTO.LogListDTO) adapter.getItem(position);
        if (selectLogItem == null) {
            return;
        }
        LogDetailActivity.startForResult(this, selectLogItem.id, selectLogItem.logType, true, REQUEST_DETAIL);

        if (selectLogItem.state == 1) {
            return;
        }
        selectLogItem.state = 1;
        adapter.notifyItemChanged(position);
        if (adapter == mXLRecyclerAdapter) {
            return;
        }
        for (int i = 0; i < mXLRecyclerAdapter.getDataSize(); i++) {
            if (!CommonUtil.equals(selectLogItem.id, mXLRecyclerAdapter.getData().get(i).id)) {
                continue;
            }
            mXLRecyclerAdapter.getData().get(i).state = 1;
            mXLRecyclerAdapter.notifyActualItemChanged(i);
            break;
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        mSearchHelper.hideIm();
        final RE_LogList.WrapperDTO.LogListDTO selectLogItem = (RE_LogList.WrapperDTO.LogListDTO) adapter.getItem(position);
        if (selectLogItem == null) {
            return;
        }
        if (view.getId() == R.id.iv_my_log_item_menu) {
            new XLMenuPopup.Builder(this, view).setOptionList(menuOptions).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String menuKey, String menuValue) {
                    if (CommonUtil.equals(menuKey, MENU_KEY_REPOST)) {
                        // "转发"
                        ApproveSelectPersonActivity.startFromLogForward(
                                MyReceiveLogListActivity.this,
                                selectLogItem.id,
                                selectLogItem.userId,
                                selectLogItem.getReceiverUids(),
                                REQUEST_REPORT);
                    }
                }
            }).setStyle(XLMenuPopup.Style.DROPDOWN).build().show();
        }
    }

    class SearchHelper implements TextView.OnEditorActionListener, ClearEditText.ClearEditTextListener {
        ClearEditText etText;

        SearchHelper() {
            etText = (ClearEditText) findViewById(R.id.et_oaSearch_text);
            etText.setClearEditTextListener(this);
            etText.setOnEditorActionListener(this);
            if (mXLRecyclerView != null) {
                mXLRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        hideIm();
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        hideIm();
                    }
                });
            }

            View title = findViewById(R.id.title_text);
            if (title != null) {
                title.setFocusable(true);
                title.setFocusableInTouchMode(true);
                etText.clearFocus();
                title.requestFocus();
            }
        }

        @NonNull
        String getSearchKey() {
            return etText.getText().toString().trim();
        }

        void hideIm() {
            SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
            etText.clearFocus();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            return false;
        }

        @Override
        public void onClear(ClearEditText editText) {
            String searchKey = getSearchKey();
            if (!CommonUtil.equals(searchKey, mLastSearchKey)) {
                search();
            }
        }

        private void search() {
            mXLRecyclerView.scrollToTop();
            mXLRecyclerView.refresh();
        }
    }

}
