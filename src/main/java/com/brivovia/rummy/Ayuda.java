package com.brivovia.rummy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.gin.rummy.cardgame.R;

import java.util.Random;

public class Ayuda extends FragmentActivity {

    /**
     * Must equal the number of distinct pages SlidePageFragment can inflate, positions 0 to 5.
     */
    int pageCount = 6;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next help pages.
     */
    private ViewPager pager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(Ayuda.this, getString(R.string.desliza),
                Toast.LENGTH_SHORT).show();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        Random anuncio = new Random();
        // nextInt(2) yields 0 or 1, so an interstitial is attempted on roughly half of the
        // openings of this screen.
        int anuncio2 = anuncio.nextInt(2);

        if(anuncio2==1){

            InterstitialAds.showInterstitial(Ayuda.this);
        }

        // Set up the ViewPager with its PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new PagesAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);


    }

    /**
     * Supplies one SlidePageFragment per position and reports pageCount as the page total.
     */
    private final class PagesAdapter extends FragmentStatePagerAdapter {

        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SlidePageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }


}
