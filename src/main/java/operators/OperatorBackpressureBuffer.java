/*
 * Buffers upstream items in a queue and hands them downstream at the pace the child requests,
 * using RxJava's BackpressureDrainManager. call wraps each child in a BufferSubscriber, which
 * requests everything from upstream and enqueues each item as a NotificationLite. It then asks the
 * drain manager to emit, and the manager pulls items back through peek, poll and accept and
 * finishes through complete. An optional capacity counter bounds the queue, with an overflow
 * strategy and callback for when it runs out. The shared instance has no capacity limit.
 */
package operators;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import callbacks3.NoArgCallback;
import rx.exceptions.Exceptions;
import rx.exceptions.MissingBackpressureException;
import rx.BackpressureOverflow;
import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.internal.operators.NotificationLite;
import rx.internal.util.BackpressureDrainManager;

public class OperatorBackpressureBuffer<T> implements Observable.Operator<T, T> {
    /**
     * Queue capacity; null means unbounded. The no-arg constructor leaves it null.
     */
    private final Long initialRequest;
    private final NoArgCallback onTerminate;
    private final BackpressureOverflow.Strategy overflowStrategy;

    OperatorBackpressureBuffer() {
        this.initialRequest = null;
        this.onTerminate = null;
        this.overflowStrategy = BackpressureOverflow.ON_OVERFLOW_DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public static <T> OperatorBackpressureBuffer<T> instance() {
        // The cast holds for every T because the shared instance stores no T-typed state.
        return (OperatorBackpressureBuffer<T>) InstanceHolder.INSTANCE;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        BufferSubscriber<T> subscriber = new BufferSubscriber(child,
                this.initialRequest,
                this.onTerminate,
                this.overflowStrategy);
        // Adding the subscriber to the child means unsubscribing downstream also cancels upstream.
        // Making the drain manager the child's producer lets child requests drive the draining.
        child.add(subscriber);
        child.setProducer(subscriber.getProducer());
        return subscriber;
    }

    static final class InstanceHolder {
        static final OperatorBackpressureBuffer<?> INSTANCE = new OperatorBackpressureBuffer();

        InstanceHolder() {
        }
    }

    static final class BufferSubscriber<T> extends Subscriber<T> implements BackpressureDrainManager.BackpressureQueueCallback {
        private final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue();
        private final Subscriber<? super T> child;
        private final BackpressureDrainManager producer;
        private final AtomicBoolean terminated = new AtomicBoolean(false);
        /**
         * Free slots left in the queue. tryConsume decrements it for each accepted item, and poll
         * increments it when an item leaves.
         */
        private final AtomicLong requested;
        private final NoArgCallback onOverflow;
        private final BackpressureOverflow.Strategy strategy;

        public BufferSubscriber(Subscriber<? super T> subscriber, Long initialRequest, NoArgCallback onOverflowCallback, BackpressureOverflow.Strategy overflowStrategy) {
            this.child = subscriber;
            this.requested = initialRequest != null ? new AtomicLong(initialRequest) : null;
            this.onOverflow = onOverflowCallback;
            this.producer = new BackpressureDrainManager(this);
            this.strategy = overflowStrategy;
        }

        // Takes one unit of the requested capacity; when none is left the overflow
        // strategy may drop the oldest buffered item and the overflow callback runs.
        private boolean tryConsume() {
            if (this.requested == null) {
                return true;
            }

            while (true) {
                long r = requested.get();
                // Example with capacity 2: the first two items take r from 2 to 0. On the third
                // item, a strategy that allows dropping makes poll remove the oldest item and
                // return its slot (r becomes 1). The loop then takes that slot again, and the new
                // item is queued.
                if (r <= 0) {
                    boolean overflow = true;
                    boolean success = false;
                    try {
                        if (this.strategy.mayAttemptDrop() && this.poll() != null) {
                            success = true;
                        }
                    } catch (MissingBackpressureException e) {

                        // The compare-and-set ensures the child receives at most one error, even
                        // if overflows race.
                        if (this.terminated.compareAndSet(false, true)) {
                            unsubscribe();
                            this.child.onError(e);
                        }
                    }
                    if (overflow && this.onOverflow != null) {
                        try {
                            this.onOverflow.call();
                        } catch (Throwable e) {
                            Exceptions.throwIfFatal(e);
                            this.producer.terminateAndDrain(e);
                            return false;
                        }
                    }
                    if (overflow && !success) {
                        return false;
                    }
                }
                // A failed compare-and-set means another thread changed the counter, so the loop
                // rereads it and retries.
                if (requested.compareAndSet(r, r - 1)) {
                    return true;
                }
            }
        }

        @Override
        public void onStart() {
            // Upstream is asked for an unbounded number of items. Pacing toward the child is
            // handled by the queue and the drain manager instead.
            this.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(T t) {
            if (!this.tryConsume()) {
                return;
            }
            // Items are wrapped with NotificationLite so that null values can still be queued,
            // since ConcurrentLinkedQueue rejects null.
            this.queue.offer(NotificationLite.next(t));
            this.producer.drain();
        }

        @Override
        public Object peek() {
            return this.queue.peek();
        }

        @Override
        public boolean accept(Object o) {
            return NotificationLite.accept(this.child, o);
        }

        @Override
        public Object poll() {
            Object v = this.queue.poll();
            AtomicLong n = this.requested;
            // A slot is freed only when an item was actually removed, which keeps requested equal
            // to capacity minus queue size.
            if (n != null && v != null) {
                n.incrementAndGet();
            }

            return v;
        }

        @Override
        public void onCompleted() {
            // Skips terminating when an overflow error has already terminated the child.
            if (!this.terminated.get()) {
                this.producer.terminateAndDrain();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!this.terminated.get()) {
                this.producer.terminateAndDrain(e);
            }
        }

        @Override
        public void complete(Throwable err) {
            // The drain manager calls this after the queue empties following terminateAndDrain. A
            // null err means normal completion.
            if (err != null) {
                this.child.onError(err);
            } else {
                this.child.onCompleted();
            }
        }

        protected Producer getProducer() {
            return this.producer;
        }
    }
}
