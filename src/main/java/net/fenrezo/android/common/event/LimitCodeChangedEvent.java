package net.fenrezo.android.common.event;

import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * Posted when the modules closed to the user changed.
 */
public class LimitCodeChangedEvent {

    /** Posts the event. */
    public static void shoot() {
        EventBusManager.post(new LimitCodeChangedEvent());
    }
}
