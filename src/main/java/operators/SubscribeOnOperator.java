/*
 * Subscribes to the source on a scheduler worker instead of the calling thread. call creates a
 * worker and adds both it and a SubscribeOnSubscriber to the downstream subscriber, so
 * unsubscribing cancels both, then schedules the subscription. Events pass straight through, and
 * the worker is released on a terminal event. When eager is set, downstream requests made from
 * other threads are rerouted onto the worker.
 */
package operators;

import callbacks3.NoArgCallback;
import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.Subscriber;

public final class SubscribeOnOperator<T> implements Observable.OnSubscribe<T> {

    final Scheduler scheduler;

    final Observable<T> source;

    /**
     * When true, requests from a thread other than the subscribing one are rescheduled on the
     * worker. When false, they go straight to the upstream producer.
     */
    final boolean eager;

    public SubscribeOnOperator(Observable<T> source, Scheduler scheduler, boolean eager) {
        this.scheduler = scheduler;
        this.source = source;
        this.eager = eager;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        Scheduler.Worker worker = scheduler.createWorker();

        SubscribeOnSubscriber<T> parent = new SubscribeOnSubscriber<T>(subscriber, eager, worker, source);
        subscriber.add(parent);
        subscriber.add(worker);
        worker.schedule(parent);
    }

    static final class SubscribeOnSubscriber<T> extends Subscriber<T> implements NoArgCallback {
        final Subscriber<? super T> actual;
        final boolean delayRequest;
        final Scheduler.Worker worker;
        Observable<T> source;
        Thread thread;

        SubscribeOnSubscriber(Subscriber<? super T> actual, boolean delayRequest, Scheduler.Worker worker, Observable<T> source) {
            this.actual = actual;
            this.delayRequest = delayRequest;
            this.worker = worker;
            this.source = source;
        }

        @Override
        public void call() {
            Observable<T> s = source;
            // Clearing the field releases the source once it has been subscribed.
            source = null;
            // Recorded so that the producer wrapper can tell whether a request comes from the
            // subscribing thread.
            thread = Thread.currentThread();
            s.unsafeSubscribe(this);
        }

        @Override
        public void onError(Throwable e) {
            try {
                actual.onError(e);
            } finally {
                // Placed in finally so the worker is released even if the downstream handler
                // throws.
                worker.unsubscribe();
            }

        }

        @Override
        public void onCompleted() {
            try {
                actual.onCompleted();
            } finally {
                worker.unsubscribe();
            }
        }

        @Override
        public void onNext(T t) {
            actual.onNext(t);
        }

        @Override
        public void setProducer(final Producer p) {
            actual.setProducer(new Producer() {
                @Override
                public void request(final long n) {
                    // Requests made on the subscribing thread are passed on directly, including
                    // any made during unsafeSubscribe, so no extra task is scheduled for them.
                    if (thread == Thread.currentThread() || !delayRequest) {
                        p.request(n);
                    } else {
                        worker.schedule(new NoArgCallback() {
                            @Override
                            public void call() {
                                p.request(n);
                            }
                        });
                    }
                }
            });
        }
    }
}
