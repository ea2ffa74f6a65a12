/*
 * Shows one group's detail: the group id from the launch intent is sent to Api.ready.viewGroup,
 * the reply's group name becomes the action bar title, and its child entries fill the list.
 * initParams must store mGroupId and initViews must build mRecyclerViewHelper before bindDatas
 * runs, because the query uses both. Success and failure are both handed to the helper, and the
 * error-reload callback simply runs bindDatas again.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupDetailAdapter;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.util.Api;

public class LearnGroupDetailActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * Extra key shared by showDetail and initParams; the id only arrives if both use this same
     * key.
     */
    private static final String PARAM_GROUPID = "param_groupid";

    /**
     * Uses startActivity, not startActivityForResult, so the caller gets no result back.
     */
    public static void showDetail(Activity activity, String groupId) {
        Intent intent = new Intent(activity, LearnGroupDetailActivity.class);
        intent.putExtra(PARAM_GROUPID, groupId);
        activity.startActivity(intent);
    }

    /**
     * Stays null if the screen was started without the extra, and is then passed unchanged to the
     * request.
     */
    private String mGroupId;

    private XLActionbarLayout mXlActionBarTitle;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_activity_learn_group_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mGroupId = getIntent().getStringExtra(PARAM_GROUPID);
    }

    @Override
    protected void initViews() {
        mXlActionBarTitle = bindView(R.id.xl_action_bar_title);
        mXlActionBarTitle.getTitleLeftImageView().setOnClickListener(this);
        mRecyclerView = bindView(R.id.rv_groups);
        // Only adapter position 0 is changed: its offsets are cleared and it gets a 10dp top gap,
        // while every other row keeps the offsets set by super.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.setEmpty();
                    outRect.top = DisplayUtil.dip2px(10);
                }
            }
        });
        // With this listener registered, an error reload goes to onErrorReLoadData, which repeats
        // the same query.
        mRecyclerView.setErrorReloadListener(this);

        LearnGroupDetailAdapter adapter = new LearnGroupDetailAdapter();
        mRecyclerView.setAdapter(adapter);

        // The helper joins the view and adapter; query, handleDataSuccess and handleDataFail all
        // go through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, this);
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.query(Api.ready.viewGroup(mGroupId), new ReqCallBackV2<RE_GroupDetail>() {
            @Override
            public void onReqSuccess(RE_GroupDetail response) {
                // The title changes only when a wrapper is present; otherwise it keeps its
                // laid-out text.
                if (response.wrapper != null) {
                    mXlActionBarTitle.setTitle(response.wrapper.groupName);
                }

                // Raw list, so groupChilds can be added whatever its element type. A missing
                // wrapper or empty groupChilds still leaves an empty list, which is reported as a
                // success and not as a failure.
                List list = new ArrayList<>();
                if (response.wrapper != null && !CommonUtil.isEmpty(response.wrapper.groupChilds)) {
                    list.addAll(response.wrapper.groupChilds);
                }

                mRecyclerViewHelper.handleDataSuccess(list);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title's back image finishes the screen; other clicks do nothing.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
