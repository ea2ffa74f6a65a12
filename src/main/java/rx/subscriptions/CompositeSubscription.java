package rx.subscriptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed together.
 */
public final class CompositeSubscription implements Subscription {
    /**
     * Created on first use. It is null before the first add and again after clear or unsubscribe.
     * Guarded by this.
     */
    private Set<Subscription> subscriptions;
    /**
     * Volatile so the checks made outside the lock see it. It only goes from false to true, and
     * only inside the lock.
     */
    private volatile boolean unsubscribed;

    public CompositeSubscription() {

    }

    /**
     * Will add the given subscriptions to the subscriptions set upon initialization.
     * 
     * @param subscriptions
     *            the initial subscriptions
     */
    public CompositeSubscription(Subscription... subscriptions) {
        // Duplicates collapse in the set. Unlike add, entries that are already unsubscribed are
        // kept.
        this.subscriptions = new HashSet<Subscription>(Arrays.asList(subscriptions));
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    public void add(final Subscription s) {
        // A null argument throws here. An already unsubscribed argument is never stored.
        if (s.isUnsubscribed()) {
            return;
        }
        // Double-checked: the read outside the lock skips locking once unsubscribed, and the read
        // inside it decides.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Will add the given subscriptions to the subsciptions set. If a subscription gets unsubscribe,
     * too, it won't be added.
     * 
     * @param subscriptionList
     */
    public void addAll(Subscription... subscriptionList) {
        // If this is already unsubscribed, every argument is unsubscribed, including ones that are
        // already unsubscribed.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<Subscription>(subscriptionList.length);
                    }
                    for (Subscription s : subscriptionList) {
                        if (s.isUnsubscribed()) {
                            continue;
                        }
                        subscriptions.add(s);
                    }
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        for (Subscription s : subscriptionList) {
            s.unsubscribe();
        }
    }

    public void remove(final Subscription s) {
        if (!unsubscribed) {
            boolean unsub = false;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                // Only a subscription actually held gets unsubscribed. Removing an unknown one
                // does nothing.
                unsub = subscriptions.remove(s);
            }
            // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
            if (unsub) {
                s.unsubscribe();
            }
        }
    }

    /**
     * Unlike unsubscribe, this leaves the composite usable, and later adds are stored again.
     */
    public void clear() {
        if (!unsubscribed) {
            Set<Subscription> unsubscribe;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                } else {
                    // The set is detached under the lock, so the loop outside iterates a set no
                    // other call can change.
                    unsubscribe = subscriptions;
                    subscriptions = null;
                }
            }
            unsubscribeFromAll(unsubscribe);
        }
    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> unsubscribe;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // Set under the lock, so a concurrent add either lands in the set taken here or
                // sees the flag and unsubscribes its own argument.
                unsubscribed = true;
                unsubscribe = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            unsubscribeFromAll(unsubscribe);
        }
    }

    /**
     * Every entry is attempted even if some throw. Errors are collected and passed to
     * Exceptions.throwIfAny after the loop, and es stays null when nothing threw.
     */
    private static void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }

    /**
     * Returns true if this composite is not unsubscribed and contains subscriptions.
     * @return {@code true} if this composite is not unsubscribed and contains subscriptions.
     */
    public boolean hasSubscriptions() {
        if (!unsubscribed) {
            synchronized (this) {
                return !unsubscribed && subscriptions != null && !subscriptions.isEmpty();
            }
        }
        return false;
    }
}
