/*
 * Drives the activity builder reached from MainActivity's builder tab under Robolectric.
 * openActivityBuilder opens the builder's type list and taps its second entry; shown then returns
 * whatever fragment currently fills the main container, after idling. The form's rows are reached
 * by adapter position through row, text and type, and pick works a row's popover list the way a
 * user would. The tests cover saving a draft and finishing it, editing a draft with media and the
 * upload consent broadcast, copy-from and the blank entry, the cardio copy list, and an image pick
 * that has no file path.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ViewLessonDetailsActivity;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.AppSwitchUtils;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity builder, from MainActivity's builder tab. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBuilderTest {

    // Rows of the hot shots form, in the order ActivitiesBuilderFormFragment builds them.
    public static final int TYPE = 0, NAME = 1, COPY_FROM = 3, SKILL = 4, TACTIC = 6, EQUIPMENT = 8, DESCRIPTION = 9, IMAGE = 13, VIDEO = 14;

    @Test
    public void draftIsListedThenFinishedAsAnActivity() {
        // Seeds the hot shots activities, so the copy list and the type's default name exist.
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        MainActivity main = openActivityBuilder();
        // Create new replaces the draft list with an empty form.
        shown(main).getView().findViewById(R.id.bt_create_new).performClick();
        Fragment form = shown(main);
        pick(form, TYPE, 0);
        String name = text(form, NAME);
        // Choosing the first type fills in a default name made from the type's colour.
        assertTrue(name, name.startsWith("Blue Activity "));
        // The skill that was picked is kept so it can be compared with the stored primary skill.
        Object skill = pick(form, SKILL, 0);
        // Saving as a draft goes back to the builder's list, which now shows the draft.
        form.getView().findViewById(R.id.bt_save_as_draft).performClick();

        ListView drafts = shown(main).getView().findViewById(R.id.lv_activities);
        assertEquals(1, drafts.getAdapter().getCount());
        TextView draftRow = drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.tv_activties_name);
        // Draft rows read colour, name and "Activity", joined by " - ".
        assertEquals("blue - " + name + " - Activity", draftRow.getText().toString());

        draftRow.performClick();
        form = shown(main);
        Object tactic = pick(form, TACTIC, 0);
        // Finishing without a description is refused with a toast, and the form stays open.
        form.getView().findViewById(R.id.bt_save_finish).performClick();
        assertEquals("Please fill in all fields marked with *.", ShadowToast.getTextOfLatestToast());
        type(form, DESCRIPTION, "Rally cross-court to the blue cones.");
        form.getView().findViewById(R.id.bt_save_finish).performClick();

        // Looked up by name because the form assigned the ID.
        WarmUpActivity saved = byName(name);
        assertFalse(saved.getIsDraft());
        assertEquals("blue", saved.getColor());
        assertEquals(skill, saved.getPrimarySkill());
        assertEquals(tactic, saved.getPrimaryTactics());
        assertEquals("Rally cross-court to the blue cones.", saved.getDescriptionWithoutHash());
        // Once finished, the activity is no longer listed among the drafts.
        assertEquals(0, ((ListView) shown(main).getView().findViewById(R.id.lv_activities)).getAdapter().getCount());
    }

    @Test
    public void draftWithImageAndVideoOpensForEditing() throws Exception {
        // Stores a draft whose image and video paths point at real files, so the form treats both
        // as present.
        WarmUpActivity draft = draftWithMedia("Serve ladder");
        MainActivity main = openActivityBuilder();
        Fragment form = openFirstDraft(main);
        assertEquals("Serve ladder", text(form, NAME));
        assertEquals(View.VISIBLE, row(form, IMAGE).findViewById(R.id.tv_show).getVisibility());
        View video = row(form, VIDEO);
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_show_remove_video).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_upload_youtube).getVisibility());

        // The upload's request for consent reaches the form once however often upload is tapped,
        // and not after the form has gone.
        video.findViewById(R.id.tv_upload_youtube).performClick();
        // A second tap on upload must not add a second receiver for the consent broadcast.
        video.findViewById(R.id.tv_upload_youtube).performClick();
        // Drains every started activity queued by the taps; the empty body ends once the queue is
        // empty.
        while (shadowOf(main).getNextStartedActivity() != null) {       // the account choosers
        }
        // The consent request carries the intent to start under the param key; the form is
        // expected to start exactly that nested intent.
        Intent consent = new Intent(ActivitiesBuilderFormFragment.REQUEST_AUTHORIZATION_INTENT)
                .putExtra(ActivitiesBuilderFormFragment.REQUEST_AUTHORIZATION_INTENT_PARAM, new Intent("consent"));
        // sendBroadcastSync delivers to the receivers before returning, so the started activity
        // can be checked at once.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(consent);
        // Exactly one start with the nested action, even after two upload taps.
        assertEquals("consent", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Removing the video and saving must clear only the video path; the image path must stay
        // as stored.
        video.findViewById(R.id.tv_remove).performClick();
        form.getView().findViewById(R.id.bt_save_as_draft).performClick();
        WarmUpActivity stored = WarmUpActivity.findByID(draft.getId());
        assertEquals("", stored.getVideoPath());
        assertEquals(draft.getImagePath(), stored.getImagePath());
        // Lets the fragment change after the save take effect, so the broadcast below arrives once
        // the form is gone.
        idle();
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(consent);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The blank copy entry resets an opened draft's form: the draft stays stored, each equipment is listed once. */
    @Test
    public void blankResetsAnOpenedDraftsFormAndKeepsTheDraft() throws Exception {
        WarmUpActivity draft = draftWithMedia("Serve ladder");
        MainActivity main = openActivityBuilder();
        Fragment form = openFirstDraft(main);
        // Index 0 of the copy list is the blank entry.
        pick(form, COPY_FROM, 0);
        assertEquals("", text(form, DESCRIPTION));
        // Resetting the form does not rename or delete the stored draft.
        assertEquals("Serve ladder", WarmUpActivity.findByID(draft.getId()).getName());

        row(form, EQUIPMENT).findViewById(R.id.btn_equipment).performClick();
        idle();
        ListView equipment = popover(form.getView()).findViewById(R.id.list_view);
        // The equipment list shows each entry of ALL_EQUIPMENTS once, even after the form has been
        // reset.
        assertEquals(WarmUpActivity.ALL_EQUIPMENTS.size(), equipment.getAdapter().getCount());
    }

    /** Cardio: the copy list holds the chosen type's activities, also once the blank entry has reset the form. */
    @Test
    public void cardioCopyListFollowsTheChosenType() {
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), AppSwitchUtils.APP_ID_CARDIO);
        Converter.parseActivities(AppSwitchUtils.APP_ID_CARDIO);
        MainActivity main = openActivityBuilder();
        shown(main).getView().findViewById(R.id.bt_create_new).performClick();
        Fragment form = shown(main);
        // In the cardio app, the second type is Play Based.
        assertEquals("Play Based", pick(form, TYPE, 1));
        assertCopyListOfType(form, "playbased");
        pick(form, COPY_FROM, 0);
        // The blank entry resets the form, yet the copy list must still follow the chosen type.
        assertCopyListOfType(form, "playbased");
    }

    private static void assertCopyListOfType(Fragment form, String type) {
        // Opens the copy list through the row's edit view and checks it while it is shown.
        row(form, COPY_FROM).findViewById(R.id.edit_view).performClick();
        idle();
        View popover = popover(form.getView());
        ListAdapter list = ((ListView) popover.findViewById(R.id.list_view)).getAdapter();
        // Besides the blank entry, at least one activity must be listed, so the loop below checks
        // something.
        assertTrue(list.getCount() > 1);
        // Starts at 1 because entry 0 is the blank entry, not an activity.
        for (int i = 1; i < list.getCount(); i++) {
            assertEquals(type, ((WarmUpActivity) list.getItem(i)).getActivityType());
        }
        // Closes the popover so a later pick finds a fresh popover as the root's last child.
        popover.findViewById(R.id.btn_done).performClick();
        idle();
    }

    /** An image picked from a provider without a file path column attaches nothing, and its cursor is closed. */
    @Test
    public void pickedImageWithoutAFilePathAttachesNothing() {
        MainActivity main = openActivityBuilder();
        shown(main).getView().findViewById(R.id.bt_create_new).performClick();
        Fragment form = shown(main);
        Uri picked = Uri.parse("content://com.example.photos/image/7");
        // A one-element array so the anonymous cursor below can record the close.
        boolean[] closed = {false};
        // Any query the form makes for the picked URI gets this cursor.
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                // Every column lookup fails, so the cursor has no file path column.
                return -1;
            }

            @Override
            public boolean moveToFirst() {
                // Reports a first row, so the form goes on to look up the path column.
                return true;
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        form.onActivityResult(1231, Activity.RESULT_OK, new Intent().setData(picked));     // a gallery pick
        // The form closes the cursor even though it found no path.
        assertTrue(closed[0]);
        // No image is attached, so the image row's show link stays invisible.
        assertEquals(View.INVISIBLE, row(form, IMAGE).findViewById(R.id.tv_show).getVisibility());
    }

    @Test
    public void copyFromFillsTheFormAndBlankDropsThePreviewedDraft() {
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        MainActivity main = openActivityBuilder();
        shown(main).getView().findViewById(R.id.bt_create_new).performClick();
        Fragment form = shown(main);
        pick(form, TYPE, 0);
        String name = text(form, NAME);
        // Entry 1 is the first real activity in the copy list; it is blue because type 0 was
        // chosen.
        WarmUpActivity copied = (WarmUpActivity) pick(form, COPY_FROM, 1);
        assertEquals("blue", copied.getColor());
        // Copying takes the description but leaves the form's own name in place.
        assertEquals(name, text(form, NAME));
        assertEquals(copied.getDescriptionWithoutHash(), text(form, DESCRIPTION));

        // Save opens a preview in ViewLessonDetailsActivity. The form stores a draft for it and
        // passes the draft's ID as WARM_UP_ACTIVITY_ID; -1 is returned only if that extra is
        // missing.
        form.getView().findViewById(R.id.btn_save).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewLessonDetailsActivity.class.getName(), preview.getComponent().getClassName());
        long previewId = preview.getLongExtra("WARM_UP_ACTIVITY_ID", -1);
        assertTrue(WarmUpActivity.findByID(previewId).getIsDraft());

        // The blank entry deletes the draft stored for the preview, clears the description and
        // gives the form a fresh default name.
        pick(form, COPY_FROM, 0);
        assertNull(WarmUpActivity.findByID(previewId));
        assertEquals("", text(form, DESCRIPTION));
        assertTrue(text(form, NAME).startsWith("Blue Activity "));
    }

    public static WarmUpActivity draftWithMedia(String name) throws Exception {
        // Writes small image and video files into the app's files directory, so the draft's media
        // paths name files that exist.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File image = new File(dir, "ladder.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        File video = new File(dir, "ladder.mp4");
        Files.write(video.toPath(), "a short rally, filmed".getBytes());
        // The third argument is true here, and the draft list later shows this activity, so this
        // is how a draft is inserted.
        WarmUpActivity draft = WarmUpActivity.insert(name, "", true, RuntimeEnvironment.getApplication());
        draft.setName(name);
        draft.setColor("blue");
        // Returns the updated draft, with colour, skill, tactic, description, equipment, image and
        // video set.
        return draft.updateWarmUpActivity("blue", "Serve", "Consistency", "Serve to the targets.", "", "",
                "Balls", "", "", image.getPath(), video.getPath(), "");
    }

    public static MainActivity openActivityBuilder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_BUTTON_ID, MainActivity.BUTTON_ID_ACTIVITIES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Switches to the builder tab, which shows the list of types to build.
        main.findViewById(R.id.tab_builder).performClick();
        ListView types = shown(main).getView().findViewById(R.id.lv_builder_types);
        // Taps position 1 of the type list, which opens the builder with its list of drafts.
        types.performItemClick(null, 1, 1);
        return main;
    }

    /** The builder's first listed draft, tapped open: its form. */
    private static Fragment openFirstDraft(MainActivity main) {
        ListView drafts = shown(main).getView().findViewById(R.id.lv_activities);
        // Builds the first draft row and clicks its name, which opens that draft's form.
        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.tv_activties_name).performClick();
        return shown(main);
    }

    public static Fragment shown(MainActivity main) {
        // Idles first, so pending fragment transactions finish before the container is read.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    public static View row(Fragment form, int position) {
        ListView list = form.getView().findViewById(R.id.form_view);
        // Passing null asks the adapter to build a fresh row instead of reusing one; the returned
        // view need not be attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(Fragment form, int position) {
        // Each row's value lives in the view with ID edit_view, read here as text.
        return ((TextView) row(form, position).findViewById(R.id.edit_view)).getText().toString();
    }

    public static void type(Fragment form, int position, String text) {
        ((EditText) row(form, position).findViewById(R.id.edit_view)).setText(text);
    }

    /** Opens the row's popover list, taps the entry at index and closes it; returns the entry. */
    public static Object pick(Fragment form, int position, int index) {
        // Tapping the row's edit view opens its popover, and the idle lets the popover attach
        // before it is looked up.
        row(form, position).findViewById(R.id.edit_view).performClick();
        idle();
        View popover = popover(form.getView());
        ListView list = popover.findViewById(R.id.list_view);
        // The entry is read before the click, so the caller gets the object shown at that index.
        Object entry = list.getAdapter().getItem(index);
        // Clicks without a row view; the popover's item listener gets only the position and ID.
        list.performItemClick(null, index, index);
        // Done closes the popover and applies the choice to the form.
        popover.findViewById(R.id.btn_done).performClick();
        idle();
        return entry;
    }

    /** The popover shown last: PopoverView adds itself as the last child of the screen's root. */
    public static View popover(View root) {
        ViewGroup group = (ViewGroup) root;
        // Only valid right after a popover opens; otherwise the root's last child is some other
        // view.
        return group.getChildAt(group.getChildCount() - 1);
    }

    public static WarmUpActivity byName(String name) {
        List<WarmUpActivity> all = WarmUpActivity.getAllForCurrentApp();
        for (WarmUpActivity activity : all) {
            // Matches either the name without its hash or the full stored name, so both forms of a
            // saved name are found.
            if (name.equals(activity.getNameWithoutHash()) || name.equals(activity.getName())) return activity;
        }
        throw new AssertionError("no activity " + name);
    }

    public static void idle() {
        // One second of looper time, enough for the posted fragment changes and popovers these
        // tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
