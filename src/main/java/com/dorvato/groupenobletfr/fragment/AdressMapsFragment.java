/*
 * Shows shops fetched from the API as clustered markers on a Google map, and lets the user narrow
 * them down by tag chips or by a free-text search. When the map is ready and a location permission
 * is granted, chargerCarte requests shops for the position stored in AdressMapsActivity. It keeps
 * the result in shops and fits the camera around those with coordinates. chargerTag fills the
 * static tag list shared with AdressMapsActivity, and tapping a chip moves it between the
 * available and selected lists, then reapplies the tag filter through the search button's click
 * handler. Every filter clears the map and the cluster manager, adds the matching shops that have
 * coordinates and re-fits the camera. Tapping an info window looks the shop up by title and
 * snippet and opens the details screen through a static field.
 */
package com.dorvato.groupenobletfr.fragment;

import android.Manifest;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.dorvato.groupenobletfr.AdressDetailsActivity;
import com.dorvato.groupenobletfr.AdressMapsActivity;
import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.adapter.AdressMapsAdapter;
import com.dorvato.groupenobletfr.adapter.TagAdapter;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.AdressResponse;
import com.dorvato.groupenobletfr.model.CategorieItem;
import com.dorvato.groupenobletfr.model.TagResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the map-ready callback and as a map-level info-window adapter and click listener. Most
 * of its state stays null until onViewCreated, onMapReady or the first shops response has run.
 */
public class AdressMapsFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {
    private GoogleMap mMap;
    /**
     * One Retrofit service, built when the fragment is constructed and shared by the shop and tag
     * requests.
     */
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    /**
     * Holds the most recent shops request started by chargerCarte.
     */
    Call<List<AdressResponse>> call;
    /**
     * These views are reassigned from a freshly inflated layout each time an info window is built.
     */
    TextView shopName, shopAdress;
    ImageView shopIcon;
    private ClusterManager<AdressResponse> mClusterManager;
    /**
     * Stays null until the first successful shops response, which is why every filter returns
     * early while it is null.
     */
    List<AdressResponse> shops;
    /**
     * tagadapter shows the available tags and selectedtagadapter the chosen ones, each over a
     * static list in AdressMapsActivity.
     */
    private TagAdapter tagadapter, selectedtagadapter;
    private CardView tagCV;
    private ImageView close;
    private RecyclerView recyclerViewSelectedTag;
    private View separator;
    private Button searchTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, which adds the tag and search actions.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adress_maps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map lives in a child fragment of the inflated layout; getMapAsync calls onMapReady
        // later, so mMap and mClusterManager are still null when this method returns.
        SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        tagCV = view.findViewById(R.id.cardView_tagsearch);
        close = view.findViewById(R.id.closeTag);
        RecyclerView recyclerViewTag = view.findViewById(R.id.recyclerTag);
        recyclerViewSelectedTag = view.findViewById(R.id.recyclerSelectedTag);
        separator = view.findViewById(R.id.v);
        searchTag = view.findViewById(R.id.btn_searchtag);
        // A single animator is shared by the two tag grids.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();


