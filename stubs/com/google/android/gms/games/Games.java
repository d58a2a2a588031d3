// Stand-in for Play services, which no registry serves: the games APIs.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.c.m;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final m Leaderboards = new m();
    public static final Achievements Achievements = new Achievements();
    public static final Players Players = new Players();
}
