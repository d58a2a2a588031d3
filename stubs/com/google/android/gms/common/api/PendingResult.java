// Stand-in for Play services, which no registry serves: a call's result, which a(g) delivers later
// on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult {
    private final f result;

    public PendingResult(f result) {
        this.result = result;
    }

    public void a(g callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
    }
}
