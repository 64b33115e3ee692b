/*
 * Shows one stored warm-up activity. onCreate loads it by the id passed in the intent, fills the
 * title bars and favourite button, and gives an ActivityDetailsController to the nested adapter,
 * which renders each entry as a text, image, video, expandable or skill-link row. The activity
 * image arrives asynchronously: onResume gets a presigned S3 URL, downloads the bitmap with
 * Picasso and pushes both into the adapter, whose image row shows the bitmap on the next rebind
 * and calls back into openFullscreenImage on tap. handleRating shows the average rating and takes
 * one user rating, stores the returned or local value and then redraws itself. The share action
 * renders a PDF on an AsyncTask, fetching the image first when a URL is known, and offers the file
 * through a chooser.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.ActivityImplementor;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.ActivityDetailsController;
import com.model.PDFActivityRenderer;
import com.model.json.JSONUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.utils.AmazonS3Helper;
import com.utils.AppSwitchUtils;
import com.utils.DataUtils;
import com.utils.TACoachApplication;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.CusImageButton;
import com.privotra.support.ZUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ViewLessonDetailsActivity extends BaseActivity {
    /**
     * Key of the long extra that onCreate uses to look up the WarmUpActivity; Bundle.getLong reads
     * a missing key as 0.
     */
    public static final String EXTRA_WARM_UP_ACTIVITY_ID = "WARM_UP_ACTIVITY_ID";
    public static final String ACTIVITY_READ_LOG = "Activity Details";
    /**
     * Shared by every handler below; handleRating replaces it with the server's copy when a rating
     * submission returns one.
     */
    public WarmUpActivity warmUpActivity;
    /**
     * Latest presigned URL of the activity image. It stays null until onResume gets a non-empty
     * URL, and sharePdf and openFullscreenImage check it before loading anything.
     */
    public String imagePresignedUrl;
    /**
     * Also written to from the Picasso callbacks, which hand it the downloaded bitmap and URL.
     */
    ExpandableLessonFieldAdapter adapter;
    /**
     * Picasso holds a Target weakly: the image row's, the fullscreen viewer's and the PDF's loads
     * keep theirs here while they run, so a garbage collection doesn't drop their callbacks.
     */
    private Target imageRowTarget, fullscreenTarget, pdfTarget;
    private ExpandableListView lessonFieldsLv;
    private ActivityDetailsController detailsController;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_view_lesson);

        getWindow().setBackgroundDrawable(null);
        // The WarmUpActivity is read from the id passed by the launching intent. Every later step
        // in onCreate uses it.
        warmUpActivity = WarmUpActivity.findByID(getIntent().getExtras().getLong(EXTRA_WARM_UP_ACTIVITY_ID));
        Drawable favoriteIcon = getResources().getDrawable(R.drawable.favorite_icon);
        Drawable unfavoriteIcon = getResources().getDrawable(R.drawable.unfavorite_icon);

        CusImageButton button = (CusImageButton) findViewById(R.id.btn_favourite);

        // A null favourite flag is stored as false, so the ternary below and the toggle never
        // unbox a null Boolean.
        warmUpActivity.setIsFavorite(warmUpActivity.getIsFavorite() != null && warmUpActivity.getIsFavorite());

        button.setImageDrawable(warmUpActivity.getIsFavorite() ? favoriteIcon : unfavoriteIcon);

        // The share action of the navigation bar builds and shares the PDF; the second listener
        // below is the favourite toggle.
        View.OnClickListener onShareClickListener = v -> sharePdf();

        UIUtils.setupNavigationBarWithActionOptions((RelativeLayout) findViewById(R.id.navigation_bar),
                getResources().getString(R.string.activity_2), onShareClickListener, v -> {
                    // Flips the stored flag, then reads it back to pick the icon. For example,
                    // false becomes true and the favourite icon is shown.
                    warmUpActivity.setFavorite(!warmUpActivity.getIsFavorite());
                    button.setImageDrawable(!warmUpActivity.getIsFavorite() ? unfavoriteIcon : favoriteIcon);
                });

        // The controller supplies the title and the entry list that the adapter turns into rows.
        detailsController = new ActivityDetailsController(this, warmUpActivity);
        lessonFieldsLv = (ExpandableListView) findViewById(R.id.lesson_fields);
        adapter = new ExpandableLessonFieldAdapter(this, detailsController);
        lessonFieldsLv.setAdapter(adapter);

        // In the cardio variant every group starts expanded. This runs after setAdapter, so
        // getGroupCount already reflects the controller's entries.
        if (AppSwitchUtils.isCardio(this)) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                lessonFieldsLv.expandGroup(i);
            }
        }

        // without this scrollview doesn't scroll
        lessonFieldsLv.setOnTouchListener((v, event) -> {
            // Returning false still lets the list handle the event itself; only the parent is told
            // not to take it over.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // The activity's colour tints the top bar and the subtitle text and wrapper alike.
        int colorInt = warmUpActivity.getColorIntValue();
        TextView mTitleBar = (TextView) findViewById(R.id.title_bar);
        View titleBarLayout = findViewById(R.id.layout_top_bar);
        mTitleBar.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
        titleBarLayout.setBackgroundColor(colorInt);
        mTitleBar.setText(detailsController.getTitle());

        TextView mSubTitleBar = (TextView) findViewById(R.id.sub_title_bar);

        if (AppSwitchUtils.isTAHotShot(this)) {
            String color = warmUpActivity.getColor();
            String ageRangeText = TermPlan.getAgeRangeText(color);
            // The first letter of the colour name is capitalised and the age-range text is
            // appended. For example, "orange" gives "Orange" followed by a space and the range
            // text from TermPlan.
            mSubTitleBar.setText(String.format("%s %s", color.substring(0, 1).toUpperCase() + color.substring(1), ageRangeText));
        } else {
            // Other app variants show the activity type's name instead of colour and age range.
            mSubTitleBar.setText(WarmUpActivity.getTypeNameFromType(warmUpActivity.getActivityType()));
        }

        mSubTitleBar.setTextColor(colorInt);
        mSubTitleBar.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
        findViewById(R.id.sub_title_bar_wrapper).setBackgroundColor(colorInt);

        // Done last, once warmUpActivity is loaded, because handleRating reads its ratings.
        handleRating();
    }

    @Override protected void onResume() {
        super.onResume();

        if (warmUpActivity != null) {
            // This runs on every resume, so the URL is fetched again each time the screen comes
            // back. The callback's parameter shadows the field of the same name.
            AmazonS3Helper.getPresignedUrlInBackground(warmUpActivity.getImagePath(), imagePresignedUrl -> {
                // An empty string means no URL came back; the field and the image row are then
                // left unchanged.
                if (!imagePresignedUrl.isEmpty()) {
                    this.imagePresignedUrl = imagePresignedUrl;
                    Utilities.clearCache(Picasso.get().load(imagePresignedUrl)).into(imageRowTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap activityImageBitmap, Picasso.LoadedFrom from) {
                            // The adapter only keeps the bitmap and URL; notifyDataSetChanged
                            // makes the image row rebind and pick them up. A failed load leaves
                            // the row without a bitmap.
                            adapter.activityImageBitmap = activityImageBitmap;
                            adapter.imagePresignedUrl = ViewLessonDetailsActivity.this.imagePresignedUrl;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onBitmapFailed(java.lang.Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills the average label and bar, then sets up the user's own rating bar. It runs again after
     * a submission, so the same bars are refreshed with the updated activity.
     */
    private void handleRating() {
        TextView titleRateNumber = (TextView) findViewById(R.id.titleRateNumber);
        Double rate = warmUpActivity.getAverageRating();
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        // "#.#" keeps at most one decimal with half-even rounding, and the string is parsed back
        // so the label and the bar get the same value; US symbols give the point Double.valueOf
        // reads in any locale. For example, 3.46 becomes 3.5, 3.25 becomes 3.2, and 4.0 shows as
        // 4.0.
        rate = Double.valueOf(df.format(rate));
        titleRateNumber.setText(rate.toString());
        MaterialRatingBar activityRate = (MaterialRatingBar) findViewById(R.id.totalRate);
        activityRate.setRating(rate.floatValue());
        // Consuming every touch keeps the average bar display-only.
        activityRate.setOnTouchListener((v, event) -> true);
        final boolean cardio = AppSwitchUtils.isCardio(this);

        MaterialRatingBar rating = (MaterialRatingBar) findViewById(R.id.rating);
        // The stored rating is truncated to an int, and null counts as 0.0. For example, 0.9 gives
        // 0 and leaves the bar open for input, while 1.0 or more takes the read-only branch.
        if ((int) (warmUpActivity.getRating() != null ? warmUpActivity.getRating():0.0) <= 0) {
            rating.setOnRatingChangeListener((ratingBar, newRating) -> {
                // The star value is rounded before sending, so 3.5 is sent as 4. The cardio flag
                // is read once above because the callback runs later.
                new ActivityImplementor().updateRating(warmUpActivity.getActivityID(), Math.round(newRating), cardio, (result, throwable) -> {
                    // A non-null result replaces the local entity. Otherwise the rounded rating is
                    // kept locally, so the rating still counts as given even when the server
                    // returns nothing.
                    if (result != null) {
                        warmUpActivity = result;
                    } else {
                        warmUpActivity.setRating((double) Math.round(newRating));
                    }
                    // Either way the entity is written to the local database before the UI is
                    // refreshed.
                    warmUpActivity.update();
                    // The callback may come off the main thread, so the redraw and dialog are
                    // posted to it. The rerun of handleRating takes the read-only branch once a
                    // rating above zero is stored.
                    this.runOnUiThread(() -> {
                        handleRating();
                        showSubmittedDialog();
                    });
                    return null;
                });
            });
        } else {
            // An existing rating is shown on the disabled bar. Taps land on the overlay, which
            // explains that the activity is already rated.
            rating.setRating((float) (warmUpActivity.getRating() != null ? warmUpActivity.getRating():0.0));
            rating.setEnabled(false);
            findViewById(R.id.rating_overlay).setOnClickListener(v -> {
                UIUtils.showAlertDialog(this,
                        TACoachApplication.getAppContext().getResources().getString(R.string.alert_you_already_rated));
            });
        }
    }

    private void showSubmittedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so only the delayed runnable below closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_submitted);
        dialog.show();

        // Hide after some seconds
        final Handler handler = new Handler();
        final Runnable runnable = () -> dialog.dismiss();
        // 2 * 1000 ms is two seconds. The Handler is created on the calling UI thread, so the
        // dismiss runs there.
        handler.postDelayed(runnable, 2 * 1000);
    }

    private void sharePdf() {
        // Without write-storage permission nothing is built; the helper is given request code 0.
        if (!Utilities.checkWriteStoragePermission(this, 0)) {
            return;
        }
        // The spinner can't be dismissed by an outside touch. It is dismissed in onPostExecute on
        // both the success and the error path.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Orientation stays locked from here until onPostExecute unlocks it on either path.
        Utilities.lockOrientation(this);
        final PDFActivityRenderer renderer = new PDFActivityRenderer(this, warmUpActivity);
        // The PDF is named after the activity, so "Forehand Drill" gives "Forehand Drill.pdf".
        renderer.setOutputFileName(String.format("%s.pdf", warmUpActivity.getName()));
        AsyncTask<Object, Object, Uri> task = new AsyncTask<Object, Object, Uri>() {
            @Override protected void onPreExecute() {
                super.onPreExecute();
            }

            // Any exception while drawing is printed and turned into a null Uri, which
            // onPostExecute reports with a toast.
            @Override protected Uri doInBackground(Object[] objects) {
                try {
                    renderer.drawPDF();
                    return renderer.getOutputUri();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override protected void onPostExecute(Uri uri) {
                super.onPostExecute(uri);
                if (uri == null) {
                    progressDialog.dismiss();
                    Utilities.unlockOrientation(ViewLessonDetailsActivity.this);
                    Toast.makeText(ViewLessonDetailsActivity.this.getApplicationContext(), getResources().getString(R.string.pdf_generate_error), Toast.LENGTH_LONG).show();
                } else {
                    // A VmPolicy built with no options replaces any VM policy set earlier, so no
                    // StrictMode VM checks apply when the intent with the file Uri is started.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(uri);
                    // A one-element Uri list goes in EXTRA_STREAM with ACTION_SEND_MULTIPLE, along
                    // with a subject and body from resources.
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, ViewLessonDetailsActivity.this.getResources().getString(R.string.pdf_email_activity_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, ViewLessonDetailsActivity.this.getResources().getString(R.string.pdf_email_activity_content));
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    Intent emailIntent = Intent.createChooser(intent, "Send email...");
                    progressDialog.dismiss();
                    Utilities.unlockOrientation(ViewLessonDetailsActivity.this);
                    // The chooser is started with request code 999 after the spinner is gone and
                    // the orientation is unlocked.
                    ViewLessonDetailsActivity.this.startActivityForResult(emailIntent, 999);
                }
            }
        };

        // With an image path, the bitmap is fetched first so the PDF can include it. Exactly one
        // of onBitmapLoaded or onBitmapFailed runs, so the AsyncTask is executed once. A failed
        // load, or a share before the presigned URL has come, still produces a PDF, just without
        // the image.
        if (!warmUpActivity.getImagePath().isEmpty() && imagePresignedUrl != null) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap activityBitmap, Picasso.LoadedFrom from) {
                    renderer.activityBitmap = activityBitmap;
                    task.execute();
                }

                @Override
                public void onBitmapFailed(java.lang.Exception e, Drawable errorDrawable) {
                    renderer.activityBitmap = null;
                    task.execute();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Stored in pdfTarget so the callback that starts the task stays reachable while
            // Picasso loads.
            Picasso.get().load(imagePresignedUrl).into(pdfTarget = target);
        } else {
            task.execute();
        }
    }

    /**
     * Writes the activity to a JSON file off the main thread and offers it through the same kind
     * of chooser as the PDF share.
     */
    private void shareActivity() {
        new AsyncTask<Object, Object, Uri>() {
            private ProgressDialog dialog;

            @Override protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(ViewLessonDetailsActivity.this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading. Please wait...");
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Utilities.lockOrientation(ViewLessonDetailsActivity.this);
            }

            @Override protected Uri doInBackground(Object[] objects) {
                // writeJSONFile returns a path, or null on failure; null becomes a null Uri and
                // the error toast below.
                String json = JSONUtil.writeJSONFile(warmUpActivity);
                if (json == null) {
                    return null;
                }
                File file = new File(json);
                return Uri.fromFile(file);
            }

            @Override protected void onPostExecute(Uri uri) {
                super.onPostExecute(uri);
                // The dialog and orientation lock are released before branching, so both outcomes
                // restore the screen.
                dialog.cancel();
                Utilities.unlockOrientation(ViewLessonDetailsActivity.this);
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, ViewLessonDetailsActivity.this.getResources().getString(R.string.pdf_email_activity_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, ViewLessonDetailsActivity.this.getResources().getString(R.string.pdf_email_activity_content));
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(uri);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } else {
                    Toast.makeText(ViewLessonDetailsActivity.this, getResources().getString(R.string.alert_error_sharing_event), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    public void openFullscreenImage() {
        // Before the presigned URL comes there is nothing to load, and no load callback would
        // dismiss the spinner.
        if (imagePresignedUrl == null) {
            return;
        }
        // The spinner is dismissed in every outcome below: first load succeeds, retried load
        // succeeds or fails, or the retry gets no URL.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The bitmap itself isn't used here; a successful load only confirms the URL works before
        // the viewer opens with that URL.
        Utilities.clearCache(Picasso.get().load(imagePresignedUrl)).into(fullscreenTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                progressDialog.dismiss();
                //open fullscreen preview on image click
                Intent intent = new Intent(ViewLessonDetailsActivity.this, MultitouchImageViewActivity.class);
                intent.putExtra("EXTRA_IMAGE_URI", imagePresignedUrl);
                startActivity(intent);
            }

            @Override
            public void onBitmapFailed(java.lang.Exception e, Drawable errorDrawable) {
                // Retry with a freshly presigned URL.
                AmazonS3Helper.getPresignedUrlInBackground(warmUpActivity.getImagePath(), imagePresignedUrl -> {
                    // An empty URL ends the retry, and the else branch only dismisses the spinner.
                    if (!imagePresignedUrl.isEmpty()) {
                        ViewLessonDetailsActivity.this.imagePresignedUrl = imagePresignedUrl;
                        Utilities.clearCache(Picasso.get().load(imagePresignedUrl)).into(fullscreenTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap activityImageBitmap, Picasso.LoadedFrom from) {
                                progressDialog.dismiss();
                                // A successful retry also refreshes the image row, since its
                                // bitmap may have come from an older URL.
                                adapter.activityImageBitmap = activityImageBitmap;
                                adapter.imagePresignedUrl = ViewLessonDetailsActivity.this.imagePresignedUrl;
                                adapter.notifyDataSetChanged();
                                //open fullscreen preview on image click
                                Intent intent = new Intent(ViewLessonDetailsActivity.this, MultitouchImageViewActivity.class);
                                // This is the freshly fetched URL from the callback parameter,
                                // which is the same value now in the field.
                                intent.putExtra("EXTRA_IMAGE_URI", imagePresignedUrl);
                                startActivity(intent);
                            }

                            @Override
                            public void onBitmapFailed(java.lang.Exception e, Drawable errorDrawable) {
                                // A second failure gives up quietly once the spinner is gone.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }


    /**
     * An overload taking a View, not the framework callback; it closes the screen directly with
     * finish.
     */
    public void onBackPressed(View v) {
        finish();
    }

    /**
     * Delegates to the no-argument onBackPressed, so the usual back handling applies.
     */
    public void backButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * Turns the controller's entries into group rows, picking the layout from the entry's type;
     * only groups with items get child rows.
     */
    static class ExpandableLessonFieldAdapter extends BaseExpandableListAdapter {
        /**
         * Package-private so the activity's Picasso callbacks can set them; the image row reads
         * activityImageBitmap when it binds.
         */
        String imagePresignedUrl;
        Bitmap activityImageBitmap;
        private Activity activity;
        private ActivityDetailsController controller;
        private LayoutInflater inflater;

        public ExpandableLessonFieldAdapter(Activity activity, ActivityDetailsController controller) {
            this.activity = activity;
            this.controller = controller;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getGroupTypeCount() {
            // Types are ItemType values 1..5, and a type must be below this count (child rows
            // take the types after it).
            return ItemType.values().length + 1;
        }

        @Override
        public int getGroupCount() {
            // Entries are read from the controller on every call, so the group count follows its
            // current list.
            return controller.getEntries().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any group with a non-empty item list is typed EXPANDABLE by getGroupType, so child
            // rows come only from those groups.
            return getGroup(groupPosition).getItems().size();
        }

        @Override
        public ActivityDetailsController.Entry getGroup(int groupPosition) {
            return controller.getEntries().get(groupPosition);
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child id is derived from both positions. For example, group 1, child 2 gives (1
            // + 1) * (2 + 1) = 6.
            return (groupPosition + 1) * (childPosition + 1);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // The checks run in order, and the first match wins: items, then the image header
            // title, the video header title, the two skill titles, and text as the fallback.
            ActivityDetailsController.Entry group = getGroup(groupPosition);

            // An entry with items is expandable even when its title matches one of the headers
            // below.
            if (group.items != null && !group.items.isEmpty()) {
                return ItemType.EXPANDABLE.getValue();
            }

            // Titles are compared with localized string resources, so the row type follows the
            // same language as the titles.
            if (group.title.equals(this.activity.getString(R.string.ActivityDetails_header_image))) {
                return ItemType.IMAGE.getValue();
            }

            if (group.title.equals(this.activity.getString(R.string.ActivityDetails_header_video))) {
                return ItemType.VIDEO.getValue();
            }


            // Only the primary and secondary skill headers get the video-link row.
            List<String>    linkableTitles = Arrays.asList(activity.getString(R.string.ActivityDetails_header_primary_skill), activity.getString(R.string.ActivityDetails_header_second_skill));
            if(linkableTitles.contains(group.title)){
                return ItemType.APP_LINKABLE.getValue();
            }

            return ItemType.TEXTFIELD.getValue();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Returns a drawable for a local image, or null when there is none. The content is tried
         * first as a Uri through the content resolver, then as a plain file path.
         */
        private Drawable getWarmUpImageResourceDrawable(String content) {
            Drawable warmupImageDrawable = null;
            try {
                // A FileNotFoundException from the resolver is swallowed, so the path fallback
                // below still gets its chance.
                InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(content));
                warmupImageDrawable = Drawable.createFromStream(inputStream, content);
            } catch (FileNotFoundException ignored) {
            }
            // createFromPath also returns null when the path can't be decoded, and the caller then
            // falls back to the downloaded bitmap.
            if (warmupImageDrawable == null) {
                warmupImageDrawable = Drawable.createFromPath(content);
            }
            return warmupImageDrawable;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            final ActivityDetailsController.Entry entryReference = getGroup(groupPosition);
            // The type comes from getGroupType, which the list also uses to pick recycled views,
            // so a reused view already has the right layout.
            ItemType itemType = ItemType.getType(getGroupType(groupPosition));

            // A layout is inflated only when no recycled view is passed in; after that the row is
            // rebound for this entry.
            if (view == null) {
                switch (itemType) {
                    case TEXTFIELD: {
                        view = inflater.inflate(R.layout.item_type_textfield, viewGroup, false);
                        break;
                    }
                    case IMAGE: {
                        view = inflater.inflate(R.layout.item_type_image, viewGroup, false);
                        break;
                    }
                    case VIDEO: {
                        view = inflater.inflate(R.layout.item_type_video, viewGroup, false);
                        break;
                    }
                    case EXPANDABLE: {
                        view = inflater.inflate(R.layout.item_type_expandable, viewGroup, false);
                        break;
                    }
                    case APP_LINKABLE: {
                        view = inflater.inflate(R.layout.item_type_app_link, viewGroup, false);
                        break;
                    }
                }
            }

            // Every row type except IMAGE shows the entry title; the title view is optional in
            // these layouts.
            switch (itemType) {
                case APP_LINKABLE:
                case TEXTFIELD:
                case EXPANDABLE:
                case VIDEO: {
                    TextView titleTv = (TextView) view.findViewById(R.id.title);
                    if (titleTv != null) {
                        titleTv.setText(entryReference.title);
                        titleTv.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                    }
                    break;
                }
            }

            switch (itemType) {
                case APP_LINKABLE:{
                    TextView phraseTv = (TextView) view.findViewById(R.id.content);
                    if (phraseTv != null) {
                        phraseTv.setText(entryReference.content);
                        phraseTv.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                    }
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    if (icon != null) {

                        // Looks up videos for the skill named in the content, using the activity's
                        // colour.
                        List<String> videosForSkill = DataUtils.getVideosForSkill(activity, entryReference.content, controller.getActivity().getColor()  );
                        if (videosForSkill != null &&  !videosForSkill.isEmpty()) {

                            final String [] videos_options = new String[videosForSkill.size()];
                            videosForSkill.toArray(videos_options );
                            // A one-element array holds the choice, so the lambdas can change it;
                            // -1 means nothing is picked yet.
                            final int[] selected_item = {-1};

                            icon.setOnClickListener(v -> {
                                new AlertDialog.Builder(activity)
                                        .setTitle("Choose a video to open")
                                        .setSingleChoiceItems(videos_options, -1,
                                                (dialog, which) -> selected_item[0] = which).setPositiveButton("OK",  (dialog, which) -> {
                                    // Pressing OK with nothing picked only closes the dialog.
                                    if(selected_item[0]>-1){
                                        Intent taTechniqueIntentForVideo = DataUtils.getTATechniqueIntentForVideo(videos_options[selected_item[0]]);
                                        // The chosen video's intent is started only if some
                                        // installed activity can handle it; otherwise a toast is
                                        // shown.
                                        boolean isIntentSafe = activity
                                                .getPackageManager()
                                                .queryIntentActivities(taTechniqueIntentForVideo,
                                                            PackageManager.MATCH_DEFAULT_ONLY)
                                                .size() > 0;
                                        if(isIntentSafe){
                                            activity.startActivity(taTechniqueIntentForVideo);
                                        }else{
                                            Toast.makeText(activity, "Supported version of Tennis Australia Technique app not found!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    dialog.dismiss();
                                } ).setNegativeButton("Cancel", (dialog, which) -> {
                                    dialog.dismiss();
                                }).create().show();

                            });
                        }
                        else{
                            // Without matching videos, the link icon is hidden.
                            icon.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                case TEXTFIELD: {
                    TextView phraseTv = (TextView) view.findViewById(R.id.content);
                    phraseTv.setText(entryReference.content);
                    phraseTv.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                    break;
                }
                case IMAGE: {
                    ImageView imageView = (ImageView) view.findViewById(R.id.image);
                    String content = entryReference.content;
                    // A local image wins over the downloaded one and is rotated by the orientation
                    // degree read from the same content.
                    Drawable warmupImageDrawable = getWarmUpImageResourceDrawable(content);
                    if (warmupImageDrawable != null) {
                        imageView.setImageDrawable(warmupImageDrawable);
                        ZUIUtils.setListViewImageRotation(imageView, ZUIUtils.getOrientationDegree(content));
                    } else if (!content.isEmpty()) {
                        if (activityImageBitmap != null) {
                            imageView.setImageBitmap(activityImageBitmap);
                        }

                        imageView.setOnClickListener(v -> {
                            // Only the hosting activity can open the full-screen viewer, so the
                            // cast is guarded.
                            if (activity instanceof ViewLessonDetailsActivity) {
                                ((ViewLessonDetailsActivity)activity).openFullscreenImage();
                            }
                        });
                    }
                    break;
                }
                case VIDEO: {
                    View icon = view.findViewById(R.id.icon);
                    String content = entryReference.content;
                    // The play icon appears only for a non-empty video Uri, and tapping it opens
                    // the video for that Uri.
                    if (content != null && !content.isEmpty()) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setOnClickListener(v -> {
                            UIUtils.openVideoActivityForUri(activity, entryReference.content);
                        });
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    break;
                }
                case EXPANDABLE: {
                    Resources resources = activity.getResources();
                    // b is the expanded flag: minus when open, plus when closed.
                    Drawable expandDrawable = resources.getDrawable(b ? R.drawable.minus_icon : R.drawable.plus_icon);
                    ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
                    if (iconImageView != null) {
                        iconImageView.setImageDrawable(expandDrawable);
                    }
                    // Left non-clickable so the group click reaches the list, which expands or
                    // collapses the group.
                    view.setClickable(false);
                    iconImageView.setVisibility(View.VISIBLE);
                    break;
                }
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            // Only EXPANDABLE groups get a child layout; for any other type the view passed in is
            // returned as it is.
            String text = getChild(groupPosition, childPosition);
            ItemType groupType = ItemType.getType(getGroupType(groupPosition));
            if (groupType == ItemType.EXPANDABLE) {
                if (view == null) {
                    view = inflater.inflate(R.layout.simple_expandable_list_item, viewGroup, false);
                }
                TextView tv = (TextView) view.findViewById(R.id.child_textview);

                // A recycled view without the child text view is replaced by a freshly inflated
                // one.
                if (tv == null) {
                    View itemView = inflater.inflate(R.layout.simple_expandable_list_item, viewGroup, false);
                    tv = (TextView) itemView.findViewById(R.id.child_textview);
                    view = itemView;
                }
                // Children are numbered from 1, so position 0 with text "Jog" shows "1. Jog".
                tv.setText(String.format("%d. %s", childPosition + 1, text));
            }
            return view;
        }

        /**
         * Group row types; the values are the ones returned by getGroupType and must stay below
         * getGroupTypeCount.
         */
        enum ItemType {
            TEXTFIELD(1),
            IMAGE(2),
            VIDEO(3),
            EXPANDABLE(4),
            APP_LINKABLE( 5 ) ;

            private int value;

            ItemType(int value) {
                this.value = value;
            }

            public int getValue() {
                return this.value;
            }

            /**
             * Looks a type up by a linear scan of its value. An unknown value falls back to
             * EXPANDABLE, so getType(9) returns EXPANDABLE.
             */
            public static ItemType getType(int value){
                for (ItemType type : ItemType.values()){
                    if(value == type.getValue()){
                        return type;
                    }
                }
                return ItemType.EXPANDABLE; //Default value
            }
        }
    }
}
