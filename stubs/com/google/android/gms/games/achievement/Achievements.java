// Stand-in for Play services, which no registry serves. It keeps the player's achievements in
// memory for the run: a(client, id) unlocks one, a(client, id, steps) sets the steps reached.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Achievements {
    public static final Set<String> unlocked = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();

    public void a(GoogleApiClient client, String id) {
        client.checkConnected();
        unlocked.add(id);
    }

    /** Steps only go up, as a player can't lose progress made. */
    public void a(GoogleApiClient client, String id, int reached) {
        client.checkConnected();
        // No totals are kept, so reaching one unlocks nothing here, whereas the library then
        // unlocks the achievement.
        steps.merge(id, reached, Math::max);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}
