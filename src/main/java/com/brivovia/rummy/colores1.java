/*
 * Screen where the player picks a table colour (tapete), a card back (dorso) and whether the back
 * is drawn without its overlay (noFiligrana). onCreate reads the three saved values from the "Gin"
 * preferences and builds every control in code inside one RelativeLayout, stacking the rows
 * downward by advancing a running top margin. Table swatches get view ids 0 to 5 and back swatches
 * ids 100 to 106, so the shared onClick tells them apart by the id alone. Each choice repaints the
 * preview image at once, and onPause writes all three values back.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gin.rummy.cardgame.R;

public class colores1 extends Activity implements View.OnClickListener {
    /**
     * Card proportions; cardHeight is always derived from cardWidth with this 225:313 ratio.
     */
    final double baseHeight = 313.0;
    final double baseWidth = 225.0;
    int cardWidth, cardHeight;
    ImageView preview;
    /**
     * Set only by onClick from view ids, so tapeteIndex lies in 0..5 and dorsoIndex in 0..6 unless
     * the saved preferences hold other values.
     */
    int tapeteIndex, dorsoIndex;
    boolean noFiligrana;
    CheckBox noFiligranaCheck;
    TextView tapeteLabel;
    TextView dorsoLabel;
    /**
     * Array sizes match the loop counts of 7 and 6 in onCreate.
     */
    ImageView[] dorsoButtons = new ImageView[7];
    ImageView[] tapeteButtons = new ImageView[6];

    /**
     * Uses the right edge of the visible display frame as the width, so it equals the width only
     * when the frame starts at x = 0.
     */
    private int displayWidth() {
        Rect display = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(display);
        return display.right;
    }

    private int displayHeight() {
        Rect display = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(display);
        return display.bottom;
    }

    /**
     * Space kept clear at the bottom: 11.5% of the longer side, e.g. 1920 px gives 220.
     */
    private int bottomBarHeight() {

        return (int) (0.115 * Math.max(displayWidth(), displayHeight()));

    }

    // Scales the base bitmap to the given size and draws the overlay centred on it.
    private static Bitmap overlayBitmap(Bitmap baseBitmap,
                                        Bitmap overlayBitmap, int width, int height) {
        // The result takes the base bitmap's config, and the overlay is drawn unscaled on top of
        // the stretched base.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height,
                baseBitmap.getConfig());
        Matrix m = new Matrix();
        float wCoef = width / (float) baseBitmap.getWidth();
        float hCoef = height / (float) baseBitmap.getHeight();
        m.postScale(wCoef, hCoef);
        // Stretches the base to exactly width x height; e.g. a 225x313 base sized to 71x99 uses
        // coefficients of about 0.316 each way.
        Bitmap b = Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.getWidth(),
                baseBitmap.getHeight(), m, true);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(b, new Matrix(), null);
        canvas.drawBitmap(overlayBitmap, (width - overlayBitmap.getWidth()) / 2,
                (height - overlayBitmap.getHeight()) / 2, null);
        return resultBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colores);

        // ----- leo colores y opciones guardadas, por defecto 0
        SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
        // All three default to the first option and to drawing the overlay when nothing has been
        // saved yet.
        tapeteIndex = prefs.getInt("ctapete", 0);
        dorsoIndex = prefs.getInt("cdorso", 0);
        noFiligrana = prefs.getBoolean("nofiligrana", false);

        // Text size unit from the longer side, e.g. 1920 / 36 = 53 px; the labels use 90% of it.
        int tam = (int) (Math.max(displayWidth(), displayHeight()) / 36);
        int margin = (int) (0.02 * displayHeight()); // margen desde arriba

        // e, the shorter side, sizes the swatches and the card; for near-square landscape screens
        // (ratio below 1.45) it shrinks to 70%, e.g. 1280x1024 has ratio 1.25, so e = 716.8.
        double e = Math.min(displayWidth(), displayHeight());
        if (displayWidth() > displayHeight()
                && (double) displayWidth() / (double) displayHeight() < 1.45)
            e = 0.70 * e;

        // Card is 35% of e; e = 1080 gives 378 x (378 / 225 * 313) = 378 x 525.
        cardWidth = (int) (0.350 * e);
        cardHeight = (int) (cardWidth / baseWidth * baseHeight);

        RelativeLayout relative = (RelativeLayout) findViewById(R.id.rlcolores);

        // TEXTO: ELIGE UN TAPETE, parte superior
        tapeteLabel = new TextView(this);
        // The view is added before its layout params are read, since addView fills in default
        // RelativeLayout params that the cast and setMargins below rely on.
        relative.addView(tapeteLabel);
        tapeteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.9 * tam));
        tapeteLabel.setText(getString(R.string.sctapete));

        RelativeLayout.LayoutParams tapeteParams = (RelativeLayout.LayoutParams) tapeteLabel
                .getLayoutParams();
        tapeteParams.setMargins((int) (0 + 0.05 * displayWidth()),
                margin, 0, 0);

        // BOTONES COLOR TAPETE
        margin = (int) (margin + tam * 1.6);
        // Six square swatches in one row, each 0.9e/6 wide, so the row spans 90% of e; with e =
        // 1080 each is 162 px and swatch i starts at 0.05 * width + i * 162.
        for (int i = 0; i < 6; i++) {
            tapeteButtons[i] = new ImageView(this);
            relative.addView(tapeteButtons[i]);
            tapeteButtons[i].setOnClickListener(this);
            // The id equals the table index, which onClick assigns straight to tapeteIndex.
            tapeteButtons[i].setId(i);
            int col = tapeteColor(i);
            tapeteButtons[i].setBackgroundColor(col);
            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tapeteButtons[i]
                    .getLayoutParams();
            tabParams.setMargins(
                    (int) (0.05 * displayWidth() + i
                            * (int) (0.9 * e / 6.0)), margin, 0, 0);
            tapeteButtons[i].getLayoutParams().width = (int) (0.9 * e / 6);
            tapeteButtons[i].getLayoutParams().height = (int) (0.9 * e / 6);

        }

        // TEXTO: ELIGE UN DORSO
        margin = (int) (margin + (0.9 * e / 6 + 0.02 * displayHeight()));
        dorsoLabel = new TextView(this);
        relative.addView(dorsoLabel);
        dorsoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.9 * tam));
        dorsoLabel.setText(getString(R.string.scdorso));

        RelativeLayout.LayoutParams dorsoParams = (RelativeLayout.LayoutParams) dorsoLabel
                .getLayoutParams();
        dorsoParams.setMargins((int) (0 + 0.05 * displayWidth()),
                margin, 0, 0);

        // BOTONES COLOR DORSO
        margin = (int) (margin + tam * 1.6);
        // Seven back swatches at 0.9e/7 each; ids are offset by 100 so onClick can separate them
        // from the table ids.
        for (int i = 0; i < 7; i++) {
            dorsoButtons[i] = new ImageView(this);
            relative.addView(dorsoButtons[i]);
            dorsoButtons[i].setOnClickListener(this);
            dorsoButtons[i].setId(i + 100);
            int col = Color.rgb(0, 98, 255);
            if (i == 2)
                col = Color.rgb(6, 0, 133);
            if (i == 6)
                col = Color.rgb(128, 128, 0);
            if (i == 1)
                col = Color.rgb(212, 0, 0);
            if (i == 3)
                col = Color.rgb(45, 80, 22);
            if (i == 4)
                col = Color.rgb(0, 64, 0);
            if (i == 5)
                col = Color.rgb(71, 32, 118);

            dorsoButtons[i].setBackgroundColor(col);
            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) dorsoButtons[i]
                    .getLayoutParams();
            tabParams.setMargins(
                    (int) (0.05 * displayWidth() + i
                            * (int) (0.9 * e / 7.0)), margin, 0, 0);

            dorsoButtons[i].getLayoutParams().width = (int) (0.9 * e / 7);
            dorsoButtons[i].getLayoutParams().height = (int) (0.9 * e / 7);

        }



        // Moves below the back swatch row plus a gap of 2% of the height.
        margin = (int) (margin + (0.9 * e / 7 + 0.02 * displayHeight()));
        // CHECKBOX SIN FILIGRANA
        noFiligranaCheck = new CheckBox(this);
        relative.addView(noFiligranaCheck);
        noFiligranaCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.9 * tam));
        noFiligranaCheck.setText(getString(R.string.snofiligrana));
        RelativeLayout.LayoutParams layoutCheckBox = (RelativeLayout.LayoutParams) noFiligranaCheck
                .getLayoutParams();
        layoutCheckBox.setMargins((int) (0 + 0.05 * displayWidth()), margin,
                0, 0);

        // Shows the saved choice; setChecked does not fire the click listener attached later.
        noFiligranaCheck.setChecked(noFiligrana);

        margin = (int) (margin + tam * 2.6);
        // IMAGEN PREVIA
        preview = new ImageView(this);
        // The preview's background is the table colour and the card back is drawn as its image on
        // top.
        int col = tapeteColor(tapeteIndex);
        preview.setBackgroundColor(col);

        relative.addView(preview);
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) preview
                .getLayoutParams();

        // Portrait puts the preview under the controls, 90% wide and filling down to 4% above the
        // bottom bar; landscape puts it to the right of the control column (0.10 * width + 0.9e)
        // at 92% of the height above the bar.
        if (displayWidth() < displayHeight()) {
            previewParams.setMargins((int) (0.05 * displayWidth()), margin,
                    0, 0);
            preview.getLayoutParams().width = (int) (displayWidth() * 0.90);
            preview.getLayoutParams().height = (int) (displayHeight()
                    - bottomBarHeight() - displayHeight() * 0.04 - margin);
        } else {
            previewParams.setMargins(
                    (int) (0.10 * displayWidth() + e * 0.9),
                    (int) ((displayHeight() - bottomBarHeight()) * 0.04),
                    0, 0);
            preview.getLayoutParams().width = (int) (displayWidth() - (displayWidth()
                    * 0.10 + e * 0.9) - 0.05 * displayWidth());
            preview.getLayoutParams().height = (int) ((displayHeight() - bottomBarHeight()) * 0.92);
        }

        // Equal padding on opposite sides centres the card-sized image inside the larger preview.
        preview.setPadding(
                (preview.getLayoutParams().width - cardWidth) / 2,
                (preview.getLayoutParams().height - cardHeight) / 2,
                (preview.getLayoutParams().width - cardWidth) / 2,
                (preview.getLayoutParams().height - cardHeight) / 2);

        updatePreview();

        noFiligranaCheck.setOnClickListener(new NoFiligranaClickListener());

    }

    /**
     * Index 0 and any value other than 1 to 5 give the first colour, so out-of-range saved indexes
     * still yield a colour.
     */
    private static int tapeteColor(int idx) {
        int col = Color.rgb(0, 128, 128);
        if (idx == 1)
            col = Color.rgb(190, 190, 190);
        if (idx == 2)
            col = Color.rgb(35, 67, 118);
        if (idx == 3)
            col = Color.rgb(55, 100, 67);
        if (idx == 4)
            col = Color.rgb(90, 28, 49);
        if (idx == 5)
            col = Color.rgb(92, 34, 33);
        return col;
    }

    /**
     * dorsoIndex picks the back drawable; 0 and any value outside 1 to 6 fall back to borig.
     */
    private void updatePreview() {
        int idRcurso = R.drawable.borig;
        if (dorsoIndex == 1)
            idRcurso = R.drawable.brojo;
        else if (dorsoIndex == 2)
            idRcurso = R.drawable.bazul;
        else if (dorsoIndex == 3)
            idRcurso = R.drawable.bverde;
        else if (dorsoIndex == 4)
            idRcurso = R.drawable.bverde2;
        else if (dorsoIndex == 5)
            idRcurso = R.drawable.bvioleta;
        else if (dorsoIndex == 6)
            idRcurso = R.drawable.bpistacho;

        Bitmap backBitmap;
        // Three sizes of overlay by card height: up to 100 uses bdib100 on a 71x99 base, under 150
        // uses bdib150 on 107x148, otherwise bdib on 225x313; e.g. cardHeight 525 takes the last
        // case.
        if (noFiligrana) {
            backBitmap = BitmapFactory.decodeResource(getResources(),
                    idRcurso);
        } else if (cardHeight <= 100) {
            Bitmap back = BitmapFactory.decodeResource(getResources(),
                    idRcurso);
            Bitmap dib100 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bdib100);
            backBitmap = overlayBitmap(back, dib100, 71, 99);
        } else if (cardHeight < 150) {
            Bitmap back = BitmapFactory.decodeResource(getResources(),
                    idRcurso);
            Bitmap dib150 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bdib150);
            backBitmap = overlayBitmap(back, dib150, 107, 148);
        } else {
            Bitmap back = BitmapFactory.decodeResource(getResources(),
                    idRcurso);
            Bitmap dib = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bdib);
            backBitmap = overlayBitmap(back, dib, 225, 313);
        }

        // Whatever tier was chosen, the composite is rescaled to exactly cardWidth x cardHeight
        // before display.
        Matrix m = new Matrix();
        float wCoef = cardWidth / (float) backBitmap.getWidth();
        float hCoef = cardHeight / (float) backBitmap.getHeight();
        m.postScale(wCoef, hCoef);
        Bitmap backBit = Bitmap.createBitmap(backBitmap, 0, 0,
                backBitmap.getWidth(), backBitmap.getHeight(), m, true);

        preview.setImageBitmap(backBit);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves under the same keys onCreate reads; commit writes synchronously before onPause
        // returns.
        SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ctapete", tapeteIndex);
        editor.putInt("cdorso", dorsoIndex);
        editor.putBoolean("nofiligrana", noFiligrana);
        editor.commit();

    }

    @Override
    public void onClick(View v) {

        // TAPETE
        if ((v.getId() < 100)) {
            tapeteIndex = v.getId();
            int col = tapeteColor(tapeteIndex);
            // A table change only recolours the background, so the card bitmap is not rebuilt.
            preview.setBackgroundColor(col);
        } else { // DORSO
            dorsoIndex = v.getId() - 100;
            updatePreview();
        }

    }

    private final class NoFiligranaClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Reads the state after the click has toggled the box, then rebuilds the card image
            // with or without the overlay.
            noFiligrana = noFiligranaCheck.isChecked();
            updatePreview();
        }
    }
}
