/*
 * Shows one drawable in an ImageView, scaled and centred to fit the display below the action bar,
 * then lets touch gestures move and scale it by editing a Matrix. setDrawable builds the starting
 * matrix, and a subclass supplies its own image through setDrawable or setImageUri. When a gesture
 * begins, onTouch saves a copy of the matrix. Each later move rebuilds the matrix from that copy
 * plus the total change since then, so small steps never compound. The enable flags decide which
 * gestures take effect.
 */
package com.privotra.support.activities;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.privotra.support.R;
import com.privotra.support.ZUIUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ZMultitouchImageActivity extends AppCompatActivity implements View.OnTouchListener {
    private static final String TAG = "MultitouchImageActivity";

    /**
     * Keys accepted by enable; they are separate from the touch-mode constants below even where
     * the values match.
     */
    protected static final int FUNC_DRAG = 1;
    protected static final int FUNC_SCALE = 2;
    protected static final int FUNC_ROTATE = 3;
    protected ImageView imageView;

    /**
     * Transform applied to the image, created in setDrawable; onTouch copies from it, so
     * setDrawable must run before the first touch arrives.
     */
    private Matrix matrix;
    /**
     * Snapshot of matrix taken at gesture start; every move is applied on top of it.
     */
    private Matrix savedMatrix = new Matrix();

    // Touch modes
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ROTATE = 3;
    /**
     * Set by ACTION_DOWN or ACTION_POINTER_DOWN and reset to NONE when any finger lifts.
     */
    private int mode = NONE;

    // Remember some things for zooming
    private PointF start = new PointF();
    /**
     * Pivot for scaling: the midpoint of the two fingers when the second one lands.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger lands; the scale during a move is the new spacing
     * divided by this.
     */
    private float oldDist = 1f;
    /**
     * Angle in degrees of the line between the two fingers, recorded when the second finger lands.
     */
    private float currentRotation = 0f;
    private float newRotation = 0f;
    /**
     * Holds x0, x1, y0, y1 of the two fingers at second touch, in that order; null outside a
     * two-finger gesture.
     */
    private float[] lastEvent = null;

    /**
     * All three default to false, so no gesture has effect until enable turns it on.
     */
    private boolean isDraggingAllowed;
    private boolean isScalingAllowed;
    private boolean isRotatingAllowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmultitouch_image);
        imageView = (ImageView) findViewById(R.id.multitouch_imageview);
        imageView.setOnTouchListener(this);

        // Just for example
        setDrawable(getResources().getDrawable(R.drawable.placeholder));

        // Each enable call returns this activity, which allows the chain.
        enable(FUNC_DRAG, true).enable(FUNC_ROTATE, true).enable(FUNC_SCALE, true);
    }

    /**
     * Fits the image into the display area, minus the action bar, keeping its proportions and
     * centring it, then rotates it about the centre of that area. Example: 1080×1920 display, 168
     * px action bar, 2000×1000 image: sH = 1752, rW = 0.54, rH = 1.752, so the width limits:
     * 1080×540 placed at y = (1752−540)/2 = 606.
     */
    protected void setDrawable(Drawable drawable, float rotation) {
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        ZUIUtils.getStatusBarHeight(this);
        int actionBarHeight = ZUIUtils.getActionBarHeight(this);

        float iW = drawable.getIntrinsicWidth();// get origin width of image
        float iH = drawable.getIntrinsicHeight();// get origin height of image
        Log.d(TAG, "Origin width: " + iW + " - Origin height: " + iH);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // A copy: setImageMatrix redraws only for a matrix that differs from the view's own.
        matrix = new Matrix(imageView.getImageMatrix());
        // region of image
        RectF src = new RectF(0, 0, iW, iH);

        float sW = size.x; // screen width
        // Only the action bar is subtracted here; the status bar height above is read but not
        // used.
        float sH = size.y - actionBarHeight; // screen height without the action bar

        float iiW = iW;// image width on screen
        float iiH = iH;// image height on screen

        float startX = 0, startY = 0;

        // For a quarter turn, the target box takes the area's size with its axes swapped, offset
        // so that after rotating about its centre it covers the area. Example: sW 1080, sH 1752
        // gives a box from (−336, 336) to (1416, 1416), centred on (540, 876); turned 90°, that
        // box spans 0..1080 by 0..1752.
        if (rotation == 90 || rotation == 270) {
            iiW = sH;
            iiH = sW;

            startX = -Math.abs(sW - sH) / 2f;
            startY = -startX;
        } else {
            // Get ratio between image and screen
            float rW = sW / iW;
            float rH = sH / iH;
            // Get resize ratio to fit image on screen
            if (rW < rH) {
                iiW = sW;
                iiH = iH * rW;
            } else {
                iiH = sH;
                iiW = iW * rH;
            }
            // Half the leftover space on each axis centres the image.
            startX = Math.abs(sW - iiW) / 2f;
            startY = Math.abs(sH - iiH) / 2f;
        }

        Log.d(TAG, "sW: " + sW + " - sH: " + sH + " - iW: " + iiW + " - iH: " + iiH);
        Log.d(TAG, "startX: " + startX + " - startY: " + startY);

        RectF dst = new RectF(startX, startY, iiW + startX, iiH + startY);
        // CENTER keeps the image's proportions inside dst, which matters in the rotated case,
        // where dst is not scaled to the image's shape.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // Rotation is applied after the fit and pivots on the box centre, so the image stays
        // centred.
        matrix.postRotate(rotation, dst.centerX(), dst.centerY());
        imageView.setImageMatrix(matrix);
    }

    protected void setDrawable(Drawable drawable) {
        setDrawable(drawable, 0f);
    }

    /**
     * Tries the string first as a URI through the ContentResolver, then as a plain file path. If
     * neither yields a drawable, nothing changes. Each failure is ignored and falls through to the
     * next attempt.
     */
    protected void setImageUri(String filePath) {
        Uri uri = Uri.parse(filePath);
        InputStream inputStream = null;
        Drawable drawable = null;

        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
        }

        // try as a content uri
        if (inputStream != null) {
            try {
                drawable = Drawable.createFromStream(inputStream, uri.toString());
                inputStream.close();
            } catch (Exception e) {
            }
        }

        // otherwise, try as file
        if (drawable == null) {
            drawable = Drawable.createFromPath(filePath);
        }

        if (drawable != null) {
            float rotation = 0f;
            try {
                // EXIF is read from the URI's path part; if that throws IOException, the image is
                // shown unrotated.
                ExifInterface exif = new ExifInterface(uri.getPath());
                rotation = ZUIUtils.getOrientationDegree(exif);
            } catch (IOException e) {
            }
            setDrawable(drawable, rotation);
        }
    }

    protected void setBackgroundResource(int id) {
        findViewById(R.id.content).setBackgroundResource(id);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @param event touch event with at least two pointers
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0, so the result lies in −180..180
        // degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // ACTION_MASK strips the pointer-index bits, so a second or later finger landing or
        // lifting matches the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot and start point anchor the drag; every move is measured from here.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Below 10 px the fingers are treated as too close, so mode stays DRAG and no
                // scale is computed from a tiny divisor.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                // Recorded even when the spacing check above failed.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                currentRotation = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            // Any lifted finger ends the gesture; moves are ignored until a fresh ACTION_DOWN
            // starts a new one.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && isDraggingAllowed) {
                    // Rebuilt from the snapshot plus the total offset since ACTION_DOWN. Example:
                    // start (100,200), now (130,180) gives a shift of (30, −20).
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM && isScalingAllowed) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: oldDist 200, newDist 300 gives scale 1.5 around the saved
                        // midpoint.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        // The matrix is applied after every event; returning true consumes the stream, so later
        // MOVE and UP events keep arriving here.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Enable one of the functions
     *
     * @param func  FUNC_DRAG, FUNC_SCALE, FUNC_ROTATE
     * @param value whether the function is allowed
     * @return this activity, for chaining
     */
    protected ZMultitouchImageActivity enable(int func, boolean value) {
        // An unknown func value changes nothing, and the activity is still returned.
        switch (func) {
            case FUNC_DRAG:
                isDraggingAllowed = value;
                break;

            case FUNC_SCALE:
                isScalingAllowed = value;
                break;

            case FUNC_ROTATE:
                isRotatingAllowed = value;
                break;
        }

        return this;
    }
}
