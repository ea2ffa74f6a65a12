package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The parent's list of the child's works not done yet ("learnRecord/unDoCoach"): the works list
 * of HomeWorkActivity, always in its to-practice state, however it is opened.
 */
public class ParentUndoCoachActivity extends HomeWorkActivity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, ParentUndoCoachActivity.class));
    }

    @Override
    protected void initParams() {
        super.initParams();
        mState = PARAM_UN_COMPLETE;
    }
}
