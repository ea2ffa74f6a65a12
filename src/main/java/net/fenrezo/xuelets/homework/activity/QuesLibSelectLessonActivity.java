/*
 * Shows a lesson-picker overlay over a transparent activity, fed by units cached under
 * "IndexQuesLibFragment_Units_KEY" in temporary data storage. The cached result is read
 * asynchronously and bound on the layout's thread together with the preselected lesson id. Tapping
 * the background asks the layout to close. When the layout reports it has reached the bottom, the
 * activity hides it and finishes, with a fade transition on both entry and exit.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.QuesLibSelectLessonLayout;

public class QuesLibSelectLessonActivity extends XLBaseActivity implements QuesLibSelectLessonLayout.IListener {

    private QuesLibSelectLessonLayout mQuesLibSelectLessonLayout;
    private String mSelectLessonId;

    private static final String PARAM_SELECT_LESSON_ID = "PARAM_SELECT_LESSON_ID";

    public static void start(Fragment fragment, String selectLessonId) {
        // A fragment not attached to an activity has no context to start from, so the call does
        // nothing.
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), QuesLibSelectLessonActivity.class);
        intent.putExtra(PARAM_SELECT_LESSON_ID, selectLessonId);
        fragment.startActivity(intent);
        XLBaseActivity.alphaTrans(fragment.getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_queslib_selectlesson);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mSelectLessonId = getIntent().getStringExtra(PARAM_SELECT_LESSON_ID);
    }

    @Override
    protected void initViews() {
        mQuesLibSelectLessonLayout = (QuesLibSelectLessonLayout) bindViewWithClick(R.id.ll_quesLibSelect_List);
        mQuesLibSelectLessonLayout.setIListener(this);
        bindViewWithClick(R.id.fl_quesLib_selectBookRoot);
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Temp, "IndexQuesLibFragment_Units_KEY",
                new IXLDataRequest.DataCallBack<RE_GetUnits>() {
                    @Override
                    public void onGetData(@Nullable final RE_GetUnits result) {
                        // The data callback may arrive off the UI thread, so binding is posted to
                        // the view; a null result is passed on as is.
                        mQuesLibSelectLessonLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mQuesLibSelectLessonLayout.bindData(result, mSelectLessonId);
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fl_quesLib_selectBookRoot) {
            // Only starts the layout's closing; the activity finishes later, in onLayoutOnBottom.
            mQuesLibSelectLessonLayout.close();
        }
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    public void onLayoutOnBottom() {
        // The layout is hidden and the activity finished 30 ms later on the UI thread, not at
        // once.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mQuesLibSelectLessonLayout.setVisibility(View.GONE);
                finish();
            }
        }, 30L);
    }

    @Override
    public void onSwitchBtnClick() {
        // Routes to the subject setup screen and closes this overlay.
        XLRouteHelper.want("main/userInitSubject")
                .by(QuesLibSelectLessonActivity.this).go();
        finish();
    }
}
