// Stand-in for Play services, which no registry serves: a scope that a client asks for.
package com.google.android.gms.common.api;

public final class Scope {
}
