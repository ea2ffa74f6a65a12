/*
 * Searches users by name and lists the results in a paged recycler view, and opens a profile when
 * a row is tapped. Typing sends a refresh query through DelayQueryManager. The search button,
 * pull-to-refresh, the error reload and the first bindDatas all call fetchData, which runs the
 * query at once through the recycler helper. Load-more also uses fetchData, but continues from the
 * addTime of the last loaded row. buildUserSearchCall is the single builder of request and
 * callback, and it also sets the helper's refresh flag, so every query path passes through it.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.adapter.UserSearchAdapter;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserSearchActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerView mRecyclerView;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    private UserSearchAdapter mAdapter;

    private ClearEditText mClearEditText;

    /**
     * Current query text; it starts empty, so the first load in bindDatas searches with an empty
     * name.
     */
    private String mSearchText = "";

    /**
     * Assigned in initViews after the text watcher is attached, and the watcher reads it only when
     * the text changes.
     */
    private DelayQueryManager mDelayQueryManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_userSearch);
        mClearEditText = (ClearEditText) bindView(R.id.et_userSearch);
        bindViewWithClick(R.id.iv_userSearch_exit);
        bindViewWithClick(R.id.tv_userSearch_search);
        UIUtils.trySetRippleBg(
                bindView(R.id.iv_userSearch_exit),
                bindView(R.id.tv_userSearch_search)
        );
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Takes the field's full text rather than the Editable argument, so mSearchText
                // always mirrors what is on screen.
                mSearchText = mClearEditText.getText().toString();
                Pair<XLCall, ReqCallBackV2> pair = buildUserSearchCall(true);
                // Typed queries go to the delay manager with a helper-wrapped callback, not
                // straight to mRecyclerViewHelper.query as the other paths do.
                mDelayQueryManager.addQuery(pair.first, mRecyclerViewHelper.generateCustomCallBack(pair.second));
            }
        });
        initAdapter();
        mDelayQueryManager = new DelayQueryManager(this);

        // Users who are neither school managers nor allowed to search school info get the
        // student-only hint; everyone else gets the student-or-teacher hint.
        if (!LoginManager.getInstance().isSchoolManager() && !TeachAuthUtil.canSearchSchoolInfo()) {
            mClearEditText.setHint("输入学生姓名查询学习情况");
        } else {
            mClearEditText.setHint("输入学生或教师姓名查询");
        }
    }

    private void initAdapter() {
        mAdapter = new UserSearchAdapter();
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);

        // The helper ties the view, the adapter and this activity together, and it is what the
        // query, success and failure calls below drive.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Initial load: a refresh with the current, initially empty, search text.
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        Pair<XLCall, ReqCallBackV2> pair = buildUserSearchCall(isRefresh);
        // The helper runs the call, and the paired callback reports back to the helper through
        // handleDataSuccess or handleDataFail.
        mRecyclerViewHelper.query(pair.first, pair.second);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_userSearch_exit) {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            SoftKeyboardUtil.hideSoftKeyboard(mClearEditText);
            finish();
        } else if (i == R.id.tv_userSearch_search) {
            // Re-reads the field in case the last edit has not reached mSearchText yet, then
            // forces a refresh from the first page.
            mSearchText = mClearEditText.getText().toString();
            fetchData(true);
        }
    }

    /**
     * Builds a request and its callback as a pair, so callers can choose between running it now
     * and handing it to the delay manager. With an empty adapter or on refresh the cursor is
     * empty; with 20 loaded rows, load-more sends row 19's addTime.
     */
    private Pair<XLCall, ReqCallBackV2> buildUserSearchCall(boolean isRefresh) {
        // paging continues from the addTime of the last loaded item
        String addTime = "";
        if (mAdapter.getDataSize() > 0) {
            addTime = isRefresh ? "" : mAdapter.getItem(mAdapter.getDataSize() - 1).addTime;
        }
        XLCall call = Api.ready.queryUserDetails(addTime, mSearchText);
        // The refresh flag is set when the call is built, not when it runs, so a delayed typed
        // query sets it as soon as the text changes.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        ReqCallBackV2 reqCallBack = new ReqCallBackV2<RE_QueryUserDetails>() {
            @Override
            public void onReqSuccess(RE_QueryUserDetails result) {
                // The helper takes the response's wrapper and either replaces or appends rows,
                // according to the refresh flag set above.
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String code) {
                // The failure path hands message and code to the helper, whose error view can call
                // onErrorReLoadData.
                mRecyclerViewHelper.handleDataFail(errorMessage, code);
            }
        };
        return new Pair<>(call, reqCallBack);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the last loaded row's addTime with the current search text.
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from the first page.
        fetchData(true);
    }

    @Override
    public void onErrorReLoadData() {
        // Reloading after an error also restarts from the first page rather than retrying the
        // failed page.
        fetchData(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter rows are the same UserInfoDTO objects that UserInfoActivity expects in its
        // intent.
        UserInfoActivity.start(this, mAdapter.getItem(position));
    }
}
