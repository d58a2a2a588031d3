// Stand-in for Play services, which no registry serves: a result's callback, under its short name.
package com.google.android.gms.common.api;

public interface g {
    void a(f result);
}
