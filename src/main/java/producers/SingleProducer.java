package producers;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;
import rx.Producer;

import rx.exceptions.Exceptions;

/**
 * Producer that emits a single value to the child and then completes,
 * once the first positive request arrives.
 */

public final class SingleProducer<T> extends AtomicBoolean implements Producer {

    /**
     * The child subscriber.
     */
    final Subscriber<? super T> child;
    /**
     * The single value.
     */
    final T value;

    public SingleProducer(Subscriber<? super T> child, T value) {
        this.child = child;
        this.value = value;
    }

    @Override
    public void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        }
        if (n == 0) {
            return;
        }
        // The flag flips only once, so the value is emitted at most once even under repeated or
        // concurrent requests.
        if (compareAndSet(false, true)) {
            Subscriber<? super T> c = child;
            if (c.isUnsubscribed()) {
                return;
            }
            T v = value;
            try {
                c.onNext(v);
            } catch (Throwable e) {
                // A throwing onNext is reported for the child and completion is then skipped.
                Exceptions.throwOrReport(e, c, v);
                return;
            }
            // onNext may have unsubscribed the child, in which case onCompleted is not sent.
            if (c.isUnsubscribed()) {
                return;
            }
            c.onCompleted();
        }
    }
}
