/*
 * Shows the currently bound email address and, on the next button, opens the screen for entering a
 * replacement. show passes the address as the "email_address" extra and initParams copies it into
 * a field. initViews writes that field into the input box, so the box stays empty unless
 * initParams has already run. Back returns RESULT_CANCELED.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;

public class ChangeEmailActivity extends XLBaseActivity {

    private String email_address;

    public static void show(final Activity activity, final int requestCode, String emailaddress) {
        Intent intent = new Intent();
        intent.putExtra("email_address", emailaddress);
        show(activity, requestCode, intent, ChangeEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_change_email);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        email_address = getIntent().getStringExtra("email_address");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.change_email_next) {
            // Starts the replacement screen with request code 0; this screen stays open underneath
            // it.
            ChangeBindEmailActivity.show(this, 0);
        }
    }

    @Override
    protected void initViews() {
        ClearEditText cla_editext = bindView(R.id.change_email);
        cla_editext.setText(email_address);
        bindViewWithClick(R.id.change_email_next);
    }
}
