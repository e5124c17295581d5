/*
 * Tracks the device position as a LocationListener. The constructor seeds latitude and longitude
 * from the first enabled provider that has a cached fix, then subscribes to updates from every
 * enabled provider. Each later fix overwrites both coordinates. Once getCity has stored a
 * listener, every fix is also reverse-geocoded into a city for that listener. A position of 0,0
 * stands for unknown, and the subscriptions last until setStop removes them.
 */
package com.galmeto.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.List;

/**
 * The device's location through LocationManager (without the location permission or a fix the
 * coordinates stay 0) and its city through Geocoder.
 */
public class GpsTracker implements LocationListener {

    private final Context context;
    private LocationManager locationManager;
    private double latitude;
    private double longitude;
    private getCityLinster cityListener;

    @SuppressLint("MissingPermission")
    public GpsTracker(Context context) {
        this.context = context;
        // Either fine or coarse permission is enough. With neither, or with a null context,
        // locationManager stays null and setStop has nothing to remove.
        if (context == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Only the first provider with a cached fix sets the starting position; cached fixes
            // from later providers are ignored here.
            if (last != null && latitude == 0 && longitude == 0) {
                latitude = last.getLatitude();
                longitude = last.getLongitude();
            }
            // Asks for fixes at least 60 s and 100 m apart, delivered on the calling thread's
            // looper, so the constructor must run on a thread with a looper, such as the main
            // thread.
            locationManager.requestLocationUpdates(provider, 60_000, 100, this);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Tells listener the city once the location is known (now, or at the next fix). */
    public void getCity(getCityLinster listener) {
        cityListener = listener;
        // When both are 0 there is no fix yet; the listener then stays stored and
        // onLocationChanged answers it later.
        if (latitude != 0 || longitude != 0) {
            findCity();
        }
    }

    /** Stops the location updates. */
    public void setStop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private void findCity() {
        try {
            // Geocoder queries a backend and blocks the thread that delivered the fix or called
            // getCity.
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && cityListener != null) {
                Address address = addresses.get(0);
                // Falls back from the locality to the admin area when the address has no city
                // name; the value passed on can still be null.
                cityListener.returnCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
            }
        } catch (IOException e) {
            // No geocoder service: the city stays unknown.
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Every fix repeats the lookup, so the listener can hear the city more than once.
        if (cityListener != null) {
            findCity();
        }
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

    public interface getCityLinster {
        void returnCity(String city);
    }
}
