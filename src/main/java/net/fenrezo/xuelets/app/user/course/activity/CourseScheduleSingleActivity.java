/*
 * Shows a single schedule page: a FragmentSwitcher puts one CourseScheduleWrapFragment into the
 * root container. Students get their own class id, so the nested week pages load that class's
 * results. Any other user gets an empty id, which makes the nested fragments request the teacher's
 * results. The title's left image finishes the activity.
 */
package net.fenrezo.xuelets.app.user.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.fragment.CourseScheduleWrapFragment;

public class CourseScheduleSingleActivity extends XLBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CourseScheduleSingleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_schedule_single);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The switcher is given the root container and a count of 1; this screen only ever asks it
        // for key 0.
        FragmentSwitcher<Integer, XLBaseFragment> mFragmentSwitcher = new FragmentSwitcher<Integer, XLBaseFragment>
                (getSupportFragmentManager(), R.id.fl_courseSchedule_root, 1) {

            @Override
            protected XLBaseFragment generateFragment(Integer key) {
                // Decided when the fragment is generated, from the logged-in role: a class id for
                // students, "" otherwise.
                String classId = LoginManager.getInstance().isStudent() ? LoginManager.getInstance().getClassId() : "";
                return CourseScheduleWrapFragment.newInstance(classId);
            }
        };

        // Key 0 triggers generateFragment, which ignores the key value.
        mFragmentSwitcher.changeFragment(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
