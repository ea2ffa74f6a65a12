/*
 * Shows a CircleFragment for a space whose id is passed in through show. show stores the id as an
 * extra, initParams reads it back, and initViews makes the status bar transparent behind the
 * action bar before placing the fragment in fl_space_content. Clicking the send icon calls
 * turnToPostMediaActivity, and clicking the title's left image finishes the activity.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.ActStartOrJoinFragment;
import net.fenrezo.space.fragment.CircleFragment;

public class SpaceOrgMainActivity extends XLBaseActivity {
    private static final String SPACE_ID = "SPACE_ID";
    private XLActionbarLayout mXLActionbarLayout;
    private CircleFragment mSpaceFragment;
    private String mSpaceId;
    ImageView mImageView;

    /**
     * Builds an explicit intent carrying the space id under SPACE_ID, which initParams reads back.
     */
    public static void show(Context context, String id) {
        Intent starter = new Intent(context, SpaceOrgMainActivity.class);
        starter.putExtra(SPACE_ID, id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_org_datail);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mSpaceId = getIntent().getStringExtra(SPACE_ID);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) findViewById(R.id.actionbar_space_org);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);
        mImageView = (ImageView) bindViewWithClick(R.id.iv_space_detail_send);

        mSpaceFragment = CircleFragment.newInstance(true);
        // The tag joins ActStartOrJoinFragment's class name with mSpaceId; if the extra was
        // absent, string concatenation appends "null".
        push(mSpaceFragment, ActStartOrJoinFragment.class.getName() + mSpaceId);
    }

    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so only the latest pushed
        // fragment stays visible.
        transaction.replace(R.id.fl_space_content, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_space_detail_send) {
            turnToPostMediaActivity();
        }
        // A separate if rather than else-if; since the two ids differ, at most one branch runs per
        // click.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void turnToPostMediaActivity() {
    }
}
