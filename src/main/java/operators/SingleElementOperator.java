/*
 * Turns an Observable source into a Single that accepts exactly one item. State 0 means no item
 * yet, 1 means one item is held, and 2 means the Single has already been signalled. call
 * subscribes an ElementSubscriber to the source and adds it to the child, so cancelling the Single
 * cancels upstream.
 */
package operators;

import java.util.NoSuchElementException;

import rx.plugins.RxJavaHooks;
import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;

public final class SingleElementOperator<T> implements Single.OnSubscribe<T> {
    final Observable.OnSubscribe<T> source;
    public SingleElementOperator(Observable.OnSubscribe<T> source) {
        this.source = source;
    }
    @Override
    public void call(SingleSubscriber<? super T> child) {
        ElementSubscriber<T> parent = new ElementSubscriber<T>(child);
        child.add(parent);
        source.call(parent);
    }

    static final class ElementSubscriber<T> extends Subscriber<T> {
        final SingleSubscriber<? super T> child;
        int state;
        T value;

        ElementSubscriber(SingleSubscriber<? super T> child) {
            this.child = child;
        }

        @Override
        public void onError(Throwable e) {
            // Once a result or a too-many-items error has been sent, a late error cannot reach the
            // child, so it goes to the global hook.
            if (state == 2) {
                RxJavaHooks.onError(e);
            } else {
                value = null;
                child.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            int s = state;
            // Completing with no item is an error. Completing in state 2 is ignored.
            if (s == 0) {
                child.onError(new NoSuchElementException());
            } else
            if (s == 1) {
                state = 2;
                T v = value;
                value = null;
                child.onSuccess(v);
            }
        }

        @Override
        public void onNext(T t) {
            int s = state;
            if (s == 0) {
                state = 1;
                value = t;
            } else
            if (s == 1) {
                // A second item fails the Single. Later items and the completion are then ignored
                // because state is 2.
                state = 2;
                child.onError(new IndexOutOfBoundsException("The upstream produced more than one value"));
            }
        }
    }
}
