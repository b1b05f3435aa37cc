/*
 * Shows a weather forecast screen. It finds the device position, or takes a city typed into the
 * toolbar search, fetches the OpenWeatherMap forecast over Volley, and splits the returned time
 * slots into lists that two RecyclerViews display. onStart calls launchLocation, which either asks
 * the user to turn GPS on or reads a last known location and passes it to downloadWeatherData;
 * submitting a search calls downloadWeatherDataCity instead. Both response handlers refill the
 * same four shared lists, call updateUI to set the header from the first slot of the day, and
 * notify both adapters. Tapping a card in the horizontal one-per-day list refilters the vertical
 * list to that day's slots, taken from the full list.
 */
package com.dorvato.groupenobletfr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvato.groupenobletfr.model.DailyWeatherReport;
import com.dorvato.groupenobletfr.utils.Constants;
import com.dorvato.groupenobletfr.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity {
    /**
     * Header views; only updateUI writes to them.
     */
    TextView txt_city_name;
    TextView txt_date;
    private ImageView weatherIcon;
    private LinearLayout llMeteo;
    /**
     * URL_BASE ends in "?", so downloadWeatherData appends the "lat=" part and the coordinates
     * right after it, and the leading "&" of URL_API_KEY joins units, language and key onto the
     * end.
     */
    final String URL_BASE = "http://api.openweathermap.org/data/2.5/forecast?";
    final String URL_COORD = "lat=";
    final String URL_API_KEY = "&units=metric&lang=fr&APPID="+ Constants.METEO_API_KEY;
    LocationManager locationManager;
    String latitude, longitude;
    /**
     * Request code used by both permission requests and matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_LOCATION = 111;
    /**
     * Set once in onCreate from the clock and never refreshed while the activity lives, so the
     * header icon keeps the day or night look it had at creation.
     */
    Boolean isNight;

    /**
     * Slots shown in the vertical day list. The field is final and weatherAdapter holds this same
     * object, so the code refills it in place (clear, add, addAll) and then calls
     * notifyDataSetChanged rather than replacing it.
     */
    private final ArrayList<DailyWeatherReport> weatherReportArrayList = new ArrayList<>();
    /**
     * Slots whose weekday is the one after today. Used as the header source and copied into the
     * day list when no slot falls on today.
     */
    private final ArrayList<DailyWeatherReport> weatherReportArrayListTomorrow = new ArrayList<>();
    /**
     * Every parsed slot in response order. It is the source that week-card taps filter from.
     */
    private final ArrayList<DailyWeatherReport> allWeatherReportArrayList = new ArrayList<>();
    /**
     * One slot per day for the horizontal cards, picked by the weekReport rule in the download
     * handlers.
     */
    private final ArrayList<DailyWeatherReport> weatherReportArrayListWeek = new ArrayList<>();
    WeatherAdapter weatherAdapter;
    WeatherAdapter weatherAdapterWeek;
    /**
     * Created on the first download and reused by both download methods. It is stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initToolbar();

        // The permission dialog is asynchronous, so onStart's launchLocation can run before the
        // user answers. In that case getLocation finds no permission and asks again, and the grant
        // is caught in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);

        txt_city_name = findViewById(R.id.txt_city_name);
        txt_date = findViewById(R.id.txt_date);
        weatherIcon = findViewById(R.id.weatherIcon);
        llMeteo = findViewById(R.id.llMeteo);

        RecyclerView recyclerViewDay = findViewById(R.id.weatherRecyclerViewDay);
        RecyclerView recyclerViewWeek = findViewById(R.id.weatherRecyclerView);

        // Taps on hourly cards have no effect. The adapter still needs a non-null listener because
        // onBindViewHolder calls it on every tap.
        weatherAdapter = new WeatherAdapter(weatherReportArrayList, false, new OnItemClickListener() {
            @Override
            public void onItemClick(View item, DailyWeatherReport dailyWeatherReport) {

            }
        });
        recyclerViewDay.setLayoutManager(new LinearLayoutManager(WeatherActivity.this, RecyclerView.VERTICAL, false));
        recyclerViewDay.setAdapter(weatherAdapter);


        // A tap on a day card rebuilds the day list from allWeatherReportArrayList, keeping every
        // slot whose formatted date equals that card's. The clicked report is the week list's
        // entry, which also sits in the full list, so at least that slot always matches.
        weatherAdapterWeek = new WeatherAdapter(weatherReportArrayListWeek, true, new OnItemClickListener() {
            @Override
            public void onItemClick(View item, DailyWeatherReport dailyWeatherReport) {
                weatherReportArrayList.clear();
                for (int i = 0; i < allWeatherReportArrayList.size(); i++) {
                    if (allWeatherReportArrayList.get(i).getFormattedDate().equals(dailyWeatherReport.getFormattedDate()))
                        weatherReportArrayList.add(allWeatherReportArrayList.get(i));
                }

                weatherAdapter.notifyDataSetChanged();
                // updateUI now picks the first slot of the tapped day, so the header follows the
                // selection.
                updateUI();
            }
        });
        recyclerViewWeek.setLayoutManager(new LinearLayoutManager(WeatherActivity.this, RecyclerView.HORIZONTAL, false));
        recyclerViewWeek.setAdapter(weatherAdapterWeek);

        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 5 and 19 to 23 count as night. At 18:45 the hour is 18, so the day icons are
        // used; at 19:00 the night icons are used.
        isNight = timeOfDay < 6 || timeOfDay > 18;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the location settings screen that OnGPS
        // opens, so turning GPS on there leads straight to a new attempt.
        launchLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onStart has already run by the time the user grants the permission.
        if (requestCode == PERMISSION_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            launchLocation();
    }

    @Override
    protected void onDestroy() {
        // requestQueue is still null if no download ever began. Stopping it halts dispatching, so
        // queued requests do not complete after the activity is gone.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    public void launchLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS switched off, only the dialog is shown. No network or passive fix is tried in
        // that case, even though getLocation would accept one.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OnGPS();
        } else {
            getLocation();
        }
    }

    /**
     * Fetches the forecast for a position. For latitude 10.5 and longitude 20.25 the logged URL
     * ends in "forecast?lat=10.5&lon=20.25", and the sent URL adds the units, language and key.
     */
    public void downloadWeatherData(Location location) {
    String coord = URL_COORD+(location.getLatitude())+"&lon="+location.getLongitude();
            String url = URL_BASE + coord + URL_API_KEY;
            // The API key is kept out of the log
            Log.v("METEO_URL","url : "+URL_BASE + coord);
        // GET with no body. Volley delivers the listener calls on the main thread, so the handlers
        // can touch views and adapters directly.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //JSON DATA
                            JSONObject cityJSONObj = response.getJSONObject("city");
                            String name = cityJSONObj.getString("name");
                            String country = cityJSONObj.getString("country");
                            JSONArray listJSONArray = response.getJSONArray("list");
                            Calendar calendar = Calendar.getInstance();
                            // getDay returns 0 for Sunday through 6 for Saturday, and adding 1
                            // gives Calendar's DAY_OF_WEEK numbering. For example, Wednesday gives
                            // 3 + 1 = 4, which is Calendar.WEDNESDAY. It must be read before the
                            // loop, because the loop reuses calendar via setTime.
                            int today = calendar.getTime().getDay();
                            int todayOfWeek = today + 1;
                            // All four lists are cleared first, so each response fully replaces
                            // the previous one. If a location request and a city search are both
                            // in flight, whichever answer arrives last is what the screen shows.
                            weatherReportArrayList.clear();
                            weatherReportArrayListTomorrow.clear();
                            weatherReportArrayListWeek.clear();
                            allWeatherReportArrayList.clear();
                            // Stays empty until the first slot is seen. After that it holds that
                            // slot's date text.
                            String weekReport = "";

                            for (int i = 0; i < listJSONArray.length(); i++) {
                                JSONObject dailyWeatherReportJSONObject = listJSONArray.getJSONObject(i);
                                JSONObject main = dailyWeatherReportJSONObject.getJSONObject("main");
                                // The three temperatures are cast to int when the report is built,
                                // which drops the fraction toward zero: 12.8 becomes 12 and -0.6
                                // becomes 0.
                                double temp = main.getDouble("temp");
                                double max_temp = main.getDouble("temp_max");
                                double min_temp = main.getDouble("temp_min");
                                JSONArray jsonArray = dailyWeatherReportJSONObject.getJSONArray("weather");
                                // Only the first entry of "weather" is used. An empty array throws
                                // here and ends parsing.
                                JSONObject weatherJsonObject = jsonArray.getJSONObject(0);
                                String weather = weatherJsonObject.getString("main");
                                String weatherDesc = weatherJsonObject.getString("description");
                                String dt_txt = dailyWeatherReportJSONObject.getString("dt_txt");

                                JSONObject wind = dailyWeatherReportJSONObject.getJSONObject("wind");
                                // Read with getInt, so the fraction is dropped: a speed of 4.7 is
                                // stored as 4.0 and a direction of 212.5 as 212.
                                double windSpeed = wind.getInt("speed");
                                float windDeg = wind.getInt("deg");

                                double mm = 0;
                                // isNull is true both for an absent key and for a JSON null, so
                                // slots without rain keep mm at 0, as do rain or snow objects
                                // without a "3h" amount.
                                boolean isRainExists = !dailyWeatherReportJSONObject.isNull("rain");
                                if(isRainExists){
                                    mm += dailyWeatherReportJSONObject.getJSONObject("rain").optDouble("3h", 0);
                                }
                                // Example: rain 1.2 and snow 0.4 in the same slot store 0.4.
                                boolean isSnowExists = !dailyWeatherReportJSONObject.isNull("snow");
                                if(isSnowExists){
                                    // Snow replaces the rain amount
                                    mm = dailyWeatherReportJSONObject.getJSONObject("snow").optDouble("3h", 0);
                                }

                                //CREATE OBJ
                                DailyWeatherReport dailyWeatherReport = new DailyWeatherReport(name, country, (int) temp, (int) max_temp, (int) min_temp, weather, dt_txt, weatherDesc, windSpeed, windDeg, mm);
                                Log.v("JSON", "Printing from class : " + dailyWeatherReport.getFormattedDate());


                                // DAY_OF_WEEK and HOUR_OF_DAY below now refer to this slot's time,
                                // as returned by Tools.stringToDate for dt_txt.
                                calendar.setTime(Tools.stringToDate(dt_txt));
                                Log.v("JSON", "Date: " + calendar.get(Calendar.DAY_OF_WEEK));
                                // Only the weekday is compared, not the full date. Any slot that
                                // falls on the same weekday as today goes into the day list.
                                if (calendar.get(Calendar.DAY_OF_WEEK) == todayOfWeek)
                                    weatherReportArrayList.add(dailyWeatherReport);
                                // The next weekday wraps from Saturday (7) to Sunday (1).
                                if(calendar.get(Calendar.DAY_OF_WEEK) == (today + 1) % 7 + 1)
                                    weatherReportArrayListTomorrow.add(dailyWeatherReport);

                                // The first slot is always kept, whatever its hour. After that
                                // only slots at 9 o'clock of later days are added, giving one card
                                // per day. weekReport holds the first slot's date.
                                if(weekReport.equals("")){
                                    weatherReportArrayListWeek.add(dailyWeatherReport);
                                    // Keeps the text before the first space, the date part of
                                    // dt_txt, so that the startsWith test skips any later 9
                                    // o'clock slot on the first slot's day.
                                    weekReport = dt_txt.split(" ")[0];
                                }else if(calendar.get(Calendar.HOUR_OF_DAY) == 9 && !dt_txt.startsWith(weekReport))
                                    weatherReportArrayListWeek.add(dailyWeatherReport);


                                allWeatherReportArrayList.add(dailyWeatherReport);

                            }

                            Log.v("JSON", "Respnse : " + name + " - " + country);

                        } catch (JSONException e) {
                            // Parse failures are only logged. The partly filled lists are still
                            // shown below.
                            Log.v("JSON", "EXC : " + e.getLocalizedMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // updateUI reads the first slot of the day list, or of the next-day list
                        // when the day list is empty, and leaves the header as it is when both are.
                        // It runs before the fallback copy below, so it reads the next-day list
                        // directly.
                        updateUI();
                        // Example: if no slot falls on today and the next-day list holds 8 slots,
                        // the day list shows those 8 after this copy.
                        if (weatherReportArrayList.size() == 0)
                            weatherReportArrayList.addAll(weatherReportArrayListTomorrow);

                        // Both lists were changed in place, so both adapters must be told before
                        // the RecyclerViews show the new content.
                        weatherAdapter.notifyDataSetChanged();
                        weatherAdapterWeek.notifyDataSetChanged();
                        // The forecast panel is made visible here, after a location response has
                        // been handled, including one whose parsing failed.
                        llMeteo.setVisibility(View.VISIBLE);
                        Log.v("METEO","Ici : "+weatherReportArrayList.size());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors are only logged. The lists and views keep whatever they
                // showed before.
                Log.v("METEO","Error : voir connexion"+error.getLocalizedMessage());
            }
        });

        // The queue is created lazily, so nothing is allocated until the first download. Both
        // download methods then share it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(objectRequest);
    }

    /**
     * Fetches the forecast for a typed city name. Uri.encode escapes the name, so "Saint Malo" is
     * sent as "Saint%20Malo". Parsing, list filling and the fallback copy work the same way as in
     * downloadWeatherData.
     */
    public void downloadWeatherDataCity(String city) {
        String url = "http://api.openweathermap.org/data/2.5/forecast?q="+Uri.encode(city)+"&units=metric&lang=fr&appid="+Constants.METEO_API_KEY;
        // The API key is kept out of the log
        Log.v("METEO_URL","url : "+URL_BASE+"q="+Uri.encode(city));
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //JSON DATA
                            JSONObject cityJSONObj = response.getJSONObject("city");
                            String name = cityJSONObj.getString("name");
                            String country = cityJSONObj.getString("country");
                            JSONArray listJSONArray = response.getJSONArray("list");
                            Calendar calendar = Calendar.getInstance();
                            int today = calendar.getTime().getDay();
                            int todayOfWeek = today + 1;
                            // The same shared lists are cleared, so a city result replaces the
                            // location forecast on both lists and in the header.
                            weatherReportArrayList.clear();
                            weatherReportArrayListTomorrow.clear();
                            weatherReportArrayListWeek.clear();
                            allWeatherReportArrayList.clear();
                            String weekReport = "";

                            for (int i = 0; i < listJSONArray.length(); i++) {
                                JSONObject dailyWeatherReportJSONObject = listJSONArray.getJSONObject(i);
                                JSONObject main = dailyWeatherReportJSONObject.getJSONObject("main");
                                double temp = main.getDouble("temp");
                                double max_temp = main.getDouble("temp_max");
                                double min_temp = main.getDouble("temp_min");
                                JSONArray jsonArray = dailyWeatherReportJSONObject.getJSONArray("weather");
                                JSONObject weatherJsonObject = jsonArray.getJSONObject(0);
                                String weather = weatherJsonObject.getString("main");
                                String weatherDesc = weatherJsonObject.getString("description");
                                String dt_txt = dailyWeatherReportJSONObject.getString("dt_txt");

                                JSONObject wind = dailyWeatherReportJSONObject.getJSONObject("wind");
                                double windSpeed = wind.getInt("speed");
                                float windDeg = wind.getInt("deg");
                                double mm = 0;
                                boolean isRainExists = !dailyWeatherReportJSONObject.isNull("rain");
                                if(isRainExists){
                                    mm += dailyWeatherReportJSONObject.getJSONObject("rain").optDouble("3h", 0);
                                }
                                boolean isSnowExists = !dailyWeatherReportJSONObject.isNull("snow");
                                if(isSnowExists){
                                    // Snow replaces the rain amount
                                    mm = dailyWeatherReportJSONObject.getJSONObject("snow").optDouble("3h", 0);
                                }

                                //CREATE OBJ
                                DailyWeatherReport dailyWeatherReport = new DailyWeatherReport(name, country, (int) temp, (int) max_temp, (int) min_temp, weather, dt_txt, weatherDesc, windSpeed, windDeg, mm);
                                Log.v("JSON", "Printing from class : " + dailyWeatherReport.getWeatherDesc());


                                // From here the day, next-day and one-per-day rules are the same
                                // as in the location handler.
                                calendar.setTime(Tools.stringToDate(dt_txt));
                                if (calendar.get(Calendar.DAY_OF_WEEK) == todayOfWeek)
                                    weatherReportArrayList.add(dailyWeatherReport);
                                if(calendar.get(Calendar.DAY_OF_WEEK) == (today + 1) % 7 + 1)
                                    weatherReportArrayListTomorrow.add(dailyWeatherReport);

                                if(weekReport.equals("")){
                                    weatherReportArrayListWeek.add(dailyWeatherReport);
                                    weekReport = dt_txt.split(" ")[0];
                                }else if(calendar.get(Calendar.HOUR_OF_DAY) == 9 && !dt_txt.startsWith(weekReport))
                                    weatherReportArrayListWeek.add(dailyWeatherReport);


                                allWeatherReportArrayList.add(dailyWeatherReport);

                            }

                            Log.v("JSON", "Respnse : " + name + " - " + country);

                        } catch (JSONException e) {
                            Log.v("JSON", "EXC : " + e.getLocalizedMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // As in the location handler, the header is set before the fallback copy,
                        // and updateUI reads the next-day list itself when needed.
                        updateUI();
                        if (weatherReportArrayList.size() == 0)
                            weatherReportArrayList.addAll(weatherReportArrayListTomorrow);

                        weatherAdapter.notifyDataSetChanged();
                        weatherAdapterWeek.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("METEO","Error : voir connexion"+error.getLocalizedMessage());
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(objectRequest);
    }
    /**
     * The Toolbar must be installed with setSupportActionBar before getSupportActionBar is called,
     * otherwise that call has no bar to return.
     */
    private void initToolbar() {
        Toolbar tb = findViewById(R.id.toolbar);
        tb.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(tb);
        getSupportActionBar().setTitle("Météo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu and tints its icon, the SearchView's buttons and its text to
        // one grey, then wires query submission to downloadWeatherDataCity.
        getMenuInflater().inflate(R.menu.menu_searchmeteo, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(true);
        Drawable icon = menuItem.getIcon();
        if (icon != null){
            // mutate gives this icon its own state, so the colour filter does not spread to other
            // users of the same drawable resource.
            icon.mutate();
            icon.setColorFilter(getResources().getColor(R.color.gris_fonce), PorterDuff.Mode.SRC_ATOP);
        }
        menuItem.setIcon(icon);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Lets the expanded search field stretch across the whole toolbar instead of stopping at
        // the SearchView's default width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // These appcompat ids address the SearchView's inner voice button, search button and text
        // field so that each can be tinted.
        ImageView voiceIcon = searchView.findViewById(androidx.appcompat.R.id.search_voice_btn);
        voiceIcon.setColorFilter(getResources().getColor(R.color.gris_fonce));
        ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.gris_fonce));
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.gris_fonce));
        searchEditText.setHintTextColor(getResources().getColor(R.color.gris_fonce));

        SearchView itemSearchView = (SearchView) menuItem.getActionView();
        if (itemSearchView != null) {
            // Ties the SearchView to this activity's searchable configuration from the
            // SearchManager.
            itemSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            itemSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Surrounding spaces are trimmed, so "  Lyon " is sent as "Lyon".
                    downloadWeatherDataCity(s.trim());
                    // Returning false tells the SearchView the query was not consumed, so it also
                    // runs its default submit action.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
        }
        return true;
    }

    /**
     * Sets the header icon, date and city from the first slot of the day list, or from the first
     * next-day slot when the day list is empty.
     */
    public void updateUI() {
        DailyWeatherReport dailyWeatherReport;
        // With both lists empty, for example after a failed parse, the header keeps its earlier
        // values.
        if (weatherReportArrayList.isEmpty() && weatherReportArrayListTomorrow.isEmpty()) return;
        if (weatherReportArrayList.size() > 0)
            dailyWeatherReport = weatherReportArrayList.get(0);
        else
            dailyWeatherReport = weatherReportArrayListTomorrow.get(0);

        Log.d("TAG", "icon desc: "+dailyWeatherReport.getWeatherDesc());
        // Night or day comes from the clock at creation (isNight), not from the chosen slot's
        // hour, unlike the cards, which use each slot's own hour.
        if(isNight) {

            switch (dailyWeatherReport.getWeather()) {
                case "Thunderstorm":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._11n));
                    break;
                case "Rain":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._10n));
                    break;
                case "Clear":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._1n));
                    break;
                case "Snow":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._13d));
                    break;
                case "Clouds":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._2n));
                    break;
                case "Wind":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._50d));
                    break;
                // Any weather value not listed above shows the clear-sky icon.
                default:
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._1n));
            }
        }
        else{
            switch (dailyWeatherReport.getWeather()) {
                case "Thunderstorm":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._11d));
                    break;
                case "Rain":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._10d));
                    break;
                case "Clear":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._1d));
                    break;
                case "Snow":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._13d));
                    break;
                case "Clouds":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._2d));
                    break;
                case "Wind":
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._50d));
                    break;
                default:
                    weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable._1d));
            }
        }

        txt_date.setText(dailyWeatherReport.getFormattedDateLarge());
        txt_city_name.setText(dailyWeatherReport.getCityName());
    }


    /**
     * Uses the first non-null last known location, trying the GPS, network and passive providers
     * in that order. If none is available, it shows a toast.
     */
    private void getLocation() {
        // Either fine or coarse permission is enough to go on. Only when both are missing is the
        // fine permission requested.
        if (ActivityCompat.checkSelfPermission(WeatherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(WeatherActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(WeatherActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
        } else {
            // Only cached fixes are read and no new fix is requested, so each of these can be null
            // or old.
            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location locationPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            if (locationGPS != null) {
                latitude = String.valueOf(locationGPS.getLatitude());
                longitude = String.valueOf(locationGPS.getLongitude());

                downloadWeatherData(locationGPS);

            } else if (locationNetwork != null) {
                latitude = String.valueOf(locationNetwork.getLatitude());
                longitude = String.valueOf(locationNetwork.getLongitude());

                downloadWeatherData(locationNetwork);

            } else if (locationPassive != null) {
                latitude = String.valueOf(locationPassive.getLatitude());
                longitude = String.valueOf(locationPassive.getLongitude());

                downloadWeatherData(locationPassive);

            } else {
                // No download starts, so the lists stay as they were until a later start or a city
                // search.
                Toast.makeText(this, "Impossible d'obtenir votre position, activer votre position GPS", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Asks the user to turn on location. The dialog cannot be dismissed from outside, so one of
     * its two buttons must be chosen.
     */
    private void OnGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Activer le GPS").setCancelable(false).setPositiveButton("OUI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Opens the system location settings. Coming back to this activity triggers
                // onStart, which checks GPS again.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("NON", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Only closes the dialog. No position-based download happens until the next
                // onStart.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * One adapter class serves both lists. isWeek chooses the card layout and the date label, and
     * only the week variant keeps a selection highlight.
     */
    public class WeatherAdapter extends RecyclerView.Adapter<WeatherReportViewHolder> {
        /**
         * Position of the highlighted week card. -1 means no card is selected, which is the state
         * until the first tap.
         */
        int row_index = -1;

        private final ArrayList<DailyWeatherReport> dailyWeatherReports;
        private final boolean isWeek;
        private final OnItemClickListener listener;

        public WeatherAdapter(ArrayList<DailyWeatherReport> dailyWeatherReports, boolean isWeek, OnItemClickListener listener) {
            this.dailyWeatherReports = dailyWeatherReports;
            this.isWeek = isWeek;
            this.listener = listener;
        }

        @NonNull
        @Override
        public WeatherReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // card_weather2 is used for the one-per-day cards and card_weather for the hourly
            // cards. The same holder class binds both layouts.
            View itemView = null;
            if(isWeek)
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_weather2, parent, false);
            else
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_weather, parent, false);

            return new WeatherReportViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull WeatherReportViewHolder holder, int position) {
            DailyWeatherReport weatherReport = dailyWeatherReports.get(position);
            // Week cards show the formatted date. Hourly cards show the hour with "h" appended,
            // for example "15h".
            if(isWeek) holder.weather_day.setText(weatherReport.getFormattedDate());
            else holder.weather_day.setText(weatherReport.getFormattedDateHour()+"h");


            holder.weather_desc.setText(weatherReport.getWeatherDesc());
            // Example: with getMaxTemp returning 21, the text reads "21 °C".
            holder.weather_max.setText(weatherReport.getMaxTemp()+" °C");
            // On these cards weather_min holds the wind speed, given in m/s and shown in km/h.
            holder.weather_min.setText(Math.round(weatherReport.getWindSpeed() * 3.6)+" km/h");
            // setRotation turns the arrow clockwise by the given degrees, so a direction of 90
            // turns it a quarter turn.
            holder.wind_deg.setRotation(weatherReport.getWindDeg());
            // The amount is shown only when it is not zero and the formatted date contains no ".".
            // Otherwise the view is hidden explicitly, because a recycled holder may still be
            // showing an earlier card's amount.
            if(weatherReport.getMm() != 0 && !weatherReport.getFormattedDate().contains(".")) {
                holder.weather_mm.setText(weatherReport.getMm() + " mm");
                holder.weather_mm.setVisibility(View.VISIBLE);
            }
            else
                holder.weather_mm.setVisibility(View.GONE);

            Log.d("TAG", "icon desc: "+weatherReport.getWeatherDesc());
            // The hour string must be numeric, or parseInt throws. Hours 6 to 18 inclusive use the
            // day icons: 18 gives a day icon and 21 a night icon.
            int timeOfDay = Integer.parseInt(weatherReport.getFormattedDateHour());
            if((timeOfDay >= 6 && timeOfDay <= 18)) {
                switch (weatherReport.getWeather()) {
                    case "Thunderstorm":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._11d));
                        break;
                    case "Rain":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._10d));
                        break;
                    case "Clear":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._1d));
                        break;
                    case "Snow":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._13d));
                        break;
                    case "Clouds":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._2d));
                        break;
                    case "Wind":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._50d));
                        break;
                    default:
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._1d));
                }
            }
            else{
                switch (weatherReport.getWeather()) {
                    case "Thunderstorm":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._11n));
                        break;
                    case "Rain":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._10n));
                        break;
                    case "Clear":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._1n));
                        break;
                    case "Snow":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._13d));
                        break;
                    case "Clouds":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._2n));
                        break;
                    case "Wind":
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._50d));
                        break;
                    default:
                        holder.weather_icon.setImageDrawable(getResources().getDrawable(R.drawable._1n));
                }
            }

            // The listener is set again on every bind, so it always captures the position and
            // report currently bound to this card.
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isWeek) {
                        // The index is stored before notifyDataSetChanged rebinds every card, so
                        // the tapped card shows the highlight and all other cards hide it.
                        row_index = position;
                        notifyDataSetChanged();
                    }
                    // The listener runs for both list kinds, after the highlight update.
                    listener.onItemClick(view, weatherReport);
                }
            });
            // Visibility is set both ways because holders are reused between positions.
            if(row_index == position && isWeek)
                holder.selected.setVisibility(View.VISIBLE);
            else
                holder.selected.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            return dailyWeatherReports.size();
        }
    }

    /**
     * Callback both adapters run on a card tap. It receives the tapped view and the report bound
     * to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View item, DailyWeatherReport dailyWeatherReport);
    }

    /**
     * Holds the views of one card. Both card layouts are bound through these same fields, so each
     * layout needs views with these ids.
     */
    public class WeatherReportViewHolder extends RecyclerView.ViewHolder {
        private final ImageView weather_icon;
        private final TextView weather_day;
        private final TextView weather_desc;
        private final TextView weather_max;
        private final TextView weather_min;
        private final ImageView wind_deg;
        private final TextView weather_mm;
        private final CardView cv;
        private final LinearLayout selected;

        public WeatherReportViewHolder(@NonNull View itemView) {
            super(itemView);
            weather_icon = itemView.findViewById(R.id.weather_icon);
            weather_day = itemView.findViewById(R.id.weather_day);
            weather_desc = itemView.findViewById(R.id.weather_desc);
            weather_max = itemView.findViewById(R.id.weather_max);
            weather_min = itemView.findViewById(R.id.weather_min);
            wind_deg = itemView.findViewById(R.id.wind_deg);
            weather_mm = itemView.findViewById(R.id.weather_mm);
            cv = itemView.findViewById(R.id.cv);
            selected = itemView.findViewById(R.id.selected);
        }

        public void updateUI(DailyWeatherReport weatherReport) {
        }
    }
}
