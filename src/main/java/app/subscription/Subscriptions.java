package app.subscription;

import callbacks3.NoArgCallback;
import rx.subscriptions.BooleanSubscription;
import rx.Subscription;

public final class Subscriptions {

    /**
     * Create a subscription from a {@link NoArgCallback} action.
     *
     * @param action the action passed to {@link BooleanSubscription#create}
     * @return the created subscription
     */
    public static Subscription create(NoArgCallback action) {
        return BooleanSubscription.create(action);
    }

    /**
     * Return a subscription that is already unsubscribed and does nothing.
     *
     * @return the shared empty subscription
     */
    public static Subscription empty() {
        // The same instance on every call. It holds no state, so sharing it is fine.
        return EMPTY;
    }

    private static final EmptySubscription EMPTY = new EmptySubscription();

    static final class EmptySubscription implements Subscription {
        @Override
        public boolean isUnsubscribed() {
            // Always reports unsubscribed, and unsubscribe has nothing to do.
            return true;
        }

        @Override
        public void unsubscribe() {
        }
    }
}
