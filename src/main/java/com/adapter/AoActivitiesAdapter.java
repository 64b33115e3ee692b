/*
 * Shows holiday-program activities as a sectioned RecyclerView grid with title rows and square
 * tiles. Each data entry is a map whose first key is a section title, and the caller supplies the
 * title positions. getItemCount counts the rows of that structure, and onBindViewHolder turns a
 * flat position into a section and a child index. Tapping a tile opens its video, or calls
 * showPdf, which downloads the PDF on a worker thread and opens the viewer when the download
 * finishes. Tiles here cannot be deleted, so the delete button stays hidden.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.AoFragment;
import com.greendao.dbmodel.HolidayProgramActivity;
import com.model.UIUtilities;
import com.evneto.tacoachpremium.PdfViewActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AmazonS3Helper;
import com.utils.AppSwitchUtils;
import com.utils.FileDownloader;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.HeaderFooterGridView;
import com.privotra.support.ZApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AoActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Log lines from this adapter carry ActivitiesAdapter's simple name as their tag.
   */
  private final String TAG = ActivitiesAdapter.class.getSimpleName();

  private final int TYPE_TITLE = 0;
  private final int TYPE_IMAGE = 1;
  private Activity activity;
  /**
   * Holds one map per section; only the first key of each map is read, and it is used as the
   * section title.
   */
  private List<Map<String, List<HolidayProgramActivity>>> listData;
  /**
   * Holds the ascending adapter positions of the title rows, starting at 0, which the scan in
   * onBindViewHolder relies on.
   */
  private List<Integer> listPositionTitle;
  private int[] idImages = {R.drawable.blue_cell, R.drawable.red_cell, R.drawable.orange_cell, R.drawable.green_cell};
  private int[] idImagesDefault = {R.drawable.blue_cell_ta, R.drawable.red_cell_ta, R.drawable.orange_cell_ta, R.drawable.green_cell_ta};
  private int[] idImagesCardio = {R.drawable.warmup_cell, R.drawable.drillbased_cell, R.drawable.playbased_cell};
  /**
   * Column width in pixels, taken from the screen width divided by the column count and fixed at
   * construction.
   */
  private int columWidth = 0;
  private Typeface textFont;
  private boolean isHotShot = true;

  private AoFragment aoFragment;

  public AoActivitiesAdapter(Activity activity, List<Map<String, List<HolidayProgramActivity>>> listData, List<Integer> listPositionTitle, AoFragment aoFragment) {
    this.activity = activity;
    this.listData = listData;
    this.listPositionTitle = listPositionTitle;
    columWidth = Utilities.getScreenSize(activity).x / Utilities.getColumNumber();
    textFont = Utilities.getFontFromAsset(R.string.GothamRnd_Medium);
    isHotShot = AppSwitchUtils.isTAHotShot(activity);
    this.aoFragment = aoFragment;
  }

  @Override
  public int getItemViewType(int position) {
    if (listPositionTitle.contains(position)) {
      return TYPE_TITLE;
    }
    return TYPE_IMAGE;
  }

  @Override
  public int getItemCount() {
    int count = 0;
    for (int index = 0; index < listData.size(); index++) {
      Map<String, List<HolidayProgramActivity>> map = listData.get(index);
      List<String> listKey = new ArrayList<>(map.keySet());
      String titleItem = listKey.get(0);
      List<HolidayProgramActivity> listItem = map.get(titleItem);
      // Each section contributes its title row plus its items; sections of 4 and 1 give 5 + 2 = 7
      // rows.
      count += listItem.size() + 1;
    }
    Log.i(TAG, "item Count " + count);
    return count;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = null;
    RecyclerView.ViewHolder viewHolder = null;
    if (viewType == TYPE_TITLE) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_activity, parent, false);
      viewHolder = new TitleHolder(view);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_activities, parent, false);
      viewHolder = new ImageHolder(view);
    }
    return viewHolder;
  }

  @Override
  public long getItemId(int position) {
    return super.getItemId(position);
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Resolves a flat position by finding the first title position above it. With titles at [0,
    // 3], position 2 stops at 3, giving section 0 and child 2 - 0 - 1 = 1. Position 5 passes both
    // titles, so the last-index branch gives section 1 and child 5 - 3 - 1 = 1.
    int sectionNumber = 0;
    int indexChild = 0;
    for (int i = 0; i < listPositionTitle.size(); i++) {

      if (position == 0) {
        break;
      }
      if ((position < listPositionTitle.get(i))) {
        sectionNumber = i - 1;
        indexChild = position - listPositionTitle.get(sectionNumber) - 1;
        break;
      }
      if (i == listPositionTitle.size() - 1) {
        indexChild = position - listPositionTitle.get(i) - 1;
        sectionNumber = i;
      }
    }

    // A title row uses only the section; its child index is ignored.
    Map<String, List<HolidayProgramActivity>> map = listData.get(sectionNumber);
    List<String> listKey = new ArrayList<>(map.keySet());
    String titleItem = listKey.get(0);

    if (listPositionTitle.contains(position)) {
      TitleHolder titleHolder = (TitleHolder) holder;
      int color = Color.BLACK;
      // COLOR_MAP holds colour strings, which are parsed here; titles missing from the map stay
      // black.
      if (HolidayProgramActivity.COLOR_MAP.containsKey(titleItem)) {
        color = Color.parseColor(HolidayProgramActivity.COLOR_MAP.get(titleItem));
      }
      titleHolder.titleLabel.setText(titleItem);
      titleHolder.titleLabel.setTextColor(color);
      titleHolder.lineColor.setBackgroundColor(color);
    } else {

      ImageHolder imageHolder = (ImageHolder) holder;
      List<HolidayProgramActivity> list = listData.get(sectionNumber).get(titleItem);
      // A child index beyond the section's list leaves the holder as it was last bound.
      if (indexChild > list.size() - 1) {
        return;
      }
      // This local shadows the host Activity field, hence AoActivitiesAdapter.this.activity in the
      // click listener.
      final HolidayProgramActivity activity = list.get(indexChild);
      imageHolder.activity = activity;
      String text = activity.getName();
      int width = imageHolder.tvInfo.getWidth();
      // The text view has no width until it has been laid out, so fitting runs only after
      // measuring and uses the width inside the padding.
      if (width > 0) {
        UIUtilities.calculateFromText(text, imageHolder.tvInfo,
            imageHolder.tvInfo.getWidth() - imageHolder.tvInfo.getPaddingLeft() - imageHolder.tvInfo.getPaddingRight());
      }
      imageHolder.tvInfo.setText(text);
      imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          imageHolder.imageView.clearAnimation();
          // Resource types are compared ignoring case; a type other than video or pdf makes the
          // tap do nothing.
          if (activity.getResourceType().equalsIgnoreCase("video")) {
            UIUtils.openVideoActivityForUri(AoActivitiesAdapter.this.activity, activity.getVideoLink());
          } else if (activity.getResourceType().equalsIgnoreCase("pdf")) {
            showPdf(activity.getPdfLink());
          }
        }
      });

      // The tile image depends on the exact activity-type string; Home Court Tennis and Holiday
      // Program share one tile, and any unmatched type gets the generic tile.
      if (activity.getActivityType().equals("AO Player Videos")) {
        imageHolder.imageView.setBackgroundResource(R.drawable.ao_player_video_tile);
      } else if (activity.getActivityType().equals("Home Court Tennis") || activity.getActivityType().equals("Holiday Program")) {
        imageHolder.imageView.setBackgroundResource(R.drawable.ao_home_court_tennis_tile);
      } else if (activity.getActivityType().equals("AO Ballkids Activities")) {
        imageHolder.imageView.setBackgroundResource(R.drawable.ao_ballkids_activities_tile);
      } else {
        imageHolder.imageView.setBackgroundResource(R.drawable.ao_activity_tile);
      }

      // The delete button is hidden on every bind, and nothing in this adapter makes it visible.
      imageHolder.btDelete.setVisibility(View.GONE);
      imageHolder.itemView.clearAnimation();
    }
  }

  /**
   * Runs from the tile click on the UI thread, where the progress dialog is opened before the
   * network work moves to a new thread. An empty link, or one with no slash, returns at once
   * without a dialog.
   */
  public void showPdf(String pdfLink) {
    if (pdfLink.isEmpty()) return;
    // The last path segment becomes the local file name, so a link such as docs/drill.pdf is saved
    // as drill.pdf.
    String[] parts = pdfLink.split("/");
    if (parts.length < 2) return;
    ProgressDialog dia = ProgressDialog.show(activity, "Loading", "");
    new Thread(() -> {
      // Presigning runs on the worker thread. An empty result means there is no URL, and the else
      // branch only closes the dialog.
      String url = AmazonS3Helper.getPresignedUrl(pdfLink);
      if (!url.isEmpty()) {
        String fileName = parts[parts.length - 1];
        // Files go under ao_pdfs in the external cache directory; links that end in the same
        // segment map to the same file path.
        File file = ZApplication.getAppContext().getExternalCacheDir();
        File dir = new File(file, "/ao_pdfs/");
        dir.mkdirs();
        File f = new File(dir, fileName);
        FileDownloader fd = new FileDownloader();
        fd.downloadFile(url, f, e -> {
          // The download callback may arrive off the UI thread. Dismissing the dialog and starting
          // the viewer must happen on the UI thread; a failed download opens no viewer.
          activity.runOnUiThread(() -> {
            dia.cancel();
            if (e != null) return;
            Intent intent = new Intent(activity, PdfViewActivity.class);
            intent.putExtra("HtmlFileInfo", f.getAbsolutePath());
            activity.startActivity(intent);
          });
          return null;
        });
      } else {
        // no download URL, so close the blocking progress dialog
        activity.runOnUiThread(dia::cancel);
      }
    }).start();
  }


  public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView tvInfo;
    public ImageButton btDelete;
    public HolidayProgramActivity activity;

    public ImageHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.image_activities);
      tvInfo = (TextView) itemView.findViewById(R.id.tv_activites_info);
      btDelete = itemView.findViewById(R.id.btn_delete);
      tvInfo.setTypeface(textFont);

      RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
      // Integer division sets the sizes: a 360 px column gives a 360-tall image, a label 120 down
      // and 270 wide, and a 90 px square delete button.
      lParam.height = columWidth;
      imageView.setLayoutParams(lParam);

      lParam = (RelativeLayout.LayoutParams) tvInfo.getLayoutParams();
      lParam.topMargin = columWidth / 3;
      lParam.width = (columWidth / 4) * 3;
      tvInfo.setLayoutParams(lParam);

      lParam = (RelativeLayout.LayoutParams) btDelete.getLayoutParams();
      lParam.width = columWidth / 4;
      lParam.height = columWidth / 4;
      btDelete.setLayoutParams(lParam);
      btDelete.setVisibility(View.GONE);
    }
  }

  public class TitleHolder extends RecyclerView.ViewHolder {

    public TextView titleLabel;
    public HeaderFooterGridView gridView;
    public View lineColor;

    public TitleHolder(View itemView) {
      super(itemView);
      titleLabel = (TextView) itemView.findViewById(R.id.tv_age);
      // The title text and colour line are filled in by onBindViewHolder for each title row.
      titleLabel.setTypeface(textFont);
      gridView = (HeaderFooterGridView) itemView.findViewById(R.id.grid_view_activites);
      lineColor = itemView.findViewById(R.id.view_line_color);
    }

  }

}
