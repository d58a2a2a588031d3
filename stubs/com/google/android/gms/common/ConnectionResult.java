// Stand-in for Play services, which no registry serves: why a connection failed. Only a sign-in has
// a resolution, which starts the stand-in's sign-in intent for the given request code.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // The library sends the result's own pending intent, whereas this stub always starts one
        // fixed action.
        activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
    }
}
