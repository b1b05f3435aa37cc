/*
 * Drives the shops screen, a view pager holding a map page and a list page under one toolbar, from
 * a last known position near Rouen. The tests check the markers added for the served shops,
 * narrowing by tags through the tag panel, text search on the list, and opening a shop's details
 * from an info window or a list row. They also cover empty, duplicated and late answers, and the
 * intents sent by openWaze. The tag lists are static on AdressMapsActivity, so they are cleared
 * before each test. The map helper waits for the map handed to getMapAsync.
 */
package com.dorvato.groupenobletfr;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvato.groupenobletfr.adapter.AdressMapsAdapter;
import com.dorvato.groupenobletfr.fragment.AdressMapsFragment;
import com.dorvato.groupenobletfr.fragment.ListMapsFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShopsTest extends AppTestBase {

    /**
     * Set by the setup; some tests replace it by starting the activity again under other
     * conditions.
     */
    private AdressMapsActivity shops;

    @Before
    public void openShopsNearRouen() {
        // Static lists outlive each test in the same JVM, so without clearing them, tags from an
        // earlier test would leak into this one.
        AdressMapsActivity.tags.clear();
        AdressMapsActivity.selectedtags.clear();
        // The permission and the last known location are set before the start so that the activity
        // already sees them during creation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(49.44);
        here.setLongitude(1.09);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shops = start(AdressMapsActivity.class);
    }

    /**
     * Takes the first fragment of the requested type; get() throws if the pager has not created
     * such a page.
     */
    private <T> T page(Class<T> type) {
        return shops.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /**
     * getMapAsync posts its callback to the main looper, so the map only arrives once that message
     * runs; the array carries it out of the lambda.
     */
    private static GoogleMap map(AdressMapsFragment mapPage) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapPage.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Opens the map page's tag panel and taps the tag at that position. */
    private void tapTag(AdressMapsFragment mapPage, int position) {
        ((Toolbar) shops.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_tag, 0);
        // The tag list belongs to the map page's view, so its rows exist only after the panel has
        // been opened.
        RecyclerView tags = mapPage.getView().findViewById(R.id.recyclerTag);
        waitFor(() -> tags.findViewHolderForAdapterPosition(position) != null);
        tags.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Titles follow the order in which markers were added, so the list comparisons below also
     * check that order.
     */
    private List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void mapShowsTheShopsNarrowsThemByTagAndOpensOne() {
        AdressMapsFragment mapPage = page(AdressMapsFragment.class);
        GoogleMap map = map(mapPage);
        // Four markers appear although the list page later shows five shops, so one served shop
        // gets no marker.
        waitFor(() -> map.getMarkers().size() == 4);
        assertEquals(List.of("Noblet Rouen", "Noblet Le Havre", "Noblet Caen", "Noblet Paris"), markerTitles(map));

        // The tag at position 1 keeps only two of the four markers.
        tapTag(mapPage, 1);
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals(List.of("Noblet Rouen", "Noblet Paris"), markerTitles(map));

        // Index 1 of the narrowed markers is the Paris shop. showInfoWindow returns the view built
        // by the info window adapter, and clickInfoWindow runs the click listener that opens the
        // details screen.
        Marker paris = map.getMarkers().get(1);
        assertEquals("Noblet Paris", ((TextView) paris.showInfoWindow().findViewById(R.id.shopName)).getText().toString());
        paris.clickInfoWindow();
        next(AdressDetailsActivity.class);
        // adressDetails is static on the adapter and holds the shop that was opened.
        assertEquals("Noblet Paris", AdressMapsAdapter.adressDetails.getName());
    }

    @Test
    public void listShowsTheShopsFiltersThemByTextAndOpensOne() {
        ((ViewPager) shops.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = page(ListMapsFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        Menu menu = ((Toolbar) shops.findViewById(R.id.toolbar)).getMenu();
        // The search action view is found by walking the toolbar menu items.
        SearchView listSearch = null;
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getItemId() == R.id.action_search) listSearch = (SearchView) menu.getItem(i).getActionView();
        // Passing false sets the text without submitting it. An upper-case query still leaves
        // exactly the Caen shop, so filtering ignores case and reacts to the text alone.
        listSearch.setQuery("CAEN", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        AdressDetailsActivity details = next(AdressDetailsActivity.class);
        assertEquals("Noblet Caen", ((TextView) details.findViewById(R.id.tv_adressnamed)).getText().toString());
        assertEquals("5 avenue de Tourville", ((TextView) details.findViewById(R.id.tv_addressd)).getText().toString());
        assertEquals("0231000002", ((TextView) details.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals("Retrait en 2h", ((TextView) details.findViewById(R.id.tv_infos)).getText().toString());
        details.findViewById(R.id.btn_photos).performClick();
        // The photos button passes the shop's id, 2, as the "id" extra.
        assertEquals(2, next(PhotosGalerieActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void aTagThatNoPlacedShopCarriesEmptiesTheMap() {
        AdressMapsFragment mapPage = page(AdressMapsFragment.class);
        GoogleMap map = map(mapPage);
        waitFor(() -> map.getMarkers().size() == 4);
        tapTag(mapPage, 3);
        // This is checked straight away, with no wait: tag 3 belongs to no shop that has a marker,
        // so every marker is gone.
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    public void theListKeepsTheShopsOfEverySelectedTag() {
        View listPage = page(ListMapsFragment.class).getView();
        RecyclerView list = listPage.findViewById(R.id.recycler_view);
        AdressMapsFragment mapPage = page(AdressMapsFragment.class);
        waitFor(() -> list.getAdapter().getItemCount() == 5 && map(mapPage).getMarkers().size() == 4);
        tapTag(mapPage, 1);
        // The second tap at the same position leaves two tags selected, so it adds a tag rather
        // than undoing the first one.
        tapTag(mapPage, 1);
        assertEquals(2, AdressMapsActivity.selectedtags.size());
        ((ViewPager) shops.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The list keeps the shops of both selected tags: three of five.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        RecyclerView tags = listPage.findViewById(R.id.recyclerTag);
        waitFor(() -> tags.findViewHolderForAdapterPosition(1) != null);
        // Tapping a tag in the list page's own panel raises the list to four shops.
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void beforeTheShopsLoadTheTagPanelAndSearchChangeNothing() {
        // Permission is denied and the activity restarted, so the map never gets markers. Opening
        // and closing the panel, tapping a tag, searching and switching pages must not fail, and
        // must leave "Jardin" as the first selected tag.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shops = start(AdressMapsActivity.class);
        AdressMapsFragment mapPage = page(AdressMapsFragment.class);
        Menu menu = ((Toolbar) shops.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_tag, 0);
        mapPage.getView().findViewById(R.id.closeTag).performClick();
        tapTag(mapPage, 1);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("caen", true);
        ViewPager pager = shops.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertEquals("Jardin", AdressMapsActivity.selectedtags.get(0).getTag());
        assertEquals(0, map(mapPage).getMarkers().size());
    }

    @Test
    public void emptyOrBodilessShopAnswersLeaveTheMapEmpty() throws IOException {
        // Both an empty array and a literal null body must leave the map with no markers after
        // settling.
        for (String answer : new String[]{"[]", "null"}) {
            serve(404, "/api/location/search/", answer);
            shops = start(AdressMapsActivity.class);
            settle();
            assertEquals(0, map(page(AdressMapsFragment.class)).getMarkers().size());
        }
    }

    @Test
    public void aMarkerOpensItsOwnShopWhenNamesAreShared() throws IOException {
        // Two shops share a name but differ in id and position, so the marker click must find its
        // shop by something other than the name.
        serve(404, "/api/location/search/", "[{\"id\":7,\"name\":\"Noblet\",\"address\":\"1 rue Verte\",\"categorie\":\"Jardin\",\"lat\":49.4,\"lng\":1.1},"
                + "{\"id\":8,\"name\":\"Noblet\",\"address\":\"2 rue Haute\",\"categorie\":\"Jardin\",\"lat\":49.2,\"lng\":-0.4}]");
        shops = start(AdressMapsActivity.class);
        GoogleMap map = map(page(AdressMapsFragment.class));
        waitFor(() -> map.getMarkers().size() == 2);
        map.getMarkers().get(0).clickInfoWindow();
        next(AdressDetailsActivity.class);
        // The first marker opens shop 7, and only one details screen is started.
        assertEquals(7, AdressMapsAdapter.adressDetails.getId());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void answersArrivingAfterTheScreenClosedAreDropped() throws IOException {
        // Answers are held until the activity has been destroyed, then released. The test has no
        // assert: settling after the release must simply not throw.
        holdAnswers = true;
        serve(500);
        ActivityController<AdressMapsActivity> closed = Robolectric.buildActivity(AdressMapsActivity.class).setup();
        closed.pause().stop().destroy();
        holdAnswers = false;
        settle();
    }

    @Test
    public void openWazeNavigatesToThePositionOrOffersTheApp() throws Exception {
        AdressMapsFragment mapPage = page(AdressMapsFragment.class);
        // By default Robolectric records a started intent even when no app could handle it, so the
        // first call's navigation intent is readable as is.
        mapPage.openWaze(49.44, 1.09);
        Intent waze = shadowOf(app).getNextStartedActivity();
        assertEquals("com.waze", waze.getPackage());
        assertEquals("https://waze.com/ul?q=49.44,1.09&navigate=yes&zoom=17", waze.getDataString());

        // A store activity is registered for the market scheme. checkActivities(true) then makes
        // starting an intent that nothing resolves throw ActivityNotFoundException, so the second
        // call ends up sending the market intent instead.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        shadowOf(app).checkActivities(true);
        mapPage.openWaze(49.44, 1.09);
        assertEquals("market://details?id=com.waze", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
