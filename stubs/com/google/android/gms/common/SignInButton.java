// Stand-in for Play services, which no registry serves: the sign-in button, a plain button whose
// word the layout gives.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
