/*
 * Runs a Single source for an Observable subscriber by wrapping the subscriber in
 * SubscriberSingleAdapter. Adding the adapter to the subscriber ties their unsubscription
 * together, so cancelling downstream also cancels the Single.
 */
package operators;

import rx.Observable;
import rx.Single;
import rx.Subscriber;

public final class SingleToObservableOnSubscribe<T> implements Observable.OnSubscribe<T> {

    final Single.OnSubscribe<T> source;

    public SingleToObservableOnSubscribe(Single.OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void call(Subscriber<? super T> t) {
        SubscriberSingleAdapter<T> adapter = new SubscriberSingleAdapter<T>(t);
        t.add(adapter);

        source.call(adapter);
    }
}
