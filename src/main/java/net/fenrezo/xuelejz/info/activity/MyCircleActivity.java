/*
 * Hosts the circle fragment in a single container and closes when the title's back image is
 * tapped; initViews places the fragment through the push helper.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.xuelejz.R;

public class MyCircleActivity extends XLBaseActivity {

    public static void show(Activity activity, int requestCode) {
        // No extras are needed, so an empty Intent goes to the base show helper with the caller's
        // request code.
        show(activity, requestCode, new Intent(), MyCircleActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_circle);
        setStatusBarColor();
    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        push(CircleFragment.newInstance(), CircleFragment.class.getName());

    }
    /**
     * replace removes whatever fragment is already in the container, commitAllowingStateLoss lets
     * the transaction commit even after state has been saved, and executePendingTransactions runs
     * it at once.
     */
    private void push(Fragment fragment,String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_my,fragment,tag);
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;

            default:
                break;
        }
    }

}
