package rx.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Represents a subscription container that allows sharing a subscription in such way
 * that when the total number of child subscriptions reach zero, the underlying
 * subscription is unsubscribed.
 * <p>All these methods are thread-safe.
 */
public final class RefCountSubscription implements Subscription {
    /** The reference counted container subscription protected by unsubscription protocol. */
    final AtomicReference<RefCountState> state = new AtomicReference<RefCountState>(EMPTY_STATE);
    /** The state of the subscription and referenc count to efficiently track child subscriptions independently. */
    static final RefCountState EMPTY_STATE = new RefCountState(false, 0);
    /**
     * The wrapped subscription.
     */
    private final Subscription actual;
    /** 
     * Constructs a RefCountSubscription by wrapping the
     * given rx.Subscription. 
     * @param s the actual container subscription, not null 
     */
    public RefCountSubscription(Subscription s) {
        // Rejected here because actual is only used later, when the count drains.
        if (s == null) {
            throw new IllegalArgumentException("s");
        }
        actual = s;
    }
    /**
     * Acquires a new child rx.Subscription if not already unsubscribed,
     * returning an empty subscription if the addition didn't happen (i.e., this
     * has been unsubscribed).
     * @return 
     */
    public Subscription get() {
        // Compare-and-set retry loop: losing a race with unsubscribe or release reloads the state
        // and tries again.
        for (;;) {
            RefCountState r = state.get();
            // Once unsubscribed, no child is counted and the shared unsubscribed instance is
            // returned.
            if (r.unsubscribed) {
                return Subscriptions.unsubscribed();
            }
            // Each successful increment is matched by exactly one release, made through the
            // child's once-only flag.
            if (state.compareAndSet(r, r.increment())) {
                return new ChildSubscription(this);
            }
        }
    }
    
    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }
    
    @Override
    public void unsubscribe() {
        for (;;) {
            RefCountState r = state.get();
            if (r.unsubscribed) {
                return;
            }
            // The count is kept. Example: two children are acquired, then unsubscribe gives (true,
            // 2). The second release reaches (true, 0) and unsubscribes actual.
            RefCountState u = r.unsubscribe();
            if (state.compareAndSet(r, u)) {
                unsubscribeActualIfComplete(u);
                return;
            }
        }
    }
    /**
     * Call the actual rx.Subscription's unsubscribe if the RefCountState
     * is marked as unsubscribed and no one is holding onto it.
     * @param u 
     */
    private void unsubscribeActualIfComplete(RefCountState u) {
        // Both conditions are needed, because count 0 alone also occurs whenever children come and
        // go before the parent unsubscribes. (true, 0) is reached only once, since acquire stops
        // counting after unsubscribe.
        if (u.unsubscribed && u.count == 0) {
            actual.unsubscribe();
        }
    }
    /**
     * Call by acquired subscriptions, decrement the reference count of children unless
     * it has been unsubscribed.
     */
    void release() {
        // Decrements whether or not the flag is set, because the child was counted when it was
        // acquired.
        for (;;) {
            RefCountState r = state.get();
            RefCountState u = r.decrement();
            if (state.compareAndSet(r, u)) {
                unsubscribeActualIfComplete(u);
                return;
            }
        }
    }
    /**
     * Internal immutable state holding a boolean unsubscribed indicator and
     * the number of active child subscriptions.
     */
    static final class RefCountState {
        /** Indicates if the upstream subscription has been unsubscribed. */
        final boolean unsubscribed;
        /** The number of active child subscriptions. */
        final int count;

        /**
         * Constructor.
         * @param unsubscribed indicator if the upstream subscription has been unsubscribed
         * @param count the number of active child subscriptions.
         */
        RefCountState(boolean unsubscribed, int count) {
            this.unsubscribed = unsubscribed;
            this.count = count;
        }
        /**
         * Returns an incremented child state wrapper around the current unsubscribed
         * indicator. The unsubscribed flag is copied over to efficiently manage
         * the subscription of the upstream subscription by the downstream subscriptions
         * separately.
         * @return a new incremented child count.
         */
        RefCountState increment() {
            // Copies the flag so that an acquire racing with unsubscribe cannot clear it.
            return new RefCountState(unsubscribed, count + 1);
        }
        /**
         * Returns a decremented child state wrapper around the current unsubscribed
         * indicator. The unsubscribed flag is copied over to efficiently manage
         * the unsubscription of the upstream subscription by the downstream subscriptions
         * separately.
         * @return a new decremented child count.
         */
        RefCountState decrement() {
            return new RefCountState(unsubscribed, count - 1);
        }
        /**
         * Returns a new state wrapper with state of also indicating the unsubscribed
         * state of the parent subscription.
         * @return a new child count with unsubscribed flag set
         */
        RefCountState unsubscribe() {
            return new RefCountState(true, count);
        }

    }
    /**
     * The child subscription wrapper that decrements the child count upon unsubscription.
     */
    static final class ChildSubscription extends AtomicInteger implements Subscription {

        /**
         * Needed because AtomicInteger is Serializable.
         */
        private static final long serialVersionUID = 7005765588239987643L;
        /** The parent s. */
        final RefCountSubscription parent;
        /**
         * Constructor, sets the parent s.
         * @param parent the parent RefCountSubscription
         */
        public ChildSubscription(RefCountSubscription parent) {
            this.parent = parent;
        }
        @Override
        public void unsubscribe() {
            // The value is 0 while active and 1 after. Only the first call flips it, so repeated
            // unsubscribes never release the parent twice.
            if (compareAndSet(0, 1)) {
                parent.release();
            }
        }
        @Override
        public boolean isUnsubscribed() {
            return get() != 0;
        }

    }
}
