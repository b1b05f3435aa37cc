/*
 * Shows CategorieItem tags in a RecyclerView. Each row holds the tag text and a remove mark, which
 * appears only when the adapter is built with selected true. One click listener receives every
 * row's tap with its item, so the caller decides whether a tap adds or removes the tag.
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

import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.model.CategorieItem;

import java.util.List;

/** The shop tags: the available ones, or (selected) the chosen ones with a remove mark. */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    private final List<CategorieItem> items;
    private final boolean selected;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, CategorieItem obj);
    }

    public TagAdapter(Context context, List<CategorieItem> items, boolean selected, OnItemClickListener listener) {
        this.items = items;
        this.selected = selected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CategorieItem item = items.get(position);
        holder.name.setText(item.getTag());
        // Set both ways on every bind because rows are reused. With selected false the mark takes
        // no space (GONE).
        holder.remove.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so one must be passed to the
                // constructor.
                listener.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView remove;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tag_name);
            remove = v.findViewById(R.id.tag_remove);
        }
    }
}
