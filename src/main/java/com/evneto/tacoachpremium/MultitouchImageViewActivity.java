/*
 * Shows one image in a PhotoView, which supports pinch zoom and panning, chosen from the intent
 * extras. A non-zero drawable resource ID takes precedence. Otherwise a path string is read from
 * disk, rotated by the angle ZUIUtils reports for it and loaded as a Drawable. If no file exists
 * at that path, the string is handed to Picasso instead. A null or empty string with no resource
 * ID leaves the view blank.
 */
package com.evneto.tacoachpremium;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.utils.AppSwitchUtils;
import com.utils.Utilities;
import com.privotra.support.ZUIUtils;

import java.io.File;

// The photo view also supports multitouch (pinch/unpinch) and panning.
public class MultitouchImageViewActivity extends AppCompatActivity {

    /**
     * Extra key for a drawable resource ID; 0 means "not given", because 0 is the default read in
     * onCreate.
     */
    public static final String EXTRA_IMAGE_RESOURCE_ID = "EXTRA_IMAGE_RESOURCE_ID";
    /**
     * Extra key for an image path or a string Picasso can load.
     */
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    private PhotoView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_activity_image_view);
        imageView = (PhotoView) findViewById(R.id.photo_view);

        // Read the image resource ID or URI from the extras and load it into the view
        int resourceId = getIntent().getExtras().getInt(EXTRA_IMAGE_RESOURCE_ID, 0);
        String photoUri = getIntent().getExtras().getString(EXTRA_IMAGE_URI, null);
        // The resource wins even when a URI is also supplied.
        if (resourceId != 0) {
            imageView.setImageResource(resourceId);
        } else if (photoUri == null || photoUri.isEmpty()) {
            // nothing to do
        } else {
            // The string is first tried as a local file path.
            File imgFile = new File(photoUri);
            if (imgFile.exists()) {
                // The view is rotated before the drawable is set, using the angle ZUIUtils reads
                // for this path.
                int angle = ZUIUtils.getOrientationDegree(photoUri);
                ZUIUtils.setImageViewRotation(imageView, angle);
                Drawable d = Drawable.createFromPath(photoUri);
                imageView.setImageDrawable(d);
            } else {
                // No local file matches, so the string goes to Picasso, wrapped by
                // Utilities.clearCache, which loads it straight into the view.
                Utilities.clearCache(Picasso.get().load(photoUri)).into(imageView);
            }
        }
    }

}
