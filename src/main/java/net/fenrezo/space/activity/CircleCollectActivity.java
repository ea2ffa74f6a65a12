/*
 * Shows the circle content the user has praised or commented on: a CircleCollectFragment is placed
 * in the container and the title depends on the page the user came from. The same page value is
 * passed to the fragment. A ReportHelper is created with the views, and the activity's resume and
 * pause are forwarded to it.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleCollectFragment;
import net.fenrezo.space.util.ReportHelper;

public class CircleCollectActivity extends XLBaseActivity {
    private int mFromType;
    private ReportHelper mReportHelper;

    /**
     * The page is stored as "COLLECT_FROM"; if it is missing, initParams reads 2, which takes the
     * comment-title branch.
     */
    public static void start(Context context, int page) {
        Intent intent = new Intent(context, CircleCollectActivity.class);
        intent.putExtra("COLLECT_FROM", page);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_collect);
    }

    @Override
    protected void initParams() {
        mFromType = getIntent().getIntExtra("COLLECT_FROM", 2);
    }

    @Override
    protected void initViews() {
        mReportHelper = new ReportHelper(this);
        // onResume and onPause dereference mReportHelper, so it has to be created here before the
        // first resume.
        mReportHelper.prepare();

        XLActionbarLayout xlActionbarLayout = findViewById(R.id.circle_collect_action_bar);
        // 3: opened from the praise page, otherwise the comment page
        if (mFromType == 3) {
            xlActionbarLayout.setTitle("我点赞的");
        } else {
            xlActionbarLayout.setTitle("我评论的");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment receives the same page value as the title check, and the tag is empty.
        fragmentTransaction.replace(R.id.fl_circle_collect_container, CircleCollectFragment.newInstance(mFromType), "");
        fragmentTransaction.commit();
        // Runs the commit at once, so the fragment is attached before initViews returns instead of
        // on a later pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReportHelper.onPause();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the back arrow closes the screen.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
