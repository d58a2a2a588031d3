// Stand-in for the ads SDK, which no registry serves: a request for an ad, with nothing to target.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
