/*
 * Renders a normal-mode coach result for capture. start puts either a diagnose result or a task
 * result into the intent, and initParams reads both. bindDatas fills the screen from whichever
 * result is present and makes no request, since requestApi is empty. After a short delay the root
 * view is uploaded through EndlessImageShareHelper and the activity finishes.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.util.EndlessImageShareHelper;

public class ScreenShotNormalResultActivity extends CoachResultNormalActivity {
    public static final String RESULT = "RESULT";
    public static final String PARENT_RESULT = "PARENT_RESULT";

    /**
     * The two overloads differ only in which extra they set, so a launch through start carries
     * exactly one of RESULT and PARENT_RESULT.
     */
    public static void start(Context context, LearnQuestionNormalParam param, CoachDiagnoseResultDTO.WrapperBean result) {
        Intent intent = new Intent(context, ScreenShotNormalResultActivity.class);
        intent.putExtra("param_coachresultparma", param);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }

    public static void start(Context context, LearnQuestionNormalParam param, CoachTaskResultDTO.WrapperBean result) {
        Intent intent = new Intent(context, ScreenShotNormalResultActivity.class);
        intent.putExtra("param_coachresultparma", param);
        intent.putExtra(PARENT_RESULT, result);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_screenshot_result;
    }

    @Override
    protected void initParams() {
        super.initParams();
        data = (CoachDiagnoseResultDTO.WrapperBean) getIntent().getSerializableExtra(RESULT);
        // Each cast yields null when its extra is absent.
        parentModelData = (CoachTaskResultDTO.WrapperBean) getIntent().getSerializableExtra(PARENT_RESULT);
    }

    @Override
    public void bindDatas() {
        ((TextView) bindView(R.id.tv_result_title_label)).setText(String.format("智能辅导-%s成绩", mCoachResultParam.subjectName));
        setResultPanelPreviewData(mCoachResultParam.mUseTime, mCoachResultParam.rate);
        // A diagnose result takes precedence; otherwise the task result is used, which is also
        // null if neither extra was set.
        if (data != null) {
            onReqSuccessHandle(data);
        } else {
            onReqSuccessHandle(parentModelData);
        }
        mTvGoRecord.setVisibility(View.GONE);
        // The 500 delay lets the filled layout draw before the root view is captured, after which
        // the screen closes.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenShotNormalResultActivity activity = ScreenShotNormalResultActivity.this;
                EndlessImageShareHelper.uploadImage(activity, getRootView());
                finish();
            }
        }, 500);
    }

    @Override
    protected void requestApi() {

    }

    @Override
    public void onClick(View v) {

    }
}
