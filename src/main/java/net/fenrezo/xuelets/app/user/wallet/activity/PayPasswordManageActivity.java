/*
 * Offers two ways to handle the pay password: change it after verifying the current one, or reset
 * it after verifying the phone number. Both child screens are started for a result, and any OK
 * result closes this screen so the user lands back on the wallet.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;

public class PayPasswordManageActivity extends XLBaseActivity {
    /**
     * Request codes only label the child screens; onActivityResult does not tell them apart.
     */
    public static final int REQUEST_CHANGE_PASSWORD = 1001;
    public static final int REQUEST_FORGET_PASSWORD = 1002;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, PayPasswordManageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_manage);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_find_pay_password);
        bindViewWithClick(R.id.rl_change_pay_password);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_change_pay_password) {
            VerifyPayPasswordActivity.show(this, REQUEST_CHANGE_PASSWORD);
        } else if (id == R.id.rl_find_pay_password) {
            VerifyPhoneNoActivity.start(this, REQUEST_FORGET_PASSWORD);
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling a child screen keeps this menu open for another choice.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
