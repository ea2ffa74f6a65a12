package rx.subscriptions;

import java.util.concurrent.Future;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Static factories only. The private constructor throws even when reached through reflection.
 */
public final class Subscriptions {
    private Subscriptions() {
        throw new IllegalStateException("No instances!");
    }
    /**
     * Returns a Subscription that does nothing when its unsubscribe method
     * is called.
     */
    public static Subscription empty() {
        // Returns a new instance on each call. It reports not unsubscribed until its unsubscribe
        // is called, unlike unsubscribed().
        return ActionSubscription.empty();
    }

    /**
     * Returns a Subscription that is unsubscribed when it is constructed.
     */
    public static Subscription unsubscribed() {
        return UNSUBSCRIBED;
    }

    /**
     * One instance serves every caller, since it holds no state and its unsubscribe does nothing.
     */
    private static final EmptySubscription UNSUBSCRIBED = new EmptySubscription();

    static final class EmptySubscription implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
            // Do nothing
        }

    }

    /**
     * Creates a Subscription with the given action.
     * @param action the action to call when the subscription is unsubscribed
     * @return the created subscription
     */
    public static Subscription create(Action0 action) {
        return ActionSubscription.create(action);
    }
    /**
     * Creates an rx.Subscription that wraps a Future and cancels it when unsubscribed.
     * @param f the future to cancel
     * @return the created subscription instance
     */
    public static Subscription from(Future<?> f) {
        return new FutureSubscription(f);
    }
    /**
     * Return a rx.Subscription consisting of other subscriptions.
     * @param ss the array of subscriptions
     * @return the subscription representing the array of subscriptions
     */
    public static CompositeSubscription from(Subscription... ss) {
        return new CompositeSubscription(ss);
    }

    static final class FutureSubscription implements Subscription {
        final Future<?> f;

        public FutureSubscription(Future<?> f) {
            this.f = f;
        }
        @Override
        public void unsubscribe() {
            // Passing true interrupts a running task. isUnsubscribed mirrors isCancelled, which
            // stays false if the future had already completed normally.
            f.cancel(true);
        }
        @Override
        public boolean isUnsubscribed() {
            return f.isCancelled();
        }
    }

}