        // A tap on an available tag moves it into the selected list and reapplies the filter, so
        // the map follows the selection straight away.
        tagadapter = new TagAdapter(getActivity(), AdressMapsActivity.tags, false, new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CategorieItem obj) {
                AdressMapsActivity.selectedtags.add(obj);
                AdressMapsActivity.tags.remove(obj);
                if (AdressMapsActivity.selectedtags.size() > 0) {
                    recyclerViewSelectedTag.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchTag.setVisibility(View.VISIBLE);
                    // Runs the searchTag listener directly, which filters the markers and hides
                    // the tag panel. That listener is assigned further down in this method, before
                    // any tap can happen.
                    searchTag.callOnClick();
                } else {
                    recyclerViewSelectedTag.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchTag.setVisibility(View.GONE);
                }
                // Both adapters are refreshed because the tap changed both static lists.
                selectedtagadapter.notifyDataSetChanged();
                tagadapter.notifyDataSetChanged();
            }
        });

        // Two-column grid of tag chips.
        recyclerViewTag.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewTag.setHasFixedSize(false);
        recyclerViewTag.setItemAnimator(itemAnimator);
        recyclerViewTag.setAdapter(tagadapter);

        // Called only after tagadapter is assigned, because the response handler calls
        // tagadapter.notifyDataSetChanged.
        chargerTag();

        // A tap on a selected tag puts it back into the available list. When that empties the
        // selection, the filter is not rerun and the markers from the last filter stay until the
        // panel is closed.
        selectedtagadapter = new TagAdapter(getActivity(), AdressMapsActivity.selectedtags, true, new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CategorieItem obj) {
                AdressMapsActivity.tags.add(obj);
                AdressMapsActivity.selectedtags.remove(obj);
                if (AdressMapsActivity.selectedtags.size() > 0) {
                    recyclerViewSelectedTag.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchTag.setVisibility(View.VISIBLE);
                    searchTag.callOnClick();
                } else {
                    recyclerViewSelectedTag.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchTag.setVisibility(View.GONE);
                }
                selectedtagadapter.notifyDataSetChanged();
                tagadapter.notifyDataSetChanged();
            }
        });

        recyclerViewSelectedTag.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewSelectedTag.setHasFixedSize(false);
        recyclerViewSelectedTag.setItemAnimator(itemAnimator);
        recyclerViewSelectedTag.setAdapter(selectedtagadapter);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagCV.setVisibility(View.GONE);

                // Closing the panel with no tag selected shows all loaded shops again. With tags
                // still selected, the filtered markers stay as they are.
                if (AdressMapsActivity.selectedtags.size() == 0 && shops != null) {
                    // clear removes every marker drawn on the map, and clearItems empties the
                    // cluster manager so the shops added next are not added on top of old items.
                    mMap.clear();
                    mClusterManager.clearItems();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    boolean found = false;

                    for (int i = 0; i < shops.size(); i++) {
                        // Shops missing either coordinate get no marker and don't widen the
                        // bounds.
                        if (shops.get(i).getLat() != null && shops.get(i).getLng() != null) {
                            builder.include(shops.get(i).getPosition());
                            mClusterManager.addItem(shops.get(i));
                            found = true;

                        }
                    }
                    // The camera fits every included point with 100 px of padding on each side;
                    // bounds cannot be built without at least one point.
                    if (found)
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));

                }

            }
        });


        // Shows only shops whose categorie text contains at least one selected tag, compared with
        // case. For example, tag "Café" matches categorie "Boulangerie, Café" but not
        // "boulangerie, café".
        searchTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is filtered until the shops are loaded.
                if (shops == null) return;

                mMap.clear();
                mClusterManager.clearItems();

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean found = false;

                for (int i = 0; i < shops.size(); i++) {
                    for (int s = 0; s < AdressMapsActivity.selectedtags.size(); s++) {
                        // This is a substring test on the shop's categorie text, so a tag matches
                        // whenever its text appears anywhere in that string. The first matching
                        // tag adds the shop.
                        if (shops.get(i).getCategorie().contains(AdressMapsActivity.selectedtags.get(s).getTag())) {
                            if (shops.get(i).getLat() != null && shops.get(i).getLng() != null) {
                                builder.include(shops.get(i).getPosition());
                                mClusterManager.addItem(shops.get(i));
                                found = true;
                            }
                            // Without the break, a shop matching two selected tags would be added
                            // to the cluster manager twice.
                            break;
                        }
                    }
                }

                // When nothing matches with coordinates, the map stays empty and the camera
                // doesn't move.
                if (found)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                tagCV.setVisibility(View.GONE);
            }
        });


    }

    /**
     * When the fragment becomes visible, the chips are redrawn from the static lists and the tag
     * filter is redone inline instead of through searchTag, so the tag panel's visibility is left
     * as it was. The null check skips all of this before onViewCreated has created the adapters.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (tagadapter != null && selectedtagadapter != null) {

                tagadapter.notifyDataSetChanged();
                selectedtagadapter.notifyDataSetChanged();

                if (AdressMapsActivity.selectedtags.size() > 0) {
                    recyclerViewSelectedTag.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchTag.setVisibility(View.VISIBLE);
                    // The chip controls are updated first, but the map is left alone until shops
                    // are loaded.
                    if (shops == null) return;
                    mMap.clear();
                    mClusterManager.clearItems();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    boolean found = false;

                    for (int i = 0; i < shops.size(); i++) {
                        for (int s = 0; s < AdressMapsActivity.selectedtags.size(); s++) {
                            if (shops.get(i).getCategorie().contains(AdressMapsActivity.selectedtags.get(s).getTag())) {
                                if (shops.get(i).getLat() != null && shops.get(i).getLng() != null) {
                                    builder.include(shops.get(i).getPosition());
                                    mClusterManager.addItem(shops.get(i));
                                    found = true;

                                }
                                break;

                            }
                        }
                    }
                    if (found)
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));

                } else {
                    recyclerViewSelectedTag.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchTag.setVisibility(View.GONE);

                }


            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores the map and builds the cluster manager that owns the shop markers. This is the first
     * point at which the filters can safely use mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mClusterManager = new ClusterManager<AdressResponse>(getContext(), mMap);
        // The cluster manager recomputes its clusters when the camera becomes idle; the filters
        // add items and then animate the camera, and the idle event that ends the animation is
        // when their markers get drawn.
        mMap.setOnCameraIdleListener(mClusterManager);

        // Markers of the cluster manager's collection get a full custom window from getInfoWindow,
        // replacing the default frame, with the trimmed title and snippet and a fixed icon.
        mClusterManager.getMarkerCollection().setInfoWindowAdapter(new InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.marker_infowindow, null);
                shopName = v.findViewById(R.id.shopName);
                shopAdress = v.findViewById(R.id.shopAdress);
                shopIcon = v.findViewById(R.id.shopIcon);
                shopName.setText(marker.getTitle().trim());
                shopAdress.setText(marker.getSnippet().trim());
                shopIcon.setImageResource(R.drawable.icon_carte_100);

                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // This handler does the same lookup as the fragment's own onInfoWindowClick.
        mClusterManager.getMarkerCollection().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The shop is found by comparing its name and address with the marker's title and
                // snippet. It is stored in the static AdressMapsAdapter.adressDetails and the
                // details screen, which reads it from there, is started once.
                for (int i = 0; i < shops.size(); i++) {

                    if (shops.get(i).getName().equals(marker.getTitle()) && marker.getSnippet().equals(shops.get(i).getAddress())) {

                        AdressMapsAdapter.adressDetails = shops.get(i);
                        startActivity(new Intent(getActivity(), AdressDetailsActivity.class));
                        break;
                    }

                }
            }
        });
        // The fragment itself is also registered on the map; its adapter fills only the contents
        // inside the default window frame.
        mMap.setOnInfoWindowClickListener(this);
        mMap.setInfoWindowAdapter(this);


        // Without fine or coarse location, this returns before enabling the location layer, before
        // loading shops and before the two listeners below are set.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // The my-location layer needs one of the two permissions checked above.
        mMap.setMyLocationEnabled(true);
        // Shops are requested around the coordinates that AdressMapsActivity holds.
        chargerCarte(AdressMapsActivity.mylat, AdressMapsActivity.mylng);

        // Returning false keeps the map's default marker tap behaviour, which centres on the
        // marker and opens its info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });


        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
    }

    /**
     * Does nothing before onMapReady has set mMap. Otherwise it clears the drawn markers and
     * starts an async request whose callback replaces shops.
     */
    private void chargerCarte(Double lat, Double lng) {
        if (mMap == null) return;
        mMap.clear();
        call = apiService.getAdress(lat, lng);
        call.enqueue(new Callback<List<AdressResponse>>() {
            @Override
            public void onResponse(Call<List<AdressResponse>> call, Response<List<AdressResponse>> response) {
                // A successful, non-null response replaces shops entirely, so earlier search and
                // tag filters are dropped and every shop with coordinates is shown.
                if (response.isSuccessful() && response.body() != null) {
                    shops = response.body();
                    mClusterManager.clearItems();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    boolean found = false;


                    for (int i = 0; i < shops.size(); i++) {
                        if (shops.get(i).getLat() != null && shops.get(i).getLng() != null) {
                            builder.include(shops.get(i).getPosition());
                            mClusterManager.addItem(shops.get(i));
                            found = true;

                        }
                    }
                    if (found)
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));


                } else if (getActivity() != null) {

                    Toast.makeText(getActivity(),
                            "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(Call<List<AdressResponse>> call, Throwable t) {
                // Network failures are logged and, while attached, shown with the same message as
                // an unsuccessful response.
                Log.e("Error", t.toString());
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A shop matches when its name equals the marker title and its address equals the snippet,
     * exact and with case; the first match in list order opens the details screen.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        for (int i = 0; i < shops.size(); i++) {

            if (shops.get(i).getName().equals(marker.getTitle()) && marker.getSnippet().equals(shops.get(i).getAddress())) {

                AdressMapsAdapter.adressDetails = shops.get(i);
                startActivity(new Intent(getActivity(), AdressDetailsActivity.class));
                break;
            }

        }
    }

    /**
     * Returning null makes the map keep its default frame and ask getInfoContents for the inner
     * view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Builds the inner view from the marker's trimmed title and snippet and a fixed icon.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.marker_infowindow, null);

        shopName = v.findViewById(R.id.shopName);
        shopAdress = v.findViewById(R.id.shopAdress);
        shopIcon = v.findViewById(R.id.shopIcon);
        shopName.setText(marker.getTitle().trim());
        shopAdress.setText(marker.getSnippet().trim());
        shopIcon.setImageResource(R.drawable.icon_carte_100);

        return v;
    }


    public void openWaze(Double lat, Double lng) {
        try {
            String url = "https://waze.com/ul?q=" + lat + "," + lng + "&navigate=yes&zoom=17";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setPackage("com.waze");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        // The tag action only shows the tag panel; the filtering is done by the chips and
        // searchTag.
        MenuItem tag = menu.findItem(R.id.action_tag);
        tag.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                tagCV.setVisibility(View.VISIBLE);


                // Returning false lets the menu item's normal handling go on after the panel is
                // shown.
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);
        Drawable myIcon = searchMenuItem.getIcon();
        if (myIcon != null) {
            // mutate gives this item its own drawable state, so the colour filter doesn't spread
            // to other users of the same icon resource.
            myIcon.mutate();
            myIcon.setColorFilter(getActivity().getResources().getColor(R.color.gris_fonce), PorterDuff.Mode.SRC_ATOP);
        }
        searchMenuItem.setIcon(myIcon);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Without this limit the expanded search field would stop at SearchView's default maximum
        // width instead of filling the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The inner voice button, search button and text field are found by their AppCompat ids so
        // they can be tinted like the menu icon.
        ImageView voiceIcon = searchView.findViewById(androidx.appcompat.R.id.search_voice_btn);
        voiceIcon.setColorFilter(getResources().getColor(R.color.gris_fonce));
        ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.gris_fonce));
        EditText txtSearch = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        txtSearch.setTextColor(getResources().getColor(R.color.gris_fonce));
        txtSearch.setHintTextColor(getResources().getColor(R.color.gris_fonce));

        SearchView sv = (SearchView) searchMenuItem.getActionView();
        if (sv != null) {
            // Connects the search field to the searchable setup of the hosting activity.
            sv.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);
                    if (shops == null) return false;

                    //il s'agit ici de filtrer la liste affiché à l'aide de la recherche

                    //initialisation des marqueurs
                    mMap.clear();
                    mClusterManager.clearItems();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    boolean found = false;

                    for (int i = 0; i < shops.size(); i++) {
                        AdressResponse shop = shops.get(i);
                        if (shop.getName().toLowerCase().contains(query.toLowerCase()) || shop.getAddress().toLowerCase().contains(query.toLowerCase()) || shop.getCity().toLowerCase().contains(query.toLowerCase()) || shop.getCategorie().toLowerCase().contains(query.toLowerCase())) {

                            if (shops.get(i).getLat() != null && shops.get(i).getLng() != null) {
                                builder.include(shops.get(i).getPosition());
                                mClusterManager.addItem(shops.get(i));
                                found = true;

                            }

                        }
                    }


                    // bounds cannot be built without at least one point
                    if (found) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    }


                    // Returning false lets the SearchView also run its default submit handling
                    // after the markers are filtered.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    return false;
                }
            });
        }


        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Loads the tag list into AdressMapsActivity.tags and refreshes the available chips.
     */
    private void chargerTag() {

        apiService.getTag().enqueue(new Callback<TagResponse>() {
            @Override
            public void onResponse(Call<TagResponse> call, Response<TagResponse> response) {
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        // The tag list is emptied and refilled only when the body is non-null.
                        // Tags already in selectedtags stay there, out of the available list.
                        AdressMapsActivity.tags.clear();
                        AdressMapsActivity.tags.addAll(response.body().getCategorie());
                        // removeAll relies on CategorieItem equality to drop tags the user has
                        // already selected.
                        AdressMapsActivity.tags.removeAll(AdressMapsActivity.selectedtags);
                        tagadapter.notifyDataSetChanged();

                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(Call<TagResponse> call, Throwable t) {
                // Unlike a failed shop load, a failed tag load is only logged, and the available
                // list keeps whatever it held before.
                Log.e("Error", t.toString());
            }
        });
    }



}
