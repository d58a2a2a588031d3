/*
 * Edits scoring options kept in the "Gin" shared preferences: onCreate reads the gin and undercut
 * values and two flags, checking the matching radio buttons and checkboxes, and onPause reads the
 * widgets back and commits them. Gin takes 20 or 25, and undercut takes 10, 20 or 25.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.gin.rummy.cardgame.R;

public class personalizar extends Activity {
    /**
     * Point values chosen by radio buttons: pGin is 20 or 25, pUndercut 10, 20 or 25.
     */
    int pGin,pUndercut;
    boolean pWinner,p11Cards;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalizar);
        SharedPreferences settings = getSharedPreferences("Gin", MODE_PRIVATE);//creo objeto
        //cargo los ajustes
        pGin=settings.getInt("Pgin", 20);
        pUndercut=settings.getInt("Pundercut", 10);
        pWinner=settings.getBoolean("Pganador", true);
        p11Cards=settings.getBoolean("P11cartas", false);
        //Ponemos carga en pantalla
        if (pGin==25) {
            RadioGroup rb1 = (RadioGroup) findViewById(R.id.pradioGroup1);
            rb1.check(R.id.pradio11);
        } else {
            RadioGroup rb1 = (RadioGroup) findViewById(R.id.pradioGroup1);
            rb1.check(R.id.pradio10);
        }
        // 20 and 25 have their own buttons, and every other value, including the default 10,
        // checks pradio20.
        if (pUndercut==20) {
            RadioGroup rb2 = (RadioGroup) findViewById(R.id.pradioGroup2);
            rb2.check(R.id.pradio21);
        } else if (pUndercut==25){
            RadioGroup rb2 = (RadioGroup) findViewById(R.id.pradioGroup2);
            rb2.check(R.id.pradio22);
        } else{
            RadioGroup rb2 = (RadioGroup) findViewById(R.id.pradioGroup2);
            rb2.check(R.id.pradio20);
        }
        //Ganador que franquea siendo imbatible
        CheckBox cb1 = (CheckBox) findViewById(R.id.cB_pganador);
        cb1.setChecked(pWinner);
        CheckBox cb2 = (CheckBox) findViewById(R.id.cB_p11cartas);
        cb2.setChecked(p11Cards);
    }
    public void onPause(){
        super.onPause();

        SharedPreferences settings = getSharedPreferences("Gin", MODE_PRIVATE);//creo objeto
        SharedPreferences.Editor editor=settings.edit();
        //Gin
        if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio10) {
            pGin=20;
        }
        else if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio11) {
            pGin=25;
        }
        //Undercut
        if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio20) {
            pUndercut=10;
        }
        else if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio21) {
            pUndercut=20;
        }
        else if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio22) {
            pUndercut=25;
        }
        //Ganador que franquea siendo imbatible
        CheckBox cb1 = (CheckBox) findViewById(R.id.cB_pganador);
        pWinner = cb1.isChecked();

        CheckBox cb2 = (CheckBox) findViewById(R.id.cB_p11cartas);
        p11Cards = cb2.isChecked();

        //*****Guardamos todo*****
        editor.putInt("Pgin", pGin);
        editor.putInt("Pundercut", pUndercut);
        editor.putBoolean("Pganador", pWinner);
        editor.putBoolean("P11cartas", p11Cards);

        // Writes all four keys synchronously in a single commit.
        editor.commit();
    }
}
