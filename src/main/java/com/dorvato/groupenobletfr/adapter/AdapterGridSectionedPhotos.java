/*
 * RecyclerView adapter that shows a list of PicturesItem as image cells. Each cell is loaded by
 * Glide from PICTURE_URL plus the item's name and labelled with the single description given to
 * the constructor. Clicks go, with the item and its position, to an optional listener set after
 * construction.
 */
package com.dorvato.groupenobletfr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.model.PicturesItem;

import java.util.List;

/** The pictures of one shop, in a grid. */
public class AdapterGridSectionedPhotos extends RecyclerView.Adapter<AdapterGridSectionedPhotos.ViewHolder> {

    /**
     * Public so that ImageViewerActivity can build the same URL from a "link" name.
     */
    public static final String PICTURE_URL = "http://203.0.113.10/uploads/pictures/";

    private final Context ctx;
    private final List<PicturesItem> items;
    private final String description;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, PicturesItem obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /** description: what the pictures show, read out by accessibility services. */
    public AdapterGridSectionedPhotos(Context context, List<PicturesItem> items, String description) {
        this.ctx = context;
        this.items = items;
        this.description = description;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the gallery grid's item_grid_image_sectioned layout, so that layout must keep its
        // R.id.image view.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_sectioned, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final PicturesItem obj = items.get(position);
        holder.image.setContentDescription(description);
        // For example, a name "a.jpg" loads PICTURE_URL followed by a.jpg.
        Glide.with(ctx).load(PICTURE_URL + obj.getName()).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOnItemClickListener is given a non-null listener.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, obj, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
        }
    }
}
