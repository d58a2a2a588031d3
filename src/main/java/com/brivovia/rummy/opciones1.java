/*
 * Loads game options from the "Gin" shared preferences into radio groups, checkboxes and text
 * fields in onCreate, then reads the widgets back and stores them in onPause. A card-back preview
 * is sized from the window's longer side and built from the chosen back drawable, an optional
 * centred overlay and a table colour behind it. Tapping the preview opens colores1 with request
 * code 900, and onActivityResult rereads the back, colour and watermark keys and redraws the
 * preview. The personalise button opens personalizar, and the card-size text field is visible only
 * while the third size option is checked.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.gin.rummy.cardgame.R;

import java.util.Random;

public class opciones1 extends Activity {
    /**
     * Colour index read from "ctapete": 1 to 5 pick a fixed colour in updateCardImage, and any
     * other value gives the default.
     */
    int tableColorIndex;
    /**
     * Back index read from "cdorso"; updateCardImage maps 1 to 6 to drawables and anything else to
     * borig.
     */
    int backIndex;
    /**
     * Stored under "mosncartas" as 0, 1 or 2, matching radio30, radio31 and radio32.
     */
    int cardsShown;

    boolean advertencia, sound, overlap, showGameInfo, showSelectors, noWatermark, animacion, showTable, sortCards;
    int speed, cardWidth, cardHeight;
    String tCarta;
    boolean fourColorDeck;
    /**
     * Reference card size in pixels, used only for its 225:313 aspect ratio when deriving
     * cardWidth from cardHeight.
     */
    final double referenceHeight = 313; // pixeles carta
    final double referenceWidth = 225; // pixeles carta
    /**
     * Stretches bitmapOrig to exactly w by h, then draws the overlay at its own size, centred; for
     * w=71 and an overlay 51 wide the x offset is (71-51)/2 = 10, and an overlay larger than the
     * target gets a negative offset and is clipped.
     */
    private static Bitmap scaleWithOverlay(Bitmap bitmapOrig, Bitmap overlay,
                                           int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, bitmapOrig.getConfig());
        Matrix m = new Matrix();
        m.postScale((float) w / (float) bitmapOrig.getWidth(),
                (float) h / (float) bitmapOrig.getHeight());
        Bitmap scaledCard = Bitmap.createBitmap(bitmapOrig, 0, 0,
                bitmapOrig.getWidth(), bitmapOrig.getHeight(), m, true);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(scaledCard, new Matrix(), null);
        // Integer division, so an odd leftover places the overlay one pixel nearer the top or
        // left.
        canvas.drawBitmap(overlay, (w-overlay.getWidth())/2, (h-overlay.getHeight())/2, null);
        return bitmap;
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Random r = new Random();

        // Gives 0 or 1, so the interstitial call runs on about half of the times the screen is
        // created.
        int c = r.nextInt(2);
        setContentView(R.layout.opciones);
        if (c==1){InterstitialAds.showInterstitial(this);}
        SharedPreferences settings = getSharedPreferences("Gin", MODE_PRIVATE);//creo objeto
        speed=settings.getInt("vel", 1000);
        EditText g=(EditText)findViewById(R.id.editText1);
        g.setText(Integer.toString(speed));

        //RadioGroup TCarta
        tCarta=settings.getString("TCarta","Auto");
        // "Auto" and "Original" map to the first two buttons; any other stored string is taken as
        // a custom size and also copied into ET_TCarta.
        if (tCarta.equals("Auto")) {
            RadioGroup rb1 = (RadioGroup) findViewById(R.id.radioGroup1);
            rb1.check(R.id.radio0);
        } else if (tCarta.equals("Original")) {
            RadioGroup rb1 = (RadioGroup) findViewById(R.id.radioGroup1);
            rb1.check(R.id.radio1);
        } else  {
            RadioGroup rb1 = (RadioGroup) findViewById(R.id.radioGroup1);
            rb1.check(R.id.radio2);
            EditText editText01 = (EditText) findViewById(R.id.ET_TCarta);
            editText01.setText(tCarta);
        }
        // Defaults to the four-colour deck when the key has never been written.
        fourColorDeck = settings.getBoolean("baraja4C", true);
        if (fourColorDeck) {
            RadioGroup rb2 = (RadioGroup) findViewById(R.id.radioGroup2);
            rb2.check(R.id.radio20);
        } else {
            RadioGroup rb2 = (RadioGroup) findViewById(R.id.radioGroup2);
            rb2.check(R.id.radio21);
        }

        cardsShown=settings.getInt("mosncartas",1);
        // Any stored value other than 0 or 1 checks the third option.
        if (cardsShown == 0) {
            RadioGroup rb3 = (RadioGroup) findViewById(R.id.radioGroup3);
            rb3.check(R.id.radio30);
        } else if (cardsShown == 1) {
            RadioGroup rb3 = (RadioGroup) findViewById(R.id.radioGroup3);
            rb3.check(R.id.radio31);
        } else {
            RadioGroup rb3 = (RadioGroup) findViewById(R.id.radioGroup3);
            rb3.check(R.id.radio32);
        }

        showGameInfo=settings.getBoolean("mospar", true);
        CheckBox ch1 = (CheckBox) findViewById(R.id.cB_Partida);
        ch1.setChecked(showGameInfo);
        showSelectors=settings.getBoolean("mossel", true);
        CheckBox ch2 = (CheckBox) findViewById(R.id.cB_Selectores);
        ch2.setChecked(showSelectors);
        showTable=settings.getBoolean("tapete", false);
        CheckBox ch6 = (CheckBox) findViewById(R.id.cB_Tapete);
        ch6.setChecked(showTable);
        advertencia=settings.getBoolean("advertencia", true);
        CheckBox ch3 = (CheckBox) findViewById(R.id.cB_Advertencia);
        ch3.setChecked(advertencia);
        sortCards=settings.getBoolean("ordenar", false);
        CheckBox ch9 = (CheckBox) findViewById(R.id.cB_Ordenar);
        ch9.setChecked(sortCards);
        sound=settings.getBoolean("sonido", true);
        CheckBox ch4 = (CheckBox) findViewById(R.id.cB_Sonido);
        ch4.setChecked(sound);
        overlap=settings.getBoolean("solapar", false);
        CheckBox ch5 = (CheckBox) findViewById(R.id.cB_Solapar);
        ch5.setChecked(overlap);
        animacion=settings.getBoolean("animacion", true);
        CheckBox ch7 = (CheckBox) findViewById(R.id.cB_animacion);
        ch7.setChecked(animacion);

        tableColorIndex=settings.getInt("ctapete", 0);
        backIndex=settings.getInt("cdorso", 0);
        noWatermark=settings.getBoolean("nofiligrana", false);
        // Must run after radioGroup1 has been checked above, since visibility follows the checked
        // button.
        updateTCartaVisibility();

        Rect rectgle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // The right edge of the visible frame stands for its width; the max with the bottom edge
        // below keeps whichever side is longer.
        int longerSide=rectgle.right;

        rectgle= new Rect();
        window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        longerSide=Math.max(longerSide,rectgle.bottom);//estimacion tamaño pantalla
        // For a longer side of 1920, cardHeight = 240 and cardWidth = (int)(240/313*225) = 172.
        cardHeight=longerSide/8;
        // referenceHeight is a double, so the division keeps its fraction before the final cast
        // truncates.
        cardWidth=(int) (cardHeight/referenceHeight*referenceWidth);

        ((ImageView) findViewById(R.id.imagecarta)).setPadding((int)(cardHeight*0.1),(int)(cardHeight*0.1),(int)(cardHeight*0.1),(int)(cardHeight*0.1));
        // Needs cardHeight, cardWidth and the three colour fields already set, so it must stay
        // after both the preference reads and the size calculation.
        updateCardImage();

        // The result comes back through onActivityResult with request code 900.
        findViewById(R.id.imagecarta).setOnClickListener(new OpenColorsListener());

        findViewById(R.id.radio0).setOnClickListener(new Radio0ClickListener());
        // radio1 shares the radio0 listener; both only refresh the custom-size field's visibility.
        findViewById(R.id.radio1).setOnClickListener(new Radio0ClickListener());
        findViewById(R.id.radio2).setOnClickListener(new Radio2ClickListener());

        final Button PButton=(Button) findViewById(R.id.opersonalizar);
        PButton.setOnClickListener(new PersonalizeClickListener());
    }

    final class PersonalizeClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            startActivity(new Intent(opciones1.this, personalizar.class));
        }
    }
    /**
     * Used for both the "Auto" and "Original" buttons, each of which hides the custom-size field.
     */
    final class Radio0ClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            updateTCartaVisibility();
        }
    }

    final class Radio2ClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            updateTCartaVisibility();
        }
    }

    /**
     * The request code 900 here has to match the case in onActivityResult, or the preview is not
     * redrawn.
     */
    final class OpenColorsListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            startActivityForResult(new Intent(opciones1.this, colores1.class), 900);
        }
    }

    /**
     * Shows the custom-size field and its label while radio2 is checked and removes them from
     * layout otherwise.
     */
    protected final void updateTCartaVisibility()
    {
        if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio2) {
            findViewById(R.id.ET_TCarta).setVisibility(View.VISIBLE);
            findViewById(R.id.TextView03).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.ET_TCarta).setVisibility(View.GONE);
            findViewById(R.id.TextView03).setVisibility(View.GONE);
        }
    }
    /**
     * Copies each widget back into its field and writes the keys in one editor; the colour, back
     * and watermark keys are not written here.
     */
    public void onPause(){
        super.onPause();

        SharedPreferences settings = getSharedPreferences("Gin", MODE_PRIVATE);//creo objeto
        SharedPreferences.Editor editor=settings.edit();
        //velocidad
        try{
            // Empty or non-numeric text throws, and speed then keeps the value loaded in onCreate
            // or saved by an earlier pause.
            speed =Integer.parseInt((((EditText)findViewById(R.id.editText1)).getText()).toString());
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        editor.putInt("vel", speed);
        //Tamaño carta
        if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio0) {tCarta="Auto";}
        else if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio1) {tCarta="Original";}
        else if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio2){
            EditText editText01 = (EditText)findViewById(R.id.ET_TCarta);
            tCarta=editText01.getText().toString();
            // The custom size is clamped to 10..100 and stored as digits: "250" becomes "100", "5"
            // becomes "10", and empty or non-numeric text falls back to "100".
            int c = 100;
            try{
                c = Integer.parseInt(tCarta);
                if(c>100) c=100;
                if(c<10) c=10;
            }catch(Exception e){/*Si excepción, en teoría es porque no hay nada de texto*/ }
            tCarta=Integer.toString(c);

        }
        // If no size button is checked, tCarta keeps the value read in onCreate.
        editor.putString("TCarta",tCarta);

        //Baraja
        if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio20) {fourColorDeck=true;}
        else if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio21) {fourColorDeck=false;}
        // With neither deck button checked, the previously loaded value is written back unchanged.
        editor.putBoolean("baraja4C",fourColorDeck);

        //Partida
        CheckBox cb1 = (CheckBox) findViewById(R.id.cB_Partida);
        showGameInfo = cb1.isChecked();
        editor.putBoolean("mospar", showGameInfo);

        //Selectores
        CheckBox cb2 = (CheckBox) findViewById(R.id.cB_Selectores);
        showSelectors = cb2.isChecked();
        editor.putBoolean("mossel", showSelectors);

        //Tapete
        CheckBox cb6 = (CheckBox) findViewById(R.id.cB_Tapete);
        showTable = cb6.isChecked();
        editor.putBoolean("tapete", showTable);

        //Advertencia
        CheckBox cb3 = (CheckBox) findViewById(R.id.cB_Advertencia);
        advertencia = cb3.isChecked();
        editor.putBoolean("advertencia", advertencia);

        //Ordenar
        CheckBox cb9 = (CheckBox) findViewById(R.id.cB_Ordenar);
        sortCards = cb9.isChecked();
        editor.putBoolean("ordenar", sortCards);

        //Mostrar cartas oponentes:
        if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId() == R.id.radio30) {cardsShown=0;}
        else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId() == R.id.radio31) {cardsShown=1;}
        else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId() == R.id.radio32) {cardsShown=2;}
        // Same rule: with no button checked, the earlier cardsShown value is stored again.
        editor.putInt("mosncartas",cardsShown);

        //Sonido
        CheckBox cb4 = (CheckBox) findViewById(R.id.cB_Sonido);
        sound = cb4.isChecked();
        editor.putBoolean("sonido", sound);
        //Solapar cartas
        CheckBox cb5 = (CheckBox) findViewById(R.id.cB_Solapar);
        overlap = cb5.isChecked();
        editor.putBoolean("solapar", overlap);
        //Animación
        CheckBox cb7 = (CheckBox) findViewById(R.id.cB_animacion);
        animacion = cb7.isChecked();
        editor.putBoolean("animacion", animacion);


        // commit writes synchronously, so the keys are on disk before the next screen reads them.
        editor.commit();
    }

    /**
     * Back indices 1 to 6 pick a drawable, and anything else uses borig. Unless noWatermark is
     * set, the back is first resized to one of three fixed sizes chosen by cardHeight, and a
     * matching overlay is centred on it.
     */
    private void updateCardImage()
    {
        int backImageResource;
        if(backIndex==1)
            backImageResource=R.drawable.brojo;
        else if(backIndex==2)
            backImageResource=R.drawable.bazul;
        else if(backIndex==3)
            backImageResource=R.drawable.bverde;
        else if(backIndex==4)
            backImageResource=R.drawable.bverde2;
        else if(backIndex==5)
            backImageResource=R.drawable.bvioleta;
        else if(backIndex==6)
            backImageResource=R.drawable.bpistacho;
        else
            backImageResource=R.drawable.borig;
        // The size band depends on cardHeight: 240 takes the last branch (225 by 313 with bdib),
        // 120 takes the 107 by 148 branch and 100 or less takes 71 by 99.
        Bitmap back;
        if(noWatermark){
            back=BitmapFactory.decodeResource(getResources(), backImageResource);
        }else if(cardHeight <=100){
            back=scaleWithOverlay(BitmapFactory.decodeResource(getResources(), backImageResource), BitmapFactory.decodeResource(getResources(), R.drawable.bdib100), 71, 99);
        }else if(cardHeight <150){
            back=scaleWithOverlay(BitmapFactory.decodeResource(getResources(), backImageResource), BitmapFactory.decodeResource(getResources(), R.drawable.bdib150), 107, 148);
        }else {
            back=scaleWithOverlay(BitmapFactory.decodeResource(getResources(), backImageResource), BitmapFactory.decodeResource(getResources(), R.drawable.bdib), 225, 313);
        }
        Matrix m = new Matrix();
        // The image ends up cardWidth wide and cardHeight tall.
        m.postScale((float)cardWidth / (float)back.getWidth(), (float)cardHeight / (float)back.getHeight());
        // Filtering is on, so the downscaled back is smoothed rather than nearest-neighbour
        // sampled.
        Bitmap scaledBack = Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(), m, true);
        // Index 1 to 5 picks a fixed RGB colour; 0 and any other value fall back to rgb(0, 128,
        // 128), which fills the padding around the card.
        int tableColor;
        if(tableColorIndex==1)
            tableColor=Color.rgb(190, 190, 190);
        else if(tableColorIndex==2)
            tableColor=Color.rgb(35, 67, 118);
        else if(tableColorIndex==3)
            tableColor=Color.rgb(55, 100, 67);
        else if(tableColorIndex==4)
            tableColor=Color.rgb(90, 28, 49);
        else if(tableColorIndex==5)
            tableColor=Color.rgb(92, 34, 33);
        else
            tableColor=Color.rgb(0, 128, 128);
        ((ImageView) findViewById(R.id.imagecarta)).setImageBitmap(scaledBack);
        ((ImageView) findViewById(R.id.imagecarta)).setBackgroundColor(tableColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 900 is handled, and the reload runs whatever resultCode colores1 returns.
        switch (requestCode) {
            case 900:
                SharedPreferences settings = getSharedPreferences("Gin", MODE_PRIVATE);
                // Rereads the three values colores1 may have changed, with the same defaults as
                // onCreate, before the preview is rebuilt.
                tableColorIndex=settings.getInt("ctapete", 0);
                backIndex=settings.getInt("cdorso", 0);
                noWatermark=settings.getBoolean("nofiligrana", false);
                updateCardImage();
        }
    }
}
