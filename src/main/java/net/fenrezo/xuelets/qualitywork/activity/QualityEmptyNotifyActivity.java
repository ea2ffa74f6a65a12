/*
 * Shows a fixed layout that needs no parameters, with a light status bar tint, and closes when the
 * title's left image is tapped.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.xuelets.homework.R;

@XLRouteAnno("homeWork/qualityEmptyNotify")
public class QualityEmptyNotifyActivity extends XLBaseSwipeBackActivity {

    /**
     * Starts the activity with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, QualityEmptyNotifyActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quality_empty_notify_activity);
        StatusBarUtil.tintLightThemeStatusBar(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class's onClick runs first; this override only adds closing the screen on the
        // left title image.
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
    }
}
