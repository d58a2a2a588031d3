/*
 * Covers the settings screens, which all keep their state in the "Gin" preferences. opciones1
 * shows the stored values in its controls on creation and writes them back on pause. It opens
 * colores1 for a result under 900, opens personalizar directly, and rereads its card preview when
 * colores1 returns. Ayuda is checked for its page count and each page's heading. Native graphics
 * mode gives the preview bitmaps real pixels, so colours are checked by sampling a corner and the
 * centre.
 */
package com.brivovia.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gin.rummy.cardgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /**
     * cdorso 1 and 3 show ROJO and VERDE at the card's corner, and ctapete 4 shows GRANATE as the
     * preview background.
     */
    private static final int ROJO = Color.rgb(212, 0, 0);
    private static final int VERDE = Color.rgb(45, 80, 22);
    private static final int GRANATE = Color.rgb(90, 28, 49);

    private final SharedPreferences gin =
            RuntimeEnvironment.getApplication().getSharedPreferences("Gin", 0);

    @Test
    public void optionsShowTheStoredSettingsAndStoreTheControlsOnPause() {
        // TCarta 55 selects the custom-size radio2, baraja4C false selects radio21, and mosncartas
        // 2 selects radio32.
        gin.edit().putInt("vel", 700).putString("TCarta", "55").putBoolean("baraja4C", false)
                .putInt("mosncartas", 2).putBoolean("mospar", false).putBoolean("solapar", true).commit();
        ActivityController<opciones1> controller = Robolectric.buildActivity(opciones1.class).setup();
        opciones1 options = controller.get();
        assertEquals("700", text(options, R.id.editText1));
        assertEquals(R.id.radio2, checked(options, R.id.radioGroup1));
        assertEquals("55", text(options, R.id.ET_TCarta));
        assertEquals(R.id.radio21, checked(options, R.id.radioGroup2));
        assertEquals(R.id.radio32, checked(options, R.id.radioGroup3));
        assertFalse(((CheckBox) options.findViewById(R.id.cB_Partida)).isChecked());
        assertTrue(((CheckBox) options.findViewById(R.id.cB_Solapar)).isChecked());

        ((EditText) options.findViewById(R.id.editText1)).setText("rápido");
        options.findViewById(R.id.radio20).performClick();
        options.findViewById(R.id.radio30).performClick();
        options.findViewById(R.id.cB_Sonido).performClick();
        // On pause the unparsable "rápido" leaves vel at 700, radio20 stores baraja4C true,
        // radio30 stores mosncartas 0, and unticking cB_Sonido stores sonido false. Untouched
        // controls keep their values.
        controller.pause();
        assertEquals(700, gin.getInt("vel", 0));
        assertEquals("55", gin.getString("TCarta", ""));
        assertTrue(gin.getBoolean("baraja4C", false));
        assertEquals(0, gin.getInt("mosncartas", -1));
        assertFalse(gin.getBoolean("sonido", true));
        assertFalse(gin.getBoolean("mospar", true));
        assertTrue(gin.getBoolean("solapar", false));
    }

    @Test
    public void customSizeShowsOnlyForRadio2AndIsClampedWhenStored() {
        ActivityController<opciones1> controller = Robolectric.buildActivity(opciones1.class).setup();
        opciones1 options = controller.get();
        // The size field and its label show only while radio2 is checked.
        assertCustomSizeShown(options, View.GONE);
        options.findViewById(R.id.radio2).performClick();
        assertCustomSizeShown(options, View.VISIBLE);
        options.findViewById(R.id.radio1).performClick();
        assertCustomSizeShown(options, View.GONE);

        options.findViewById(R.id.radio2).performClick();
        // Each pair is the typed text and the stored value. Sizes are clamped to 10..100, so 150
        // becomes 100 and 5 becomes 10, and an empty field stores 100.
        String[][] cases = {{"150", "100"}, {"5", "10"}, {"", "100"}};
        for (String[] c : cases) {
            ((EditText) options.findViewById(R.id.ET_TCarta)).setText(c[0]);
            // Pause stores and resume rereads, so each case round-trips through the preferences.
            controller.pause().resume();
            assertEquals(c[1], gin.getString("TCarta", ""));
        }
        options.findViewById(R.id.radio1).performClick();
        controller.pause();
        // Any other size radio stores the fixed "Original" instead of a number.
        assertEquals("Original", gin.getString("TCarta", ""));
    }

    @Test
    public void previewOpensColoursWhoseChoicesAreStoredAndReread() {
        // ctapete 2 paints the preview background rgb(35, 67, 118), and cdorso 1 gives a red card
        // corner.
        gin.edit().putInt("ctapete", 2).putInt("cdorso", 1).commit();
        opciones1 options = Robolectric.buildActivity(opciones1.class).setup().get();
        ImageView card = (ImageView) options.findViewById(R.id.imagecarta);
        assertEquals(Color.rgb(35, 67, 118), ((ColorDrawable) card.getBackground()).getColor());
        assertEquals(ROJO, corner(card));

        card.performClick();
        ShadowActivity.IntentForResult request = shadowOf(options).getNextStartedActivityForResult();
        // The preview starts colores1 for a result under 900, and the recorded intent is passed on
        // to build it.
        assertEquals(900, request.requestCode);
        ActivityController<colores1> colours = Robolectric.buildActivity(colores1.class, request.intent).setup();
        colores1 c = colours.get();
        assertEquals(ROJO, corner(c.preview));
        // While a design is drawn over the back, the centre differs from the corner.
        assertNotEquals(ROJO, centre(c.preview));

        // Buttons use their choice as their view id. As the stored values show, 4 picks background
        // colour 4 and 103 picks back colour 3.
        c.findViewById(4).performClick();
        assertEquals(GRANATE, ((ColorDrawable) c.preview.getBackground()).getColor());
        c.findViewById(103).performClick();
        assertEquals(VERDE, corner(c.preview));
        c.noFiligranaCheck.performClick();
        // Ticking noFiligranaCheck removes the design, so the centre turns the back colour as
        // well.
        assertEquals(VERDE, centre(c.preview));
        colours.pause();
        assertEquals(4, gin.getInt("ctapete", 0));
        assertEquals(3, gin.getInt("cdorso", 0));
        assertTrue(gin.getBoolean("nofiligrana", false));

        // Even a cancelled result makes opciones1 reread the preferences, so the new colours and
        // the plain back appear on its preview.
        shadowOf(options).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(GRANATE, ((ColorDrawable) card.getBackground()).getColor());
        assertEquals(VERDE, centre(card));
    }

    @Test
    public void scoringOptionsOpenFromOptionsAndKeepTheirOwnKeys() {
        // Pgin 25 checks pradio11, and Pundercut 20 checks pradio21.
        gin.edit().putInt("Pgin", 25).putInt("Pundercut", 20).putBoolean("Pganador", false).commit();
        opciones1 options = Robolectric.buildActivity(opciones1.class).setup().get();
        options.findViewById(R.id.opersonalizar).performClick();
        ActivityController<personalizar> controller =
                Robolectric.buildActivity(personalizar.class, shadowOf(options).getNextStartedActivity()).setup();
        personalizar scoring = controller.get();
        assertEquals(R.id.pradio11, checked(scoring, R.id.pradioGroup1));
        assertEquals(R.id.pradio21, checked(scoring, R.id.pradioGroup2));
        assertFalse(((CheckBox) scoring.findViewById(R.id.cB_pganador)).isChecked());
        assertFalse(((CheckBox) scoring.findViewById(R.id.cB_p11cartas)).isChecked());

        // After these clicks, pause stores Pgin 20 and Pundercut 25. So pradio10 and pradio11 mean
        // 20 and 25 for Pgin, and pradio21 and pradio22 mean 20 and 25 for Pundercut.
        scoring.findViewById(R.id.pradio10).performClick();
        scoring.findViewById(R.id.pradio22).performClick();
        scoring.findViewById(R.id.cB_p11cartas).performClick();
        controller.pause();
        assertEquals(20, gin.getInt("Pgin", 0));
        assertEquals(25, gin.getInt("Pundercut", 0));
        assertFalse(gin.getBoolean("Pganador", true));
        assertTrue(gin.getBoolean("P11cartas", false));
    }

    @Test
    public void helpSwipesThroughSixPagesEachWithItsOwnLayout() {
        Ayuda help = Robolectric.buildActivity(Ayuda.class).setup().get();
        assertEquals("Desliza para pasar de página", ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The pager also keeps neighbouring pages as children, so any child with the right
            // heading counts.
            boolean shown = false;
            for (int i = 0; i < pager.getChildCount(); i++)
                shown |= heading(pager.getChildAt(i)).equals("Ayuda (" + (page + 1) + " de 6)");
            assertTrue("page " + page, shown);
        }
        // An out-of-range page number falls back to the first page's layout.
        View other = SlidePageFragment.newInstance(9).onCreateView(LayoutInflater.from(help), null, null);
        assertEquals("Ayuda (1 de 6)", heading(other));
    }

    private static void assertCustomSizeShown(Activity a, int visibility) {
        assertEquals(visibility, a.findViewById(R.id.ET_TCarta).getVisibility());
        assertEquals(visibility, a.findViewById(R.id.TextView03).getVisibility());
    }

    /** The page's heading, inside whatever frame the pager wraps it in. */
    private static String heading(View page) {
        while (!(page instanceof TextView)) page = ((ViewGroup) page).getChildAt(0);
        return ((TextView) page).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int checked(Activity a, int group) {
        return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
    }

    private static int corner(ImageView view) {
        // Samples near the top-left corner, away from the centre where the design is drawn.
        return bitmap(view).getPixel(1, 1);
    }

    private static int centre(ImageView view) {
        Bitmap b = bitmap(view);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static Bitmap bitmap(ImageView view) {
        // Works only while the ImageView holds a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
