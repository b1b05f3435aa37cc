/*
 * Checks the weather screen from a GPS position near Rouen. The test fetches the forecast itself
 * to compare the wind shown in the first time slot. It also checks that the week list has one card
 * per distinct day and that tapping a day shows its eight slots. Other tests cover GPS switched
 * off, the permission granted after start, and city search, including a city the service does not
 * know.
 */
package com.dorvato.groupenobletfr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeatherTest extends AppTestBase {

    /**
     * Kept so that a test can switch GPS off before starting the activity.
     */
    private ShadowLocationManager location;

    @Before
    public void positionNearRouen() {
        // The permission, an enabled GPS provider and a last known position are all in place
        // before any test starts the activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(49.44);
        here.setLongitude(1.09);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static String text(WeatherActivity weather, int id) {
        return ((TextView) weather.findViewById(id)).getText().toString();
    }

    private static String day(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.weather_day)).getText().toString();
    }

    @Test
    public void forecastHereShowsOneCardADayAndATappedDaysSlots() throws Exception {
        WeatherActivity weather = start(WeatherActivity.class);
        waitFor(() -> text(weather, R.id.txt_city_name).equals("Rouen"));
        RecyclerView week = weather.findViewById(R.id.weatherRecyclerView);
        RecyclerView slots = weather.findViewById(R.id.weatherRecyclerViewDay);
        // Reads the same forecast independently, so the expected wind comes from the data rather
        // than from a fixed number.
        String forecast = new String(new URL("http://api.openweathermap.org/data/2.5/forecast?lat=49.44&lon=1.09").openStream().readAllBytes(), StandardCharsets.UTF_8);
        double metresPerSecond = new JSONObject(forecast).getJSONArray("list").getJSONObject(0).getJSONObject("wind").getDouble("speed");
        waitFor(() -> slots.findViewHolderForAdapterPosition(0) != null);
        String wind = ((TextView) slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.weather_min)).getText().toString();
        // Metres per second times 3.6 gives km/h: for example, 5 m/s gives 18 km/h. A tolerance of
        // 3.6 allows for rounding up to 1 m/s.
        assertEquals(metresPerSecond * 3.6, Double.parseDouble(wind.replace(" km/h", "")), 3.6);
        waitFor(() -> week.findViewHolderForAdapterPosition(2) != null);
        Set<String> days = new HashSet<>();
        // Each card is scrolled into view before it is read. Set.add returns false on a repeated
        // day, so the assert fails if two cards show the same day.
        for (int i = 0; i < week.getAdapter().getItemCount(); i++) {
            int position = i;
            week.scrollToPosition(position);
            waitFor(() -> week.findViewHolderForAdapterPosition(position) != null);
            assertTrue(days.add(day(week, position)));
        }

        week.scrollToPosition(2);
        waitFor(() -> week.findViewHolderForAdapterPosition(2) != null);
        String tapped = day(week, 2);
        week.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The header date starts with the tapped day's name followed by a space.
        waitFor(() -> text(weather, R.id.txt_date).startsWith(tapped + " "));
        assertEquals(8, slots.getAdapter().getItemCount());
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        // GPS is switched off before the start, so the activity asks for it and the weather panel
        // stays invisible.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WeatherActivity weather = start(WeatherActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Activer le GPS", shadowOf(dialog).getMessage().toString());
        settle();
        assertEquals(View.INVISIBLE, weather.findViewById(R.id.llMeteo).getVisibility());
    }

    @Test
    public void grantingTheLocationPermissionLoadsTheForecast() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherActivity weather = start(WeatherActivity.class);
        settle();
        assertEquals(View.INVISIBLE, weather.findViewById(R.id.llMeteo).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission callback is called directly, as the system would after the user grants
        // it, and the forecast then loads.
        weather.onRequestPermissionsResult(111, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> text(weather, R.id.txt_city_name).equals("Rouen"));
    }

    @Test
    public void aSearchedCityFillsTheHeaderAndAnUnknownOneKeepsIt() {
        WeatherActivity weather = start(WeatherActivity.class);
        waitFor(() -> text(weather, R.id.txt_city_name).equals("Rouen"));
        Toolbar toolbar = weather.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The padded query must still yield "Marseille" in the header.
        search.setQuery(" Marseille ", true);
        waitFor(() -> text(weather, R.id.txt_city_name).equals("Marseille"));
        search.setQuery("Atlantis", true);
        settle();
        // An unknown city leaves the header showing the last city found.
        assertEquals("Marseille", text(weather, R.id.txt_city_name));
    }
}
