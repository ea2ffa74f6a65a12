/*
 * Shows a demo screen: inflates demo_layout and adds a newly created IndexLearnRecordFragment into
 * the root_view container, with an empty tag, in one committed fragment transaction.
 */
package net.fenrezo.xuelejz.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import net.fenrezo.app.learnrecord.fragment.IndexLearnRecordFragment;
import net.fenrezo.xuelejz.R;

public class DemoActivity extends FragmentActivity {

    public static final int id = 123456;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_layout);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.root_view, IndexLearnRecordFragment.newInstance(), "");
        fm.commit();
    }
}
