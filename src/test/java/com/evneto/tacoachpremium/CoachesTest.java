/*
 * Covers the coach rows of SettingsActivity: adding and editing through AddCoachActivity, swiping
 * a row open to delete it, refusing a bad mobile number, and filling a coach from a picked phone
 * contact. Robolectric only records activities started for a result. openForResult therefore peeks
 * at the recorded intent and builds that activity, and saveAndReturn later consumes the same
 * request and feeds the child's result back to the settings. row() searches the coach, venue and
 * student lists by title, and the nested Contacts provider, registered under the contacts
 * authority, answers the picker's queries.
 */
package com.evneto.tacoachpremium;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.Student;
import com.greendao.dbmodel.Venue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.evneto.tacoachpremium.SettingsProfileTest.click;
import static com.evneto.tacoachpremium.SettingsProfileTest.text;
import static com.evneto.tacoachpremium.SettingsProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coaches of SettingsActivity: add, edit, swipe to delete, add from a contact. */
@RunWith(RobolectricTestRunner.class)
public class CoachesTest {

    @Test
    public void coachAddedEditedAndSwipedAway() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Add coach");
        AddCoachActivity add = openForResult(settings);
        type(add, R.id.add_coach_first_name, "Zoe");
        type(add, R.id.add_coach_last_name, "Lob");
        // The address is typed in mixed case, but the coach is found by its lowercase form, so the
        // address is stored lowercased.
        type(add, R.id.add_coach_email, "Zoe.Lob@Example.com");
        type(add, R.id.add_coach_phone, "0400 111 222");
        saveAndReturn(settings, add);
        Coach stored = findCoach("zoe.lob@example.com");
        assertEquals("Lob", stored.getSurname());

        // Tapping the row reopens AddCoachActivity filled with the stored values.
        row(settings, "Zoe Lob").performClick();
        AddCoachActivity edit = openForResult(settings);
        assertEquals("0400 111 222", text(edit, R.id.add_coach_phone));
        type(edit, R.id.add_coach_last_name, "Volley");
        saveAndReturn(settings, edit);
        assertEquals("Volley", Coach.findByID(stored.getId()).getSurname());

