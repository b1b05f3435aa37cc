/*
 * RecyclerView adapter over a list of SectionImage, where each entry is either a header (section
 * true) or a photo. getItemViewType picks one of two layouts from that flag. Headers are stretched
 * over every column of a StaggeredGridLayoutManager, and photos are loaded by Glide from PHOTO_URL
 * plus the entry's image name. A click on a photo goes to the listener set with
 * setOnItemClickListener, if there is one.
 */
package com.dorvato.groupenobletfr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.model.SectionImage;

import java.util.List;

/** The gallery grid: a category's title across the whole width, then its photos. */
public class AdapterGridSectioned extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Also used by ImageViewerActivity to build its gallery URLs, so both screens load from the
     * same folder.
     */
    public static final String PHOTO_URL = "http://203.0.113.10/uploads/photos/";
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_SECTION = 0;

    private final Context ctx;
    private final List<SectionImage> items;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, SectionImage obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterGridSectioned(Context context, List<SectionImage> items) {
        this.ctx = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_SECTION) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
            // The cast only works when the RecyclerView uses StaggeredGridLayoutManager; any other
            // layout manager makes it throw ClassCastException.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
            lp.setFullSpan(true);
            return new SectionViewHolder(v);
        }
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_sectioned, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final SectionImage obj = items.get(position);
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder view = (ImageViewHolder) holder;
            Glide.with(ctx).load(PHOTO_URL + obj.image).into(view.image);
            // position is the adapter index as bound, headers included, and is passed to the
            // listener unchanged.
            view.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener has been set, clicks on photos do nothing.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, obj, position);
                }
            });
        } else {
            ((SectionViewHolder) holder).title_section.setText(obj.title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // section true gives VIEW_SECTION (0), otherwise VIEW_ITEM (1). onCreateViewHolder and
        // onBindViewHolder rely on this mapping to pair each holder with its entry.
        return items.get(position).section ? VIEW_SECTION : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title_section;

        SectionViewHolder(View v) {
            super(v);
            title_section = v.findViewById(R.id.title_section);
        }
    }
}
