package com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneto.tacoachpremium.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows one image per path in listImage, loaded from the app's assets.
 */
public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.PdfViewHolder> {
    private final String TAG = PdfAdapter.class.getSimpleName();

    private List<String> listImage;
    private Context context;

    public class PdfViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PdfViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageview);
        }
    }

    public PdfAdapter(List<String> listImage) {
        this.listImage = listImage;
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "create View Holder");
        // Kept from the first holder creation; onBindViewHolder depends on it, and RecyclerView
        // always creates a holder before binding it.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_view, parent, false);

        return new PdfViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        // Paths are relative to the assets folder. On IOException the holder keeps the drawable it
        // already had, which may belong to another page.
        // get input stream, closed once the image is read
        try (InputStream ims = context.getAssets().open(listImage.get(position))) {
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            holder.imageView.setImageDrawable(d);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listImage.size();
    }
}
