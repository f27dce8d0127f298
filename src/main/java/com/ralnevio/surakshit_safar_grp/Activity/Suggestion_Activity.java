/*
 * Sets its title from MainActivity.page_type and offers a Platform tab and a Train tab, each
 * swapping its fragment into R.id.container. Once fine location permission is held, it feeds
 * Complain_Activity.latitude and longitude from every enabled provider until it is destroyed.
 * onCreate shows the first form only on a fresh start. It then either starts following location or
 * asks for permission, and onRequestPermissionsResult starts following when the answer is a grant.
 */
package com.ralnevio.surakshit_safar_grp.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ralnevio.surakshit_safar_grp.Fragment.Suggestion_Platform_Fragment;
import com.ralnevio.surakshit_safar_grp.Fragment.Suggestion_train_Fragment;
import com.ralnevio.surakshit_safar_grp.R;

/**
 * Hosts the post form for MainActivity.page_type, about a platform or about a train (one tab
 * each), and keeps Complain_Activity's position from the device while it is open.
 */
public class Suggestion_Activity extends Base_Activity implements LocationListener {

    /** Which form started the camera: "p" platform, "t" train. */
    public static String check_image = "";
    /** Where the train form asked the camera to write the photo. */
    public static String pictureImagePath = "";
    /** The running form screen. */
    public static Suggestion_Activity suggestion;

    /**
     * Only used to recognise the answer to the location permission request made in onCreate.
     */
    private static final int LOCATION_PERMISSION_CODE = 42;
    /**
     * Indexed by page_type minus 3: type 3 gives confidential_info, 4 suggestion and 5
     * report_photo. Any other page_type makes the lookup in onCreate throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.confidential_info, R.string.suggestion, R.string.report_photo};
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        // Assigned on every creation, so after a recreation it names the new instance.
        suggestion = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // For the suggestion entry page_type is 4, so index 1 gives the suggestion title.
        getSupportActionBar().setTitle(getString(TITLES[MainActivity.page_type - 3]));

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.platform));
        tabs.addTab(tabs.newTab().setText(R.string.train));
        // The listener is added after both tabs. The first tab is selected as it is added, before
        // any listener exists, so no callback fires for it.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab swaps the form; reselecting the current tab does nothing
                // and keeps what was typed.
                show_form(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On recreation the fragment manager restores the form that was showing, and replacing it
        // again would throw away its state. On a fresh start the Platform form is shown
        // explicitly, because the initial tab selection fired no callback.
        if (savedInstanceState == null) {
            show_form(0);
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            follow_location();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
        }
    }

    private void show_form(int position) {
        // Position 0 gives the platform form and any other position the train form.
        Fragment form = position == 0
                ? Suggestion_Platform_Fragment.newInstance("", "")
                : Suggestion_train_Fragment.newInstance("", "");
        // replace removes the form that was in the container, so values entered on one tab are
        // lost when switching to the other.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, form).commit();
    }

    @SuppressLint("MissingPermission")
    private void follow_location() {
        // getProviders(true) lists only enabled providers, and with none enabled nothing is
        // followed.
        for (String provider : locationManager.getProviders(true)) {
            // Each provider's last known position is applied at once, so Complain_Activity has a
            // position before the first update arrives.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            // Updates come at most every 10000 ms and only after at least 10 m of movement; this
            // activity is the listener.
            locationManager.requestLocationUpdates(provider, 10000, 10, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since the request asked for a single permission. A denial
        // leaves the static latitude and longitude as they were, 0.0 if nothing ever set them.
        if (requestCode == LOCATION_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            follow_location();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Static fields outlive this screen, so a later form sends the last position seen here.
        Complain_Activity.latitude = location.getLatitude();
        Complain_Activity.longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity as the location listener, so the LocationManager stops calling
        // a screen that no longer exists.
        locationManager.removeUpdates(this);
    }
}
