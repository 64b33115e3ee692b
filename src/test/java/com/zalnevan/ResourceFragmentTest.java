/*
 * Signs the coach in, opens MainActivity on its resources button and waits until the list shows
 * exactly the three expected names in order. It then checks that tapping the first row's image
 * starts VideoPlayerActivity with the video's URI, and that ResourceActivity lists the same names.
 * names() reads each laid-out row's tv_activites_info text in child order.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.api.NetworkConstant;
import com.evneto.tacoachpremium.AppTestSupport;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ResourceActivity;
import com.evneto.tacoachpremium.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceFragmentTest {

    /** The module home's Resources area: seeded from the bundled CSV, synced from the server, a tap plays. */
    @Test
    public void resourcesAreSeededSyncedAndPlay() throws Exception {
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_BUTTON_ID, MainActivity.BUTTON_ID_RESOURCES);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // Rows 1-4 come from the CSV; the server renames 1 and 2 and retires 3; row 4 stays as seeded.
        List<String> expected = Arrays.asList("Running a Hot Shots Session", "Cardio Tennis Explained",
                "Organising court stations");
        RecyclerView list = main.findViewById(R.id.list_activities);
        // The sync runs asynchronously, so the test polls. equals requires the exact order and
        // count, so a retired row that was still shown would fail the wait.
        AppTestSupport.waitFor("synced resources", () -> names(list).equals(expected));

        // The first row's image starts playback.
        list.getChildAt(0).findViewById(R.id.image_activities).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The URI is the test base URL followed by the video's path.
        assertEquals(NetworkConstant.BASE_URL_TEST + "videos/rally-demo", play.getStringExtra(VideoPlayerActivity.EXTRA_VIDEO_URI));

        // ResourceActivity hosts the same list.
        Activity host = Robolectric.buildActivity(ResourceActivity.class).setup().get();
        RecyclerView hostList = host.findViewById(R.id.list_activities);
        AppTestSupport.waitFor("resources in ResourceActivity", () -> names(hostList).equals(expected));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Every child is cast without a null check, so a row lacking tv_activites_info throws
            // NullPointerException.
            names.add(((TextView) child.findViewById(R.id.tv_activites_info)).getText().toString());
        }
        return names;
    }
}
