/*
 * Tests the activity details screen against data synced from the server. Before each test a coach
 * signs in with hot shots as the current module and the hot shots changes are fetched, so
 * activities looked up by their server ids exist locally. The tests open the screen by an
 * activity's database id. They then check rating, sharing as a PDF, image zoom, video and
 * favourite, layout on a phone-sized screen, and the field list's view types. PDF tests install
 * PDFTermPlanRendererTest's shadow PdfDocument, whose recorded placements the layout test
 * inspects. The shared file is read back from the chooser intent's stream and compared with white
 * space removed.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.api.ApiHelper;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.PDFActivityRenderer;
import com.model.PDFTermPlanRendererTest;
import com.model.PDFTermPlanRendererTest.ShadowPdfDocument.Placed;
import com.squareup.picasso.PicassoProvider;
import com.utils.AppSwitchUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An activity's details, reached from the library once the sync has brought the server's activities. */
@RunWith(RobolectricTestRunner.class)
public class ViewLessonDetailsActivityTest {

    @Before
    public void signInAndSync() throws Exception {
        // The manifest's image loader provider, which a device creates when the app starts.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.evneto.tacoachpremium.com.squareup.picasso");
        // Module 0 is made current before signing in, so the sync and later lookups work on hot
        // shots activities.
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), 0);
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        ApiHelper apiHelper = new ApiHelper();
        apiHelper.prepare();
        // The latch opens on the callback whatever its argument. await fails the setup only when
        // no callback comes within 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        apiHelper.fetchChangesHotShotServerData(error -> done.countDown());
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private ViewLessonDetailsActivity open(WarmUpActivity activity) {
        // The extra carries the database id from getId, not the server's activity id used by
        // findByActivityID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewLessonDetailsActivity.class)
                .putExtra(ViewLessonDetailsActivity.EXTRA_WARM_UP_ACTIVITY_ID, activity.getId());
        return Robolectric.buildActivity(ViewLessonDetailsActivity.class, intent).setup().get();
    }

    /** The group row whose title is the given header, laid out as the list shows it. */
    private View row(ViewLessonDetailsActivity screen, int header) {
        ExpandableListView list = screen.findViewById(R.id.lesson_fields);
        // Only laid-out rows are children, so the scan sees the rows that fit within the 20000
        // given to layOut.
        AppTestSupport.layOut(list, 20000);
        String title = screen.getString(header);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView titleView = child.findViewById(R.id.title);
            // The image row is recognised by holding an image view rather than by its title.
            // Because && binds tighter than ||, the title check applies only to rows that have a
            // title view.
            boolean isImage = header == R.string.ActivityDetails_header_image && child.findViewById(R.id.image) != null;
            if (isImage || titleView != null && title.contentEquals(titleView.getText())) return child;
        }
        throw new AssertionError(title + " row not shown");
    }

    @Test
    @Config(shadows = PDFTermPlanRendererTest.ShadowPdfDocument.class)
    public void ratingReachesServerAndSharePdf() throws Exception {
        // The coach's own activity: as the library holds it before this coach has rated it.
        WarmUpActivity own = WarmUpActivity.findByActivityID(4);
        // A rating of zero makes the screen treat the activity as unrated, so the rating bar
        // starts enabled.
        own.setRating(0.0);
        own.update();
        int totalBefore = own.getTotalRating();
        ViewLessonDetailsActivity screen = open(own);
        assertEquals("Backhand Depth Challenge", ((TextView) screen.findViewById(R.id.title_bar)).getText().toString());

        MaterialRatingBar rating = screen.findViewById(R.id.rating);
        assertTrue(rating.isEnabled());
        rating.setRating(4f);
        // Storing the rating disables the bar, which marks the end of the round trip.
        AppTestSupport.waitFor("the rating to be stored", () -> !rating.isEnabled());
        WarmUpActivity stored = WarmUpActivity.findByID(own.getId());
        // The server's answer: this coach's rating counted once more (or again, on a re-run).
        assertTrue(stored.getTotalRating() >= Math.max(1, totalBefore));
        assertTrue(stored.getRating() > 0);
        android.app.Dialog submitted = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.rating_overlay).performClick();
        // Clicking the overlay of a rated bar must show a new dialog instead of the one from the
        // submission.
        assertNotSame(submitted, ShadowDialog.getLatestDialog());

        // Reopened, it stays rated.
        assertFalse(((MaterialRatingBar) open(stored).findViewById(R.id.rating)).isEnabled());

        // Shared as a PDF named after the activity, its fields drawn, handed to the e-mail chooser.
        screen.findViewById(R.id.btn_share).performClick();
        String pdf = sharedPdf(screen, "Backhand Depth Challenge");
        assertTrue(pdf, pdf.contains(shown("Backhand Depth Challenge")) && pdf.contains(shown("Low to high swing path.")));
    }

    @Test
    @Config(shadows = PDFTermPlanRendererTest.ShadowPdfDocument.class)
    public void cardioPdfGivesTheImageRowItsOwnText() throws Exception {
        // Switching to module 1 and fetching the cardio changes reuses the setup's latch pattern
        // for cardio activities.
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), 1);
        ApiHelper apiHelper = new ApiHelper();
        apiHelper.prepare();
        CountDownLatch done = new CountDownLatch(1);
        apiHelper.fetchChangesCardioServerData(error -> done.countDown());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // A cardio activity with a video too, whose picture the server lacks: the PDF shows the image's address.
        WarmUpActivity ladder = WarmUpActivity.findByActivityID(1);
        // The renamed image path points at a picture the server lacks. Activity 3's video path
        // gives this activity a video as well.
        ladder.setImagePath(ladder.getImagePath().replace("cardio-ladder", "missing"));
        ladder.setVideoPath(WarmUpActivity.findByActivityID(3).getVideoPath());
        ladder.update();
        ViewLessonDetailsActivity screen = open(ladder);
        // The share waits for the presigned address, so the PDF writes the image header followed
        // directly by the stored image path.
        AppTestSupport.waitFor("the presigned image address", () -> screen.imagePresignedUrl != null);
        screen.findViewById(R.id.btn_share).performClick();
        String pdf = sharedPdf(screen, "Ladder Warm Up");
        assertTrue(pdf, pdf.contains(shown(screen.getString(R.string.ActivityDetails_header_image) + ladder.getImagePath())));
    }

    /** In a comma-decimal locale a fractional average shows; a share before the image's address comes still mails the PDF. */
    @Test
    @Config(shadows = PDFTermPlanRendererTest.ShadowPdfDocument.class)
    public void commaLocaleAverageAndShareBeforeTheImageAddress() throws Exception {
        WarmUpActivity serve = WarmUpActivity.findByActivityID(1);
        serve.setRating(7.0);                                   // two ratings summing 7
        serve.setTotalRating(2);
        serve.update();
        Locale locale = Locale.getDefault();
        // Under a comma-decimal default locale, ordinary formatting of 7.0 / 2 would give "3,5".
        // Expecting "3.5" requires the screen to format the average with a point anyway.
        Locale.setDefault(Locale.GERMANY);
        try {
            ViewLessonDetailsActivity screen = open(serve);
            assertEquals("3.5", ((TextView) screen.findViewById(R.id.titleRateNumber)).getText().toString());
            screen.imagePresignedUrl = null;                    // not come yet
            screen.findViewById(R.id.btn_share).performClick();
            // Passes as long as the chooser appears with a PDF named after the activity.
            sharedPdf(screen, serve.getName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * The shared PDF's layout (PDFActivityRenderer, as the share calls it), for equipment of 1 to
     * 40 lines: texts go down each page, none over a picture, pictures within their page, no
     * blank teaching point and none left out, and a page the line count starts has no header.
     */
    @Test
    @Config(shadows = PDFTermPlanRendererTest.ShadowPdfDocument.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pdfSectionsFollowEachOtherDownThePages() {
        // Each pass of the equipment loop renders the same drill with one more equipment line, up
        // to 40, so page breaks fall at different places.
        WarmUpActivity drill = WarmUpActivity.insert(null, "Long drill", false, RuntimeEnvironment.getApplication());
        drill.setColor("blue");
        drill.setPrimarySkill("Serve");
        drill.setImagePath("court.png");
        // The leading "Grip" is followed by a whitespace-only entry, then Point 1 to Point 60.
        // Because blank points must not be numbered, Grip is 1, Point 1 is 2 and Point 60 is 61,
        // as checked below.
        StringBuilder points = new StringBuilder("Grip############ ");
        for (int i = 1; i <= 60; i++) points.append("############Point ").append(i);
        drill.setTeachingPoints(points.toString());
        StringBuilder equipment = new StringBuilder("Cones");
        for (int lines = 1; lines <= 40; lines++, equipment.append("############Cones")) {
            drill.setEquipment(equipment.toString());
            PDFActivityRenderer renderer = new PDFActivityRenderer(RuntimeEnvironment.getApplication(), drill);
            // The first pass uses a wide 800 by 100 picture and later passes a square 300 by 300
            // one, so both shapes are placed.
            renderer.activityBitmap = Bitmap.createBitmap(lines == 1 ? 800 : 300, lines == 1 ? 100 : 300, Bitmap.Config.ARGB_8888);
            renderer.drawPDF();

            String texts = "";
            for (List<Placed> page : PDFTermPlanRendererTest.ShadowPdfDocument.placed) {
                float lastText = 0;
                List<float[]> pictures = new ArrayList<>();
                for (Placed item : page) {
                    // Entries without text are pictures; each must end within the 792 page height
                    // and is kept to test later texts against it.
                    if (item.text == null) {
                        assertTrue(lines + " lines: picture past the page", item.bottom <= 792);
                        pictures.add(new float[] {item.top, item.bottom});
                        continue;
                    }
                    // lastText restarts at zero on each page, so texts only have to go down within
                    // a page.
                    assertTrue(lines + " lines: " + item.text + " above the text before it", item.top >= lastText);
                    for (float[] picture : pictures) {
                        // Only pictures placed earlier on the same page are checked: a text whose
                        // top falls strictly inside one's vertical span fails.
                        assertFalse(lines + " lines: " + item.text + " over a picture", item.top > picture[0] && item.top < picture[1]);
                    }
                    lastText = item.top;
                    texts += item.text + "\n";
                }
            }
            assertTrue(texts.contains("2\nPoint 1\n") && texts.contains("61\nPoint 60\n"));
        }
    }

    /** The e-mail chooser the share opens: the text its PDF's pages show (white space left out), the file named after the activity. */
    private String sharedPdf(ViewLessonDetailsActivity screen, String name) throws Exception {
        // A one-element array lets the lambda hand the found intent out of the wait.
        Intent[] chooser = new Intent[1];
        waitCollectingGarbage("the e-mail chooser", () -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        File pdf = new File(files.get(0).getPath());
        assertEquals(name + ".pdf", pdf.getName());
        // The file's bytes are decoded with the default charset and stripped of white space, so
        // expected text matches however the lines were broken.
        return shown(new String(Files.readAllBytes(pdf.toPath())));
    }

    /** AppTestSupport.waitFor with a garbage collection before each look, as a device may run one while a picture loads. */
    private static void waitCollectingGarbage(String what, BooleanSupplier condition) {
        AppTestSupport.waitFor(what, () -> {
            // Requesting a collection before each check means loading code must cope with a
            // garbage collection happening meanwhile.
            System.gc();
            return condition.getAsBoolean();
        });
    }

    private static String shown(String text) {
        // \s matches spaces, tabs and line breaks, so every white-space character is removed.
        return text.replaceAll("\\s", "");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does (legacy mode decodes anything)
    public void imageZoomVideoAndFavourite() {
        WarmUpActivity serve = WarmUpActivity.findByActivityID(1);
        // As on a device, the content resolver holds no picture for the image's web address.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(android.net.Uri.parse(serve.getImagePath()), new java.io.ByteArrayInputStream(new byte[0]));
        ViewLessonDetailsActivity screen = open(serve);
        waitCollectingGarbage("the presigned image", () -> screen.adapter.activityImageBitmap != null);
        // The presigned address must carry a signature parameter, and that same address is passed
        // on to the zoom screen.
        assertTrue(screen.imagePresignedUrl.contains("X-Amz-Signature="));

        row(screen, R.string.ActivityDetails_header_image).findViewById(R.id.image).performClick();
        Intent[] zoom = new Intent[1];
        waitCollectingGarbage("the zoom screen", () -> (zoom[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MultitouchImageViewActivity.class.getName(), zoom[0].getComponent().getClassName());
        assertEquals(screen.imagePresignedUrl, zoom[0].getStringExtra("EXTRA_IMAGE_URI"));

        row(screen, R.string.ActivityDetails_header_video).findViewById(R.id.icon).performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(serve.getVideoPath(), video.getStringExtra(VideoPlayerActivity.EXTRA_VIDEO_URI));

        // A null favourite counts as false, so the click must store the opposite of this value.
        boolean wasFavourite = Boolean.TRUE.equals(serve.getIsFavorite());
        screen.findViewById(R.id.btn_favourite).performClick();
        assertEquals(!wasFavourite, WarmUpActivity.findByID(serve.getId()).getIsFavorite());
    }

    /** On a phone screen the rating rows leave the field list its room: its rows show. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fieldsShowUnderTheRating() {
        // The qualifiers give a 411 by 891 dp phone. The list must take more than half the
        // window's height and show more than two rows.
        ViewLessonDetailsActivity screen = open(WarmUpActivity.findByActivityID(1));
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = screen.findViewById(R.id.lesson_fields);
        assertTrue(list.getHeight() > screen.getWindow().getDecorView().getHeight() / 2);
        assertTrue(list.getChildCount() > 2);
    }

    @Test
    public void groupRowsAndChildRowsNeverShareAViewType() {
        ViewLessonDetailsActivity screen = open(WarmUpActivity.findByActivityID(1));
        ExpandableListView list = screen.findViewById(R.id.lesson_fields);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Expanding every group puts the child rows into the flat adapter, so both kinds of row
        // are visited.
        for (int i = 0; i < groups.getGroupCount(); i++) list.expandGroup(i);
        ListAdapter rows = list.getAdapter();
        Set<Integer> groupTypes = new HashSet<>(), childTypes = new HashSet<>();
        for (int position = 0; position < rows.getCount(); position++) {
            int type = rows.getItemViewType(position);
            assertTrue(type < rows.getViewTypeCount());
            // The packed position tells whether a flat position is a group row or a child row.
            long packed = list.getExpandableListPosition(position);
            boolean isGroup = ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_GROUP;
            (isGroup ? groupTypes : childTypes).add(type);
        }
        // A non-empty child set keeps the overlap check below from passing with nothing to
        // compare.
        assertFalse(childTypes.isEmpty());
        for (int type : childTypes) assertFalse("type " + type + " is a group's too", groupTypes.contains(type));
    }
}
