/*
 * Shows one exam's header and score bands to a teacher. It opens either through start() with a
 * full exam bean or through a route that carries only the exam's two ids. initParams chooses the
 * source, and initViews draws the bean at once when it came from start(). When mExam is set,
 * bindDatas asks the server for the exam by eId and eneId, then replaces mExam and redraws the
 * title and the score view. mExam is the state these steps share; if it is null, nothing is shown
 * or loaded.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.model.RE_OneExamDetail;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.view.ExamListTeachScoreView;
import net.fenrezo.xuelets.homework.R;

/**
 * A teacher's exam (route homeWork/tchExamDetail): its header and score bands, reloaded from the
 * server.
 */
public class ExamTeachDetailActivity extends XLBaseNotifyActivity {
    /**
     * Extra key written by both start overloads and read in initParams; the value is the
     * Serializable exam bean.
     */
    private static final String PARAM_EXAM = "PARAM_EXAM";

    private RE_ExamIndexList.ExamIndexListBean mExam;
    private ExamListTeachScoreView mScoreView;

    /**
     * Both overloads put the same extra and start for a result, so the fragment or activity gets
     * the result back under requestCode.
     */
    public static void start(Fragment fragment, RE_ExamIndexList.ExamIndexListBean exam, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ExamTeachDetailActivity.class);
        intent.putExtra(PARAM_EXAM, exam);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(android.app.Activity activity, RE_ExamIndexList.ExamIndexListBean exam, int requestCode) {
        Intent intent = new Intent(activity, ExamTeachDetailActivity.class);
        intent.putExtra(PARAM_EXAM, exam);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_teach_detail);
    }

    @Override
    protected void initParams() {
        // The base class supplies mIsFromNotification and getNotifyParam, which are used below, so
        // its initParams is called first.
        super.initParams();
        mExam = (RE_ExamIndexList.ExamIndexListBean) getIntent().getSerializableExtra(PARAM_EXAM);
        // the home page's track card opens it by route with the exam's ids
        if (mIsFromNotification) {
            // On a route, a new bean replaces any intent extra and holds only eId and eneId;
            // examName and the score fields stay unset until bindDatas gets an answer.
            mExam = new RE_ExamIndexList.ExamIndexListBean();
            mExam.eId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mExam.eneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
        }
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        mScoreView = (ExamListTeachScoreView) bindView(R.id.view_examTeachDetail_score);
        // a route brings the ids alone; the rest shows with the server's answer
        if (mExam != null && !mIsFromNotification) {
            ((XLActionbarLayout) bindView(R.id.actionBar_examTeachDetail)).setTitle(mExam.examName);
            mScoreView.bindData(mExam);
        }
    }

    @Override
    public void bindDatas() {
        // Without an exam there are no ids to ask with, so no request is sent and the screen stays
        // as initViews left it.
        if (mExam == null) {
            return;
        }
        // The request uses only the two ids, so it works the same for a bean built from a route
        // and for a full one.
        ExamApi.ready.getSingleExamDetail(mExam.eId, mExam.eneId).requestV2(this, new ReqCallBackV2<RE_OneExamDetail>() {
            @Override
            public void onReqSuccess(RE_OneExamDetail result) {
                // A null wrapper keeps whatever initViews drew, or the empty screen when the
                // activity was opened by a route.
                if (result.wrapper != null) {
                    // The server's bean replaces mExam completely, so later reads of mExam see the
                    // fresh data.
                    mExam = result.wrapper;
                    ((XLActionbarLayout) bindView(R.id.actionBar_examTeachDetail)).setTitle(mExam.examName);
                    mScoreView.bindData(mExam);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                showToast(errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
