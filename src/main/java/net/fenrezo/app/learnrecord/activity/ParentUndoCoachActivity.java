package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;

import net.fenrezo.app.learnrecord.R;

/**
 * The parent's list of the child's works not done yet ("learnRecord/unDoCoach"): the works list
 * of HomeWorkActivity, always in its to-practice state, however it is opened.
 */
public class ParentUndoCoachActivity extends HomeWorkActivity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, ParentUndoCoachActivity.class));
    }

    /**
     * HomeWorkActivity's layout name is also homework's parent list layout, which holds another
     * list view; this screen shows the same views in its own layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID == R.layout.activity_un_do_homework ? R.layout.lr_activity_parent_undo_coach : layoutResID);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mState = PARAM_UN_COMPLETE;
    }
}
