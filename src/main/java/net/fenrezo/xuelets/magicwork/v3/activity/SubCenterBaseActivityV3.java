/*
 * Base screen for the sub-center list pages: it builds a titled list with a text header and routes
 * the first load, pull-to-refresh and error reload all to fetchData. Subclasses fill in
 * mProductTypeStr in initParams, set the adapter item type in initViews after calling super, and
 * override fetchData. Item taps come back through goChallenge, which opens a rank page or the
 * book-change screen based on the item's appType.
 */
package net.fenrezo.xuelets.magicwork.v3.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URLEncoder;
import java.util.HashMap;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.v3.adapter.AppCenterAdapter;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;
import net.fenrezo.xuelets.magicwork.v3.util.MagicHelperV3;
import net.fenrezo.xuelets.magicwork.view.BaseChallengeView;

public class SubCenterBaseActivityV3 extends XLBaseNotifyActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener, BaseChallengeView.ILChallenge {

    /**
     * Page title; it also selects the header description, so it must be set before initViews runs.
     */
    protected String mProductTypeStr;
    protected XLRecyclerView mXLRecyclerView;
    protected AppCenterAdapter mAdapter;
    /**
     * Built in initViews from the list view and adapter; subclasses run queries through it and
     * report success or failure back to it.
     */
    protected XLRecyclerViewHelper mXLRecyclerViewHelper;
    protected TextView mTvTitle, mTvHeadDescribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_center_list_v3);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    public void bindDatas() {
        // The first load goes through the same hook as refresh and retry.
        fetchData();
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        // Uses mProductTypeStr as it stands; if a subclass has not set it yet, the title and
        // header get whatever null yields.
        mTvTitle.setText(mProductTypeStr);
        mXLRecyclerView = bindView(R.id.rv_sub_center_list);
        mAdapter = new AppCenterAdapter();
        // The adapter passes this activity to each item view, so item taps reach goChallenge
        // below.
        mAdapter.setILChallenge(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // The header is added after mAdapter is created, because it is attached to the adapter.
        initHeadView();
    }

    private void initHeadView() {
        View headView = View.inflate(this, R.layout.magic_view_sub_center_head_text, null);
        mTvHeadDescribe = ((TextView) headView.findViewById(R.id.tv_sub_center_head));
        // The header text is looked up from the same title string, so the title and the
        // description stay paired.
        mTvHeadDescribe.setText(MagicHelperV3.getDetailDescribeByName(mProductTypeStr));
        mAdapter.addHeaderView(headView);
    }

    /**
     * Empty hook; subclasses call super and then start their own query.
     */
    protected void fetchData() {
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    @Override
    public void goChallenge(RE_GetSubCenterList.WrapperDTO wrapper) {
        // The adapter stamps "TO" on every item on competition lists, so only those items take
        // this branch; the check ignores case.
        if (CommonUtil.equalsIgnoreCase(wrapper.appType, "TO")) {
            HashMap<String, String> params = new HashMap<>(1);
            if (!TextUtils.isEmpty(wrapper.rootUrl)) {
                // The URL is added only when present and is form-encoded, so characters such as
                // '/', '?' and '&' cannot mix with the other route parameters.
                params.put("rootUrl", URLEncoder.encode(wrapper.rootUrl));
            }
            params.put("subject_id", wrapper.getSubjectId());
            params.put("subject_name", wrapper.getSubjectName());
            // The route target is chosen by the role at tap time.
            XLRouteHelper.want(LoginManager.getInstance().isTeacher() ? "challenge/teacherRank" : "challenge/studentRank").param(params).go(this);
        } else {
            // Items other than "TO" (sync "C", magic items with their server or default "T" type)
            // open the book-change screen with the item's type, subject and name.
            ChangeBookActivity.show(this, wrapper.appType, wrapper.getSubjectId(), wrapper.getSubjectName(), wrapper.appName);
        }
    }
}
