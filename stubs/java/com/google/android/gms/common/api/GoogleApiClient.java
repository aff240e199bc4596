// Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base): an auto-managed client that
// reports connected once built; no Play services process behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * The activity and failure listener are ignored, so onConnectionFailed is never called,
         * unlike the library's auto-managed client.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /** An auto-managed client connects by itself; the callbacks hear of it on the main thread. */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context);
            // Without auto-manage the callbacks never run; this class offers no connect().
            if (autoManage) {
                List<ConnectionCallbacks> listeners = new ArrayList<>(callbacks);
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (ConnectionCallbacks c : listeners) c.onConnected(null);
                });
            }
            return client;
        }
    }
}
