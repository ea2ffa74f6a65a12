/*
 * Renders an endless-mode result passed in the intent rather than loading one. It hides the action
 * bar and the record button, then after a short delay captures the root view through
 * EndlessImageShareHelper and closes itself.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.util.EndlessImageShareHelper;

public class ScreenShotEndlessResultActivity extends CoachResultEndlessActivity {
    public static final String RESULT = "RESULT";

    public static void start(Context context, ReEndlessResult.WrapperBean result) {
        Intent intent = new Intent(context, ScreenShotEndlessResultActivity.class);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }


    @Override
    protected void initParams() {
        super.initParams();
        // The parent's initParams runs first, then mResult is replaced with the serialized result
        // from the intent; it is null when the intent lacks that extra.
        mResult = (ReEndlessResult.WrapperBean) getIntent().getSerializableExtra(RESULT);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (mResult != null) {
            mTvGoRecord.setVisibility(View.GONE);
            mXLActionbarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        updateUI();
        // The 500 delay lets the layout draw before the capture. finish follows the upload call
        // directly, so the screen is only visible briefly.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EndlessImageShareHelper.uploadImage(ScreenShotEndlessResultActivity.this, getRootView());
                finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_endless_screenshot_result;

    }

    /**
     * Empty, so the parent's bindDatas body does not run; the displayed result comes from the
     * intent instead.
     */
    @Override
    public void bindDatas() {

    }

}
