/*
 * Lists the spoken-English categories the server returns for the current student, opens
 * YunWordActivity for a tapped item, and reloads the list when that screen returns. initParams
 * resolves the student name and initViews wires the recycler, pull-to-refresh, error reload and
 * the helper. bindDatas performs the first load. Every load goes through fetchData, which picks
 * the student id, and then getSpokenEnglishType. That method runs the request through
 * XLRecyclerViewHelper, which drives the list, refresh and error states.
 */
package net.fenrezo.ensentol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.adapter.EnglishEvaluationListAdapter;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType;
import net.fenrezo.ensentol.utils.Api;

/**
 * 描  述:口语测评
 */

@XLRouteAnno("homeWork/englishEvaluation")
public class EnglishEvaluationActivity extends XLBaseSwipeBackActivity {

    public static final String TAG = "英语口语列表页面";
    /**
     * Request code passed to YunWordActivity; onActivityResult matches it to trigger a reload.
     */
    public static final int REQUEST_CODE_YUNWORK = 1;

    private XLRecyclerView mRecyclerView;
    private EnglishEvaluationListAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Appended to the title, but only for parent accounts.
     */
    private String studentName;

    protected String type;
    protected int from;
    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_english_enaluation);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // The extras may be absent; if there is no name, or an empty one, the child student name
        // from the login session is used.
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            studentName = bundle.getString("studentName");
        }
        if (TextUtils.isEmpty(studentName)) {
            studentName = LoginManager.getInstance().getChildrenStudentName();
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_english_evalution_list);

        TextView tvTitle = (TextView) bindView(R.id.title_text);
        if (LoginManager.getInstance().isParent()) {
            tvTitle.setText("常用英语口语|" + studentName);
        }

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });

        mAdapter = new EnglishEvaluationListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_Type item = mAdapter.getItem(position);
                // A parent tapping an item whose isNew counts as zero under CommonUtil.isZero gets
                // a toast telling them to use the student account and the item does not open. A
                // parent can still open any other item.
                if (LoginManager.getInstance().isParent() && CommonUtil.isZero(item.getIsNew())) {
                    ToastUtil.xToast("请使用学生账号和孩子一起完成");
                    return;
                }
                YunWordActivity.start(EnglishEvaluationActivity.this, item.getEkCode(), item.getEkName(), REQUEST_CODE_YUNWORK);


            }
        });

        // Every fetchData call queries through mHelper, so it must exist before the first load. It
        // is created after the adapter has been attached to the recycler.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // Id choice: the linked child student id if there is one; otherwise an empty string for
        // teachers and the logged-in user id for everyone else. The first argument is always an
        // empty string.
        getSpokenEnglishType("", TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId()) ?
                (LoginManager.getInstance().isTeacher() ? "" : LoginManager.getInstance().getUserId()) :
                LoginManager.getInstance().getChildrenStudentId());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        }
    }

    private void getSpokenEnglishType(String userId, String childrenStudentId) {
        // On success the helper renders the returned types. On failure the helper shows the error
        // state, from which the reload listener can call fetchData, and the message is also shown
        // as a toast.
        mHelper.query(Api.ready.getSpokenEnglishType(userId, childrenStudentId), new ReqCallBackV2<RE_GetSpokenEnglishType>() {
            @Override
            public void onReqSuccess(RE_GetSpokenEnglishType result) {
                mHelper.handleDataSuccess(result.getTypes());
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
                ToastUtil.xToast(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from YunWordActivity reloads the list, whatever resultCode is, so changes
        // made there appear.
        switch (requestCode) {
            case REQUEST_CODE_YUNWORK:
                fetchData();
                break;
            default:
                break;
        }
    }
}
