/*
 * Each of the hundred cells gets its own CellListener that knows its row and column. A tap updates
 * grid, redraws the row through refreshRow, recomputes rowFilled and writes a row-complete message
 * to Mens when no cell in the row is zero. A long press only records the row in selected and asks
 * for confirmation. The clearing is done by ClearRowClickListener, which is given the activity
 * rather than the row. grid, rowFilled and cells share the same [row][col] indexing, and onCreate
 * must have filled cells before any listener runs.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gin.rummy.cardgame.R;

/**
 * Launcher screen: a grid of 10 rows of 10 cells. A tap steps a cell through 1 to 9 and back to
 * blank; a long press offers to clear the cell's row. The menu opens the other screens.
 */
public class Activity1 extends Activity {
    /**
     * Holds 0 to 9 for each cell, where 0 means blank.
     */
    int[][] grid = new int[10][10];
    /**
     * A row is true only while all ten of its grid values are nonzero; onClick recomputes it from
     * scratch on every tap.
     */
    boolean[] rowFilled = new boolean[10];
    /** The row that the last tap or long press was on. */
    int selected = 0;
    TextView[][] cells = new TextView[10][10];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal);
        InterstitialAds.loadInterstitial(getString(R.string.inter_ad), this);

        // Cells are built here, 32 dp tall, each filling a tenth of its row.
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        LinearLayout tablero = (LinearLayout) findViewById(R.id.tablero);
        for (int row = 0; row < 10; row++) {
            LinearLayout fila = new LinearLayout(this);
            tablero.addView(fila);
            for (int col = 0; col < 10; col++) {
                TextView cell = new TextView(this);
                cell.setGravity(Gravity.CENTER);
                cell.setBackgroundColor(Color.rgb(230, 230, 230));
                // Width 0 with weight 1 makes the ten cells share the row's width equally; the
                // 1-pixel margins leave gaps between them.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
                params.setMargins(1, 1, 1, 1);
                fila.addView(cell, params);
                // One listener serves both gestures and carries its own row and column, so neither
                // handler has to find the tapped view in the grid.
                CellListener listener = new CellListener(row, col);
                cell.setOnClickListener(listener);
                cell.setOnLongClickListener(listener);
                cells[row][col] = cell;
            }
        }
    }

    /**
     * Redraws the ten cells of a row, blank for 0.
     */
    void refreshRow(int row) {
        for (int i = 0; i < 10; i++)
            cells[row][i].setText(grid[row][i] == 0 ? "" : Integer.toString(grid[row][i]));
    }

    final class CellListener implements View.OnClickListener, View.OnLongClickListener {
        final int row, col;

        CellListener(int row, int col) {
            this.row = row;
            this.col = col;
        }

        @Override
        public void onClick(View v) {
            selected = row;
            // Steps 0, 1 … 9 and wraps, so 9 gives (9 + 1) % 10 = 0 and the tenth tap blanks the
            // cell again.
            grid[row][col] = (grid[row][col] + 1) % 10;
            refreshRow(row);
            // Assumes the row is full, then any blank cell clears the flag, so a cell wrapping
            // back to 0 makes the row stop counting as filled.
            rowFilled[row] = true;
            for (int i = 0; i < 10; i++)
                if (grid[row][i] == 0) rowFilled[row] = false;
            // Mens is written only when the row is full, and an incomplete row leaves the old text
            // in place. The text uses row + 1, so row index 3 is shown as row 4.
            if (rowFilled[row])
                ((TextView) findViewById(R.id.Mens)).setText(getString(R.string.fila_completa, row + 1));
        }

        @Override
        public boolean onLongClick(View v) {
            // Set before the dialog opens, so selected names the long-pressed row even if another
            // row was tapped earlier.
            selected = row;
            new AlertDialog.Builder(Activity1.this)
                    .setMessage(getString(R.string.borrar_fila, row + 1))
                    .setPositiveButton(R.string.borrar, new ClearRowClickListener(Activity1.this))
                    .setNegativeButton(R.string.cancelar, null)
                    .show();
            // Returning true consumes the long press, so onClick does not also fire and the cell's
            // value stays unchanged.
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.opciones);
        menu.add(0, 1, 1, R.string.records);
        menu.add(0, 2, 2, R.string.ayuda);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ayuda is the fallback, so item 2 and any id not added in onCreateOptionsMenu open help;
        // ids 0 and 1 follow the order the items were added.
        Class<?> screen = Ayuda.class;
        if (item.getItemId() == 0)
            screen = opciones1.class;
        else if (item.getItemId() == 1)
            screen = records1.class;
        startActivity(new Intent(this, screen));
        return true;
    }
}
