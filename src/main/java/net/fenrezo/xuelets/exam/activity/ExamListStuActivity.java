/*
 * Shows one student's exams as a paged list with pull-to-refresh and load-more. start() packs the
 * student id, school id and the two names into the intent, and initParams reads them back.
 * initViews titles the action bar and wires the list, then bindDatas makes the first request.
 * Every load goes through fetchData: error reload and pull-to-refresh pass isRefresh true,
 * load-more passes false, and XLRecyclerViewHelper turns each answer or failure into list state.
 * fetchData reads mRecyclerViewHelper, so it relies on initViews having run before bindDatas or
 * any listener fires.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.adapter.ExamListStuAdapter;
import net.fenrezo.xuelets.exam.model.RE_ExamStuList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.homework.R;

/**
 * The exams a student took, newest first, with score and rank (opened from a student's exam
 * result header).
 */
public class ExamListStuActivity extends XLBaseActivity {
    /**
     * Extra keys shared by start() and initParams; if a key is changed on one side only,
     * getStringExtra returns null for that field.
     */
    private static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    private static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";

    /**
     * Set once in initParams from the intent; any of them is null when the caller passed null or
     * the extra is absent.
     */
    private String mStudentId;
    private String mSchoolId;
    private String mStudentName;
    private String mClassName;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Any argument may be null; a null className makes the title the student name alone, as
     * initViews shows.
     */
    public static void start(Context context, String studentId, String schoolId, String studentName, String className) {
        Intent intent = new Intent(context, ExamListStuActivity.class);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_STUDENT_NAME, studentName);
        intent.putExtra(PARAM_CLASS_NAME, className);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_list_stu);
    }

    @Override
    protected void initParams() {
        mStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
        mSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
        mStudentName = getIntent().getStringExtra(PARAM_STUDENT_NAME);
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_examListStu);
        // With no class name the title is the student name alone; otherwise the two are joined by
        // one space, e.g. "Class 3" and "Student A" give "Class 3 Student A".
        actionbarLayout.setTitle(mClassName == null ? mStudentName : mClassName + " " + mStudentName);
        // Makes this activity the back arrow's click handler; onClick finishes the activity on
        // that id.
        bindViewWithClick(R.id.title_left_image);
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_examListStu);
        ExamListStuAdapter adapter = new ExamListStuAdapter();
        mRecyclerView.setAdapter(adapter);
        // The helper ties the list to the adapter, and every request and callback in fetchData
        // goes through it, so it must exist before bindDatas runs.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, this);
        // Retrying after a failed load starts again as a refresh, not as the next page.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(true);
            }
        });
        // Load-more is the only caller that passes false, so it is the one path that keeps paging
        // instead of refreshing.
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });
    }

    @Override
    public void bindDatas() {
        // The first load is a refresh, the same call that pull-to-refresh and error reload make.
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        // The flag must be set before getPageIndex() is read on the next line, because the page
        // index is taken from the helper when the request is built.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // mSchoolId and mStudentId are passed as read from the intent and may be null.
        mRecyclerViewHelper.query(ExamApi.ready.getExamStuList(mSchoolId, mStudentId, mRecyclerViewHelper.getPageIndex(), null),
                new ReqCallBackV2<RE_ExamStuList>() {
                    @Override
                    public void onReqSuccess(RE_ExamStuList result) {
                        // result.wrapper goes to the helper as it is, null included; the helper
                        // decides how an empty page is shown.
                        mRecyclerViewHelper.handleDataSuccess(result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Both error fields go to the helper, which shows the error state whose
                        // reload calls fetchData(true).
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // super runs first, so the base class still handles its own clicks before the back check.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
