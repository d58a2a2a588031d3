// Stand-in for Play services, which no registry serves: the leaderboards, under the library's short
// names. It keeps the boards in memory for the run; a board keeps, per player, the larger of its
// stored and a submitted score, and a load gives the signed-in player's entry, or none before a
// score is stored.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.games.Player;

import java.util.HashMap;
import java.util.Map;

public final class m {
    /** Scores by board id, then by player id. */
    public static final Map<String, Map<String, Long>> boards = new HashMap<>();
    /** How many of the next loads answer with a failure status; a test may set it. */
    public static int failingLoads = 0;

    /** Loads the signed-in player's score on a board. */
    public PendingResult b(GoogleApiClient client, String boardId) {
        client.checkConnected();
        if (failingLoads > 0) {
            failingLoads--;
            return new PendingResult(new a(new Status(1), null));
        }
        Long score = boards.getOrDefault(boardId, new HashMap<>()).get(GoogleApiClient.playerId);
        return new PendingResult(new a(new Status(0),
                score == null ? null : new Score(new Player(GoogleApiClient.playerId), score)));
    }

    /** Submits the signed-in player's score to a board. */
    public void a(GoogleApiClient client, String boardId, long score) {
        client.checkConnected();
        // The larger score is always kept, whereas a library board ranked smaller-is-better keeps
        // the smaller.
        boards.computeIfAbsent(boardId, id -> new HashMap<>())
                .merge(GoogleApiClient.playerId, score, Math::max);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String boardId) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", boardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    /** A loaded score: e() is its status, b() its entries. */
    public static final class a implements f {
        private final Status status;
        private final Scores scores;

        a(Status status, Score entry) {
            this.status = status;
            this.scores = new Scores(entry);
        }

        public Status e() {
            return status;
        }

        public Scores b() {
            return scores;
        }
    }

    /** The entries of a load: b() counts them, b(int) gives one, c() releases them. */
    public static final class Scores {
        private Score entry;

        Scores(Score entry) {
            this.entry = entry;
        }

        public int b() {
            return entry == null ? 0 : 1;
        }

        public Score b(int index) {
            if (index >= b()) throw new IndexOutOfBoundsException("No entry " + index);
            return entry;
        }

        public void c() {
            entry = null;
        }
    }

    /** An entry: j() is its player, e() the raw score. */
    public static final class Score {
        private final Player player;
        private final long raw;

        Score(Player player, long raw) {
            this.player = player;
            this.raw = raw;
        }

        public Player j() {
            return player;
        }

        public long e() {
            return raw;
        }
    }
}
