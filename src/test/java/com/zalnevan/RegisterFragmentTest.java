/*
 * Opens MainActivity on its activities button and taps the Register tab. It waits until a view
 * with id web_view is in the hierarchy, then checks through the WebView's shadow that the last URL
 * loaded is Utilities.getRegisterANZLink().
 */
package com.zalnevan;

import android.content.Intent;
import android.webkit.WebView;

import com.evneto.tacoachpremium.AppTestSupport;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    /** MainActivity's Register tab shows the registration page in RegisterFragment's WebView. */
    @Test
    public void registerTabLoadsTheRegistrationPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_BUTTON_ID, MainActivity.BUTTON_ID_ACTIVITIES);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        activity.findViewById(R.id.tab_register).performClick();
        // The WebView is added after the tab switch rather than during the click, so the test
        // polls for it.
        AppTestSupport.waitFor("the register page", () -> activity.findViewById(R.id.web_view) != null);

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(Utilities.getRegisterANZLink(), shadowOf(webView).getLastLoadedUrl());
    }
}
