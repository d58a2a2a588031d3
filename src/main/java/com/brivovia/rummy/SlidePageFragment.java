package com.brivovia.rummy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gin.rummy.cardgame.R;

/**
 * A fragment showing a single page of the help screens, chosen by its position.
 */
public final class SlidePageFragment extends Fragment {
    /**
     * The argument key for the page position this fragment represents.
     */
    public static final String ARG_PAGE = "position";

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static SlidePageFragment newInstance(int page) {
        // The position goes into the arguments Bundle, which the framework keeps when it recreates
        // the fragment. Build pages through this factory, because the view code reads
        // getArguments() without a null check.
        SlidePageFragment fragment = new SlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positions 1 to 5 map to fragment2 through fragment6. Position 0, and any value outside 1 to
     * 5, gets fragment_screen_slide_page. The view is inflated with attachToRoot false because the
     * pager adds it to its container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this page.
        ViewGroup rootView;
        if(( getArguments().getInt(ARG_PAGE)) == 1){
        rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment2_screen_slide_page, container, false);

        }
        else if((getArguments().getInt(ARG_PAGE) ) == 2){
            rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment3_screen_slide_page, container, false);
        }
        else if((getArguments().getInt(ARG_PAGE) ) == 3){
            rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment4_screen_slide_page, container, false);
        }
        else if((getArguments().getInt(ARG_PAGE) ) == 4){
            rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment5_screen_slide_page, container, false);
        }
        else if((getArguments().getInt(ARG_PAGE) ) == 5){
            rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment6_screen_slide_page, container, false);
        }
        else{
            rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment_screen_slide_page, container, false);
        }


        // Return the inflated page.
        return rootView;
    }
}
