package net.fenrezo.android.common.router;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * A swipe-back activity that takes EventBus events (its @Subscribe methods) while it exists.
 */
public class XLBaseEventSwipeBackActivity extends XLBaseSwipeBackActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
