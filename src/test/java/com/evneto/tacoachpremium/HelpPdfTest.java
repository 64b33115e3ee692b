/*
 * Robolectric test that switches the app to the cardio id and theme, opens the PDF viewer with the
 * intent the home screen builds, clicks Share and checks that the sent file matches the bundled
 * Cardio_Help.pdf asset byte for byte. It then opens the image-based help screen and checks that
 * its first row shows a drawable. The asset helper supplies the expected bytes for the comparison.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.AppSwitchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpPdfTest {

    /** The cardio home's help: the bundled cardio help PDF opens and Share sends it; then the help pages. */
    @Test
    public void cardioHelpPdfOpensAndShares() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The id and theme are stored before any activity is built, so the viewer is created under
        // the cardio settings.
        AppSwitchUtils.setCurrentAppId(app, AppSwitchUtils.APP_ID_CARDIO);
        AppSwitchUtils.setCurrentAppTheme(app, AppSwitchUtils.APP_THEME_CARDIO);
        // The intent HomeScreenActivity.openHelpPDF starts.
        Intent intent = new Intent(app, PdfViewActivity.class).putExtra("HtmlFileInfo", "hotshots_help.html");
        // setup() drives create, start and resume, so the views are laid out and isShown can hold.
        Activity help = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
        // The renderer's native library is absent under Robolectric: the page stays blank, no page number shows.
        assertTrue(help.findViewById(R.id.pdfview).isShown());

        ArrayList<View> shareButton = new ArrayList<>();
        // The button is found by its visible text across the whole decor view, not by id; get(0)
        // throws if no view with "Share" exists.
        help.getWindow().getDecorView().findViewsWithText(shareButton, "Share", View.FIND_VIEWS_WITH_TEXT);
        shareButton.get(0).performClick();
        // The shadow records the intent instead of launching it; if nothing was started this is
        // null and getAction fails.
        Intent share = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // The stream Uri's path is opened as a file on disk, so this relies on the shared Uri's
        // path naming the copied PDF directly.
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(asset("Cardio_Help.pdf"), Files.readAllBytes(shared.toPath()));

        // The help pages: the bundled page images, one a row.
        Activity pages = Robolectric.buildActivity(PdfViewActivityWithImageView.class).setup().get();
        RecyclerView list = pages.findViewById(R.id.recycler_view);
        // getChildAt(0) is null unless the RecyclerView created at least one row during setup.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageview)).getDrawable());
    }

    /**
     * Opens the named asset of the test application and copies all of its bytes into memory with
     * transferTo; try-with-resources closes the stream even if the copy throws, and a missing
     * asset throws, failing the test.
     */
    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
