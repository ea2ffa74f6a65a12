package net.fenrezo.android.common.base;

import android.os.Bundle;

import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * A base fragment that takes EventBus events (its @Subscribe methods) while it exists.
 */
public abstract class XLBaseEventBusFragment extends XLBaseFragment {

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
