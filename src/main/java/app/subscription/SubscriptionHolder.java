package app.subscription;

import u3f3.u786_2;

/**
 * Subscription that delegates to an inner group of subscriptions.
 *
 * <p>Subscriptions added with {@link #add(u786_2)} are unsubscribed when {@link #unsubscribe()} is
 * called.</p>
 */
public final class SubscriptionHolder implements u786_2 {

    /**
     * All state lives in this delegate. This class only adds the null check.
     */
    final ud1f.u37f_2 delegate = new ud1f.u37f_2();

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
    public void add(u786_2 newSub) {
        if(newSub == null){
            // Rejected here, before anything reaches the delegate.
            throw new IllegalArgumentException("Subscription can not be null");
        }
        delegate.Ϳ(newSub);
    }
}
