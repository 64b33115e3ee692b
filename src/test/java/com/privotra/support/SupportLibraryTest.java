/*
 * Checks the support library's screens and widgets under Robolectric: splash button placement, CSV
 * parsing, the two YouTube players, the multitouch image view, form rows and TextImageButton. Each
 * test builds its activity or view through Robolectric, drives it by direct calls or dispatched
 * events, and runs the main looper with idle() wherever the code under test posts work. Two
 * subclasses, TwoBackgroundSplash and NewImage, supply an app's part of ZSplashScreenActivity and
 * ZMultitouchImageActivity. The static helper translationX reads the image matrix for the drag
 * checks.
 */
package com.privotra.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privotra.support.activities.ZMultitouchImageActivity;
import com.privotra.support.activities.ZSplashScreenActivity;
import com.privotra.support.activities.ZYoutubeActivity;
import com.privotra.support.form.ZFormAdapter;
import com.privotra.support.form.ZFormItem;
import com.privotra.support.form.ZFormItemBuilder;
import com.privotra.support.youtube.ZSimpleYoutubePlayerActivity;
import com.view.TextImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportLibraryTest {

    /** Two backgrounds: the buttons take the rectangles of the one shown, on a short and on a tall screen. */
    @Test
    public void splashButtonsLandOnTheShownBackground() {
        // A short screen and a tall one, so that each of the two backgrounds gets chosen once; the
        // qualifiers must be set before the activity is built.
        for (String screen : new String[]{"w320dp-h470dp", "w411dp-h891dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            ZSplashScreenActivity splash = Robolectric.buildActivity(TwoBackgroundSplash.class).setup().get();
            ViewGroup root = splash.findViewById(R.id.root_layout);
            // The test takes the button to be the last child added to the root layout.
            TextView drills = (TextView) root.getChildAt(root.getChildCount() - 1);
            assertEquals("Drills", drills.getText().toString());
            // 470/320 is about 1.47, nearer the 1.3 background (index 0); 891/411 is about 2.17,
            // nearer the 2.1 background (index 1).
            int shown = screen.startsWith("w320") ? 0 : 1;
            int imageWidth = 60;
            // The rectangle's left edge in image pixels, scaled by the root's width over an image
            // width of 60: for the tall screen that is 30 times the width over 60, half of the
            // width.
            float expectedLeft = TwoBackgroundSplash.LEFTS[shown] * root.getWidth() / (float) imageWidth;
            // Two pixels of slack allow for rounding to whole pixels.
            assertEquals(screen, expectedLeft, ((AbsoluteLayout.LayoutParams) drills.getLayoutParams()).x, 2f);
        }
    }

    /** A splash as an app writes one: backgrounds of ratio 1.3 and 2.1, one button each. */
    public static class TwoBackgroundSplash extends ZSplashScreenActivity {
        static final float[] LEFTS = {6, 30};

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // These fields must be set before super.onCreate, which reads them to choose the
            // background and place the buttons.
            portraitBackgroundResIds = new int[]{R.drawable.login_default_1_3, R.drawable.login_default_2_1};
            landscapeBackgroundResIds = new int[0];
            backgroundResIds = portraitBackgroundResIds;
            // One rectangle per background, in that background's pixels, in the same order as
            // portraitBackgroundResIds.
            tempButtonRects = new RectF[]{new RectF(LEFTS[0], 10, 50, 30), new RectF(LEFTS[1], 10, 55, 30)};
            titles = new String[]{"Drills"};
            super.onCreate(savedInstanceState);
        }
    }

    /** Quoted cells keep their commas and quotes; a row of empty cells counts as empty. */
    @Test
    public void csvRowsAreParsed() {
        // A header row, a row with a comma inside quotes and doubled quotes, and a row of two
        // empty cells.
        String csv = "Name,Link\n\"Smith, Jo\",\"say \"\"hi\"\"\"\n,\n";
        List<String[]> rows = ZCSVFile.readAll(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
        // The header counts as a row, so there are three.
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"Smith, Jo", "say \"hi\""}, rows.get(1));
        assertFalse(ZCSVFile.isEmptyRow(rows.get(1)));
        assertTrue(ZCSVFile.isEmptyRow(rows.get(2)));
    }

    /** The player initialises on the YouTube stand-in; a tap asks for fullscreen and the layout follows, a second tap leaves it. */
    @Test
    public void youtubeActivityGoesFullscreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYoutubeActivity.class)
                .putExtra(ZYoutubeActivity.GOOGLE_DEVELOPER_KEY, "key").putExtra(ZYoutubeActivity.VIDEO_ID, "rally-demo");
        ZYoutubeActivity activity = Robolectric.buildActivity(ZYoutubeActivity.class, intent).setup().get();
        // Lets the player's posted initialisation callbacks run before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        View player = activity.findViewById(R.id.player);
        // The tap handler gets null as its view; the test relies on it switching the player's
        // height either way.
        activity.onClick(null);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertTrue(player.isLayoutRequested());
        // Runs the layout pass that was requested before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onClick(null);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, player.getLayoutParams().height);
    }

    /** Without a video id the simple player warns, and closes when the warning goes. */
    @Test
    public void simplePlayerWithoutVideoIdWarnsAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZSimpleYoutubePlayerActivity.class)
                .putExtra(ZSimpleYoutubePlayerActivity.EXTRA_YOUTUBE_URL, "https://www.youtube.com/watch?v=");
        Activity activity = Robolectric.buildActivity(ZSimpleYoutubePlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the warning should lead to finish(), which only runs once the looper is
        // idled.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** One finger drags the image by the distance it moved; after a new drawable a drag redraws it. */
    @Test
    public void multitouchImageDrags() {
        NewImage activity = Robolectric.buildActivity(NewImage.class).setup().get();
        ImageView image = activity.findViewById(R.id.multitouch_imageview);
        float before = translationX(image);
        long now = SystemClock.uptimeMillis();
        // A drag from (10,10) to (40,50), so x moves by 30 and the matrix's x translation must
        // grow by the same 30.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
        assertEquals(before + 30, translationX(image), 0.01);

        activity.showNewImage();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the flag left by the new drawable, so the check below sees only the redraw caused
        // by the drag.
        shadowOf(image).clearWasInvalidated();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 40, 50, 0));
        assertTrue(shadowOf(image).wasInvalidated());
    }

    /** An image screen that sets a drawable of its own once shown. */
    public static class NewImage extends ZMultitouchImageActivity {
        void showNewImage() {
            setDrawable(getResources().getDrawable(R.drawable.login_default_1_3));
        }
    }

    /** Drawn again and again, a form's text row still calls its listener once for one change. */
    @Test
    public void formTextRowCallsItsListenerOncePerChange() {
        // A one-element array, so the lambda can change the count.
        int[] calls = {0};
        ZFormItem name = new ZFormItemBuilder().setFormTitle("Name").setFormLayoutResId(R.layout.form_item_edit_text_singleline)
                .setTitleLayoutResId(R.id.title).setEditViewLayoutResId(R.id.edit_view)
                .setPopulator(ZFormAdapter.FORM_EDIT_TEXT).setOnChangedListener(v -> calls[0]++).build();
        ZFormAdapter adapter = new ZFormAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(name));
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = null;
        // Three getView calls without a convertView, as a list would draw the row again and again;
        // the last row is the one edited.
        for (int i = 0; i < 3; i++) row = adapter.getView(0, null, list);
        // Binding may touch the text, so the count starts from zero only here.
        calls[0] = 0;
        ((EditText) row.findViewById(R.id.edit_view)).setText("Rally drill");
        assertEquals(1, calls[0]);
        // The typed text is also kept in the form item's content.
        assertEquals("Rally drill", name.getContent());
    }

    /** From layout attributes: an image margin without an image, a text appearance style; an image taken out and set again shows. */
    @Test
    public void textImageButtonTakesItsAttributesAndItsImageBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.imageMargin, "4dp")
                .addAttribute(R.attr.labelTextAppearance, "@android:style/TextAppearance.Large").build();
        TextImageButton button = new TextImageButton(activity, attrs);
        TextView large = new TextView(activity);
        large.setTextAppearance(android.R.style.TextAppearance_Large);
        // The button's text size must match a TextView given the same TextAppearance.Large style.
        assertEquals(large.getTextSize(), button.getTextSize(), 0.01);

        button.setImage(R.drawable.placeholder);
        // Zero takes the image out; setting it again must bring back the view with id image.
        button.setImage(0);
        button.setImage(R.drawable.placeholder);
        assertNotNull(button.findViewById(R.id.image));
    }

    private static float translationX(ImageView image) {
        // getValues fills the nine values of the 3x3 matrix; MTRANS_X is the index of the x
        // translation.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
