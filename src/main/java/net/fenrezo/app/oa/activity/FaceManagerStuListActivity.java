/*
 * Shows the students of one class for face management. start() passes a CheckOnClassDTO as an
 * extra, and initParams reads it back. initViews sets the class name as the title and hosts a
 * single FaceManagerStuFragment built from that class. The only click handled here is the title's
 * left image, which closes the screen.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.FaceManagerStuFragment;
import net.fenrezo.app.oa.model.CheckOnClassDTO;

public class FaceManagerStuListActivity extends XLBaseActivity {

    /**
     * Extra key shared by start() and initParams; both must use the same key or initViews gets a
     * null class.
     */
    private static final String PARAM_CLASS_BEAN = "PARAM_CLASS_BEAN";
    private CheckOnClassDTO mCurClassBean;

    private XLActionbarLayout mActionbarLayout;

    public static void start(Context context, CheckOnClassDTO bean) {
        Intent intent = new Intent(context, FaceManagerStuListActivity.class);
        intent.putExtra(PARAM_CLASS_BEAN, bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager_stu_list);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mCurClassBean = (CheckOnClassDTO) getIntent().getSerializableExtra(PARAM_CLASS_BEAN);
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.actionBar_faceManagerStu);
        mActionbarLayout.setTitle(mCurClassBean.className);

        // generateFragment ignores its type argument and builds the same fragment for any key, so
        // changeFragment(0) shows the class's student fragment at launch.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_faceManagerStu_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer type) {
                return FaceManagerStuFragment.newInstance(1, mCurClassBean);
            }
        }.changeFragment(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
