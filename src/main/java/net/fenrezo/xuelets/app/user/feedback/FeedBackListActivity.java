/*
 * Help screen with two tappable rows: one opens the feedback form, the other passes the office
 * phone number from the string resources to IntentUtil.openPhone. The title's back image closes
 * the screen.
 */
package net.fenrezo.xuelets.app.user.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.xuelets.app.user.R;

public class FeedBackListActivity extends XLBaseSwipeBackActivity {

    /**
     * Starts the screen from any context without extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // Only the clicks are needed here, so the returned views are not kept.
        bindViewWithClick(R.id.rl_feedback_container);
        bindViewWithClick(R.id.rl_phone_container);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.rl_feedback_container) {
            FeedBackActivity.start(this);
        } else if (i == R.id.rl_phone_container) {
            IntentUtil.openPhone(this, getString(R.string.xl_office_phone));
        } else if (i == R.id.title_left_image) {
            finish();
        }
    }
}
