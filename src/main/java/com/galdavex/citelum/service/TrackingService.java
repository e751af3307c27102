/*
 * Runs as a started service that records the route in progress as the device moves. onCreate asks
 * for updates from both the network and GPS providers, each feeding its own inner listener. Every
 * fix triggers a read, append and write of the current route through RutasShared. onDestroy
 * unregisters both listeners.
 */
package com.galdavex.citelum.service;

import static android.content.ContentValues.TAG;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.galdavex.citelum.activity.Ruta;
import com.galdavex.citelum.utils.RutasShared;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TrackingService extends Service {

    Handler handler;
    Location location;
    /**
     * Passed to requestLocationUpdates as the minimum time in milliseconds and the minimum
     * distance in meters between updates, for both providers.
     */
    private static long UPDATE_TIME = 1000;
    private static float UPDATE_FT = 2;

    private LocationManager mLocationManager = null;
    public LocationListener listener;

    /**
     * Index 0 listens to GPS and index 1 to the network provider. onCreate and onDestroy rely on
     * this order.
     */
    LocationListener[] mLocationListeners = new LocationListener[] {
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // If the system kills the service, it restarts it and redelivers the last intent, so
        // tracking resumes.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        handler = new Handler();
        Log.d(TAG, "onCreate");
        Log.d("TrackingService", "Iniciando el tracking service");

        initializeLocationManager();

        // Each provider is requested in its own try, so a missing provider or a refused permission
        // for one does not stop the other from being registered.
        try {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_TIME, UPDATE_FT, mLocationListeners[1]);
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (java.lang.SecurityException ex) {
            Log.d(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_TIME, UPDATE_FT, mLocationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Citemovil", "Se destruyó el servicio");
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (mLocationManager != null) {
            // Each removal has its own try, so a failure on one listener still lets the other be
            // removed.
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    private void initializeLocationManager() {
        Log.v(TAG, "initializeLocationManager");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private class LocationListener implements android.location.LocationListener{
        Location mLastLocation;

        public LocationListener(String provider)
        {
            Log.e(TAG, "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        /**
         * The current route is stored under id -1. Each fix loads it, appends one LatLng and saves
         * it back, so the stored list grows by one point per update.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.d("TrackingService", "Cambiando la locacion: " + location.getLatitude());
            Log.d("TrackingService", "Cambiando la locacion: " + location.getLongitude());

            List<LatLng> locaciones = new ArrayList<LatLng>();
            RutasShared shared = new RutasShared(getBaseContext());

            // Obtener la variable con datos
            Type listType = new TypeToken<Ruta>(){}.getType();

            //Reconstruir la ruta actual
            Ruta ru = new Gson().fromJson(shared.load(-1), listType);
            // If no current route can be read, the exception is caught and locaciones stays the
            // empty list, so this fix becomes the first point of a new list.
            try {
                locaciones = ru.points;
            } catch (Exception e) {
                Log.d("CrashTracking", "Tenemos un crash en la linea 136: " + e.toString());
            }

            //Agregue el nuevo elemento al array
            locaciones.add(new LatLng(location.getLatitude(), location.getLongitude()));

            shared.saveCurrent(locaciones);

            mLastLocation.set(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }
}
