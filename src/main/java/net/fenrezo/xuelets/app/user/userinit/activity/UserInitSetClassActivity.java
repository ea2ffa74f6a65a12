/*
 * Shows UserInitClassFragment in the shared container layout under a fixed status bar color; it
 * takes no parameters and is reachable through its route annotation.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;

@XLRouteAnno("user/userInitClass")
public class UserInitSetClassActivity extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_set);
        setStatusBarColor(0xff2886ee);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        UserInitClassFragment instance = UserInitClassFragment.start();
        transaction.replace(R.id.ll_user_init_container, instance, "");
        transaction.commit();
        // Runs the replace at once instead of on a later main-loop pass, so the fragment is
        // attached by the time initViews returns.
        fragmentManager.executePendingTransactions();
    }

}
