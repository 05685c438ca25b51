/*
 * Forwards a Single's outcome to an Observable subscriber. Errors are passed directly. A success
 * value is wrapped in a SingleProducer and set as the subscriber's producer, rather than being
 * pushed with onNext.
 */
package operators;

import producers.SingleProducer;
import rx.SingleSubscriber;
import rx.Subscriber;

final class SubscriberSingleAdapter<T> extends SingleSubscriber<T> {
    final Subscriber<? super T> subscriber;

    SubscriberSingleAdapter(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable error) {
        subscriber.onError(error);
    }

    @Override
    public void onSuccess(T value) {
        subscriber.setProducer(new SingleProducer<T>(subscriber, value));
    }
}
