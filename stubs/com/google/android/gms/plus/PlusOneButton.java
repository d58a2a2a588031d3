// Stand-in for Play services, which no registry serves: the +1 button, a plain button that keeps
// the page it recommends.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        setContentDescription(url);
    }
}
