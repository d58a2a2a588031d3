// Stand-in for Play services, which no registry serves: the services are always there, and there
// is no error dialog of their own.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Always null here; the library builds a dialog for errors a user can resolve.
        return null;
    }
}
