package net.fenrezo.app.growup.fragment;

import android.os.Bundle;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.extension.base.BaseMainFragment;

/**
 * A main-page fragment (BaseMainFragment) that takes EventBus events (its @Subscribe methods)
 * while it exists.
 */
public abstract class XLBaseMainEventBusFragment extends BaseMainFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
