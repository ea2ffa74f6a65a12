package net.fenrezo.android.common.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {

    /**
     * Registers the subscriber unless it is already registered.
     */
    public static void register(Object subscriber) {
        // Checking first makes a repeated register call from the same subscriber do nothing here,
        // so callers can register on every start without tracking state.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Unregisters the subscriber if it is registered.
     */
    public static void unregister(Object subscriber) {
        // The same check lets unregister run more than once, or before any register, without the
        // caller guarding it.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Posts the given event to the event bus and holds on to the event (because it is sticky). The most recent sticky
     * event of an event's type is kept in memory for future access.
     */
    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Remove and gets the recent sticky event for the given event type.
     *
     * @see #postSticky(Object)
     */
    public static <T> T removeSticky(Class<T> eventType) {
        return EventBus.getDefault().removeStickyEvent(eventType);
    }

    /**
     * Removes the sticky event if it equals to the given event.
     *
     * @return true if the events matched and the sticky event was removed.
     */
    private static boolean removeSticky(Object event) {
        return EventBus.getDefault().removeStickyEvent(event);
    }

    private static void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

}
