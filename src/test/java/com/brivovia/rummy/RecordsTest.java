/*
 * Exercises records1, which syncs the local game counts in the "Escoba" preferences with Play
 * Games leaderboards and achievements. It fills two tables of cells, one for games against the CPU
 * and one for online games. The server side is the static state of m (boards keyed by leaderboard
 * name, then player, plus a count of loads to fail), Achievements and GoogleApiClient. A sync runs
 * whenever the activity is built or restarted. Pending local counts are added to the boards and
 * cleared, board scores are read back into the cells and RecordsO_ keys, and achievements follow
 * from the totals.
 */
package com.brivovia.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gin.rummy.cardgame.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.c.m;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * This is the preferences file records1 reads and writes, so tests can seed pending counts and
     * check that the sync cleared them.
     */
    private final SharedPreferences escoba =
            RuntimeEnvironment.getApplication().getSharedPreferences("Escoba", 0);
    private ActivityController<records1> controller;
    private records1 activity;

    @Before
    public void emptyServer() {
        // Every test starts signed in, with empty boards, no injected failures and no
        // achievements.
        GoogleApiClient.signedIn = true;
        m.boards.clear();
        m.failingLoads = 0;
        Achievements.unlocked.clear();
        Achievements.steps.clear();
    }

    @Test
    public void syncMergesPendingCountsSubmitsThemOnceAndShowsBothTables() {
        seed("leaderboard_partidas_jugadas", 40);
        seed("leaderboard_partidas_ganadas", 25);
        seed("leaderboard_partidas_jugadas_cpu", 10);
        seed("leaderboard_partidas_ganadas_cpu", 6);
        seed("leaderboard_partidas_perdidas_cpu", 4);
        // RecordsP_ keys hold counts not yet submitted. The CPU boards should end at 10 + 4 = 14
        // played, 6 + 3 = 9 won and 4 + 1 = 5 lost, matching the Records_ totals.
        escoba.edit().putInt("Records_Npartidas", 14).putInt("Records_Pganadas", 9)
                .putInt("Records_Pperdidas", 5).putInt("RecordsP_Npartidas", 4)
                .putInt("RecordsP_Pganadas", 3).putInt("RecordsP_Pperdidas", 1)
                .putInt("RecordsP_Mpartidajug", 21).putInt("RecordsP_Mpartidaord", 0).commit();

        open();
        assertEquals(14L, score("leaderboard_partidas_jugadas_cpu"));
        assertEquals(9L, score("leaderboard_partidas_ganadas_cpu"));
        assertEquals(5L, score("leaderboard_partidas_perdidas_cpu"));
        // A 21-0 best game is submitted as 21 × 1000 + 21 = 21021, the same form the cell reads
        // back as "21-0".
        assertEquals(21021L, score("leaderboard_mejor_partida_cpu"));
        // After submitting, the pending counts go to 0 and the pending best game goes to -1.
        assertEquals(0, escoba.getInt("RecordsP_Pganadas", -5));
        assertEquals(-1, escoba.getInt("RecordsP_Mpartidajug", -5));
        // Online totals are copied from the boards into RecordsO_ keys.
        assertEquals(40, escoba.getInt("RecordsO_Npartidas", -5));
        assertEquals(25, escoba.getInt("RecordsO_Pganadas", -5));
        assertTrue(Achievements.unlocked.contains("achievement_ganar_partida_contra_cpu"));
        assertTrue(Achievements.unlocked.contains("achievement_ganar_partida_online"));
        // The incremental achievement for 100 online wins receives the online win count, 25, as
        // its steps.
        assertEquals(Integer.valueOf(25), Achievements.steps.get("achievement_ganar_100_partidas_online"));
        assertFalse(Achievements.unlocked.contains("achievement_ganar_cpu_en_partidas"));
        // Percentages round to the nearest whole number: 9/14 is 64.3 % and 25/40 is 62.5 %, shown
        // as 63 %. Count boards with no score read as "0", while best and worst games with no
        // score stay blank.
        assertCells(CPU_CELLS, "14", "9 (64%)", "5", "21-0", "", "0", "0", "0", "", "");
        assertCells(ONLINE_CELLS, "40", "25 (63%)", "0", "", "", "0", "0", "0", "", "");

        // The pending counts were cleared, so a second sync adds nothing to the boards.
        controller.pause().stop().start().resume();
        idle();
        assertEquals(9L, score("leaderboard_partidas_ganadas_cpu"));
        assertEquals(5L, score("leaderboard_partidas_perdidas_cpu"));
        assertCells(CPU_CELLS, "14", "9 (64%)", "5", "21-0", "", "0", "0", "0", "", "");
    }

    @Test
    public void gameScoresSplitBackIntoBothSidesLosingMarginsIncluded() {
        // On best-game boards a score is margin × 1000 plus the player's points. So 75 × 1000 + 75
        // reads as 75-0, and -6997 = (3 - 10) × 1000 + 3 reads as 3-10.
        seed("leaderboard_mejor_partida", 75 * 1000 + 75);
        // On worst-game boards the margin is taken the other way and the opponent's points are
        // added. So 16021 = (21 - 5) × 1000 + 21 reads as 5-21, and -6997 reads as 10-3.
        seed("leaderboard_peor_partida", 16021);
        seed("leaderboard_mejor_partida_cpu", -6997);
        seed("leaderboard_peor_partida_cpu", -6997);
        seed("leaderboard_mejor_mano_cpu", 12);

        open();
        assertEquals("75-0", text(R.id.OTV_MejorP));
        assertEquals("5-21", text(R.id.OTV_PeorP));
        assertEquals("3-10", text(R.id.TV_MejorP));
        assertEquals("10-3", text(R.id.TV_PeorP));
        assertEquals("12", text(R.id.TV_MejorM));
        assertTrue(Achievements.unlocked.contains("achievement_dejar_oponente_online_a_0_en_una_partida"));
        // A 75-point online win unlocks the 75 achievement but not the 100 one. A best CPU game
        // that was lost unlocks no CPU win achievement.
        assertTrue(Achievements.unlocked.contains("achievement_ganar_partida_online_75_o_ms"));
        assertFalse(Achievements.unlocked.contains("achievement_ganar_partida_online_100_o_ms"));
        assertFalse(Achievements.unlocked.contains("achievement_ganar_partida_cpu_50_o_ms"));
    }

    @Test
    public void localGamesCountInTheZeroAchievementAndWinTheWorstGameTie() {
        // The server's worst CPU game is 2-18, stored as 16018. The local 5-21 scores 16021 for
        // the same 16-point loss, and it is the one expected on the board and in the cell.
        seed("leaderboard_peor_partida_cpu", 16018);
        escoba.edit().putInt("RecordsP_Mpartidajug", 21).putInt("RecordsP_Mpartidaord", 0)
                .putInt("RecordsP_ppartidajug", 5).putInt("RecordsP_ppartidaord", 21).commit();

        open();
        // The 21-0 best game, known only locally, is enough to unlock the leave-the-CPU-at-0
        // achievement.
        assertTrue(Achievements.unlocked.contains("achievement_dejar_cpu_a_0_en_una_partida"));
        assertEquals(16021L, score("leaderboard_peor_partida_cpu"));
        assertEquals("5-21", text(R.id.TV_PeorP));
    }

    @Test
    public void failedLoadsAreRetriedWithinTheBudgetOnly() {
        seed("leaderboard_partidas_jugadas", 7);
        // Five failing loads fit within the retry budget, so the first open still shows the seeded
        // 7.
        m.failingLoads = 5;
        open();
        assertEquals("7", text(R.id.OTV_JugadasP));

        m.boards.clear();
        seed("leaderboard_partidas_jugadas", 8);
        // Set to ten failures more than the budget. Exactly requestLimit loads are tried and fail,
        // leaving 10, and the cell keeps the 7 from the previous sync instead of showing 8.
        m.failingLoads = EscobaGameActivity.requestLimit + 10;
        controller.pause().stop().start().resume();
        idle();
        assertEquals(10, m.failingLoads);
        assertEquals("7", text(R.id.OTV_JugadasP));
    }

    @Test
    public void signInStartsFromTheButtonAndItsAnswerReconnectsOrExplains() {
        // When signed out, the screen shows a toast and the sign-in button in place of the +1
        // button.
        GoogleApiClient.signedIn = false;
        open();
        assertEquals("Conéctate para guardar tus récords online", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.plus_one_button).getVisibility());

        activity.findViewById(R.id.sign_in_button).performClick();
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The button starts the sign-in resolution under GameUtils.RC_SIGN_IN.
        assertEquals(9001, signIn.requestCode);

        String[] messages = {"No ha sido posible iniciar la sesión", "Error: Fallo de licencia",
                "Error: Fallo de configuración", activity.getString(R.string.signin_other_error)};
        int[] codes = {10002, 10003, 10004, 10005};
        // Each result code for the sign-in request is paired with the message its dialog should
        // show; the last code gets the generic string.
        for (int i = 0; i < codes.length; i++) {
            activity.onActivityResult(9001, codes[i], null);
            assertEquals(messages[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }

        GoogleApiClient.signedIn = true;
        // A RESULT_OK answer to the stored request reconnects, hides the sign-in button and
        // reveals the achievements button.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(activity.gamesClient.isConnected());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logros).getVisibility());
    }

    @Test
    public void cellsAndButtonsOpenPlayGamesUntilSignedOut() {
        open();
        activity.findViewById(R.id.TV_JugadasP).performClick();
        // Table cells open their leaderboard with request code 0 and the board name in the
        // "leaderboard" extra. The achievements and all-leaderboards buttons use 1001 and 1002
        // with no board.
        assertStarted(0, "leaderboard_partidas_jugadas_cpu");
        activity.findViewById(R.id.OTV_PeorM).performClick();
        assertStarted(0, "leaderboard_peor_mano");
        activity.findViewById(R.id.logros).performClick();
        assertStarted(1001, null);
        activity.findViewById(R.id.records).performClick();
        assertStarted(1002, null);

        // Result 10001 from the achievements screen disconnects and swaps the Play Games buttons
        // back for sign-in.
        activity.onActivityResult(1001, 10001, null);
        assertFalse(activity.gamesClient.isConnected());
        assertEquals(View.GONE, activity.findViewById(R.id.logros).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.records).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());

        activity.findViewById(R.id.TV_GanadasP).performClick();
        // Once signed out, tapping a cell starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private void open() {
        // setup runs create, start and resume, and the idle then lets the asynchronous loads and
        // submissions finish.
        controller = Robolectric.buildActivity(records1.class).setup();
        activity = controller.get();
        idle();
    }

    private void assertStarted(int requestCode, String board) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(board, started.intent.getStringExtra("leaderboard"));
    }

    /**
     * The order matches the values passed to assertCells: played, won, lost, best game and worst
     * game, then the same five for hands.
     */
    private static final int[] CPU_CELLS = {R.id.TV_JugadasP, R.id.TV_GanadasP, R.id.TV_PerdidasP,
            R.id.TV_MejorP, R.id.TV_PeorP, R.id.TV_JugadasM, R.id.TV_GanadasM, R.id.TV_PerdidasM,
            R.id.TV_MejorM, R.id.TV_PeorM};
    private static final int[] ONLINE_CELLS = {R.id.OTV_JugadasP, R.id.OTV_GanadasP, R.id.OTV_PerdidasP,
            R.id.OTV_MejorP, R.id.OTV_PeorP, R.id.OTV_JugadasM, R.id.OTV_GanadasM, R.id.OTV_PerdidasM,
            R.id.OTV_MejorM, R.id.OTV_PeorM};

    private void assertCells(int[] ids, String... expected) {
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(ids[i]));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void seed(String board, long score) {
        // Every score belongs to the single GoogleApiClient.playerId, and the board's map is
        // created on first use.
        m.boards.computeIfAbsent(board, b -> new HashMap<>()).put(GoogleApiClient.playerId, score);
    }

    private static long score(String board) {
        Map<String, Long> scores = m.boards.get(board);
        // Unboxing throws if the board or player has no score, so only call this for boards the
        // sync is expected to write.
        return scores.get(GoogleApiClient.playerId);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
