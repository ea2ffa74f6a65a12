/*
 * Shows a fixed account-frozen notice from its layout and closes on the close text or the title
 * bar's left image. It takes no extras, so start needs only the calling Activity.
 */
package net.fenrezo.xuelets.app.user.phonebind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;

/**
 * Shown when the sign-in answers that the account is frozen (error 107): what happened and whom to
 * call.
 */
public class AccountFreezingActivity extends XLBaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountFreezingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_account_freezing);
    }

    /**
     * No Intent extras are read, so there is nothing to set up here.
     */
    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_accountFreezing_close);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base class first, before this screen's own handling.
        super.onClick(v);
        if (v.getId() == R.id.tv_accountFreezing_close || v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
