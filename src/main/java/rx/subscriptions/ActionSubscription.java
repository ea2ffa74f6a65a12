package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

/**
 * A {@link Subscription} that executes an {@link Action0} action
 * when an unsubscribe takes place. It allows building a lightweight
 * unidirectional dataflow by connecting the unsubscription of a downstream
 * to the upstream's with an action callback.
 */
public final class ActionSubscription implements Subscription {
    /**
     * The action that marks this subscription as unsubscribed.
     */
    static final Action0  EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
            // deliberately ignored
        }
    };
    /**
     * The reference holding onto the user provided action.
     */
    final AtomicReference<Action0> action;

    /**
     * Creates an action subscription without any action.
     */
    public ActionSubscription() {
        action = new AtomicReference<Action0>();
    }

    /**
     * Creates an action subscription with the given action.
     * @param action the action to call when this subscription is unsubscribed
     */
    private ActionSubscription(Action0  action) {
        this.action = new AtomicReference<Action0>(action);
    }

    /**
     * Creates and returns an empty ActionSubscription.
     * @return the new ActionSubscription instance
     */
    public static ActionSubscription empty() {
        return new ActionSubscription();
    }

    /**
     * Creates an ActionSubscription with the given action.
     * @param action the action to call when this subscription is unsubscribed
     * @return the new ActionSubscription instance
     */
    public static ActionSubscription create(Action0  action) {
        return new ActionSubscription(action);
    }

    @Override
    public boolean isUnsubscribed() {
        // Compares by identity against the sentinel. An instance made by empty() holds null, so it
        // reports false until unsubscribe is called.
        return action.get() == EMPTY_ACTION; // NOPMD
    }

    @Override
    public void unsubscribe() {
        // early exit
        Action0 a = action.get();
        // Reads first so that a call on an already unsubscribed instance does no atomic write.
        if (a != EMPTY_ACTION) {
            // Only one caller gets the real action from the swap, so the action runs at most once
            // even when unsubscribes race. A null here comes from empty().
            a = action.getAndSet(EMPTY_ACTION);
            if (a != null && a != EMPTY_ACTION) {
                a.call();
            }
        }
    }
}
