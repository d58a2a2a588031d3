/*
 * Keeps game statistics in SharedPreferences and reconciles them with leaderboard and achievement
 * calls made through a GoogleApiClient. onStart loads the saved fields and connects, and
 * onConnected reloads them, resets the per-session counters and sentinels, and issues the first of
 * twenty chained requests; each handler issues the next request only when its own result.e().i is
 * zero. The first ten handlers read online figures into the online fields, and updateOnlineRecords
 * copies them into the Record cache and saves. The last ten handlers merge local CPU deltas with
 * the server entry, pass the merged value to Games.Leaderboards.a, clear the deltas and refresh
 * the total fields. A non-zero result re-issues the same request, with pendingRequests counting
 * consecutive failures and capping retries at requestLimit unless forceQueries is set. A
 * SecurityException in any step ends in disconnectClient, and the key prefix used by loadRecords
 * and saveRecords is chosen in onCreate.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.gin.rummy.cardgame.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.c.m;
import com.google.android.gms.plus.PlusOneButton;

/**
 * One instance owns the client, every statistics field and every handler in the request chain, so
 * the handlers pass state to one another only through these fields, never through arguments.
 */
public class EscobaGameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Shared by every handler, and each handler checks isConnected before calling through it, so a
     * disconnect part-way through stops the chain at the next step. It must be non-null by
     * onStart, which calls connect on it with no check.
     */
    GoogleApiClient gamesClient;

    /**
     * Every handler's SecurityException path ends here. The isConnected guard means a second call
     * on a client that is already disconnected does nothing.
     */
    protected void disconnectClient() {
        if ( gamesClient.isConnected() ) {
            gamesClient.disconnect();
        }
    }

    /**
     * Default for every count key in loadRecords when that key is absent.
     */
    int defaultCount = 0;

    /**
     * Caps consecutive failed attempts of one chain step. The k-th failure sets pendingRequests to
     * k and retries only while k < 50, so a step gets at most 50 attempts in all unless
     * forceQueries is true.
     */
    public static int requestLimit = 50;
    /**
     * Counts consecutive failures of the current step. onConnected zeroes it, and so does each
     * success: online handlers call resetPendingRequests directly and CPU handlers reach it
     * through updateCpuRecords.
     */
    int pendingRequests;

    /**
     * Online figures read during the current chain. The count fields keep their earlier value when
     * no entry matches playerId. The best and worst fields are set to sentinels in onConnected
     * before the chain starts.
     */
    int onlineGamesPlayed;
    int onlineGamesWon;
    int onlineGamesLost;
    int onlineHandsPlayed;
    int onlineHandsWon;
    int onlineHandsLost;
    int onlineBestHand;
    int onlineBestGamePlayerScore;
    int onlineBestGameOpponentScore;
    int onlineWorstHand;
    int onlineWorstGamePlayerScore;
    int onlineWorstGameOpponentScore;

    /**
     * Local CPU games not yet added to the server figure. onCpuGamesPlayedLoaded adds it to the
     * server value, zeroes it after the merged value is passed on, and saves. updateCpuRecords
     * recomputes it at the end of the chain.
     */
    int cpuGamesPlayed;

    /**
     * Set in onConnected before the first request. Every handler reads an entry only when that
     * entry's j().b() equals this value.
     */
    String playerId = "";

    /**
     * Computed in onConnected from the local CPU fields. While a total is zero, the matching count
     * handlers skip Games.Leaderboards.a and leave their deltas untouched.
     */
    int cpuHandsTotal = 0;
    int cpuGamesTotal = 0;

    // Cache server responses
    int onlineGamesPlayedRecord;
    /**
     * updateOnlineRecords compares these with the online fields and saves only on a difference.
     * saveRecords writes these Record copies, not the online fields, under the RecordsO_ keys.
     */
    int onlineGamesWonRecord;
    int onlineGamesLostRecord;
    int onlineHandsPlayedRecord;
    int onlineHandsWonRecord;
    int onlineHandsLostRecord;
    /**
     * When nothing has been saved yet, the best and worst Record fields default to the same values
     * (-1000, -1, 500) that onConnected assigns to the online fields. An account with no matching
     * entries then compares equal at the tenth step and triggers no save.
     */
    int onlineBestHandRecord;
    int onlineBestGamePlayerScoreRecord;
    int onlineBestGameOpponentScoreRecord;
    int onlineWorstHandRecord;
    int onlineWorstGamePlayerScoreRecord;
    int onlineWorstGameOpponentScoreRecord;

    /**
     * Counts successful online steps since connection. updateOnlineRecords acts only when the
     * count equals 6 or 10, which is after the hands-lost step and after the worst-hand step of
     * the online half.
     */
    int saveCounter = 0;
    static int saveThresholdSmall = 6;
    static int saveThresholdLarge = 10;
    /**
     * Counts successful CPU steps since connection. Each of the ten CPU handlers adds one before
     * calling updateCpuRecords, which does its recalculation only at 10, after
     * onCpuWorstHandLoaded.
     */
    int cpuGameCount = 0;
    /**
     * Server value for CPU games played, read in onCpuGamesPlayedLoaded and raised to the merged
     * total once that total is passed on. updateCpuRecords subtracts it from won plus lost.
     */
    int cpuGamesBase;
    int cpuHandsBase;
    int cpuHandsPlayed;
    int cpuHandsWon;
    int cpuHandsLost;

    /**
     * When true, the requestLimit test is bypassed, so a failing step retries for as long as the
     * client stays connected.
     */
    boolean forceQueries = false;

    /**
     * First step of the chain, started from onConnected. When result.e().i is zero it reads the
     * first entry if it belongs to playerId, updates the online cache, clears the failure count
     * and issues the partidas_ganadas request. Any other value counts a failure and re-issues this
     * same request.
     */
    private void onOnlineGamesPlayedLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                // Only the first entry is examined. If there is none, or it belongs to someone
                // else, onlineGamesPlayed keeps its current value.
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId))
                    onlineGamesPlayed = (int) result.b().b(0).e();
                updateOnlineRecords();
                resetPendingRequests();
                // The next request is issued only after updateOnlineRecords, so saveCounter rises
                // in step order and its thresholds land on fixed steps.
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_ganadas)).a( new OnlineGamesWonCallback());
                result.b().c();
            } else {
                // The same counter serves every step. The 50th consecutive failure leaves no retry
                // and no next request, so the chain stops here.
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_jugadas)).a( new OnlineGamesPlayedRetryCallback());
            }
        } catch ( SecurityException e ) {
            // No request is issued from the catch, so the chain ends with the disconnect.
            disconnectClient();
        }
    }

    /**
     * Second online step. Besides storing games won, it calls Games.Achievements.a twice when the
     * figure is positive, and the second call also passes the count itself.
     */
    private void onOnlineGamesWonLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId))
                    onlineGamesWon = (int) result.b().b(0).e();

                // Both achievement calls are skipped while onlineGamesWon is 0, which includes the
                // case where no entry matched and the field still held 0.
                if (onlineGamesWon > 0 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_online));
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_100_partidas_online), onlineGamesWon);
                }

                updateOnlineRecords();
                resetPendingRequests();

                // This anonymous g does what the named classes at the end of the class do: it
                // casts the response to m.a and forwards it to the next handler.
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_perdidas)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineGamesLostLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                // Retries by re-issuing partidas_ganadas with a handler that loops back into this
                // method.
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_ganadas)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineGamesWonLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Third online step. It stores games lost and hands over to the manos_jugadas request.
     */
    private void onOnlineGamesLostLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId))
                    onlineGamesLost = (int) result.b().b(0).e();
                updateOnlineRecords();
                resetPendingRequests();
                // The hand statistics follow the game statistics, so the game counts are complete
                // when the sixth step compares them.
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_jugadas)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineHandsPlayedLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_perdidas)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineGamesLostLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Fourth online step. It stores hands played and continues with manos_ganadas through the
     * named OnlineHandsWonCallback.
     */
    private void onOnlineHandsPlayedLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId))
                    onlineHandsPlayed = (int) result.b().b(0).e();
                updateOnlineRecords();
                resetPendingRequests();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_ganadas)).a( new OnlineHandsWonCallback());
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_jugadas)).a( new OnlineHandsPlayedRetryCallback());
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Fifth online step. It stores hands won and makes a single achievement call once the figure
     * is positive.
     */
    private void onOnlineHandsWonLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId))
                    onlineHandsWon = (int) result.b().b(0).e();
                if (onlineHandsWon > 0 && gamesClient.isConnected())  Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_mano_online));
                updateOnlineRecords();
                resetPendingRequests();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_perdidas)).a( new OnlineHandsLostCallback());
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_ganadas)).a( new OnlineHandsWonRetryCallback());
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Sixth online step, so its updateOnlineRecords call is the one that reaches
     * saveThresholdSmall and may save the six count records.
     */
    private void onOnlineHandsLostLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId))
                    onlineHandsLost = (int) result.b().b(0).e();
                updateOnlineRecords();
                resetPendingRequests();
                // The chain moves on to mejor_partida, whose value is packed and needs decoding.
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_partida)).a( new OnlineBestGameCallback());
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_perdidas)).a( new OnlineHandsLostRetryCallback());
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Seventh online step. It decodes the packed best-game value into player and opponent scores
     * and then checks margin achievements on the decoded pair.
     */
    private void onOnlineBestGameLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    // The score holds (player - opponent) * 1000 + player; split it back
                    onlineBestGamePlayerScore = (int) (result.b().b(0).e() -
                            result.b().b(0).e() / 1000L * 1000L);
                    // Example: a 21 to 5 win is stored as 16021. Subtracting 16000 gives player
                    // 21, and (16021 - 21) / 1000 = 16 gives opponent 21 - 16 = 5.
                    onlineBestGameOpponentScore = (int) (onlineBestGamePlayerScore - (result.b().b(0).e() - onlineBestGamePlayerScore) / 1000L);
                    // A losing game stores a negative value, and Java division truncates toward
                    // zero. A 5 to 21 game is stored as -15995 and decodes to player -995 and
                    // opponent -980; adding 1000 and 1001 restores 5 and 21.
                    if (onlineBestGamePlayerScore < 0) {
                        onlineBestGamePlayerScore += 1000;
                        onlineBestGameOpponentScore += 1001;
                    }
                }
                updateOnlineRecords();
                resetPendingRequests();
                // An opponent score of 0 unlocks this. When no entry matched playerId,
                // onlineBestGameOpponentScore keeps the 500 set on connection, so it cannot fire.
                if (onlineBestGameOpponentScore == 0 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_dejar_oponente_online_a_0_en_una_partida));
                }
                // Without a matching entry the connection sentinels -1 and 500 give a margin of
                // -501, so none of the three calls fire.
                if ((onlineBestGamePlayerScore-onlineBestGameOpponentScore) >= 50 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_online_50_o_ms));
                }
                // The three checks are independent, not chained with else. A margin of 80 makes
                // the 50 and 75 calls but not the 100 one.
                if ((onlineBestGamePlayerScore-onlineBestGameOpponentScore) >= 75 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_online_75_o_ms));
                }
                if ((onlineBestGamePlayerScore-onlineBestGameOpponentScore) >= 100 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_online_100_o_ms));
                }
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_mano)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineBestHandLoaded( (m.a) response );
                    }
                });

                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_partida)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineBestGameLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Eighth online step. The value is used as stored, with no decoding, and stays at the -1000
     * set in onConnected when nothing matches.
     */
    private void onOnlineBestHandLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    onlineBestHand = (int) result.b().b(0).e();
                }
                updateOnlineRecords();
                resetPendingRequests();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_partida)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineWorstGameLoaded( (m.a) response );
                    }
                });

                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_mano)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineBestHandLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Ninth online step. It decodes peor_partida with the roles swapped: the remainder is the
     * opponent's score.
     */
    private void onOnlineWorstGameLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    // The score holds (opponent - player) * 1000 + opponent; split it back
                    onlineWorstGameOpponentScore = (int) (result.b().b(0).e() -
                            result.b().b(0).e() / 1000L * 1000L);
                    // Example: a 9 to 21 loss is stored as (21 - 9) * 1000 + 21 = 12021, which
                    // decodes to opponent 21 and player 21 - 12 = 9.
                    onlineWorstGamePlayerScore = (int) (onlineWorstGameOpponentScore - (result.b().b(0).e() - onlineWorstGameOpponentScore) / 1000L);
                    // A won game stores a negative value. 21 to 5 gives -15995, which decodes to
                    // opponent -995 and player -980 until the 1000 and 1001 corrections restore 5
                    // and 21.
                    if (onlineWorstGameOpponentScore < 0) {
                        onlineWorstGameOpponentScore += 1000;
                        onlineWorstGamePlayerScore += 1001;
                    }
                }
                updateOnlineRecords();
                resetPendingRequests();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_mano)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineWorstHandLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_partida)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineWorstGameLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Tenth and last online step. Its updateOnlineRecords call reaches saveThresholdLarge, and it
     * hands the chain over to the CPU half with partidas_jugadas_cpu.
     */
    private void onOnlineWorstHandLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    onlineWorstHand = (int) result.b().b(0).e();
                }
                updateOnlineRecords();
                resetPendingRequests();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_jugadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuGamesPlayedLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_mano)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onOnlineWorstHandLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Merges unsent CPU games with the server count. Example: a server value of 40 and a local 3
     * give 43; the handler passes 43 to Games.Leaderboards.a, raises the base to 43, zeroes the
     * local 3 and saves.
     */
    private void onCpuGamesPlayedLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                // Reset first, so a missing or unmatched entry counts as 0 instead of a base left
                // from an earlier chain.
                cpuGamesBase = 0;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    cpuGamesBase = (int) result.b().b(0).e();
                }
                // Computed even when nothing is passed on, so totalGamesPlayed reflects the server
                // value plus any delta.
                totalGamesPlayed = cpuGamesBase + cpuGamesPlayed;
                if (cpuGamesTotal > 0 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_partidas_jugadas_cpu), totalGamesPlayed);
                    // Raising the base means updateCpuRecords later subtracts the value just
                    // passed on, not the older server figure.
                    if (totalGamesPlayed > cpuGamesBase) {
                        cpuGamesBase = totalGamesPlayed;
                    }
                    // The delta is zeroed only after the merged value has been passed on, and
                    // saved at once, so the next connection does not add the same games again.
                    if (cpuGamesPlayed > 0) {
                        cpuGamesPlayed = 0;
                        saveRecords();
                    }
                }
                // Counted on every success, including one where nothing was passed on, so the
                // tenth CPU step always reaches updateCpuRecords' recalculation.
                cpuGameCount++;
                updateCpuRecords();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_ganadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuGamesWonLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_jugadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuGamesPlayedLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Wins keep no base: totalHandsWon is the local delta plus the server value, or the delta
     * alone when no entry matches. Example: server 120 and local 4 give 124, which is passed on
     * before the local 4 is zeroed.
     */
    private void onCpuHandsWonLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                totalHandsWon = cpuHandsWon;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    totalHandsWon = (int) (cpuHandsWon + result.b().b(0).e());
                }
                // Gated by cpuHandsTotal from onConnected, so a store with no local hand activity
                // only reads the server value.
                if (cpuHandsTotal > 0 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_manos_ganadas_cpu), totalHandsWon);
                    if (cpuHandsWon > 0) {
                        cpuHandsWon = 0;
                        saveRecords();
                    }
                }
                cpuGameCount++;
                updateCpuRecords();
                // Uses the merged total, so a server-side win alone is enough for the call.
                if (totalHandsWon > 0 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_mano_cpu));
                }
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_perdidas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuHandsLostLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_ganadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuHandsWonLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Mirrors onCpuGamesPlayedLoaded for hands, with cpuHandsBase as the base and cpuHandsPlayed
     * as the delta.
     */
    private void onCpuHandsPlayedLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                cpuHandsBase = 0;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    cpuHandsBase = (int) result.b().b(0).e();
                }
                // Example: base 300 and delta 12 give 312, which is passed on and becomes the new
                // base.
                totalHandsPlayed = cpuHandsBase + cpuHandsPlayed;
                if (cpuHandsTotal > 0 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_manos_jugadas_cpu), totalHandsPlayed);
                    if (totalHandsPlayed > cpuHandsBase) {
                        cpuHandsBase = totalHandsPlayed;
                    }
                    if (cpuHandsPlayed > 0) {
                        cpuHandsPlayed = 0;
                        saveRecords();
                    }
                }
                cpuGameCount++;
                updateCpuRecords();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_ganadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuHandsWonLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_jugadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuHandsPlayedLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Same merge as hands won, applied to hands lost; the chain then moves on to the best CPU
     * game.
     */
    private void onCpuHandsLostLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                totalHandsLost = cpuHandsLost;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    totalHandsLost = (int) (cpuHandsLost + result.b().b(0).e());
                }
                if (cpuHandsTotal > 0 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_manos_perdidas_cpu), totalHandsLost);
                    if (cpuHandsLost > 0) {
                        cpuHandsLost = 0;
                        saveRecords();
                    }
                }
                cpuGameCount++;
                updateCpuRecords();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_partida_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuBestGameLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_perdidas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuHandsLostLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Picks the best CPU game from the pending local pair and the server's decoded pair. It then
     * passes on the local pair, packed as (player - opponent) * 1000 + player, and resets it to
     * the -1/500 sentinels. Example: local 21-10 is passed on as 11021.
     */
    private void onCpuBestGameLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                // Starting from the local pair means it stands whenever no server entry matches.
                totalBestGamePlayerScore = cpuBestGamePlayerScore;
                totalBestGameOpponentScore = cpuBestGameOpponentScore;
                int opponentScore;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    // The score holds (player - opponent) * 1000 + player; split it back
                    int playerScore = (int) (result.b().b(0).e() - result.b().b(0).e() / 1000L * 1000L);
                    opponentScore = (int) (playerScore - (result.b().b(0).e() - playerScore) / 1000L);
                    if (playerScore < 0) {
                        playerScore += 1000;
                        opponentScore += 1001;
                    }
                    int difference = playerScore - opponentScore;
                    int localDifference = cpuBestGamePlayerScore - cpuBestGameOpponentScore;
                    // The larger margin wins, and equal margins go to the higher player score.
                    // Example: local 21-10 and server 25-14 both have margin 11, so 25-14 is kept
                    // because 25 > 21.
                    if (difference > localDifference || difference == localDifference && playerScore > cpuBestGamePlayerScore) {
                        totalBestGamePlayerScore = playerScore;
                        totalBestGameOpponentScore = opponentScore;
                    }
                } else {
                    // The 500 keeps the server side of the zero-opponent test below from firing
                    // when nothing matched. It also gives the variable a value on every path, as
                    // Java requires.
                    opponentScore = 500;
                }
                // A zero opponent score on either the local or the server side is enough.
                if ((cpuBestGameOpponentScore == 0 || opponentScore == 0) && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                }
                // The pair -1 and 500 marks nothing pending, so only a real local result is passed
                // on, then cleared and saved. A pair that matches either sentinel is skipped.
                if (cpuBestGamePlayerScore != -1 && cpuBestGameOpponentScore != 500 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_mejor_partida_cpu),
                            (cpuBestGamePlayerScore - cpuBestGameOpponentScore) * 1000 + cpuBestGamePlayerScore);
                    cpuBestGamePlayerScore = -1;
                    cpuBestGameOpponentScore = 500;
                    saveRecords();
                }
                // These thresholds use the merged pair, so a margin recorded only on the server
                // also counts.
                if ((totalBestGamePlayerScore - totalBestGameOpponentScore) >= 50 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                }
                if ((totalBestGamePlayerScore - totalBestGameOpponentScore) >= 75 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_cpu_75_o_ms));
                }
                if ((totalBestGamePlayerScore - totalBestGameOpponentScore) >= 100 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
                }
                cpuGameCount++;
                updateCpuRecords();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_mano_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuBestHandLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_partida_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuBestGameLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Games won against the CPU: the local delta plus the server value becomes totalGamesWon. That
     * total goes to Games.Leaderboards.a when cpuGamesTotal is positive and is also the count
     * passed in the second achievement call.
     */
    private void onCpuGamesWonLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                totalGamesWon = cpuGamesWon;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    totalGamesWon = (int) (cpuGamesWon + result.b().b(0).e());
                }
                // cpuGamesTotal gates the leaderboard call but not the achievement calls below,
                // which run on the merged total regardless.
                if (cpuGamesTotal > 0 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_partidas_ganadas_cpu), totalGamesWon);
                    if (cpuGamesWon > 0) {
                        cpuGamesWon = 0;
                        saveRecords();
                    }
                }
                cpuGameCount++;
                updateCpuRecords();
                if (totalGamesWon > 0 && gamesClient.isConnected()) {
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_partida_contra_cpu));
                    Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_100_partidas_cpu), totalGamesWon);
                }
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_perdidas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuGamesLostLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_ganadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuGamesWonLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Same merge for games lost. It then returns to the hand statistics with manos_jugadas_cpu.
     */
    private void onCpuGamesLostLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                totalGamesLost = cpuGamesLost;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    totalGamesLost = (int) (cpuGamesLost + result.b().b(0).e());
                }
                if (cpuGamesTotal > 0 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_partidas_perdidas_cpu), totalGamesLost);
                    if (cpuGamesLost > 0) {
                        cpuGamesLost = 0;
                        saveRecords();
                    }
                }
                cpuGameCount++;
                updateCpuRecords();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_manos_jugadas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuHandsPlayedLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_perdidas_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuGamesLostLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Keeps the larger of the pending local best hand and the server value in totalBestHand. The
     * local value is passed on only when it is not the -1000 sentinel, then reset and saved.
     * Example: local 7 and server 9 give a total of 9, while 7 is still passed on.
     */
    private void onCpuBestHandLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                totalBestHand = cpuBestHand;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    int serverScore = (int) result.b().b(0).e();
                    if (serverScore > cpuBestHand) {
                        totalBestHand = serverScore;
                    }
                }
                // -1000 is also the loadRecords default, so an empty store passes nothing on.
                if (cpuBestHand != -1000 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_mejor_mano_cpu), cpuBestHand);
                    cpuBestHand = -1000;
                    saveRecords();
                }
                cpuGameCount++;
                updateCpuRecords();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_partida_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuWorstGameLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_mejor_mano_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuBestHandLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Chooses the worst CPU game from the local pair and the server's, decoding the server value
     * opponent-first. It passes on a pending local pair packed as (opponent - player) * 1000 +
     * opponent. Example: a local 9 to 21 is passed on as 12021.
     */
    private void onCpuWorstGameLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                totalWorstGamePlayerScore = cpuWorstGamePlayerScore;
                totalWorstGameOpponentScore = cpuWorstGameOpponentScore;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    // The score holds (opponent - player) * 1000 + opponent; split it back
                    int opponentScore = (int) (result.b().b(0).e() - result.b().b(0).e() / 1000L * 1000L);
                    int playerScore = (int) (opponentScore - (result.b().b(0).e() - opponentScore) / 1000L);
                    if (opponentScore < 0) {
                        opponentScore += 1000;
                        playerScore += 1001;
                    }
                    // The server record replaces the local worst game when its losing margin is
                    // strictly larger, or when the margins tie and the opponent scored more.
                    int difference = opponentScore - playerScore;
                    int localDifference = cpuWorstGameOpponentScore - cpuWorstGamePlayerScore;
                    if (difference > localDifference || difference == localDifference && opponentScore > cpuWorstGameOpponentScore) {
                        totalWorstGamePlayerScore = playerScore;
                        totalWorstGameOpponentScore = opponentScore;
                    }
                }
                // The pair 500 and -1 marks nothing pending. This is the reverse of the best-game
                // sentinels because the two roles are swapped in the packing.
                if (cpuWorstGamePlayerScore != 500 && cpuWorstGameOpponentScore != -1 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_peor_partida_cpu),
                            (cpuWorstGameOpponentScore - cpuWorstGamePlayerScore) * 1000 + cpuWorstGameOpponentScore);
                    cpuWorstGamePlayerScore = 500;
                    cpuWorstGameOpponentScore = -1;
                    saveRecords();
                }
                cpuGameCount++;
                updateCpuRecords();
                if ( gamesClient.isConnected() ) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_mano_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuWorstHandLoaded( (m.a) response );
                    }
                });
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_partida_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuWorstGameLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Last step of the whole chain, and it issues no further request. It uses the same
     * larger-value test as the best hand and passes on the local worst hand unless it is -1000.
     */
    private void onCpuWorstHandLoaded( m.a result ) {
        try {
            if ( result.e().i == 0 ) {
                totalWorstHand = cpuWorstHand;
                if (result.b().b() > 0 && result.b().b(0).j().b().equals(playerId)) {
                    int serverScore = (int) result.b().b(0).e();
                    if (serverScore > cpuWorstHand) {
                        totalWorstHand = serverScore;
                    }
                }
                if (cpuWorstHand != -1000 && gamesClient.isConnected()) {
                    Games.Leaderboards.a( gamesClient, getString(R.string.leaderboard_peor_mano_cpu), cpuWorstHand);
                    cpuWorstHand = -1000;
                    saveRecords();
                }
                // Its increment is the tenth CPU step, so updateCpuRecords does its recalculation
                // here.
                cpuGameCount++;
                updateCpuRecords();
                result.b().c();
            } else {
                pendingRequests += 1;
                if ( gamesClient.isConnected() && (pendingRequests < requestLimit || forceQueries)) Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_peor_mano_cpu)).a( new g() {
                    @Override
                    public final void a( f response ) {
                        onCpuWorstHandLoaded( (m.a) response );
                    }
                });
            }
        } catch ( SecurityException e ) {
            disconnectClient();
        }
    }

    /**
     * Named g implementations that each cast the response to m.a and forward it to one handler.
     * Each Retry variant forwards to the same handler as its plain counterpart, so the two differ
     * only in where they are created.
     */
    final class OnlineGamesPlayedCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineGamesPlayedLoaded( (m.a) response );
        }
    }

    /**
     * Created only from the failure branch of onOnlineGamesPlayedLoaded.
     */
    final class OnlineGamesPlayedRetryCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineGamesPlayedLoaded( (m.a) response );
        }
    }

    final class OnlineGamesWonCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineGamesWonLoaded( (m.a) response );
        }
    }

    final class OnlineHandsPlayedRetryCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineHandsPlayedLoaded( (m.a) response );
        }
    }

    final class OnlineHandsWonCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineHandsWonLoaded( (m.a) response );
        }
    }

    final class OnlineHandsWonRetryCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineHandsWonLoaded( (m.a) response );
        }
    }

    final class OnlineHandsLostCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineHandsLostLoaded( (m.a) response );
        }
    }

    final class OnlineHandsLostRetryCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineHandsLostLoaded( (m.a) response );
        }
    }

    final class OnlineBestGameCallback implements g {
        @Override
        public final void a( f response ) {
            onOnlineBestGameLoaded( (m.a) response );
        }
    }

    /**
     * Called on every success, so requestLimit bounds the consecutive failures of a single step
     * rather than the failures across the whole chain.
     */
    public void resetPendingRequests() {
        pendingRequests = 0;
    }

    /**
     * Runs after every CPU step but acts only when cpuGameCount reaches 10, after all won and lost
     * totals have been merged. Example: totalGamesWon 30, totalGamesLost 20 and cpuGamesBase 43
     * give totalGamesPlayed 50 and cpuGamesPlayed 7.
     */
    public void updateCpuRecords() {
        resetPendingRequests();

        if (cpuGameCount == 10) {
            // Played counts are rebuilt from won plus lost, and the base is subtracted to leave
            // only the part the server figure does not yet hold.
            cpuGamesPlayed = totalGamesWon + totalGamesLost - cpuGamesBase;
            totalGamesPlayed = totalGamesWon + totalGamesLost;
            cpuHandsPlayed = totalHandsWon + totalHandsLost - cpuHandsBase;
            totalHandsPlayed = totalHandsWon + totalHandsLost;
            // Needs more wins than losses and at least 100 games. For example, 55 won and 45 lost
            // qualifies.
            if (totalGamesWon > totalGamesLost && totalGamesPlayed >=100 && gamesClient.isConnected()) {
                Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_cpu_en_partidas));
            }
        }
    }

    /**
     * Local CPU win and loss deltas. Their handlers add them to the server value and zero them
     * once the sum has been passed on.
     */
    int cpuGamesWon;
    int cpuGamesLost;
    /**
     * Merged figures, written by saveRecords under the Records_ keys and used by loadRecords as
     * defaults for the RecordsP_ keys.
     */
    int totalGamesPlayed;
    int totalHandsPlayed;
    int totalGamesWon;
    int totalGamesLost;
    int totalHandsWon;
    int totalHandsLost;
    int totalBestHand;
    /**
     * Best-game and worst-game pairs hold the player's score and the opponent's.
     */
    int totalBestGamePlayerScore;
    int totalBestGameOpponentScore;
    int totalWorstHand;
    int totalWorstGamePlayerScore;
    int totalWorstGameOpponentScore;
    /**
     * Pending local best and worst results. The values -1000, -1/500 and 500/-1 mean nothing is
     * pending and match the loadRecords defaults.
     */
    int cpuBestHand;
    int cpuBestGamePlayerScore;
    int cpuBestGameOpponentScore;
    int cpuWorstHand;
    int cpuWorstGamePlayerScore;
    int cpuWorstGameOpponentScore;
    /**
     * 21 by default, and 11 when onCreate finds the idioma string equal to "it".
     */
    int targetScore = 21;

    /**
     * Both flags choose the SharedPreferences key prefix in loadRecords and saveRecords. onCreate
     * sets them before the first load, so loads and saves use the same prefix.
     */
    boolean italianLocale = false;
    boolean setVariant = false;

    /**
     * Called once per successful online step. The sixth call compares the six count fields with
     * their Record copies, saves only on a difference, then checks the online win-ratio
     * achievement. The tenth call does the same comparison for the six best and worst fields.
     * Every other call only counts.
     */
    private void updateOnlineRecords() {

        saveCounter++;

        if (saveCounter == saveThresholdSmall) {
            if (onlineGamesPlayedRecord != onlineGamesPlayed ||
                    onlineGamesWonRecord != onlineGamesWon ||
                    onlineGamesLostRecord != onlineGamesLost ||
                    onlineHandsPlayedRecord != onlineHandsPlayed ||
                    onlineHandsWonRecord != onlineHandsWon ||
                    onlineHandsLostRecord != onlineHandsLost) {

                // The values are copied before saving because saveRecords writes the Record
                // fields, not the online ones.
                onlineGamesPlayedRecord = onlineGamesPlayed;
                onlineGamesWonRecord = onlineGamesWon;
                onlineGamesLostRecord = onlineGamesLost;
                onlineHandsPlayedRecord = onlineHandsPlayed;
                onlineHandsWonRecord = onlineHandsWon;
                onlineHandsLostRecord = onlineHandsLost;

                saveRecords();
            }

            // Runs at step six even when nothing changed and reads the cached copies. For example,
            // 60 won, 40 lost and 100 played qualifies.
            if (onlineGamesWonRecord > onlineGamesLostRecord && onlineGamesPlayedRecord >= 100 && gamesClient.isConnected()) {
                Games.Achievements.a( gamesClient, getString(R.string.achievement_ganar_online_en_partidas));
            }
        } else  if ((saveCounter == saveThresholdLarge)
                && (onlineBestGameOpponentScoreRecord != onlineBestGameOpponentScore ||
                    onlineWorstHandRecord != onlineWorstHand ||
                    onlineBestHandRecord != onlineBestHand ||
                    onlineWorstGameOpponentScoreRecord != onlineWorstGameOpponentScore ||
                    onlineBestGamePlayerScoreRecord != onlineBestGamePlayerScore ||
                    onlineWorstGamePlayerScoreRecord != onlineWorstGamePlayerScore)) {

            // This branch also needs saveCounter to equal exactly 10, so a retry cannot fire it
            // twice: the counter only rises.
            onlineBestGameOpponentScoreRecord = onlineBestGameOpponentScore;
            onlineWorstHandRecord = onlineWorstHand;
            onlineWorstGameOpponentScoreRecord = onlineWorstGameOpponentScore;
            onlineBestGamePlayerScoreRecord = onlineBestGamePlayerScore;
            onlineBestHandRecord = onlineBestHand;
            onlineWorstGamePlayerScoreRecord = onlineWorstGamePlayerScore;

            saveRecords();
        }


    }

    /**
     * onConnected configures the button only when this field is non-null.
     */
    PlusOneButton plusOneButton = null;

    /**
     * The key prefix is empty, "Sc", "Set" or "ScSet" depending on the two flags, so each variant
     * keeps its own statistics.
     */
    private void loadRecords(SharedPreferences settings) {

        String tag = "";

        if (italianLocale) tag = "Sc";
        if (setVariant) tag = tag + "Set";

        totalGamesPlayed = settings.getInt(tag+"Records_Npartidas", defaultCount);
        totalHandsPlayed = settings.getInt(tag+"Records_Nmanos", defaultCount);
        totalGamesWon = settings.getInt(tag+"Records_Pganadas", defaultCount);
        totalGamesLost = settings.getInt(tag+"Records_Pperdidas", defaultCount);
        totalHandsWon = settings.getInt(tag+"Records_Mganadas", defaultCount);
        totalHandsLost = settings.getInt(tag+"Records_Mperdidas", defaultCount);
        // -1000, -1 and 500 are the sentinels the CPU handlers test for before passing a value on.
        totalBestHand = settings.getInt(tag+"Records_Mmano", -1000);
        totalBestGamePlayerScore = settings.getInt(tag+"Records_Mpartidajug", -1);
        totalBestGameOpponentScore = settings.getInt(tag+"Records_Mpartidaord", 500);
        totalWorstHand = settings.getInt(tag+"Records_pmano", -1000);
        totalWorstGamePlayerScore = settings.getInt(tag+"Records_ppartidajug", 500);
        totalWorstGameOpponentScore = settings.getInt(tag+"Records_ppartidaord", -1);

        onlineGamesPlayedRecord = settings.getInt(tag+"RecordsO_Npartidas", defaultCount);
        onlineHandsPlayedRecord = settings.getInt(tag+"RecordsO_Nmanos", defaultCount);
        onlineGamesWonRecord = settings.getInt(tag+"RecordsO_Pganadas", defaultCount);
        onlineGamesLostRecord = settings.getInt(tag+"RecordsO_Pperdidas", defaultCount);
        onlineHandsWonRecord = settings.getInt(tag+"RecordsO_Mganadas", defaultCount);
        onlineHandsLostRecord = settings.getInt(tag+"RecordsO_Mperdidas", defaultCount);
        onlineBestHandRecord = settings.getInt(tag+"RecordsO_Mmano", -1000);
        onlineBestGamePlayerScoreRecord = settings.getInt(tag+"RecordsO_Mpartidajug", -1);
        onlineBestGameOpponentScoreRecord = settings.getInt(tag+"RecordsO_Mpartidaord", 500);
        onlineWorstHandRecord = settings.getInt(tag+"RecordsO_pmano", -1000);
        onlineWorstGamePlayerScoreRecord = settings.getInt(tag+"RecordsO_ppartidajug", 500);
        onlineWorstGameOpponentScoreRecord = settings.getInt(tag+"RecordsO_ppartidaord", -1);

        // The totals above must already be loaded, because they are the defaults here. A store
        // without RecordsP_ keys starts its CPU fields equal to the totals.
        cpuGamesPlayed = settings.getInt(tag+"RecordsP_Npartidas", totalGamesPlayed);
        cpuHandsPlayed = settings.getInt(tag+"RecordsP_Nmanos", totalHandsPlayed);
        cpuGamesWon = settings.getInt(tag+"RecordsP_Pganadas", totalGamesWon);
        cpuGamesLost = settings.getInt(tag+"RecordsP_Pperdidas", totalGamesLost);
        cpuHandsWon = settings.getInt(tag+"RecordsP_Mganadas", totalHandsWon);
        cpuHandsLost = settings.getInt(tag+"RecordsP_Mperdidas", totalHandsLost);
        cpuBestHand = settings.getInt(tag+"RecordsP_Mmano", totalBestHand);
        cpuBestGamePlayerScore = settings.getInt(tag+"RecordsP_Mpartidajug", totalBestGamePlayerScore);
        cpuBestGameOpponentScore = settings.getInt(tag+"RecordsP_Mpartidaord", totalBestGameOpponentScore);
        cpuWorstHand = settings.getInt(tag+"RecordsP_pmano", totalWorstHand);
        cpuWorstGamePlayerScore = settings.getInt(tag+"RecordsP_ppartidajug", totalWorstGamePlayerScore);
        cpuWorstGameOpponentScore = settings.getInt(tag+"RecordsP_ppartidaord", totalWorstGameOpponentScore);
    }

    /**
     * Writes all 36 values under the same prefix rule as loadRecords. commit writes synchronously,
     * and the CPU handlers call this right after zeroing a delta, so the zero is stored before
     * another connection could add the delta again.
     */
    public final void saveRecords() {

        String tag = "";

        if (italianLocale) tag = "Sc";
        if (setVariant) tag = tag + "Set";

        SharedPreferences settings = getSharedPreferences("Escoba", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(tag+"Records_Npartidas", totalGamesPlayed);
        editor.putInt(tag+"Records_Pganadas", totalGamesWon);
        editor.putInt(tag+"Records_Pperdidas", totalGamesLost);
        editor.putInt(tag+"Records_Nmanos", totalHandsPlayed);
        editor.putInt(tag+"Records_Mganadas", totalHandsWon);
        editor.putInt(tag+"Records_Mperdidas", totalHandsLost);
        editor.putInt(tag+"Records_Mmano", totalBestHand);
        editor.putInt(tag+"Records_Mpartidajug", totalBestGamePlayerScore);
        editor.putInt(tag+"Records_Mpartidaord", totalBestGameOpponentScore);
        editor.putInt(tag+"Records_pmano", totalWorstHand);
        editor.putInt(tag+"Records_ppartidajug", totalWorstGamePlayerScore);
        editor.putInt(tag+"Records_ppartidaord", totalWorstGameOpponentScore);

        editor.putInt(tag+"RecordsO_Npartidas", onlineGamesPlayedRecord);
        editor.putInt(tag+"RecordsO_Pganadas", onlineGamesWonRecord);
        editor.putInt(tag+"RecordsO_Pperdidas", onlineGamesLostRecord);
        editor.putInt(tag+"RecordsO_Nmanos", onlineHandsPlayedRecord);
        editor.putInt(tag+"RecordsO_Mganadas", onlineHandsWonRecord);
        editor.putInt(tag+"RecordsO_Mperdidas", onlineHandsLostRecord);
        editor.putInt(tag+"RecordsO_Mmano", onlineBestHandRecord);
        editor.putInt(tag+"RecordsO_Mpartidajug", onlineBestGamePlayerScoreRecord);
        editor.putInt(tag+"RecordsO_Mpartidaord", onlineBestGameOpponentScoreRecord);
        editor.putInt(tag+"RecordsO_pmano", onlineWorstHandRecord);
        editor.putInt(tag+"RecordsO_ppartidajug", onlineWorstGamePlayerScoreRecord);
        editor.putInt(tag+"RecordsO_ppartidaord", onlineWorstGameOpponentScoreRecord);

        editor.putInt(tag+"RecordsP_Npartidas", cpuGamesPlayed);
        editor.putInt(tag+"RecordsP_Pganadas", cpuGamesWon);
        editor.putInt(tag+"RecordsP_Pperdidas", cpuGamesLost);
        editor.putInt(tag+"RecordsP_Nmanos", cpuHandsPlayed);
        editor.putInt(tag+"RecordsP_Mganadas", cpuHandsWon);
        editor.putInt(tag+"RecordsP_Mperdidas", cpuHandsLost);
        editor.putInt(tag+"RecordsP_Mmano", cpuBestHand);
        editor.putInt(tag+"RecordsP_Mpartidajug", cpuBestGamePlayerScore);
        editor.putInt(tag+"RecordsP_Mpartidaord", cpuBestGameOpponentScore);
        editor.putInt(tag+"RecordsP_pmano", cpuWorstHand);
        editor.putInt(tag+"RecordsP_ppartidajug", cpuWorstGamePlayerScore);
        editor.putInt(tag+"RecordsP_ppartidaord", cpuWorstGameOpponentScore);
        // The boolean result of commit is ignored.
        editor.commit();
    }

    /**
     * Empty: no counters or sentinels are reset here, so the resets in onConnected are the only
     * ones.
     */
    @Override
    public void onConnectionSuspended( int cause ) {

    }

    /**
     * Reloads the saved records, resets both step counters, derives the CPU totals that gate the
     * count merges and sets the online best and worst fields to their sentinels. It then reads the
     * value entries are matched against and starts the chain.
     */
    @Override
    public void onConnected(Bundle connectionHint) {


        SharedPreferences settings = getSharedPreferences("Escoba", MODE_PRIVATE);

        loadRecords(settings);

        if (plusOneButton != null) {
            // One package name hides the button; any other package initializes it with a
            // store-page address built from its package name and shows it.
            if (getPackageName().equals("com.brivovia.gin_mllon"))
                plusOneButton.setVisibility(PlusOneButton.GONE);
            else {
                plusOneButton.initialize("https://play.google.com/store/apps/details?id=" +
                        getPackageName(), 0);
                plusOneButton.setVisibility(PlusOneButton.VISIBLE);
            }
        }

        cpuGameCount = 0;
        saveCounter = 0;

        // Example: 3 played, 2 won and 1 lost give 6, and with 0 played the total is won plus
        // lost. The handlers only test it against zero.
        if (cpuGamesPlayed > 0)
            cpuGamesTotal = cpuGamesPlayed + cpuGamesWon + cpuGamesLost;
        else
            cpuGamesTotal = cpuGamesWon + cpuGamesLost;

        // No branch here; the sum is positive whenever any of the three hand deltas is positive.
        cpuHandsTotal = cpuHandsPlayed + cpuHandsWon + cpuHandsLost;

        // These sentinels match the loadRecords defaults. The best-game handler reads the 500 when
        // no entry matches.
        onlineBestHand = -1000;
        onlineBestGamePlayerScore = -1;
        onlineBestGameOpponentScore = 500;
        onlineWorstHand = -1000;
        onlineWorstGamePlayerScore = 500;
        onlineWorstGameOpponentScore = -1;

        // Cleared again here, so failures left over from an earlier connection do not shorten this
        // chain's retries.
        pendingRequests = 0;

        // Must be set before the first request, because every handler compares entries against it.
        playerId = Games.Players.a( gamesClient );


        try {
            // Only the first request is issued here; each handler issues the next one on success.
            Games.Leaderboards.b( gamesClient,getString(R.string.leaderboard_partidas_jugadas)).a( new OnlineGamesPlayedCallback());
        } catch ( SecurityException e ) {
            disconnectClient();
        }

    }

    /**
     * When the idioma string is "it", sets the prefix flags and the target score before onStart
     * loads records, so the "ScSet" prefix is used from the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getString(R.string.idioma).equals("it")) {
            targetScore = 11;
            italianLocale = true;
            setVariant = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves on every pause, so pending CPU deltas and the Record caches are stored even when the
     * chain never reaches a save threshold.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Persist the cached records
        saveRecords();
    }

    /**
     * Loads the saved records before connecting. onConnected loads them again.
     */
    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences settings = getSharedPreferences("Escoba", MODE_PRIVATE);

        loadRecords(settings);

        // Connect the client
        gamesClient.connect();
    }

    /**
     * Disconnects only when connected. Any later step then finds isConnected false and issues no
     * further request.
     */
    @Override
    public void onStop() {
        super.onStop();
        if ( gamesClient.isConnected() ) {
            gamesClient.disconnect();
        }
    }

}
