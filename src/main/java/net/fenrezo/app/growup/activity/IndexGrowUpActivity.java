/*
 * Activity that hosts a growth index fragment in a frame container and gives it the student's id,
 * name and icon. Those values are read in initParams only when the screen was opened from a
 * notification. bindDatas then adds the fragment, and a click on the title's left image closes the
 * screen.
 */
package net.fenrezo.app.growup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.fragment.IndexGroupUpFragment;

public class IndexGrowUpActivity extends XLBaseNotifyActivity {

    /**
     * These three stay null unless initParams reads them from notification params.
     */
    private String mStudentId;
    private String mStudentIcon;
    private String mStudentName;

    /**
     * Launches with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IndexGrowUpActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_graow_up);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mStudentId = getNotifyParam("PARAM_STUDENT_ID");
            mStudentIcon = getNotifyParam("PARAM_STUDENT_ICON");
            mStudentName = getNotifyParam("PARAM_STUDENT_NAME");
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The student values passed here are null when the screen was not opened from a
        // notification.
        transaction.add(R.id.frame_container, IndexGroupUpFragment.newInstance(mStudentId, mStudentName, mStudentIcon, true));
        transaction.commit();
        // Runs the add at once, so the fragment is attached by the time bindDatas returns.
        fragmentManager.executePendingTransactions();

    }


    @Override
    public void onClick(View v) {
        // Only the title's left image reacts, and other clicks are ignored.
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
    }
}
