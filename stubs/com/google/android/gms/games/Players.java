// Stand-in for Play services, which no registry serves: a(client) gives the signed-in player's id.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    public String a(GoogleApiClient client) {
        client.checkConnected();
        return GoogleApiClient.playerId;
    }
}
