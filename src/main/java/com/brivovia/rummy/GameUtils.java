/*
 * Turns a failed Play Games connection into a single action: starting the sign-in resolution under
 * RC_SIGN_IN, or else showing a dialog. The returned boolean tells the caller whether something
 * was put in front of the user (true) or a reconnect was started instead (false).
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for the Play Games screens.
 */
final class GameUtils {

    /**
     * Request code of the sign-in resolution, the one records1.onActivityResult handles.
     */
    static final int RC_SIGN_IN = 9001;

    /**
     * Starts the result's resolution and says true. Where the resolution can't start, the client
     * reconnects and the answer is false. A result with no resolution gets the Play services error
     * dialog, or else a plain one with the given message, and true.
     */
    static boolean showSignInError(Activity activity, GoogleApiClient client,
                                   ConnectionResult result, String message) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, RC_SIGN_IN);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution could not be launched, so the client retries the connection and
                // nothing is shown.
                client.connect();
                return false;
            }
        }
        // Reached only when the result has no resolution. A null return means Play services has no
        // dialog for this code, which is why the fallback below exists.
        Dialog d = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, RC_SIGN_IN);
        if (d == null) {
            d = createErrorDialog(activity, message);
        }
        d.show();
        return true;
    }

    /**
     * A plain alert with the message and an OK button.
     */
    static Dialog createErrorDialog(Activity activity, String message) {
        // The OK button has no listener because AlertDialog buttons dismiss the dialog by
        // themselves.
        return new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
