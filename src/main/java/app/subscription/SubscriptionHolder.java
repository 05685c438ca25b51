package app.subscription;

import rx.Subscription;

/**
 * Subscription that delegates to an inner group of subscriptions.
 *
 * <p>Subscriptions added with {@link #add(Subscription)} are unsubscribed when {@link #unsubscribe()} is
 * called.</p>
 */
public final class SubscriptionHolder implements Subscription {

    /**
     * All state lives in this delegate. This class only adds the null check.
     */
    final rx.internal.util.SubscriptionList delegate = new rx.internal.util.SubscriptionList();

    /**
     * Indicates whether the group has unsubscribed already.
     *
     * @return {@code true} if unsubscribed, {@code false} otherwise
     */
    @Override public boolean isUnsubscribed() {
        return delegate.isUnsubscribed();
    }

    /**
     * Unsubscribes the group.
     */
    @Override public void unsubscribe() {
        delegate.unsubscribe();
    }

    /**
     * Use this to add a subscription to the group.
     *
     * @param newSub the new subscription to add to the group
     */
    public void add(Subscription newSub) {
        if(newSub == null){
            // Rejected here, before anything reaches the delegate.
            throw new IllegalArgumentException("Subscription can not be null");
        }
        delegate.add(newSub);
    }
}
