/*
 * Shows a grid of resource items, each an image cell with a name caption, and opens the item's
 * video link when its image is tapped. The constructor derives one column width from the screen
 * width. ImageHolder sizes the image, caption and delete button from that width when each row view
 * is created. onBindViewHolder then only fills the text and click behaviour, so sizes stay fixed
 * per holder while content changes as holders are recycled.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.ResourceFragment;
import com.greendao.dbmodel.ResourceActivity;
import com.model.UIUtilities;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.UIUtils;
import com.utils.Utilities;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private final String TAG = ResourceAdapter.class.getSimpleName();

	private Activity activity;
	private List<ResourceActivity> listData;
	private int columWidth = 0;

	private Typeface textFont;
    private boolean isHotShot = true;
	private ResourceFragment resourceFragment;

	public ResourceAdapter(Activity activity, List<ResourceActivity> listActivities, ResourceFragment fragment)
	{
		this.activity = activity;
		this.listData = listActivities;

		// Column width is the screen width in pixels divided by the column count; a 1080 px screen
		// with 3 columns gives 360.
		columWidth = Utilities.getScreenSize(this.activity).x / Utilities.getColumNumber();

		textFont = Utilities.getFontFromAsset(R.string.GothamRnd_Medium);

        isHotShot = AppSwitchUtils.isTAHotShot(activity);
		resourceFragment = fragment;
	}

	@Override
	public int getItemCount()
	{
		return listData.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_activities, parent, false);

		return new ImageHolder(view);
	}

	@Override
	public long getItemId(int position)
	{
		return super.getItemId(position);
	}

	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder)
	{
		super.onViewAttachedToWindow(holder);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		final ResourceActivity activity = listData.get(position);
		final ImageHolder holderView = ((ImageHolder)holder);
		holderView.activity = activity;

		String activityName = activity.getName();

		// Text fitting runs only once the caption has been laid out. A freshly inflated view
		// reports width 0, so its first bind shows the name unfitted. The width passed on excludes
		// left and right padding.
		if (holderView.tvInfo.getWidth() > 0) {
		    UIUtilities.calculateFromText(activityName, holderView.tvInfo, holderView.tvInfo.getWidth() - holderView.tvInfo.getPaddingLeft() - holderView.tvInfo.getPaddingRight());
        }

		holderView.tvInfo.setText(activityName);

		holderView.imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				holderView.imageView.clearAnimation();
				// The local variable activity is the bound item and shadows the field, so the
				// outer Activity is reached through ResourceAdapter.this.
				UIUtils.openVideoActivityForUri(ResourceAdapter.this.activity, activity.getVideoLink());
			}
		});

		holderView.imageView.setBackgroundResource(R.drawable.resource_cell);
		// Recycled holders are reset on every bind: the delete button stays hidden and any running
		// animation on the row is cleared.
		holderView.btDelete.setVisibility(View.GONE);
		holderView.itemView.clearAnimation();
	}

	public class ImageHolder extends RecyclerView.ViewHolder
	{
		public ImageView imageView;
		public TextView tvInfo;
		public ResourceActivity activity;

		public ImageButton btDelete;

		public ImageHolder(View itemView)
		{
			super(itemView);

			imageView = (ImageView)itemView.findViewById(R.id.image_activities);
			tvInfo = (TextView)itemView.findViewById(R.id.tv_activites_info);
			btDelete = (ImageButton)itemView.findViewById(R.id.btn_delete);

			tvInfo.setTypeface(textFont);

			RelativeLayout.LayoutParams imParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
			// The image height is set to the column width.
			imParams.height = columWidth;
			imageView.setLayoutParams(imParams);

			RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams)tvInfo.getLayoutParams();
			// With a 360 px column the caption starts 120 px down and is 270 px wide. The width
			// divides before it multiplies, so a 361 px column also gives 90 * 3 = 270.
			tvParams.topMargin = columWidth / 3;
			tvParams.width = columWidth / 4 * 3;

			tvInfo.setLayoutParams(tvParams);

			RelativeLayout.LayoutParams btParams = (RelativeLayout.LayoutParams)btDelete.getLayoutParams();
			// The delete button is a square a quarter of the column wide, 90 by 90 px for a 360 px
			// column.
			btParams.width = columWidth / 4;
			btParams.height = columWidth / 4;

			btDelete.setLayoutParams(btParams);

			btDelete.setVisibility(View.GONE);
		}
	}
}
