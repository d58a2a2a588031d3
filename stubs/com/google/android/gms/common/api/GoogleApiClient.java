// Stand-in for Play services, which no registry serves. It keeps the player's sign-in in memory for
// the run: connect() answers later on the main looper, with onConnected while the player is signed
// in, else with onConnectionFailed and a result whose resolution is the sign-in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /** Whether the player is signed in to Play Games; a test may sign the player out. */
    public static boolean signedIn = true;
    /** The signed-in player's id. */
    public static String playerId = "jugador";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * The API is ignored, whereas the library's build() refuses a builder given no API.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connected = false;

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) return;
            if (signedIn) {
                connected = true;
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            } else {
                ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(result);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Every Play Games call refuses a client that isn't connected. */
    public void checkConnected() {
        // The library refuses with IllegalStateException, whereas this stub throws
        // SecurityException.
        if (!connected) throw new SecurityException("Not connected to Play Games");
    }
}
