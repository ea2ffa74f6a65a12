/*
 * Hosts one fragment, a fresh MagicStoreOrderRecordFragment, which initViews places in
 * R.id.fl_container with a replace transaction. It can be launched from an Activity, or from a
 * Fragment using that fragment's context; neither launch passes extras or asks for a result. The
 * title bar's left image finishes the screen.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.fragment.MagicStoreOrderRecordFragment;

public class MagicStoreActivity extends XLBaseSwipeBackActivity {

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, MagicStoreActivity.class);
        activity.startActivity(intent);
    }

    public static void show(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), MagicStoreActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store);
        setStatusBarColor();
    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so the container never holds more than this one fragment.
        transaction.replace(R.id.fl_container, MagicStoreOrderRecordFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
