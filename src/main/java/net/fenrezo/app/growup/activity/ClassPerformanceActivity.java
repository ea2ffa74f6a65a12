/*
 * Shows one class's performance page: a subject and teacher header, a line that starts as the
 * class name, and an IndexHomePageGrowFragment for the class id. Parameters come either from
 * notification params or from intent extras. An ACTION_REFRESH_TIME event later appends its
 * attached data to the class name line.
 */
package net.fenrezo.app.growup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.fragment.IndexHomePageGrowFragment;

@XLRouteAnno("growUp/classPerformance")
public class ClassPerformanceActivity extends XLBaseNotifyActivity {

    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    private static final String PARAM_TEACHER_NAME = "PARAM_TEACHER_NAME";

    /**
     * Event name handled in doAction; its attached data is shown after the class name.
     */
    public static final String ACTION_REFRESH_TIME = "ACTION_REFRESH_TIME";

    private String mClassId;
    private String mClassName;
    private String mSubjectName;
    private String mTeacherName;

    private TextView mTvTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gu_activity_class_performance);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // super.initParams runs first, before this branch reads mIsFromNotification.
        if (mIsFromNotification) {
            // The notification keys differ from the intent-extra keys read below.
            mClassId = getNotifyParam("PARAM_TYPE_CCL_ID");
            mClassName = getNotifyParam("PARAM_TYPE_CLASS_NAME");
            mSubjectName = getNotifyParam("PARAM_TYPE_SUBJECT_NAME");
            mTeacherName = getNotifyParam("PARAM_TYPE_TEACHER_NAME");
            return;
        }
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
        mTeacherName = getIntent().getStringExtra(PARAM_TEACHER_NAME);
    }

    @Override
    protected void initViews() {
        TextView tvSubject = bindView(R.id.tv_class_performance_subject);

        // A null or empty subject leaves only the teacher: teacher "T" gives "T老师", and with
        // subject "Math" the text is "Math | T老师".
        tvSubject.setText(TextUtils.isEmpty(mSubjectName) ?
                mTeacherName + "老师" : String.format("%s | %s老师", mSubjectName, mTeacherName));
        mTvTime = bindView(R.id.tv_class_performance_time);
        mTvTime.setText(mClassName);

        // The fragment gets the class id and is added, not replaced, into fl_class_performance.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_class_performance, IndexHomePageGrowFragment.newInstance(mClassId))
                .commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void doAction(String eventName, Object attachData) {
        super.doAction(eventName, attachData);
        if (TextUtils.equals(eventName, ACTION_REFRESH_TIME)) {
            // Rebuilt from mClassName each time, so repeated events replace the suffix instead of
            // stacking: class "A" and data "X" give "A | X".
            mTvTime.setText(String.format("%s | %s",mClassName, attachData));
        }
    }
}
