// Stand-in for Play services, which no registry serves: a result's status; i is 0 on success.
package com.google.android.gms.common.api;

public final class Status {
    public final int i;

    public Status(int code) {
        i = code;
    }
}
