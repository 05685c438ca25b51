package app.subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed together.
 */
public final class CompositeSubscription implements Subscription {
    /**
     * Created lazily on the first add and set to null again on unsubscribe. A HashSet holds a
     * repeated add only once.
     */
    private Set<Subscription> subscriptions;
    private volatile boolean unsubscribed;

    /** Construct an empty CompositeSubscription. */
    public CompositeSubscription() {
    }

    /**
     * Adds a Subscription to this CompositeSubscription if not already unsubscribed.
     * @param subscription the Subscription to add, not null
     */
    public void add(Subscription subscription) {
        // An already unsubscribed subscription is dropped without being stored.
        if (subscription.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                // Re-checked under the lock because unsubscribe may have run since the unlocked
                // read.
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(subscription);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        subscription.unsubscribe();
    }

    /**
     * Removes a Subscription from this CompositeSubscription and unsubscribes it if it was present.
     * @param subscription the Subscription to remove
     */
    public void remove(Subscription subscription) {
        // Fast path with no lock. The state is re-checked under the lock below.
        if (unsubscribed) {
            return;
        }
        boolean unsubscribe;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // Only a subscription that was actually held gets unsubscribed. Unknown ones are left
            // alone.
            unsubscribe = subscriptions.remove(subscription);
        }
        if (unsubscribe) {
            // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
            subscription.unsubscribe();
        }
    }


    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }
        Set<Subscription> list;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            // Flag and set swap happen together under the lock, so any later add unsubscribes its
            // argument instead of storing it.
            unsubscribed = true;
            list = subscriptions;
            subscriptions = null;
        }
        // we will only get here once
        unsubscribeAll(list);
    }

    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) return;

        // Stays null when no call throws. Every subscription is still called even after an earlier
        // one fails.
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
        // Receives the collected throwables, or null when none were thrown.
        rx.exceptions.Exceptions.throwIfAny(es);
    }
}
