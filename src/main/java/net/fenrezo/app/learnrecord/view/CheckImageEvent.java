/*
 * Carries no data; post() publishes a fresh instance through EventBusManager for subscribers.
 */
package net.fenrezo.app.learnrecord.view;

import net.fenrezo.android.common.eventbus.EventBusManager;

public class CheckImageEvent {
    public static void post() {
        EventBusManager.post(new CheckImageEvent());
    }
}
