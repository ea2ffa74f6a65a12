/*
 * Header for a class space. It shows a four-column grid of teachers, the number of teachers and
 * students, and a learning group button. bindData copies the teachers into a list this view owns
 * and then calls updateUi. updateUi creates the grid adapter on its first call and only refreshes
 * it after that. updateAddGroup must be called to show the group button. That button either opens
 * the screen to create a group or opens the group list, through the given Fragment, with request
 * codes 99 and 100.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.LearnGroupAddActivity;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.adapter.ClassSpaceTeacherAdapter;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.LearnGroupUtil;

public class ClassSpaceHeaderView extends LinearLayout {

    TextView mTvClassSpaceTeacherCount;
    TextView mTvClassSpaceStudentCount;
    RecyclerView mRvSpaceClassTeacher;
    TextView mTvAddGroup;

    ClassSpaceTeacherAdapter mClassSpaceTeacherAdapter;

    List<SpaceTeacher> mSpaceTeachers;
    int mStudentCount;

    public ClassSpaceHeaderView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceHeaderView(Context context, AttributeSet attrs) {
        // Like the one-argument constructor, this calls init, so the child views are inflated and
        // the view fields are set.
        super(context, attrs);
        init();
    }

    public ClassSpaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_header_class_space, this);

        mTvClassSpaceTeacherCount = (TextView) findViewById(R.id.tv_class_space_teacher_count);
        mRvSpaceClassTeacher = (RecyclerView) findViewById(R.id.rv_space_class_teacher);
        mTvClassSpaceStudentCount = (TextView) findViewById(R.id.tv_class_space_student_count);
        mTvAddGroup = (TextView) findViewById(R.id.tv_addGroup);

        UIUtils.trySetRippleBg(new View[]{mTvAddGroup});
    }

    public void bindData(List<SpaceTeacher> spaceTeachers, int studentCount) {
        // spaceTeachers must not be null. The first call makes the list that the adapter is given;
        // later calls refill that same list in place, and that is how notifyDataSetChanged shows
        // the new teachers.
        if (mSpaceTeachers == null) {
            mSpaceTeachers = new ArrayList<>(spaceTeachers);
        } else {
            mSpaceTeachers.clear();
            mSpaceTeachers.addAll(spaceTeachers);
        }
        mStudentCount = studentCount;

        updateUi();
    }

    public void updateAddGroup(final int num, final List<SpaceStudent> spaceStudents, final String classId, final Fragment fragment) {
        mTvAddGroup.setVisibility(VISIBLE);
        // A count of zero or less gives the "create" label; any positive count gives the list
        // label.
        mTvAddGroup.setText(num <= 0 ? "+ 创建学习小组" : "学习小组");
        mTvAddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建学习小组
                if (num <= 0) {
                    // With fewer than 2 students, for example 1, a toast is shown and no screen
                    // opens.
                    if (spaceStudents.size() < 2) {
                        ToastUtil.toastBottom(getContext(), "班级人数过少 无法创建小组");
                        return;
                    }
                    // The new group's default name is the user's name followed by "的小组1". The
                    // result comes back through the fragment with request code 99.
                    LearnGroupAddActivity.add(fragment, LearnGroupUtil.convertGroupMember(spaceStudents), classId,
                            String.format("%s的小组1", LoginManager.getInstance().getUserName()), 99);
                } else {
                    // The group list opens with request code 100.
                    LearnGroupListActivity.start(fragment, classId, 100);
                }
            }
        });
    }

    private void updateUi() {

        // The adapter, layout manager and animator are set up only once; later binds only refresh
        // the data.
        if (mClassSpaceTeacherAdapter == null) {
            mClassSpaceTeacherAdapter = new ClassSpaceTeacherAdapter(mSpaceTeachers);
            mClassSpaceTeacherAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped teacher's id, looked up by adapter position, opens that teacher's
                    // space.
                    CircleUtils.turnToSpaceActivityFromPhoto(getContext(),
                            mClassSpaceTeacherAdapter.getItem(position).getId(), false);
                }
            });
            // Four teachers per row; auto-measure lets the grid size to its rows inside this
            // header.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            layoutManager.setAutoMeasureEnabled(true);
            mRvSpaceClassTeacher.setLayoutManager(layoutManager);
            mRvSpaceClassTeacher.setItemAnimator(new DefaultItemAnimator());
            mRvSpaceClassTeacher.setAdapter(mClassSpaceTeacherAdapter);
        } else {
            mClassSpaceTeacherAdapter.notifyDataSetChanged();
        }

        mTvClassSpaceStudentCount.setText(String.format("学生(%d)", mStudentCount));
        // For example, 3 teachers shows "老师(3)". The null branch shows a bare "0" without the
        // label.
        mTvClassSpaceTeacherCount.setText(mSpaceTeachers == null ? "0" : String.format("老师(%d)", mSpaceTeachers.size()));
    }
}
