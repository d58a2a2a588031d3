// Stand-in for Play services, which no registry serves: an API that a client asks for.
package com.google.android.gms.common.api;

public final class Api {
}
