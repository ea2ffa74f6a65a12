/*
 * Screen with two tabs, "my" activities and official activities, each backed by its own fragment
 * in one container. Choosing a tab recolours both tab labels and puts that tab's fragment in the
 * container, reusing the instance already registered under its class-name tag. The back key closes
 * the whole screen instead of popping fragment transactions.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.ActMyListFragment;
import net.fenrezo.space.fragment.ActOfficialListFragment;

public class ActListActivity extends XLBaseActivity {

    TextView mTvMy;
    TextView mTvOfficial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_act_list);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mTvMy = bindViewWithClick(R.id.tv_my_act);
        mTvOfficial = bindViewWithClick(R.id.tv_offical_act);
        // Opens on the "my" tab, so a fragment is in the container as soon as the views are bound.
        goActListMy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_my_act) {
            goActListMy();
        } else if (v.getId() == R.id.tv_offical_act) {
            goActListOfficial();
        } else if (v.getId() == R.id.title_left_image) {
            // The title bar's left image closes the screen.
            finishAct();
        }
    }

    public void goActListMy() {
        // The selected tab gets orange text and a "selected" background; the other tab is reset to
        // white text and its plain background.
        mTvMy.setTextColor(getResources().getColor(R.color.orange_dark));
        mTvMy.setBackgroundResource(R.mipmap.ic_act_left_selected);

        mTvOfficial.setBackgroundResource(R.mipmap.ic_act_right);
        mTvOfficial.setTextColor(getResources().getColor(R.color.white));

        // Looks for an instance already registered under the class-name tag and creates one with
        // the first argument "1" only when none is found.
        ActMyListFragment mine = findFragmentByTag(ActMyListFragment.class.getName());
        push(mine == null ? ActMyListFragment.newInstance("1", null, null, null, null) : mine, ActMyListFragment.class.getName());
    }

    public void goActListOfficial() {
        mTvOfficial.setBackgroundResource(R.mipmap.ic_act_right_selected);
        mTvOfficial.setTextColor(getResources().getColor(R.color.orange_dark));

        mTvMy.setBackgroundResource(R.mipmap.ic_act_left);
        mTvMy.setTextColor(getResources().getColor(R.color.white));

        ActOfficialListFragment myFavor = findFragmentByTag(ActOfficialListFragment.class.getName());
        push(myFavor == null ? ActOfficialListFragment.newInstance() : myFavor, ActOfficialListFragment.class.getName());
    }

    /**
     * 从FragmentManager中查找Fragment
     */
    protected <T> T findFragmentByTag(String tag) {
        // Unchecked cast: the caller's type must match the fragment stored under that tag, or a
        // ClassCastException is thrown at the assignment.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 显示指定的Fragment
     */
    private void push(Fragment target, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in fragment_container, records the transaction under the same tag
        // and commits it.
        ft.replace(R.id.fragment_container, target, tag);
        ft.addToBackStack(tag);
        ft.commit();
        // Runs the commit right away, so a later findFragmentByTag call on the next tab switch
        // finds the fragment.
        getSupportFragmentManager().executePendingTransactions();
    }

    public void finishAct() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The first back-key press (repeat count 0) finishes the activity and consumes the event;
        // other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            ret = true;
        }
        return ret;
    }
}
