/*
 * Backs a RecyclerView list of warm-up activities, one row per entry showing its name and two
 * buttons. Binding reads the entry at the row's position, fills the holder's cached views and
 * attaches click handlers that open the entry's image in the multitouch image screen or play its
 * video through UIUtils.
 */
package com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.greendao.dbmodel.WarmUpActivity;
import com.evneto.tacoachpremium.MultitouchImageViewActivity;
import com.evneto.tacoachpremium.R;
import com.utils.UIUtils;

import java.util.List;

public class LessonAdapter
        extends RecyclerView.Adapter<LessonAdapter.ViewHolder> {
    private final String TAG = LessonAdapter.class.getSimpleName();

    private Activity activity;
    private List<WarmUpActivity> warmUpActivities;

    /**
     * Returns 0 for even and 1 for odd positions, so rows 0, 1, 2 get types 0, 1, 0. RecyclerView
     * reuses holders only within the same type.
     */
    @Override
    public int getItemViewType(int position){
        return position%2;
    }

    public LessonAdapter(Activity activity, List<WarmUpActivity> warmUpActivities) {
        this.activity = activity;
        this.warmUpActivities = warmUpActivities;
    }

    /**
     * viewType is not read, so both row types inflate adapter_lesson.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_lesson, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i(TAG, "Position " + position);
        final WarmUpActivity warmUpActivity = warmUpActivities.get(position);
        // A row whose activity is gone is blank: a recycled holder must not keep the name and
        // click listeners of the item it showed before.
        if (warmUpActivity == null) {
            Log.e(TAG, "warmUpActivity is NULL");
            holder.tvName.setText("");
            holder.btImage.setOnClickListener(null);
            holder.btVideo.setOnClickListener(null);
            return;
        }
        holder.tvName.setText(warmUpActivity.getName());
        // The lambdas capture the bound warmUpActivity, and each rebind replaces them, so a
        // recycled row opens its own item's media. The image path is sent as the EXTRA_IMAGE_URI
        // string extra.
        holder.btImage.setOnClickListener(v -> {
            Intent intent = new Intent(activity,
                    MultitouchImageViewActivity.class);
            intent.putExtra("EXTRA_IMAGE_URI",
                    warmUpActivity.getImagePath());
            activity.startActivity(intent);
        });
        holder.btVideo.setOnClickListener(v -> {
            UIUtils.openVideoActivityForUri(activity,
                    warmUpActivity.getVideoPath());
        });
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too and bind as blank rows.
        return warmUpActivities.size();
    }

    /**
     * ViewHolder to one item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView btImage;
        public ImageView btVideo;

        /**
         * Views are looked up once per holder; onBindViewHolder only sets text and listeners on
         * these references.
         */
        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_lesson_name);
            btImage = (ImageView) view.findViewById(R.id.bt_lesson_image);
            btVideo = (ImageView) view.findViewById(R.id.bt_lesson_video);
        }
    }
}
