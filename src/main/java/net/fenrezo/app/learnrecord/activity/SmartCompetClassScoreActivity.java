/*
 * Shows a ranking screen for one class. Callers open it through start with a title, class id,
 * grade and subject id, which travel as intent extras. initParams reads them back into fields, and
 * initViews hands the last three to a SmartCompetRankFragment placed in the content frame. The
 * action bar shows the title, and its left image closes the screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.SmartCompetRankFragment;

public class SmartCompetClassScoreActivity extends XLBaseActivity {

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_CLASSID = "PARAM_CLASSID";
    private static final String PARAM_GRADE = "PARAM_GRADE";
    private static final String PARAM_SUBJECTID = "PARAM_SUBJECTID";
    private String mTitle, mClassId, mGrade, mSubjectId;

    /**
     * Each argument is stored under its own key, and initParams reads back the same four keys, so
     * a key renamed on only one side arrives as null.
     */
    public static void start(Context context, String title, String ClassId
            , String grade, String subjectId) {
        Intent intent = new Intent(context, SmartCompetClassScoreActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CLASSID, ClassId);
        intent.putExtra(PARAM_GRADE, grade);
        intent.putExtra(PARAM_SUBJECTID,subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_smart_compet_classscore);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        // getStringExtra returns null for any extra the launcher left out, and such nulls flow
        // unchanged into the action bar title and the fragment arguments.
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(PARAM_TITLE);
        mClassId = intent.getStringExtra(PARAM_CLASSID);
        mGrade = intent.getStringExtra(PARAM_GRADE);
        mSubjectId = intent.getStringExtra(PARAM_SUBJECTID);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        XLActionbarLayout actionbarLayout = bindView(R.id.xl_actionbar);
        actionbarLayout.setTitle(mTitle);

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.fl_content, SmartCompetRankFragment.newInstance(mClassId,mGrade,mSubjectId));
        // commitAllowingStateLoss lets the transaction proceed even after the activity state has
        // been saved, instead of throwing as commit would.
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image)
            finish();
    }
}
