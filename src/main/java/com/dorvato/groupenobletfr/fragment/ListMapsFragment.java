/*
 * Shows addresses fetched from the API for the position in AdressMapsActivity.mylat and mylng, and
 * narrows the list with typed search text or with tags. Tags live in two static lists on
 * AdressMapsActivity: tags holds the available ones and selectedtags the chosen ones. Clicking a
 * tag in one grid moves it to the other list and refreshes both adapters. Selected tags are joined
 * one per line and passed as the constraint to the address adapter's filter. onViewCreated builds
 * the views and adapters and then starts both requests, and setUserVisibleHint reapplies the tag
 * filter once those adapters exist.
 */
package com.dorvato.groupenobletfr.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvato.groupenobletfr.AdressMapsActivity;
import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.adapter.AdressMapsAdapter;
import com.dorvato.groupenobletfr.adapter.TagAdapter;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.AdressResponse;
import com.dorvato.groupenobletfr.model.CategorieItem;
import com.dorvato.groupenobletfr.model.TagResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListMapsFragment extends Fragment {

    /**
     * Retrofit service built once in the constructor and used by both chargerListe and chargerTag.
     */
    private ApiConfig apiService;
    private AdressMapsAdapter adapter;
    private CardView tagCV;
    private ImageView close;
    private RecyclerView recyclerViewSelectedTag;
    /**
     * tagadapter shows AdressMapsActivity.tags and selectedtagadapter shows
     * AdressMapsActivity.selectedtags; each click handler refreshes both adapters because one
     * click changes both lists.
     */
    private TagAdapter selectedtagadapter,tagadapter;
    private Button searchTag;
    private View separator;
    /**
     * The single list object handed to AdressMapsAdapter; chargerListe refills it in place instead
     * of replacing it.
     */
    private List<AdressResponse> shops = new ArrayList<>();

    public ListMapsFragment() {
        apiService = AppConfig.getClient().create(ApiConfig.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu, and the search field
        // and tag menu item would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_maps, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        tagCV = view.findViewById(R.id.cardView_tagsearch);
        close = view.findViewById(R.id.closeTag);
        RecyclerView recyclerTag=view.findViewById(R.id.recyclerTag);
        recyclerViewSelectedTag=view.findViewById(R.id.recyclerSelectedTag);
        separator=view.findViewById(R.id.v);
        searchTag=view.findViewById(R.id.btn_searchtag);

        // The adapter gets shops while it is still empty; rows appear only after chargerListe's
        // response fills it.
        adapter = new AdressMapsAdapter(getActivity(), shops);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);


        if (PreferenceUtils.getSelectedTags(getContext())!=null)
            searchTag.callOnClick();

        chargerListe();

        // Available-tag grid; a click moves the tag into selectedtags and applies the filter at
        // once through the searchTag handler. The listener uses selectedtagadapter, which is
        // assigned further down in this method, before any click can be delivered.
        tagadapter=new TagAdapter(getActivity(), AdressMapsActivity.tags, false
                , new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CategorieItem s) {
                AdressMapsActivity.selectedtags.add(s);
                AdressMapsActivity.tags.remove(s);
                // Right after an add this branch is taken, so the selected grid, separator and
                // button are shown and the filter is applied, which also hides the tag card.
                if (AdressMapsActivity.selectedtags.size()>0){
                    recyclerViewSelectedTag.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchTag.setVisibility(View.VISIBLE);
                    searchTag.callOnClick();
                }else{
                    recyclerViewSelectedTag.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchTag.setVisibility(View.GONE);
                }
                selectedtagadapter.notifyDataSetChanged();
                tagadapter.notifyDataSetChanged();
            }
        });

        // Two columns of tags; the selected-tag grid below uses the same layout.
        RecyclerView.LayoutManager mLayoutManagerTag = new GridLayoutManager(getActivity(), 2);
        recyclerTag.setLayoutManager(mLayoutManagerTag);
        recyclerTag.setHasFixedSize(false);
        recyclerTag.setItemAnimator(itemAnimator);
        recyclerTag.setAdapter(tagadapter);
        // Started after tagadapter is attached, because its response handler calls
        // tagadapter.notifyDataSetChanged.
        chargerTag();

        // Selected-tag grid; a click puts the tag back into the available list. If tags remain,
        // the filter is reapplied with them.
        selectedtagadapter=new TagAdapter(getActivity(), AdressMapsActivity.selectedtags, true, new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CategorieItem s) {
                AdressMapsActivity.tags.add(s);
                AdressMapsActivity.selectedtags.remove(s);
                if (AdressMapsActivity.selectedtags.size()>0){
                    recyclerViewSelectedTag.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchTag.setVisibility(View.VISIBLE);
                    searchTag.callOnClick();
                }else{
                    recyclerViewSelectedTag.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchTag.setVisibility(View.GONE);
                    // With the last tag removed, the stored selection is set to null and the
                    // selected-tag controls are hidden; the list keeps the old filter until the
                    // card is closed.
                    PreferenceUtils.saveSelectedTags(null, getContext());
                }
                selectedtagadapter.notifyDataSetChanged();
                tagadapter.notifyDataSetChanged();
            }
        });

        RecyclerView.LayoutManager mLayoutManagerSelectedTag = new GridLayoutManager(getActivity(), 2);
        recyclerViewSelectedTag.setLayoutManager(mLayoutManagerSelectedTag);
        recyclerViewSelectedTag.setHasFixedSize(false);
        recyclerViewSelectedTag.setItemAnimator(itemAnimator);
        recyclerViewSelectedTag.setAdapter(selectedtagadapter);

        // The tag card starts open each time the view is created; the close button, a tag search
        // or a tag click hides it again.
        tagCV.setVisibility(View.VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagCV.setVisibility(View.GONE);
                // When no tag is selected, closing the card filters with an empty constraint, so
                // any earlier tag constraint is dropped. With tags selected, the current filter is
                // left as it is.
                if (AdressMapsActivity.selectedtags.size()==0)
                    adapter.getFilter().filter("");
            }
        });

        searchTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list keeps the shops that match any selected tag, one a line of the filter.
                // After the loop, text holds only the last selected tag's value, and that value is
                // what gets saved. With no tags selected, an empty string is saved.
                String text="";
                String tags="";
                for (int i=0;i<AdressMapsActivity.selectedtags.size();i++){
                    // For selected tags "A" and "B", tags becomes "A\nB\n" and text ends as "B".
                    tags+=AdressMapsActivity.selectedtags.get(i).getTag()+"\n";
                    text=AdressMapsActivity.selectedtags.get(i).getTag();
                }
                adapter.getFilter().filter(tags);
                PreferenceUtils.saveSelectedTags(text, getContext());
                tagCV.setVisibility(View.GONE);
            }
        });
    }

    private void chargerListe() {
        // The request runs asynchronously and the callbacks run later, so the list appears only
        // after this method has returned.
        apiService.getAdress(AdressMapsActivity.mylat, AdressMapsActivity.mylng).enqueue(new Callback<List<AdressResponse>>() {
            @Override
            public void onResponse(Call<List<AdressResponse>> call, Response<List<AdressResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Clearing and refilling keeps the same list object that was given to the
                        // adapter at creation, so notifyDataSetChanged shows the new rows. A
                        // successful response with a null body leaves the current rows untouched.
                        shops.clear();
                        shops.addAll(response.body());
                        adapter.notifyDataSetChanged();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<AdressResponse>> call, Throwable t) {
                // Log error here since request failed
                Log.e("Error",t.toString());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&tagadapter!=null&&selectedtagadapter!=null) {
            // The tag lists are static on AdressMapsActivity and can change while this page is
            // hidden, so both grids are redrawn when it becomes visible.
            selectedtagadapter.notifyDataSetChanged();
            tagadapter.notifyDataSetChanged();
            if (AdressMapsActivity.selectedtags.size()>0){
                recyclerViewSelectedTag.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                searchTag.setVisibility(View.VISIBLE);
                String tags = "";
                for (int i = 0 ; i<AdressMapsActivity.selectedtags.size(); i++){
                    tags += AdressMapsActivity.selectedtags.get(i).getTag() + "\n";
                }
                // Reapplies the selected tags with the same one-per-line constraint as the
                // searchTag handler, but saves nothing and leaves the tag card as it is.
                adapter.getFilter().filter(tags);
            }else{
                recyclerViewSelectedTag.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                searchTag.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem itemTag = menu.findItem(R.id.action_tag);
        // Returning false leaves the normal menu-item handling in place after the tag card is
        // shown.
        itemTag.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                tagCV.setVisibility(View.VISIBLE);
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        Drawable drawable = searchItem.getIcon();

        if (drawable != null) {

            // mutate gives this icon its own drawable state, so the colour filter is not shared
            // with other users of the same drawable resource.
            drawable.mutate();

            // then apply the drawable on the icon, and also the color
            drawable.setColorFilter(getActivity().getResources().getColor(R.color.gris_fonce), PorterDuff.Mode.SRC_ATOP);
        }
        searchItem.setIcon(drawable);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Lets the expanded search field take the full toolbar width instead of the default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // These views are internal to the appcompat SearchView and are found by its own ids so
        // that they can be given the same dark grey as the icon.
        ImageView voiceIcon = searchView.findViewById(androidx.appcompat.R.id.search_voice_btn);
        voiceIcon.setColorFilter(getResources().getColor(R.color.gris_fonce));

        ImageView icon = searchView.findViewById(androidx.appcompat.R.id.search_button);
        icon.setColorFilter(getResources().getColor(R.color.gris_fonce));

        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.gris_fonce));
        searchEditText.setHintTextColor(getResources().getColor(R.color.gris_fonce));

        // The same action view is fetched again; the null check guards only this block, while the
        // tinting above already used searchView directly.
        SearchView itemSearchView =
                (SearchView) searchItem.getActionView();
        if (null != itemSearchView) {
            itemSearchView.setSearchableInfo(
                    searchManager.getSearchableInfo(
                            getActivity().getComponentName()));
            itemSearchView.setOnQueryTextListener(
                    new SearchView.OnQueryTextListener() {
                        // Every keystroke refilters the address list with the typed text,
                        // replacing any tag constraint applied earlier.
                        public boolean onQueryTextChange(String newText) {
                            Log.i("onQueryTextChange", newText);
                            adapter.getFilter().filter(newText);
                            return false;
                        }

                        public boolean onQueryTextSubmit(String query) {
                            Log.i("onQueryTextSubmit", query);
                            adapter.getFilter().filter(query);
                            // Returning false keeps SearchView's default submit handling after the
                            // list is filtered.
                            return false;
                        }
                    });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void chargerTag() {
        // Loads the tag categories used by the available-tag grid.
        apiService.getTag().enqueue(new Callback<TagResponse>() {
            @Override
            public void onResponse(Call<TagResponse> call, Response<TagResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        // The available list is rebuilt from the response each time, so a repeated
                        // load does not duplicate tags.
                        AdressMapsActivity.tags.clear();
                        AdressMapsActivity.tags.addAll(response.body().getCategorie());
                        // Tags already selected stay out of the available list.
                        AdressMapsActivity.tags.removeAll(AdressMapsActivity.selectedtags);
                        tagadapter.notifyDataSetChanged();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TagResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("Error",t.toString());
            }
        });
    }

    @Override
    public void onStart() {
        // Adds nothing to the default start behaviour.
        super.onStart();
    }
}
