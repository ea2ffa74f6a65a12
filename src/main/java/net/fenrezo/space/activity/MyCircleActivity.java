/*
 * Hosts the user's own circle feed in a fragment and swaps it for a closed-space view when the
 * user's own space is limited. The screen stays subscribed to the event bus for its lifetime, so
 * that a social-limit change reruns the same two checks made at start-up.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceForbiddenView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@XLRouteAnno("space/myCircle")
public class MyCircleActivity extends XLBaseSwipeBackActivity {

    private SpaceForbiddenView mSpaceForbiddenView;
    private View mContainer;
    private SpaceCloseView mSpaceCloseView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_circle);
        setStatusBarColor();
        // Registered here and unregistered in onDestroy, so the subscriber does not outlive the
        // activity.
        EventBusManager.register(this);

    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mSpaceForbiddenView = (SpaceForbiddenView) bindView(R.id.spv_my_circle);
        mSpaceCloseView = (SpaceCloseView) bindView(R.id.space_close_view);
        mContainer = bindView(R.id.fragment_container_my);

        // The fragment is added before the limit check, so it exists even while its container is
        // hidden.
        push(CircleFragment.newInstance("1"), CircleFragment.class.getName());
        mSpaceForbiddenView.check(null);
        checkSpaceLimit();
    }

    private void push(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_my, fragment, tag);
        fragmentTransaction.commit();
        // Runs the committed replace at once, so the fragment is attached when this method returns
        // rather than on a later pass of the main loop.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.title_left_image) {
            finish();
        }
    }

    private void checkSpaceLimit() {

        // When limited, only the close view shows and both the fragment container and the
        // forbidden view are hidden; otherwise the forbidden view's visibility is left as check
        // set it.
        if (CircleLimitHelper.isSelfSpaceLimit()) {
            mSpaceCloseView.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
            mSpaceForbiddenView.setVisibility(View.GONE);
        } else {
            mSpaceCloseView.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event) {
        mSpaceForbiddenView.check(null);
        checkSpaceLimit();

    }
}
