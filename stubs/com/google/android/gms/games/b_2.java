// Stand-in for Play services, which no registry serves: the games APIs under the library's short
// names, the same objects as Games.Leaderboards and Games.Achievements.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.c.m;

public final class b_2 {
    public static final m j = new m();
    public static final Achievements g = new Achievements();
    public static final Players o = new Players();
}
