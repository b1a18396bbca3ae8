// Stand-in for the ArcGIS Runtime SDK (map engine, not served by any reachable registry):
// the result of an asynchronous map operation.
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;

/**
 * The stand-in works out every result at once; what stays asynchronous is the delivery: done
 * listeners always run on the main thread, also those added after the result is known.
 */
public class ListenableFuture<V> {

    private final V value;
    private final Throwable error;

    public ListenableFuture(V value) {
        this(value, null);
    }

    public ListenableFuture(V value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public void addDoneListener(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
    }

    public V get() throws InterruptedException, ExecutionException {
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
