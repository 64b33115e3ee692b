/*
 * Builds a sectioned grid of warm-up activity tiles for a RecyclerView. Each entry of the data
 * list is a map whose first key is a section title and whose value is that section's activities,
 * and the caller supplies the adapter positions where those titles sit. getItemCount and
 * onBindViewHolder both walk this structure: the first counts a title row plus the items of each
 * section, and the second turns a flat position back into a section and a child index. Tile taps
 * open or select an activity. Delete mode, the reload flag and refiltering after a delete are
 * shared with the owning fragment.
 */
package com.adapter;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.zalnevan.ActivitiesFragment;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.UIUtilities;
import com.evneto.tacoachpremium.ActivityListActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ViewLessonDetailsActivity;
import com.utils.AppSwitchUtils;
import com.utils.Utilities;
import com.view.HeaderFooterGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final String TAG = ActivitiesAdapter.class.getSimpleName();

  /**
   * View-type codes: positions listed in listPositionTitle bind as TitleHolder rows, and all
   * others bind as ImageHolder tiles.
   */
  private final int TYPE_TITLE = 0;
  private final int TYPE_IMAGE = 1;
  private Activity activity;
  /**
   * Holds one map per section; only the first key of each map is read, so each map is expected to
   * hold a single title.
   */
  private List<Map<String, List<WarmUpActivity>>> listData;
  /**
   * Holds the adapter positions of the section titles, which onBindViewHolder scans in ascending
   * order; the first must be 0 so that early positions resolve to section 0.
   */
  private List<Integer> listPositionTitle;
  /**
   * Tile backgrounds are indexed by the activity colour's position in TermPlan.ALL_COLORS_ARRAY;
   * the _ta set below replaces them for default activities.
   */
  private int[] idImages = {R.drawable.blue_cell, R.drawable.red_cell, R.drawable.orange_cell, R.drawable.green_cell};
  private int[] idImagesDefault = {R.drawable.blue_cell_ta, R.drawable.red_cell_ta, R.drawable.orange_cell_ta, R.drawable.green_cell_ta};
  /**
   * Cardio tiles are indexed by the activity type's position in
   * WarmUpActivity.ALL_CARDIO_ACTIVITY_TYPE.
   */
  private int[] idImagesCardio = {R.drawable.warmup_cell, R.drawable.drillbased_cell, R.drawable.playbased_cell};
  /**
   * Width of one grid column in pixels, fixed at construction from the screen width; ImageHolder
   * sizes each tile from it.
   */
  private int columWidth = 0;
  private Typeface textFont;
  /**
   * Read once from the app switch: true binds age-range titles and colour tiles, and false binds
   * cardio titles and activity-type tiles.
   */
  private boolean isHotShot = true;

  private ActivitiesFragment activitiesFragment;

  public ActivitiesAdapter(Activity activity, List<Map<String, List<WarmUpActivity>>> listData, List<Integer> listPositionTitle, ActivitiesFragment activitiesFragment) {
    this.activity = activity;
    this.listData = listData;
    this.listPositionTitle = listPositionTitle;
    columWidth = Utilities.getScreenSize(activity).x / Utilities.getColumNumber();
    textFont = Utilities.getFontFromAsset(R.string.GothamRnd_Medium);
    isHotShot = AppSwitchUtils.isTAHotShot(activity);
    this.activitiesFragment = activitiesFragment;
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
      Map<String, List<WarmUpActivity>> map = listData.get(index);
      List<String> listKey = new ArrayList<>(map.keySet());
      String titleItem = listKey.get(0);
      List<WarmUpActivity> listItem = map.get(titleItem);
      // Each section adds one title row plus its items, so sections of 3 and 2 activities give 4 +
      // 3 = 7 rows.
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
    // Finds the first title position greater than the given position. With titles at [0, 4, 7],
    // position 5 stops at 7, giving section 1 and child 5 - 4 - 1 = 0. Position 8 passes every
    // title, so the last-index branch gives section 2 and child 0.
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

    // For a title row the child index is not used; the section alone supplies the title text.
    Map<String, List<WarmUpActivity>> map = listData.get(sectionNumber);
    List<String> listKey = new ArrayList<>(map.keySet());
    String titleItem = listKey.get(0);

    if (listPositionTitle.contains(position)) {
      TitleHolder titleHolder = (TitleHolder) holder;
      int color = Color.BLACK;
      // Titles absent from COLOR_MAP keep black text and a black line.
      if (TermPlan.COLOR_MAP.containsKey(titleItem)) {
        color = TermPlan.COLOR_MAP.get(titleItem);
      }
      if(isHotShot) {
        // The age-range text is appended after a space. The two user-list headings match only when
        // that text is empty, and they keep their own case while all other titles are upper-cased.
        String rangeAge = TermPlan.getAgeRangeText(titleItem);
        String title = titleItem + " " + rangeAge;
        boolean isHeader = (title.equals("My Activities " ) || title.equals("Activities shared to me "));
        if(!isHeader) title = title.toUpperCase();
        titleHolder.tvAge.setText(title);
        titleHolder.tvAge.setTextColor(color);
        titleHolder.lineColor.setBackgroundColor(color);
      } else { //CARDIO
        titleHolder.tvAge.setText(titleItem);
        titleHolder.tvAge.setTextColor(color);
        // Passing null with NORMAL switches cardio titles to the default typeface, replacing the
        // font set in TitleHolder.
        titleHolder.tvAge.setTypeface(null, Typeface.NORMAL);
        titleHolder.lineColor.setBackgroundColor(color);
      }
    } else {
      ImageHolder imageHolder = (ImageHolder) holder;
      List<WarmUpActivity> list = listData.get(sectionNumber).get(titleItem);
      // A child index past the end of the section's list returns early, leaving the holder as it
      // was last bound.
      if (indexChild > list.size() - 1) {
        return;
      }
      // This local shadows the host Activity field, so the listeners below reach the host through
      // ActivitiesAdapter.this.activity.
      final WarmUpActivity activity = list.get(indexChild);
      imageHolder.activity = activity;
      String text = activity.getName();
      int width = imageHolder.tvInfo.getWidth();
      // Before the first layout the text view has no width, so text fitting runs only after the
      // view has been measured, and it fits against the width inside the padding.
      if (width > 0) {
        UIUtilities.calculateFromText(text, imageHolder.tvInfo,
            imageHolder.tvInfo.getWidth() - imageHolder.tvInfo.getPaddingLeft() - imageHolder.tvInfo.getPaddingRight());
      }
      imageHolder.tvInfo.setText(text);
      imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          imageHolder.imageView.clearAnimation();
          // Inside ActivityListActivity a tap hands the id back to that screen. Elsewhere the
          // fragment is flagged not to reload, and the details screen opens with the activity id.
          if (!(ActivitiesAdapter.this.activity instanceof ActivityListActivity)) {
            activitiesFragment.willNotReload = true;
            Intent intent = new Intent(ActivitiesAdapter.this.activity, ViewLessonDetailsActivity.class);
            intent.putExtra("WARM_UP_ACTIVITY_ID", activity.getId());
            ActivitiesAdapter.this.activity.startActivity(intent);
          } else {
            ((ActivityListActivity) ActivitiesAdapter.this.activity).selectActivity(activity.getId());
          }
        }
      });
      imageHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // Delete mode is entered only once. The full rebind then shows delete buttons on all
          // non-default tiles. Returning true consumes the long press.
          if (!activitiesFragment.isDeleteMode) {
            activitiesFragment.isDeleteMode = true;
            activitiesFragment.updateBtnDoneVisible();
            notifyDataSetChanged();
          }
          return true;
        }
      });

      // The position is stored on the button at bind time and read back on click, so the dialog
      // uses the position from the latest binding.
      imageHolder.btDelete.setTag(R.string.pos, position);
      imageHolder.btDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final int pos = (Integer) view.getTag(R.string.pos);
          AlertDialog.Builder builder = new AlertDialog.Builder(ActivitiesAdapter.this.activity);
          builder.setCancelable(false);
          builder.setMessage(R.string.message_delete_activity);

          builder.setNegativeButton("No", (dialogInterface, i) -> {
          });
          // Yes deletes the record, then the fragment refilters the current activity type with the
          // deleted position, through filterBy in age-range mode and filterByActivityType in
          // cardio mode. No only closes the dialog, which cannot be cancelled any other way.
          builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            activity.delete();
            if(isHotShot) {
              activitiesFragment.filterBy(activitiesFragment.currentActivityType, pos, false);
            } else {
              activitiesFragment.filterByActivityType(activitiesFragment.currentActivityType, pos);
            }
          });

          builder.create()
              .show();
        }
      });
      if (isHotShot) {
        int index = TermPlan.ALL_COLORS_ARRAY.indexOf(activity.getColor());
        // When the colour or type is not found, the background from an earlier binding stays in
        // place.
        if (index > -1) {
          boolean isDefault = activity.getIsDefault();
          if(isDefault) {
            imageHolder.imageView.setBackgroundResource(idImagesDefault[index]);
          } else {
            imageHolder.imageView.setBackgroundResource(idImages[index]);
          }
        }
      } else { //CARDIO
        int index = WarmUpActivity.ALL_CARDIO_ACTIVITY_TYPE.indexOf(activity.getActivityType());
        if (index > -1) {
          imageHolder.imageView.setBackgroundResource(idImagesCardio[index]);
        }
      }
      // The button is hidden before the check because holders are recycled; it shows only in
      // delete mode and never for default activities.
      imageHolder.btDelete.setVisibility(View.GONE);
      imageHolder.itemView.clearAnimation();
      if (activitiesFragment.isDeleteMode && !activity.getIsDefault()) {
        imageHolder.btDelete.setVisibility(View.VISIBLE);
      }
    }
  }

  public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView tvInfo;
    public ImageButton btDelete;
    public WarmUpActivity activity;

    public ImageHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.image_activities);
      tvInfo = (TextView) itemView.findViewById(R.id.tv_activites_info);
      btDelete = itemView.findViewById(R.id.btn_delete);
      tvInfo.setTypeface(textFont);

      // Sizes the tile from the column width using integer division: for a 270 px column the image
      // is 270 tall, the label starts 90 down and is 201 wide, and the delete button is 67 square.
      RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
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

    public TextView tvAge;
    public HeaderFooterGridView gridView;
    public View lineColor;

    public TitleHolder(View itemView) {
      super(itemView);
      tvAge = (TextView) itemView.findViewById(R.id.tv_age);
      // onBindViewHolder fills the text and the colour line; in cardio mode it replaces this font.
      tvAge.setTypeface(textFont);
      gridView = (HeaderFooterGridView) itemView.findViewById(R.id.grid_view_activites);
      lineColor = itemView.findViewById(R.id.view_line_color);
    }

  }

}
