/*
 * Shows the currently bound email address and leads on to the screen for entering a new one. show
 * passes the address as the "email_address" extra, initParams reads it, and initViews puts it in
 * the change_email field. Tapping next opens ChangeBindEmailActivity with request code 0 and does
 * not hand the address on.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;

public class ChangeEmailActivity extends XLBaseActivity {
    private String email_address;
    /**
     * The extra key must match the one initParams reads.
     */
    public static void show(Activity activity, int requestCode, String email_address) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email_address);
        show(activity, requestCode, intent, ChangeEmailActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_email);
    }

    @Override
    protected void initParams() {
        email_address = getIntent().getStringExtra("email_address");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_button:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.change_email_next:
                // Request code 0 is passed along; the new address is entered from scratch on the
                // next screen.
                ChangeBindEmailActivity.show(this,0);
                break;
        }
    }

    @Override
    protected void initViews() {
        ImageButton leftbutton = (ImageButton) bindViewWithClick(R.id.title_left_button);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("绑定邮箱");
        ClearEditText change_email = (ClearEditText) bindView(R.id.change_email);
        // initParams must have run first so email_address is set; a missing extra leaves it null.
        change_email.setText(email_address);
        bindViewWithClick(R.id.change_email_next);
    }
}
