// Stand-in for Play services, which no registry serves: a call's result, under its short name.
package com.google.android.gms.common.api;

public interface f {
}
