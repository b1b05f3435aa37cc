/*
 * RecyclerView adapter that shows a list of GiftsItem. Each row holds the gift's name, its price
 * such as "150 points", and an image loaded by Glide from the server's gifts folder. Taps go
 * straight to the listener given to the constructor, along with the tapped item.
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

import com.bumptech.glide.Glide;
import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.model.GiftsItem;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

    private final Context ctx;
    private final List<GiftsItem> items;
    /**
     * Required at construction and called without a null check, so callers must pass one.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, GiftsItem item);
    }

    public GiftAdapter(Context context, List<GiftsItem> items, OnItemClickListener listener) {
        this.ctx = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GiftsItem item = items.get(position);
        holder.name.setText(item.getGift());
        holder.price.setText(item.getPoints() + " points");
        // The image address is the fixed gifts folder plus the item's image name.
        Glide.with(ctx).load("http://203.0.113.10/uploads/gifts/" + item.getImage()).into(holder.image);
        // item is captured at each bind, so a recycled row reports the gift it is showing now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, price;
        final ImageView image;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_giftname);
            price = v.findViewById(R.id.tv_giftprice);
            image = v.findViewById(R.id.iv_gift);
        }
    }
}