        // row returns the title view; its parent is the row's SwipeLayout.
        SwipeLayout swipe = (SwipeLayout) row(settings, "Zoe Volley").getParent();
        View delete = swipe.findViewById(R.id.bt_delete);
        swipeLeft(swipe, delete.getWidth());
        // The swipe slides the row's second child left by the delete button's width, within one
        // pixel.
        assertEquals(-delete.getWidth(), swipe.getChildAt(1).getTranslationX(), 1f);
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Coach.findByID(stored.getId()));
        // The delete removes the coach both from the store and from the list.
        assertNull(row(settings, "Zoe Volley"));
    }

    /** Four of each stored: every row is laid out in the screen's scroll; a tap on a closed row's right edge opens the editor. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyStoredRowShowsAndClosedRowsOnlyOpen() {
        for (int i = 1; i <= 4; i++) {
            Coach.insert("Coach" + i);
            Venue venue = new Venue();
            venue.setName("Venue" + i);
            venue.save();
            Student.insertStudent("Student" + i, "Kid");
        }
        // visible() attaches the window, so the lists measure and lay out their rows.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.settings_list_coaches, R.id.settings_list_venues, R.id.settings_list_students}) {
            // Each list lays out all four stored rows, so none is cut off by the screen's scroll.
            assertEquals(4, ((RecyclerView) settings.findViewById(id)).getChildCount());
        }
        SwipeLayout swipe = (SwipeLayout) row(settings, "Coach1").getParent();
        long t = SystemClock.uptimeMillis();
        // A tap 5 px from the row's right edge, at half its height, with no movement between down
        // and up.
        float x = swipe.getWidth() - 5, y = swipe.getHeight() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap deletes nothing: all four coaches remain, and the editor opens instead.
        assertEquals(4, Coach.getAll().size());
        AddCoachActivity edit = openForResult(settings);
        assertEquals("Update Coach", text(edit, R.id.title_view));
    }

    @Test
    public void coachRefusedWithBadMobile() {
        // Built without an intent, so the screen opens as a new coach.
        AddCoachActivity add = Robolectric.buildActivity(AddCoachActivity.class).setup().get();
        type(add, R.id.add_coach_first_name, "Zoe");
        type(add, R.id.add_coach_last_name, "Lob");
        type(add, R.id.add_coach_email, "zoe@example.com");
        type(add, R.id.add_coach_phone, "ring me");
        click(add, "Save");
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
        // Refused input keeps the screen open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void coachFromContact() {
        // Registers the Contacts provider below under the contacts authority, so the picked URI is
        // answered by it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without the contacts permission, the tap requests it and starts something other than the
        // pick intent.
        click(settings, "Add from contacts");
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertNotEquals(Intent.ACTION_PICK, ask.intent.getAction());
        assertTrue(Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(settings, "Add from contacts");
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Phone row 31, which the provider maps to contact 77.
        Uri picked = ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 31);
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        AddCoachActivity add = openForResult(settings);
        // The contact's whole display name lands in the first-name field, so the test splits it by
        // hand before saving.
        assertEquals("Maya Serve", text(add, R.id.add_coach_first_name));
        assertEquals("maya@example.com", text(add, R.id.add_coach_email));
        assertEquals("+61 400 555 666", text(add, R.id.add_coach_phone));
        type(add, R.id.add_coach_first_name, "Maya");
        type(add, R.id.add_coach_last_name, "Serve");
        saveAndReturn(settings, add);
        // The mobile number is stored with its spaces and country prefix as the contact gave it.
        assertEquals("+61 400 555 666", findCoach("maya@example.com").getMobile());
        assertNotNull(row(settings, "Maya Serve"));
    }

    /** Starts the screen the settings asked for, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openForResult(Activity from) {
        // Peeks, rather than takes, the request, so saveAndReturn can later take the same request
        // and answer it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        try {
            // The unchecked cast gives the caller's expected type; a wrong type fails at the
            // caller's assignment.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps Save and hands the result back to the settings, as the system would. */
    static void saveAndReturn(SettingsActivity settings, Activity child) {
        click(child, "Save");
        assertTrue(child.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // The child's own result code and intent go back to the settings, then the looper runs so
        // the list refreshes.
        shadowOf(settings).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title of the settings row that shows this text, or null. */
    static View row(SettingsActivity settings, String title) {
        // Only rows currently laid out are searched, and titles match after trimming; the title
        // view is returned, not the row.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.settings_list_coaches, R.id.settings_list_venues, R.id.settings_list_students}) {
            RecyclerView list = settings.findViewById(id);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView tv = list.getChildAt(i).findViewById(R.id.text_view);
                if (tv.getText().toString().trim().equals(title)) return tv;
            }
        }
        return null;
    }

    /**
     * Four moves of distance/3 each carry the finger 4/3 of the distance past its start: for a 300
     * px button, to x-100, -200, -300 and -400. The 500 ms idle lets the row settle open.
     */
    private static void swipeLeft(SwipeLayout swipe, int distance) {
        long t = SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f;
        float x = swipe.getWidth() - 5;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * distance / 3f, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - 4 * distance / 3f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Coach findCoach(String email) {
        for (Coach coach : Coach.getAll()) {
            if (email.equals(coach.getEmail())) return coach;
        }
        // Fails the test when no stored coach has the address.
        throw new AssertionError("no coach " + email);
    }

    /** The phone's contacts as the picker's provider answers: one contact, 77, with one phone row, 31. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are the caller's projection, so each added row must match its
            // length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A phone-row URI answers one column, the contact id 77, and only for phone row 31.
            if (uri.getPathSegments().contains("phones")) {
                if (ContentUris.parseId(uri) == 31) cursor.addRow(new Object[]{"77"});
                return cursor;
            }
            // Other queries select the contact by args[0]; any id other than 77 gets an empty
            // cursor.
            if (!"77".equals(args[0])) return cursor;
            String mime = args.length > 1 ? args[1] : null;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case ContactsContract.Contacts.DISPLAY_NAME: row[i] = "Maya Serve"; break;
                    case ContactsContract.CommonDataKinds.Email.ADDRESS:
                        // Email.ADDRESS and Phone.NUMBER name the same data column, so this case
                        // answers both, giving the address for email queries and the number
                        // otherwise.
                        row[i] = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime) ? "maya@example.com" : "+61 400 555 666";
                        break;
                    default: row[i] = "";
                }
            }
            // Email queries get an extra four-value row before the contact's row, so such a
            // query's projection must have four columns.
            if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) cursor.addRow(new Object[]{"77", "", "", "1"});
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The picker only reads, so type, insert, delete and update return nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
