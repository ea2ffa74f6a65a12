/*
 * Shows a refreshable list of spoken-English evaluation types for one code passed in the launching
 * intent, and opens a word screen for the tapped type. The code and title text come from the
 * intent extras in initParams, then initViews wires the list, its adapter and the helper, and
 * bindDatas loads the first page. Every load goes through getSpokenEnglishType, which hands the
 * request and a callback to the shared XLRecyclerViewHelper. Pull-to-refresh, the error-reload
 * action and a return from the word screen all call it again with the same code and the current
 * user id.
 */
package net.fenrezo.ensentol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.adapter.YunStudyAdapter;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType;
import net.fenrezo.ensentol.utils.Api;

public class YunWordActivity extends XLBaseSwipeBackActivity {

    public static final String PARAM_EK_CODE = "PARAM_EK_CODE";
    public static final String PARAM_EK_DESC = "PARAM_EK_DESC";
    
    public final static int REQUEST_CODE_WORK = 1;
    
    public static final String TAG = "评测类型列表页";
    
    private String mEkCode;
    private String mEkDesc;
    
    private XLRecyclerView mRecyclerView;
    private YunStudyAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    
    protected ImageView image;
    protected TextView title;

    /**
     * Launches for a result, so when this screen finishes the caller's onActivityResult receives
     * the given requestCode.
     */
    public static void start(Activity context, String ekCode,String ekDesc, int requestCode) {
        Intent intent = new Intent(context, YunWordActivity.class);
        intent.putExtra(PARAM_EK_CODE, ekCode);
        intent.putExtra(PARAM_EK_DESC, ekDesc);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_yun_word_main);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        // Without extras both the code and the title stay null, and later queries send a null
        // code.
        if (bundle == null) return;
        mEkCode = getIntent().getStringExtra(PARAM_EK_CODE);
        mEkDesc = getIntent().getStringExtra(PARAM_EK_DESC);
    }

    @Override
    protected void initViews() {
    	mRecyclerView = bindView(R.id.rv_yun_word);    	
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            	// Refresh reuses the code read in initParams and reads the user id fresh on each
            	// call.
            	getSpokenEnglishType(mEkCode, LoginManager.getInstance().getUserId());
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
            	getSpokenEnglishType(mEkCode, LoginManager.getInstance().getUserId());
            }
        });
    	mAdapter = new YunStudyAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            	// Passes the tapped item and REQUEST_CODE_WORK, which onActivityResult matches to
            	// reload the list.
            	WordActivity.start(YunWordActivity.this, mAdapter.getItem(position), REQUEST_CODE_WORK);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
      
    	// The helper is built after the adapter is attached and is what the callbacks in
    	// getSpokenEnglishType report to, so it must exist before any query runs.
    	mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

    	XLActionbarLayout titleBar = bindView(R.id.titlebar_yun_word);
        // Uses the description read from the intent, so the title is empty if the extras were
        // missing.
        titleBar.setTitle(mEkDesc);
      
    }

    @Override
    public void bindDatas() { 
        getSpokenEnglishType(mEkCode, LoginManager.getInstance().getUserId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void getSpokenEnglishType(String ekCode, String userId) {
        ReqCallBackV2 reqCallBack = new ReqCallBackV2<RE_GetSpokenEnglishType>() {       	
            @Override
            public void onReqSuccess(RE_GetSpokenEnglishType response) {
                // Passes the response's type list to the helper, which fills the adapter; failures
                // pass the server's error code and message instead.
                mHelper.handleDataSuccess(response.getTypes());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode,errorMessage);
            }
        };
        mHelper.query(Api.ready.getSpokenEnglishType(ekCode, userId), reqCallBack);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the result code is, so even backing out of the word screen without
		// saving refreshes the list.
		if (requestCode == REQUEST_CODE_WORK) {
			getSpokenEnglishType(mEkCode, LoginManager.getInstance().getUserId());
		}
	}
}
