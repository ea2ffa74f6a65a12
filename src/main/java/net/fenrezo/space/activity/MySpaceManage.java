/*
 * Shows the space-management screen by inflating its layout in onCreate after the base activity's
 * own setup; the initParams and initViews hooks add nothing.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.app.space.R;

public class MySpaceManage extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space_manage);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }
}
