/*
 * Feeds a RecyclerView year calendar in which each year takes 13 consecutive rows: a title row at
 * every multiple of 13, then twelve month rows, starting one year before the current one.
 * getItemViewType picks the row kind from the position, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder derives the year and month from the position. It picks a prebuilt
 * month drawable by month length and by the weekday of the 1st. Cell sizes come from the screen
 * width, computed once in the constructor and applied as each ContentViewHolder is built. Tapping
 * a month gives a copy of its Calendar to the CalendarFragment and switches it to month view.
 */
package com.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.CalendarFragment;
import com.evneto.tacoachpremium.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class YearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 650 rows at 13 per year cover 50 years, counting from last year.
     */
    public static final int TOTAL_YEAR = 650;
    private static final String TAG = "YearAdapter";
    /**
     * Side length in pixels of each square month image; widthInDay is one seventh of it, the size
     * of one day cell.
     */
    private int widthImage;
    private int widthInDay = 0;
    /**
     * Today's date fields are read once, when the adapter is created, and are used to place and
     * show the today marker.
     */
    private final int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private final int todayDayInWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    private final int todayMonth = Calendar.getInstance().get(Calendar.MONTH);
    private final int todayYear = Calendar.getInstance().get(Calendar.YEAR);
    public static final int CURRENT_YEAR = 1;
    private CalendarFragment calendarFragment;
    private Activity activity;
    /**
     * widthImage is the screen width split across spanCount columns, less 5% of the full width.
     * For a 1080-pixel screen and 3 columns that is 360 - 54 = 306, and widthInDay is 306 / 7 =
     * 43.
     */
    public YearAdapter(Activity activity, CalendarFragment calendarFragment, int spanCount) {
        this.activity = activity;
        this.calendarFragment = calendarFragment;
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        activity.getWindowManager().getDefaultDisplay().getHeight();
        widthImage = w / spanCount;
        widthImage = widthImage - (int)((w) * 0.05);
        widthInDay = widthImage / 7;
        Log.i(TAG, "widthImage  " + widthImage);
        Log.i(TAG, "widthInDay " + widthInDay);
    }

    @Override
    public int getItemViewType(int position) {
        // Every thirteenth position, including 0, is a year title (type 0); the twelve positions
        // after it are months (type 1).
        if (position % 13 == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.year_view_title, viewGroup, false);
            viewHolder = new TitleViewHolder(v);

        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_year_content, viewGroup, false);
            viewHolder = new ContentViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        System.out.println("Position " + position);
        // Each bind starts from a fresh Calendar set to now, so the years shown are counted from
        // the current year at bind time.
        SimpleDateFormat fullFormatter = new SimpleDateFormat("yyyy");
        int currentYear = 0;
        Calendar calendar = Calendar.getInstance();
        if (viewHolder instanceof TitleViewHolder) {
            // Position 0 titles last year, 13 titles this year, 26 titles next year.
            int currentYearList = position / 13;
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1 + currentYearList);
            holder.tvTitle.setText("Year " + fullFormatter.format(calendar.getTime()));
        } else {
            int monthInYear;
            ContentViewHolder con = (ContentViewHolder) viewHolder;
            int currentYearView = position / 13;
            currentYear = calendar.get(Calendar.YEAR) - 1 + currentYearView;
            Log.i(TAG, " currentYear " + currentYear);
            // The month index skips the title row: position 1 gives 0 (January) and position 12
            // gives 11 (December). Position 27 gives year index 2 and month (27 - 1) % 13 = 0.
            monthInYear = (position - 1) % 13;
            Log.i(TAG, " monthInYear " + monthInYear);
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, monthInYear);
            // Moving to the 1st makes DAY_OF_WEEK below report the weekday on which the month
            // starts.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // The tag holds a copy of the first day of this month, which the click listener in
            // ContentViewHolder reads back; each rebind replaces it.
            con.imMonth.setTag(calendar.clone());
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so firtDay is 0 to 6 and indexes
            // one of the seven drawables in each ID_MONTH array.
            int firtDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            int numberDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            switch (monthInYear) {
                case 0:
                    con.tvMonth.setText("JAN");
                    con.imMonth.setBackgroundResource(ID_MONTH_31[firtDay]);
                    break;
                case 1:
                    con.tvMonth.setText("FEB");
                    // February uses the 28-day set in common years and the 29-day set in leap
                    // years, as getActualMaximum reports.
                    if (numberDay == 28) {
                        con.imMonth.setBackgroundResource(ID_MONTH_28[firtDay]);
                    } else {
                        con.imMonth.setBackgroundResource(ID_MONTH_29[firtDay]);
                    }
                    break;
                case 2:
                    con.tvMonth.setText("MAR");
                    con.imMonth.setBackgroundResource(ID_MONTH_31[firtDay]);
                    break;
                case 3:
                    con.tvMonth.setText("APR");
                    con.imMonth.setBackgroundResource(ID_MONTH_30[firtDay]);
                    break;
                case 4:
                    con.tvMonth.setText("MAY");
                    con.imMonth.setBackgroundResource(ID_MONTH_31[firtDay]);
                    break;
                case 5:
                    con.tvMonth.setText("JUN");
                    con.imMonth.setBackgroundResource(ID_MONTH_30[firtDay]);
                    break;
                case 6:
                    con.tvMonth.setText("JUL");
                    con.imMonth.setBackgroundResource(ID_MONTH_31[firtDay]);
                    break;
                case 7:
                    con.tvMonth.setText("AUG");
                    con.imMonth.setBackgroundResource(ID_MONTH_31[firtDay]);
                    break;
                case 8:
                    con.tvMonth.setText("SEP");
                    con.imMonth.setBackgroundResource(ID_MONTH_30[firtDay]);
                    break;
                case 9:
                    con.tvMonth.setText("OCT");
                    con.imMonth.setBackgroundResource(ID_MONTH_31[firtDay]);
                    break;
                case 10:
                    con.tvMonth.setText("NOV");
                    con.imMonth.setBackgroundResource(ID_MONTH_30[firtDay]);
                    break;
                case 11:
                    con.tvMonth.setText("DEC");
                    con.imMonth.setBackgroundResource(ID_MONTH_31[firtDay]);
                    break;
            }
            // The marker appears only on the month that matches today's month and year. Every
            // other row hides it, which matters because holders are recycled.
            if (monthInYear == this.todayMonth && currentYear == this.todayYear) {
                con.circleSelectedDate.setVisibility(View.VISIBLE);
            } else {
                con.circleSelectedDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each array holds seven drawables for one month length, indexed by the weekday (0 = Sunday)
     * on which the month starts.
     */
    private final int[] ID_MONTH_28 = {
            R.drawable.month_28_1,
            R.drawable.month_28_2,
            R.drawable.month_28_3,
            R.drawable.month_28_4,
            R.drawable.month_28_5,
            R.drawable.month_28_6,
            R.drawable.month_28_7
    };
    private final int[] ID_MONTH_29 = {
            R.drawable.month_29_1,
            R.drawable.month_29_2,
            R.drawable.month_29_3,
            R.drawable.month_29_4,
            R.drawable.month_29_5,
            R.drawable.month_29_6,
            R.drawable.month_29_7
    };
    private final int[] ID_MONTH_30 = {
            R.drawable.month_30_1,
            R.drawable.month_30_2,
            R.drawable.month_30_3,
            R.drawable.month_30_4,
            R.drawable.month_30_5,
            R.drawable.month_30_6,
            R.drawable.month_30_7
    };
    private final int[] ID_MONTH_31 = {
            R.drawable.month_31_1,
            R.drawable.month_31_2,
            R.drawable.month_31_3,
            R.drawable.month_31_4,
            R.drawable.month_31_5,
            R.drawable.month_31_6,
            R.drawable.month_31_7
    };

    @Override
    public int getItemCount() {
        return TOTAL_YEAR;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title_year);
        }
    }

    /**
     * Month row holder. Its constructor sizes the image and marker from the adapter's widths and
     * positions the marker only once, because today's cell is the same in every row where the
     * marker is shown.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonth;
        View circleSelectedDate;
        ImageView imMonth;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvMonth = itemView.findViewById(R.id.tv_month_in_year);
            this.imMonth = itemView.findViewById(R.id.im_month_in_year);
            this.circleSelectedDate = itemView.findViewById(R.id.circle_today);
            // The cast requires the image's parent in the item layout to be a RelativeLayout; the
            // image is then made square at widthImage.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imMonth.getLayoutParams();
            layoutParams.width = widthImage;
            layoutParams.height = widthImage;
            imMonth.requestLayout();
            // Reads the Calendar tag set in onBindViewHolder and clones it, so later changes in
            // the fragment don't alter the tag. It then rebuilds the month view and focuses the
            // month button.
            imMonth.setOnClickListener(v -> {
                Log.i(TAG, "getTag = " + v.getTag());
                calendarFragment.currentCalendar = (Calendar) ((Calendar) v.getTag()).clone();
                calendarFragment.initMonthView();
                calendarFragment.setFocusForButton(R.id.bt_month);
            });
            // A Calendar moved to the 1st of the current month gives the column where the month
            // starts, 0 for Sunday.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            int firtDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
            int positionX = todayDayInWeek - 1;
            // positionX is today's weekday column; positionY is today's week row plus one. For a
            // month starting on Wednesday (3) with today the 10th, a Friday, X is 5 and Y is (3 +
            // 10 - 1) / 7 + 1 = 2.
            int positionY = ((firtDayOfWeek + todayDay - 1) / 7) + 1;
            Log.i(TAG, "firtDayOfWeek " + firtDayOfWeek);
            Log.i(TAG, "PositionX " + positionX);
            Log.i(TAG, "PositionY " + positionY);

            RelativeLayout.LayoutParams layoutParamCircle = (RelativeLayout.LayoutParams) circleSelectedDate.getLayoutParams();
            layoutParamCircle.width = widthInDay;
            layoutParamCircle.height = widthInDay;
            circleSelectedDate.requestLayout();
            // Offsets are counted in day cells, so with widthInDay 43 the marker sits at X = 5 ×
            // 43 = 215 and Y = 2 × 43 = 86 pixels.
            circleSelectedDate.setX(positionX * widthInDay);
            circleSelectedDate.setY(positionY * widthInDay);
        }
    }
}
