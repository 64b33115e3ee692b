/*
 * Shows a strip of weeks in a RecyclerView, where each item is one week of seven day cells and
 * every seventh entry of calendarList is a week's first day. onBindViewHolder fills the cells and
 * tags each with its day index, its holder and its Calendar. It also records the week's date views
 * in hashMapDays under the holder. A tap on a cell reads those tags, updates currentDayInWeek,
 * repaints the week through setSelectedWeek and asks CalendarFragment to move to that day.
 * setSelectedWeek also writes the chosen day into the fragment's currentCalendar and the tvToday
 * label, so the selection index and the fragment state move together.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.CalendarFragment;
import com.evneto.tacoachpremium.R;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TopDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Index 0 to 6 of the selected cell within a week, highlighted at the same index in whichever
     * week gets bound or selected; setSelectedWeek uses it directly as an index into the week's
     * list of seven date views.
     */
    private int currentDayInWeek;
    private TextView tvToday;
    /**
     * Flat list of days: getItemCount divides its size by 7 and binding reads entry position * 7,
     * so any remainder days beyond a full week are not shown.
     */
    private List<Calendar> calendarList;
    CalendarFragment calendarFragment;
    private final String TAG = "TopDayAdapter";
    /**
     * Each day view carries two tags. The week's holder (its position is the week's) is stored
     * under this resource-id key, and the plain tag holds the day index 0 to 6 within the week.
     */
    private final int KEY_POSITION = R.string.day;
    View.OnClickListener clickListenerOnDay;
    private final int[] idDays = {R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};
    /** Keyed by holder: prepended weeks move the holders' positions without binding them again. */
    private HashMap<RecyclerView.ViewHolder, List<TextView>> hashMapDays = new HashMap<>();

    public int getCurrentDayInWeek() {
        return currentDayInWeek;
    }

    public void setCurrentDayInWeek(int currentDayInWeek) {
        this.currentDayInWeek = currentDayInWeek;
    }

    public TopDayAdapter(Context context, TextView tvToday, List<Calendar> calendarList, CalendarFragment calendarFragment, int currentDayInWeek) {
        this.tvToday = tvToday;
        this.context = context;
        this.calendarList = calendarList;
        this.calendarFragment = calendarFragment;
        this.currentDayInWeek = currentDayInWeek;
        // One listener is shared by every name and date cell. Example: a tap on the third cell
        // (tag 2) of the week at adapter position 3 selects index 2, repaints week 3 and moves the
        // fragment to day 3 * 7 + 2 = 23. The holder's adapter position is read at tap time, so it
        // is still right after items have shifted.
        clickListenerOnDay = v -> {
            int position = ((RecyclerView.ViewHolder) v.getTag(KEY_POSITION)).getAdapterPosition();
            this.currentDayInWeek = (int) v.getTag();
            setSelectedWeek(position);
            calendarFragment.moveToDay(position * 7 + this.currentDayInWeek);
        };
    }

    /**
     * Finds the holder now at positionWeek by scanning hashMapDays, and returns without change if
     * no bound holder has that position. Otherwise every cell is reset to plain, with the first
     * and last columns in the weekend colour and the others black. Then the cell at
     * currentDayInWeek gets white text on a circle, using the today drawable only when its date is
     * today.
     */
    public void setSelectedWeek(int positionWeek) {
        Log.i(TAG, "Postion Week " + positionWeek);
        Log.i(TAG, "currentDayInWeek " + currentDayInWeek);
        List<TextView> listDay = null;
        for (RecyclerView.ViewHolder holder : hashMapDays.keySet()) {
            if (holder.getAdapterPosition() == positionWeek) listDay = hashMapDays.get(holder);
        }
        if (listDay == null)
            return;
        if (positionWeek < 0 || positionWeek >= getItemCount()) return;
        for (int i = 0; i < listDay.size(); i++) {
            TextView tvDate = listDay.get(i);
            tvDate.setBackgroundResource(0);
            if (i == 0 || i == listDay.size() - 1) {
                tvDate.setTextColor(context.getResources().getColor(R.color.weekend));
            } else tvDate.setTextColor(Color.BLACK);
        }
        TextView mTvDate = listDay.get(currentDayInWeek);
        Calendar calendar = (Calendar) mTvDate.getTag(R.string.calendar);
        // Cloned so the fragment's Calendar and the one stored in the cell's tag can change
        // independently.
        calendarFragment.currentCalendar = (Calendar) calendar.clone();
        tvToday.setText(CalendarFragment.TODAY_FORMAT.format(calendar.getTime()));
        if (Utilities.compareWithCurrentCalendar(calendar)) {
            mTvDate.setTextColor(Color.WHITE);
            mTvDate.setBackgroundResource(R.drawable.circle_selected_date_today);
        } else {
            mTvDate.setTextColor(Color.WHITE);
            mTvDate.setBackgroundResource(R.drawable.circle_selected_date);
        }
    }

    /**
     * Sets up the fixed parts of a row once per created view: the day-name text from idDays
     * (Sunday first) in the GothamRnd font, plus the shared click listener on both the name and
     * the date cell of each column. The row may have at most seven columns, since idDays has seven
     * entries.
     */
    public class TopDayViewHolder extends RecyclerView.ViewHolder {

        public TopDayViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayoutTopDay = (LinearLayout) itemView;
            for (int i = 0; i < linearLayoutTopDay.getChildCount(); i++) {
                LinearLayout linearLayoutDay = (LinearLayout) linearLayoutTopDay.getChildAt(i);
                TextView tvName = (TextView) linearLayoutDay.getChildAt(0);
                tvName.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                tvName.setText(context.getResources().getString(idDays[i]));
                tvName.setOnClickListener(clickListenerOnDay);
                TextView tvDate = (TextView) linearLayoutDay.getChildAt(1);
                tvDate.setOnClickListener(clickListenerOnDay);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "create View Holder");
        LinearLayout linearLayoutTopDay = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.day_view_top_adapter, parent, false);
        return new TopDayViewHolder(linearLayoutTopDay);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout linearLayoutTopDay = (LinearLayout) holder.itemView;
        Log.i(TAG, "Position = " + position + "currentDayInWeek " + currentDayInWeek);
        List<TextView> listDay = new ArrayList<>();

        // First day of this week. Cell i is that date plus i days, set through Calendar.set, whose
        // default lenient mode rolls an overflowing day into the next month; for example, day 30
        // plus 3 in a 31-day month gives the 2nd.
        Calendar currentCalendar = calendarList.get(position * 7);
        Log.i(TAG, "currentMonth = " + currentCalendar.get(Calendar.MONTH));
        int currentDate = currentCalendar.get(Calendar.DATE);
        Log.i(TAG, " currentDate = " + currentCalendar.get(Calendar.DATE));
        for (int i = 0; i < linearLayoutTopDay.getChildCount(); i++) {
            LinearLayout linearLayoutDay = (LinearLayout) linearLayoutTopDay.getChildAt(i);
            TextView tvName = (TextView) linearLayoutDay.getChildAt(0);
            tvName.setTag(i);
            tvName.setTag(KEY_POSITION, holder);
            TextView tvDate = (TextView) linearLayoutDay.getChildAt(1);
            tvDate.setTag(i);
            tvDate.setTag(KEY_POSITION, holder);
            // A new Calendar is made for each cell on every bind, so after recycling a tag never
            // points at another week's day.
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentDate + i);
            // The selected index is highlighted the same way in every bound week.
            if (i == currentDayInWeek) {
                if (Utilities.compareWithCurrentCalendar(itemCalendar)) {
                    tvDate.setTextColor(Color.WHITE);
                    tvDate.setBackgroundResource(R.drawable.circle_selected_date_today);
                } else {
                    tvDate.setTextColor(Color.WHITE);
                    tvDate.setBackgroundResource(R.drawable.circle_selected_date);
                }
            } else {
                // Today's cell takes the selection outside the selected index only when
                // currentDayInWeek equals the item count. It then becomes the new index, and the
                // later cells in this loop are compared against that index.
                if (Utilities.compareWithCurrentCalendar(itemCalendar) && currentDayInWeek == getItemCount()) {
                    currentDayInWeek = i;
                    tvDate.setTextColor(Color.WHITE);
                    tvDate.setBackgroundResource(R.drawable.circle_selected_date_today);
                } else {
                    // The first and last columns (Sunday and Saturday) use the weekend colour. The
                    // background is cleared because a recycled view may still show a selection
                    // circle.
                    if (i == 0 || i == linearLayoutTopDay.getChildCount() - 1) {
                        tvDate.setTextColor(context.getResources().getColor(R.color.weekend));
                    } else tvDate.setTextColor(Color.BLACK);
                    tvDate.setBackgroundResource(0);
                }
            }
            // setSelectedWeek reads this Calendar back to update the fragment and the today label.
            tvDate.setTag(R.string.calendar, itemCalendar);
            tvName.setTag(R.string.calendar, itemCalendar);
            tvDate.setText(Integer.toString(itemCalendar.get(Calendar.DATE)));
            listDay.add(tvDate);
        }
        // Lets setSelectedWeek reach a week's date views by the holder's current position.
        hashMapDays.put(holder, listDay);
    }

    @Override
    public int getItemCount() {
        return calendarList.size()/7;
    }
}
