/*
 * Opens the app's test screen by class name, checks that it is declared, and clicks buttons found
 * by their labels. Each click's started intent is followed to the screen it opens. The open helper
 * requires a button's label to equal the started screen's short class name. The video button is
 * followed separately, because its label does not name the web view player it starts.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** The test screen, started by name: its PdfViewActivity, AssignActivity and YouTube player buttons open those screens. */
    @Test
    public void buttonsOpenTheScreensTheyName() throws Exception {
        // Resolving the intent proves the manifest declares the screen. Loading the class by name
        // means this test needs no compile-time reference to it.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evneto.tacoachpremium.TestActivity");
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity test = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        Activity pdf = open(test, "PdfViewActivity");
        assertTrue(pdf.findViewById(R.id.pdfview).isShown());

        // An event from now until one hour later (3,600,000 ms) is stored before the assign screen
        // opens.
        EventDate.insert(new Date(), new Date(System.currentTimeMillis() + 3600_000L));
        Activity assign = open(test, "AssignActivity");
        assertEquals("Assign Coach", ((TextView) assign.findViewById(R.id.tv_title)).getText().toString());

        // The bundled hot shots activities, as the first run stores them: the third one's YouTube link plays.
        Converter.parseActivities(0);
        ArrayList<View> found = new ArrayList<>();
        test.getWindow().getDecorView().findViewsWithText(found, "YoutubePlayerActivity", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(WebViewPlayerActivity.class.getName(), next.getComponent().getClassName());
        WebViewPlayerActivity player = Robolectric.buildActivity(WebViewPlayerActivity.class, next).setup().get();
        // The third activity of the current module must hold a video link, and the player's web
        // view must load exactly that link.
        String link = WarmUpActivity.getAllForCurrentApp().get(2).getVideoPath();
        assertTrue(link, link.startsWith("https://www.youtube.com/watch?v="));
        assertEquals(link, shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * findViewsWithText matches any view whose text contains the label, ignoring case, and the
     * first match is clicked. An app-package component's short name has a leading dot, so
     * ".AssignActivity" becomes "AssignActivity" before it is compared with the label.
     */
    private static Activity open(Activity test, String button) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        test.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(button, next.getComponent().getShortClassName().substring(1));
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }
}
