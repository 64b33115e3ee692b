/*
 * Robolectric tests of the profile form in SettingsActivity and of ZValidator's rules. The first
 * test reaches settings through the hot shots home's third tap area, saves a profile, and reopens
 * the screen to check trimmed names and a lower-cased email. It then checks that a bad email is
 * refused and the stored email is left as it was. The second checks that a blank surname blocks
 * the save. The static helpers fill a field by id, read it back, and find and click a shown button
 * by its exact text.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privotra.support.form.ZValidator;
import com.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile of SettingsActivity, opened from the hot shots home, and the form rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

    @Test
    public void profileFromModuleHomeIsStoredAndBadEmailRefused() {
        // Only the hot shots extra is set here.
        Intent homeIntent = new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class)
                .putExtra(HomeScreenActivity.EXTRA_IS_SHOWING_HOTSHOTS, true);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.hotshot_button).performClick();
        List<View> areas = new ArrayList<>();
        // The list is cleared on each poll and the wait ends once five tap areas are found
        // anywhere inside the container.
        AppTestSupport.waitFor("the hot shots tap areas", () -> {
            areas.clear();
            collectTapAreas(home.findViewById(R.id.hotshot_home_fragment_container), areas);
            return areas.size() == 5;
        });
        // The third tap area in tree order opens settings.
        areas.get(2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The started intent is looked for on the activity's shadow first and then on the
        // application's, so the test holds whichever context did the starting.
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // The spaces around " Ana " are trimmed on save, as the reopened screen's "Ana" shows.
        type(settings, R.id.settings_first_name, " Ana ");
        type(settings, R.id.settings_last_name, "Court");
        type(settings, R.id.settings_mytennis_number, "12345");
        type(settings, R.id.settings_email, "Ana.Court@Example.com");
        type(settings, R.id.settings_business_name, "Ana's Tennis");
        click(settings, "Save profile");
        assertEquals("Settings saved.", ShadowToast.getTextOfLatestToast());

        // The screen is reopened without an intent, so its fields can only come from stored
        // values.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Ana", text(reopened, R.id.settings_first_name));
        assertEquals("ana.court@example.com", text(reopened, R.id.settings_email));
        assertEquals("Ana's Tennis", text(reopened, R.id.settings_business_name));

        type(reopened, R.id.settings_email, "ana.court@");
        click(reopened, "Save profile");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        // The refused save leaves PREF_EMAIL at the earlier valid value.
        assertEquals("ana.court@example.com", Utilities.getSharedPreferences().getString("PREF_EMAIL", ""));
    }

    @Test
    public void profileNeedsBothNames() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        type(settings, R.id.settings_first_name, "Ana");
        // A surname of only spaces counts as missing.
        type(settings, R.id.settings_last_name, "   ");
        type(settings, R.id.settings_email, "ana@example.com");
        click(settings, "Save profile");
        assertEquals("Please enter your surname.", ShadowToast.getTextOfLatestToast());
        // No PREF_FIRST_NAME key shows that even the valid first name is not stored when the
        // surname check fails.
        assertFalse(Utilities.getSharedPreferences().contains("PREF_FIRST_NAME"));
    }

    @Test
    public void validatorRules() {
        assertTrue(ZValidator.isValidEmail("coach@club.com.au"));
        assertFalse(ZValidator.isValidEmail("coach@"));
        assertFalse(ZValidator.isValidEmail(""));
        // A second argument of false lets an empty email or a null phone pass, while a malformed
        // value such as "coach at club" is still refused.
        assertTrue(ZValidator.isValidEmail("", false));
        assertFalse(ZValidator.isValidEmail("coach at club", false));
        assertTrue(ZValidator.isValidPhoneNumber("+61 400 123 456"));
        assertFalse(ZValidator.isValidPhoneNumber("call me"));
        assertFalse(ZValidator.isValidPhoneNumber(null));
        assertTrue(ZValidator.isValidPhoneNumber(null, false));
    }

    /**
     * Depth-first walk: the view itself is added if it is an AutofitTextView, then each child is
     * searched in order, so indexes follow tree order at any depth.
     */
    private static void collectTapAreas(View view, List<View> into) {
        if (view instanceof AutofitTextView) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTapAreas(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Replaces the field's text; the cast fails if the id does not name an EditText.
     */
    static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the shown button with this word, as a finger would. */
    static void click(android.app.Activity activity, String word) {
        // performClick returns true only when a click listener ran, so asserting it catches a
        // matching view that has no handler.
        View button = find(activity.getWindow().getDecorView(), word);
        assertNotNull("no button " + word, button);
        assertTrue(button.performClick());
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the word exactly;
     * Button is a TextView, so buttons match. isShown needs the view and all its ancestors
     * visible, so hidden copies are skipped, and null means no match.
     */
    static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }
}
