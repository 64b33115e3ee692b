package com.privotra.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privotra.support.activities.ZMultitouchImageActivity;
import com.privotra.support.activities.ZSplashScreenActivity;
import com.privotra.support.activities.ZYoutubeActivity;
import com.privotra.support.youtube.ZSimpleYoutubePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportLibraryTest {

    /** Two backgrounds: the buttons take the rectangles of the one shown, on a short and on a tall screen. */
    @Test
    public void splashButtonsLandOnTheShownBackground() {
        for (String screen : new String[]{"w320dp-h470dp", "w411dp-h891dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            ZSplashScreenActivity splash = Robolectric.buildActivity(TwoBackgroundSplash.class).setup().get();
            ViewGroup root = splash.findViewById(R.id.root_layout);
            TextView drills = (TextView) root.getChildAt(root.getChildCount() - 1);
            assertEquals("Drills", drills.getText().toString());
            int shown = screen.startsWith("w320") ? 0 : 1;
            int imageWidth = 60;
            float expectedLeft = TwoBackgroundSplash.LEFTS[shown] * root.getWidth() / (float) imageWidth;
            assertEquals(screen, expectedLeft, ((AbsoluteLayout.LayoutParams) drills.getLayoutParams()).x, 2f);
        }
    }

    /** A splash as an app writes one: backgrounds of ratio 1.3 and 2.1, one button each. */
    public static class TwoBackgroundSplash extends ZSplashScreenActivity {
        static final float[] LEFTS = {6, 30};

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            portraitBackgroundResIds = new int[]{R.drawable.login_default_1_3, R.drawable.login_default_2_1};
            landscapeBackgroundResIds = new int[0];
            backgroundResIds = portraitBackgroundResIds;
            tempButtonRects = new RectF[]{new RectF(LEFTS[0], 10, 50, 30), new RectF(LEFTS[1], 10, 55, 30)};
            titles = new String[]{"Drills"};
            super.onCreate(savedInstanceState);
        }
    }

    /** Quoted cells keep their commas and quotes; a row of empty cells counts as empty. */
    @Test
    public void csvRowsAreParsed() {
        String csv = "Name,Link\n\"Smith, Jo\",\"say \"\"hi\"\"\"\n,\n";
        List<String[]> rows = ZCSVFile.readAll(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"Smith, Jo", "say \"hi\""}, rows.get(1));
        assertFalse(ZCSVFile.isEmptyRow(rows.get(1)));
        assertTrue(ZCSVFile.isEmptyRow(rows.get(2)));
    }

    /** The player initialises on the YouTube stand-in; a tap asks for fullscreen and the layout follows. */
    @Test
    public void youtubeActivityGoesFullscreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYoutubeActivity.class)
                .putExtra(ZYoutubeActivity.GOOGLE_DEVELOPER_KEY, "key").putExtra(ZYoutubeActivity.VIDEO_ID, "rally-demo");
        ZYoutubeActivity activity = Robolectric.buildActivity(ZYoutubeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onClick(null);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.player).getLayoutParams().height);
    }

    /** Without a video id the simple player warns, and closes when the warning goes. */
    @Test
    public void simplePlayerWithoutVideoIdWarnsAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZSimpleYoutubePlayerActivity.class)
                .putExtra(ZSimpleYoutubePlayerActivity.EXTRA_YOUTUBE_URL, "https://www.youtube.com/watch?v=");
        Activity activity = Robolectric.buildActivity(ZSimpleYoutubePlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** One finger drags the image by the distance it moved. */
    @Test
    public void multitouchImageDrags() {
        ZMultitouchImageActivity activity = Robolectric.buildActivity(ZMultitouchImageActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.multitouch_imageview);
        float before = translationX(image);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
        assertEquals(before + 30, translationX(image), 0.01);
    }

    private static float translationX(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
