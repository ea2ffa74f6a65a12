package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;

/**
 * Opened from a coaching task the child has not done yet: there is no result to show, so it says
 * so and offers the way back.
 */
public class UndoCoachActivity extends XLBaseActivity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, UndoCoachActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_undo_coach);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.xl_undo_coach);
        actionbarLayout.setTitle("辅导未完成");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
