/*
 * Drives the launcher grid through Robolectric. Each test starts Activity1 from the package's
 * launch intent, then taps and long-presses cells and answers the clear-row dialog. It checks
 * grid, rowFilled, the cell texts and the Mens message together. The menu items are checked
 * against the screens they start.
 */
package com.brivovia.rummy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gin.rummy.cardgame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity1Test {

    private Activity1 activity;

    @Before
    public void openLauncher() {
        // The ad field is static, so it is reset here; otherwise an ad loaded by an earlier test
        // would satisfy the preload check.
        InterstitialAds.interstitialAd = null;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms the manifest's launcher entry is this activity before building it from that
        // intent.
        assertEquals(Activity1.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(Activity1.class, launch).setup().get();
        // Runs work posted to the main thread during setup, such as the interstitial load
        // completing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherPreloadsTheInterstitial() {
        assertTrue(InterstitialAds.interstitialAd.isLoaded());
    }

    @Test
    public void longPressClearsAFilledRowOnlyWhenConfirmed() {
        TextView mens = (TextView) activity.findViewById(R.id.Mens);
        // One tap on each cell of row 3 sets all ten to 1 and fills the row. The extra tap on
        // column 4 steps it to 2, and the row stays full.
        for (int col = 0; col < 10; col++) activity.cells[3][col].performClick();
        activity.cells[3][4].performClick();
        assertTrue(activity.rowFilled[3]);
        assertEquals(2, activity.grid[3][4]);
        assertEquals("2", activity.cells[3][4].getText().toString());
        assertEquals("Fila 4 completa", mens.getText().toString());

        // Cancelling keeps the row. grid[3][0] still being 1 also shows that the long press was
        // not counted as a tap.
        answerClearDialog(activity.cells[3][0], DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.rowFilled[3]);
        assertEquals(1, activity.grid[3][0]);

        // Tapping row 5 moves selected away from row 3. The long press on row 3 must bring it
        // back, so only row 3 is cleared and row 5 keeps its 1.
        activity.cells[5][0].performClick();
        answerClearDialog(activity.cells[3][9], DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new int[10], activity.grid[3]);
        assertFalse(activity.rowFilled[3]);
        assertEquals("", activity.cells[3][4].getText().toString());
        assertEquals("", mens.getText().toString());
        assertEquals(1, activity.grid[5][0]);
    }

    @Test
    public void cellStepsBackToBlankAfterNine() {
        // Ten taps run 1 through 9 and wrap to 0, leaving the cell blank and the row not filled.
        for (int i = 0; i < 10; i++) activity.cells[0][0].performClick();
        assertEquals(0, activity.grid[0][0]);
        assertEquals("", activity.cells[0][0].getText().toString());
        assertFalse(activity.rowFilled[0]);
    }

    @Test
    public void menuOpensEachScreen() {
        Class<?>[] screens = {opciones1.class, records1.class, Ayuda.class};
        for (int item = 0; item < screens.length; item++) {
            assertTrue(shadowOf(activity).clickMenuItem(item));
            assertEquals(screens[item].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private void answerClearDialog(TextView cell, int button) {
        cell.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every caller long-presses a row-3 cell, hence the fixed row-4 message.
        assertEquals("¿Borrar la fila 4?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Lets the dialog's click handling finish before the caller checks the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
