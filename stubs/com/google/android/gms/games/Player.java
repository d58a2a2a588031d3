// Stand-in for Play services, which no registry serves: a player; b() is the player's id.
package com.google.android.gms.games;

public final class Player {
    private final String id;

    public Player(String id) {
        this.id = id;
    }

    public String b() {
        return id;
    }
}
