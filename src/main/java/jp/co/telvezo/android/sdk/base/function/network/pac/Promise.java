/*
 * FutureTask whose value is supplied from outside through setResult instead of by running a task.
 * run is blocked, so only setResult completes it. Each instance gets an int id from a process-wide
 * atomic counter.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;

class Promise<V> extends FutureTask<V> {
    private static final AtomicInteger mCounter = new AtomicInteger();
    private final int mId = mCounter.getAndIncrement();

    public Promise() {
        // A no-op task is passed only to satisfy the FutureTask constructor. It never runs,
        // because run is overridden.
        super(new Runnable() {
            @Override
            public void run() { }
        }, null);
    }

    /**
     * A non-null throwable takes precedence, and result is then ignored. After the first
     * completion, FutureTask ignores later calls.
     */
    public void setResult(V result, Throwable throwable) {
        if (throwable != null) {
            setException(throwable);
        } else {
            set(result);
        }
    }
    @Override
    public void run() {
        throw new AssertException("Promise.run: Not used");
    }

    public final int getId() {
        return mId;
    }
}
