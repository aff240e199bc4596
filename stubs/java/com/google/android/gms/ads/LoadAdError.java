// Stand-in for com.google.android.gms.ads.LoadAdError: why an ad did not load.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class LoadAdError extends AdError {
    private static final int ERROR_CODE_NO_FILL = 3;

    LoadAdError(int code, String message) {
        super(code, message);
    }

    /** No ad network here: every load ends, on the main thread, in a no-fill error to the listener set by then. */
    static void reportNoFill(Supplier<AdListener> listenerNow) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = listenerNow.get();
            if (listener != null) listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
        });
    }
}
