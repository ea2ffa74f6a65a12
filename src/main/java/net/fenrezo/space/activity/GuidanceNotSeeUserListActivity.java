/*
 * Shows, in a height-limited panel, the students of one class who have not viewed a given
 * resource, and lets the user switch class from a popup. start() passes the resource id, the
 * current class and the class list. Both bindDatas() and each menu choice call fetchData(), which
 * queries by the current class key and resource id. The title is then updated with the number of
 * students returned.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.MaxHeightLinearLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceNotSeeUserListAdapter;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;
import net.fenrezo.space.util.Api;

public class GuidanceNotSeeUserListActivity extends XLBaseActivity {
    /**
     * These keys are private, so start() is the only way to supply the extras initParams() reads.
     */
    private static final String PARAM_CUR_CLASS = "PARAM_CUR_CLASS";
    private static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    private static final String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";

    private XLRecyclerView mRecyclerView;
    private XLBaseAdapter mXLBaseAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private KeyValuePair mClassDTO;
    private List<KeyValuePair> mClassDTOS;
    private String mResourceId;
    private TextView mTvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_not_see_user_list);
    }

    /**
     * classDTOS is stored through a cast to Serializable, so the list passed in must be a
     * Serializable implementation such as ArrayList or the cast throws.
     */
    public static void start(@NonNull Context context, String resourceId, KeyValuePair curClass,
                             List<KeyValuePair> classDTOS) {
        Intent intent = new Intent(context, GuidanceNotSeeUserListActivity.class);
        intent.putExtra(PARAM_RESOURCE_ID, resourceId);
        intent.putExtra(PARAM_CUR_CLASS, curClass);
        intent.putExtra(PARAM_CLASS_LIST, (Serializable) classDTOS);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mResourceId = intent.getStringExtra(PARAM_RESOURCE_ID);
        mClassDTO = (KeyValuePair) intent.getSerializableExtra(PARAM_CUR_CLASS);
        mClassDTOS = (List<KeyValuePair>) intent.getSerializableExtra(PARAM_CLASS_LIST);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_NotSee_list);
        bindViewWithClick(R.id.btn_NotSee_ok);
        TextView tvClass = bindView(R.id.tv_notSee_class);
        MaxHeightLinearLayout llContainer = bindView(R.id.ll_notSee_container);
        // Limits the list container to the height suggested by XLDialog, so long lists scroll
        // inside it.
        llContainer.setMaxHeight(XLDialog.getSuggestMaxHeight());
        mTvTitle = findViewById(R.id.tv_notSee_title);
        mTvTitle.setText("未看学生");
        // Attaches the class popup to tvClass, offering mClassDTOS as its options.
        new PopWindowTextHelper.Builder(tvClass, mClassDTOS, R.mipmap.sp_ic_arrow_down_blue, new
                XLMenuPopup.IMenuOptionListener() {

                    @Override
                    public void onMenuClick(String key, String value) {
                        // Overwrites the current class in place, so the next request uses the
                        // chosen key.
                        mClassDTO.setKey(key);
                        mClassDTO.setValue(value);
                        fetchData();
                    }
                }).build().go();
        tvClass.setText(mClassDTO.getValue());

        // Pull-to-refresh and load-more are turned off; data is reloaded only on open and on class
        // change.
        mRecyclerView.setOnRefreshLoadMoreListener(null);
        mRecyclerView.setEnableRefresh(false);
        initAdatper();
    }

    private void initAdatper() {
        mXLBaseAdapter = new GuidanceNotSeeUserListAdapter();
        mRecyclerView.setAdapter(mXLBaseAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mXLBaseAdapter, this);

    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    protected void fetchData() {
        // The request is keyed by the current class key and mResourceId.
        mRecyclerViewHelper.query(Api.ready.guidanceSeeSituation(mClassDTO.getKey(), mResourceId, 2),
                new ReqCallBackV2<RE_GuidanceSeeSituation>() {

            @Override
            public void onReqSuccess(RE_GuidanceSeeSituation result) {
                List list = new ArrayList<>();
                // A response without wrapper yields an empty list, so the title reads zero
                // students.
                if (result.wrapper != null) {
                    list.addAll(result.wrapper.notSee);
                }
                mRecyclerViewHelper.handleDataSuccess(list);
                mTvTitle.setText(String.format("未看学生%d人", list.size()));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the helper handles the error and leaves the previous title text
                // unchanged.
                mRecyclerViewHelper.handCacheDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_NotSee_ok) {
            finish();
        }
    }
}
