/*
 * Shows a paged list of receive records for the class, grade and subject passed in the launching
 * intent. Pull-to-refresh calls receiveRecord(false), which restarts at page 1, and load-more
 * calls receiveRecord(true), which asks for the next page; both fetch 20 rows at a time from
 * LearnRecordApi. mPageIndex is the shared cursor: it advances only after a non-empty page is
 * added. On a refresh, loadComplete clears the adapter before the new rows go in. Errors and empty
 * results appear through the recycler's indicator, whose reload action starts a new refresh.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ReceiveRecordAdapter;
import net.fenrezo.app.learnrecord.model.RE_ReceiveRecord;
import net.fenrezo.app.learnrecord.model.ReceiveRecordDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ReceiveRecordsActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {
    /**
     * Intent extra keys; start writes them and initParams reads them, so both must use these same
     * constants.
     */
    public static final String PARAM_GRADE = "PARAM_GRADE";
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private XLRecyclerView mRecyclerView;
    private ReceiveRecordAdapter mRecordAdapter;
    /**
     * Next page to request, starting at 1; only receiveRecord changes it.
     */
    private int mPageIndex = 1;
    private String mClassId;
    private String mGrade;
    private String mSubjectId;

    public static void start(Context context, String classId, String grade, String subjectId) {
        Intent intent = new Intent(context, ReceiveRecordsActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_GRADE, grade);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receve_record);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mGrade = getIntent().getStringExtra(PARAM_GRADE);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xrv_receive_record);
        mRecordAdapter = new ReceiveRecordAdapter();
        mRecyclerView.setAdapter(mRecordAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                receiveRecord(false);
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                receiveRecord(true);
            }
        });
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Worked example: a refresh resets the index to 1 and, if page 1 has rows, bumps it to 2. A
     * later load-more then requests page 2. If that page comes back empty, the list shows
     * no-more-loading and the index stays at 2, so a further load-more asks for page 2 again.
     */
    public void receiveRecord(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPageIndex = 1;
        }
        LearnRecordApi.ready.receiveRecords(mClassId, mGrade, mSubjectId, mPageIndex, 20).requestV2(new ReqCallBackV2<RE_ReceiveRecord>() {
            @Override
            public void onReqSuccess(RE_ReceiveRecord result) {
                RE_ReceiveRecord.Wrapper wrapper = result.wrapper;
                if (wrapper == null) {
                    // A response without a wrapper goes down the failure path with an empty code
                    // and message. That ends the refresh or load-more and shows the error
                    // indicator.
                    onReqFailed("", "");
                    return;
                }
                // Runs before rows are added, so on a refresh the old rows are cleared first and
                // page 1 replaces the list instead of being appended to it.
                loadComplete(isLoadMore);
                ArrayList<ReceiveRecordDTO> rows = wrapper.rows;
                if (CommonUtil.isEmpty(rows)) {
                    if (isLoadMore) {
                        mRecyclerView.noMoreLoading();
                    } else {
                        // An empty first page shows the empty indicator; loadComplete has already
                        // cleared the adapter.
                        mRecyclerView.indicatorEmpty();
                    }
                    return;
                }
                // Advanced only for a non-empty page, so an empty load-more retries the same page
                // next time.
                mPageIndex++;
                mRecordAdapter.addAll(rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                loadComplete(isLoadMore);
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }

        });
    }

    /**
     * Ends whichever animation is running. For a refresh it also empties the adapter, which both
     * the success and failure paths rely on.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.refreshComplete();
            mRecordAdapter.clear();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }
}
