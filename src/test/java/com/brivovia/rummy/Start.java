/*
 * Resolves an activity and builds it through create, start and resume. It waits for the main
 * looper to go idle so posted work has reached the screen before anything is printed or drawn. It
 * then walks the decor view for visible texts and renders the same view into the PNG.
 */
package com.brivovia.rummy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the launcher activity, or the one named by -Dactivity, as Android would, prints the texts
 * on screen and writes a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        // Without -Dactivity, the manifest's launcher is used; otherwise the simple name is
        // prefixed with the package, so -Dactivity=records1 opens com.brivovia.rummy.records1.
        Intent intent = name == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, "com.brivovia.rummy." + name);
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen.getSimpleName());
        print(root);
        // Only the latest toast is printed, even if several were shown.
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());

        // Uses the decor view's laid-out size; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        File png = new File("target", screen.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank cells print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
