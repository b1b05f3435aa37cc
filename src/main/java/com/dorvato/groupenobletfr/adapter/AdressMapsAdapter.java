/*
 * Lists shops in a RecyclerView and filters them through Android's Filter. performFiltering builds
 * the matching list and publishResults stores it in filtered, after which every bind and the item
 * count read shown(). Clicking a row puts that shop in the static adressDetails and starts
 * AdressDetailsActivity from the adapter's context, so that field is what the details screen
 * displays.
 */
package com.dorvato.groupenobletfr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvato.groupenobletfr.AdressDetailsActivity;
import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.model.AdressResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops as a list, narrowed by a text that their name, address, city or categorie holds; a text
 * of several lines keeps the shops that hold any of them.
 */
public class AdressMapsAdapter extends RecyclerView.Adapter<AdressMapsAdapter.ViewHolder> implements Filterable {

    /** The shop that AdressDetailsActivity shows. */
    public static AdressResponse adressDetails;

    private final Context ctx;
    /**
     * The full list. It is never changed here, only read, and copied during filtering.
     */
    private final List<AdressResponse> items;
    /** The shops that match the last filter; null shows them all. */
    private List<AdressResponse> filtered;

    public AdressMapsAdapter(Context context, List<AdressResponse> items) {
        this.ctx = context;
        this.items = items;
    }

    /**
     * Every position and count goes through here, so the full and filtered lists are never mixed.
     */
    private List<AdressResponse> shown() {
        return filtered == null ? items : filtered;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AdressResponse shop = shown().get(position);
        holder.name.setText(shop.getName());
        holder.address.setText(shop.getAddress());
        holder.city.setText(shop.getCity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity because the details screen reads it in its onCreate.
                adressDetails = shop;
                ctx.startActivity(new Intent(ctx, AdressDetailsActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The text is lower-cased once and each field is lower-cased in contains, so
                // matching ignores case. A null or empty text returns results whose values are
                // null, and publishResults turns that into showing every shop.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                if (text.isEmpty()) return results;
                List<AdressResponse> matches = new ArrayList<>();
                // Loops over a snapshot of items rather than the list itself.
                for (AdressResponse shop : new ArrayList<>(items)) {
                    // A shop is kept when any line is found in any of the four fields, and break
                    // adds it only once. For example, "lyon\nbio" keeps a shop in the city Lyon
                    // and one whose categorie holds "bio". An empty middle line, as in "a\n\nb",
                    // matches every shop that has a non-null field.
                    for (String term : text.split("\n")) {
                        if (contains(shop.getName(), term) || contains(shop.getAddress(), term)
                                || contains(shop.getCity(), term) || contains(shop.getCategorie(), term)) {
                            matches.add(shop);
                            break;
                        }
                    }
                }
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing filtered and calling notifyDataSetChanged together keeps the count and
                // the bound rows in step.
                filtered = (List<AdressResponse>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String field, String text) {
        // Null fields never match. For example, the field "Rue Victor" and the text "victor" do
        // match.
        return field != null && field.toLowerCase().contains(text);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, address, city;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_adressname);
            address = v.findViewById(R.id.tv_address);
            city = v.findViewById(R.id.tv_city);
        }
    }
}
