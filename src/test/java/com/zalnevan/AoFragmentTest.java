/*
 * Checks the screen behind MainActivity's AO button against the test server. It covers the listed
 * items and their type filter, a PDF item downloaded and passed to PdfViewActivity, a download
 * that fails, and leaving during a refresh. openAo signs the coach in and starts MainActivity on
 * that button, and names() and item() read the laid-out RecyclerView rows by their text view.
 * Items load asynchronously, so the tests poll with AppTestSupport.waitFor instead of asserting at
 * once.
 */
package com.zalnevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.api.NetworkConstant;
import com.evneto.tacoachpremium.AppTestSupport;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.PdfViewActivity;
import com.evneto.tacoachpremium.R;
import com.greendao.dbmodel.HolidayProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix a phone-sized screen, 411 by 891 dp, for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AoFragmentTest {

    /** The AO button's screen: synced items, the type filter, a PDF item opens in the viewer, Home reports the way back. */
    @Test
    public void filteredPdfItemOpensInViewer() throws Exception {
        Activity main = openAo();
        RecyclerView list = main.findViewById(R.id.list_activities);
        AppTestSupport.waitFor("holiday programme items", () -> names(list).equals(
                Arrays.asList("Player Rally Highlights", "Home Court Tennis Plan", "Ballkid Relay")));

        ((Spinner) main.findViewById(R.id.spinner_acticity)).setSelection(2);
        // Spinner position 2 is expected to leave only the one home-court item.
        AppTestSupport.waitFor("home court filter", () -> names(list).equals(
                Collections.singletonList("Home Court Tennis Plan")));

        item(list, "Home Court Tennis Plan").performClick();
        // The tap first downloads the file. peekNextStartedActivity polls without consuming the
        // intent, so getNextStartedActivity still returns it.
        AppTestSupport.waitFor("the PDF viewer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives a local file path, and that file's bytes must equal the file the
        // test server serves for this item.
        File pdf = new File(viewer.getStringExtra(PdfViewActivity.HTML_FILE_INFO));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/uploads/hp/pdf/1/home-court.pdf")),
                Files.readAllBytes(pdf.toPath()));
        // The renderer's native library is absent under Robolectric: the viewer opens with the file, blank.
        assertTrue(Robolectric.buildActivity(PdfViewActivity.class, viewer).setup().get()
                .findViewById(R.id.pdfview).isShown());

        ArrayList<View> home = new ArrayList<>();
        // findViewsWithText matches any view whose text contains "Home", ignoring case, so the
        // stream keeps only a view whose text is exactly "Home".
        main.getWindow().getDecorView().findViewsWithText(home, "Home", View.FIND_VIEWS_WITH_TEXT);
        home.stream().filter(v -> ((TextView) v).getText().toString().equals("Home")).findFirst().get().performClick();
        assertTrue(shadowOf(main).getResultIntent().getBooleanExtra(MainActivity.EXTRA_IS_BACK_FROM_AO, false));
    }

    /** A PDF the store does not hold: the download fails and no viewer opens. */
    @Test
    public void failedDownloadOpensNoViewer() throws Exception {
        // Item 90 points to a path under the test server for which no file is served.
        HolidayProgramActivity.insert(90, "Lost Court Plan", "",
                NetworkConstant.BASE_URL_TEST + "tacoach-media/uploads/hp/pdf/90/lost.pdf", "Home Court Tennis", "pdf", true);
        Activity main = openAo();
        RecyclerView list = main.findViewById(R.id.list_activities);
        AppTestSupport.waitFor("items", () -> names(list).contains("Lost Court Plan"));

        item(list, "Lost Court Plan").performClick();
        // Read right after the tap, the latest dialog is the download's progress dialog, and it is
        // hidden when the download ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor("the download to end", () -> !progress.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The coach leaves for another tab before the refresh answers: nothing fails. */
    @Test
    public void leavingDuringARefreshIsSafe() throws Exception {
        MainActivity main = (MainActivity) openAo();
        RecyclerView list = main.findViewById(R.id.list_activities);
        AppTestSupport.waitFor("holiday programme items", () -> names(list).size() == 3);
        // The answer is a task for the main thread.
        assertEquals(Collections.emptyList(), TermPlanFragmentTest.pullThenLeave(main, main.findViewById(R.id.swipeRefresh),
                () -> !shadowOf(Looper.getMainLooper()).isIdle()));
    }

    private static Activity openAo() throws Exception {
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_BUTTON_ID, MainActivity.BUTTON_ID_AO);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Rows without tv_activites_info are skipped, so only item rows give names, in child
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_activites_info);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Returns the image of the row with the given name, the view whose click opens the item. It
     * fails with an AssertionError naming the item when no laid-out row matches.
     */
    private static View item(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_activites_info);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i).findViewById(R.id.image_activities);
            }
        }
        throw new AssertionError("no item " + name);
    }
}
