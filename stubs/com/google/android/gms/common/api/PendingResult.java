// Stand-in for Google Play services: a call whose work runs on await() or setResultCallback().
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class PendingResult<R extends Result> {

    private final Supplier<R> work;

    public PendingResult(Supplier<R> work) {
        this.work = work;
    }

    public R await() {
        return work.get();
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        final R result = work.get();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
