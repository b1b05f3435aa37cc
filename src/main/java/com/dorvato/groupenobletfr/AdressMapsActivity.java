/*
 * Builds the shop-finder screen. It first tries to store the device's last known latitude and
 * longitude in static fields, then puts a map page and a list page into a ViewPager with tabs from
 * a TabLayout. The fields are public static, so other classes read and write them without an
 * instance, and readLocation runs before the pages are created.
 */
package com.dorvato.groupenobletfr;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvato.groupenobletfr.fragment.AdressMapsFragment;
import com.dorvato.groupenobletfr.fragment.ListMapsFragment;
import com.dorvato.groupenobletfr.model.CategorieItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** The shops on a map ("Carte") and in a list ("Liste"), around the last known position. */
public class AdressMapsActivity extends AppCompatActivity {

    public static List<CategorieItem> tags = new ArrayList<>();
    public static List<CategorieItem> selectedtags = new ArrayList<>();
    /**
     * Boxed Doubles that stay null until readLocation finds a fix, so readers must allow for null.
     */
    public static Double mylat, mylng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress_maps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Nos magasins");

        readLocation();

        // Both fragments are created once and returned by index from getItem: position 0 is the
        // map and 1 the list, matching titles.
        final Fragment[] pages = {new AdressMapsFragment(), new ListMapsFragment()};
        final String[] titles = {"Carte", "Liste"};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);
    }

    /** mylat and mylng from the first last known fix, GPS, network then passive. */
    private void readLocation() {
        // Either fine or coarse permission is enough. Only when both are missing does it ask
        // (request code 111) and return, leaving mylat and mylng unchanged for this call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Providers are tried in this order and the first non-null last known fix wins. For
        // example, GPS with no cached fix but network with one gives the network position. If all
        // three return null, the fields keep their old values.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                mylat = location.getLatitude();
                mylng = location.getLongitude();
                return;
            }
        }
    }
}
