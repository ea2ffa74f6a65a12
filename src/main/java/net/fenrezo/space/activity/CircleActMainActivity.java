/*
 * Hosts one ActStartOrJoinFragment, built from the activity type and space id taken from the
 * launching intent, and sets the action bar title from that type.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.ActStartOrJoinFragment;

public class CircleActMainActivity extends XLBaseActivity {
    /**
     * The extras "act_type" and "space_id" are read back in initParams.
     */
    public static void show(Context context, String type, String spaceId) {
        Intent intent = new Intent(context, CircleActMainActivity.class);
        intent.putExtra("act_type", type);
        intent.putExtra("space_id", spaceId);
        context.startActivity(intent);
    }

    private String mType;
    private String mSpaceId;
    XLActionbarLayout mXLActionbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_act_list_main);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra("act_type");
        mSpaceId = getIntent().getStringExtra("space_id");
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xl_my_act_bar);

        // Adding the type to the tag gives each type its own tag, for example the class name
        // followed by "5".
        push(ActStartOrJoinFragment.newInstance(mType, mSpaceId), ActStartOrJoinFragment.class.getName() + mType);

        // Type "5" is titled as activities joined and "4" as activities started; any other type
        // sets no title here.
        if (mType.equals("5")) {
            mXLActionbarLayout.setTitle("我参加的");
        } else if (mType.equals("4")) {
            mXLActionbarLayout.setTitle("我发起的");
        }
    }

    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container; commit only schedules the
        // change, so the fragment attaches later.
        transaction.replace(R.id.fragment_container_my, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
