package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.common.eventbus.EventBusManager;

/** The endless continent's state changed (a challenge ended). */
public class RefreshEndlessEvent {

    public static void postEvent() {
        EventBusManager.post(new RefreshEndlessEvent());
    }
}
