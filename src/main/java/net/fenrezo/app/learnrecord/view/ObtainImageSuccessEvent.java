package net.fenrezo.app.learnrecord.view;

import net.fenrezo.android.common.eventbus.EventBusManager;

/** The user's role image was obtained. */
public class ObtainImageSuccessEvent {

    public static void post() {
        EventBusManager.post(new ObtainImageSuccessEvent());
    }
}
