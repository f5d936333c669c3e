/*
 * Keeps one process-wide location helper. Once coarse location is granted and the device has a
 * network provider, it asks the system for network location fixes and has them delivered to
 * itself; removeUpdates ends them. The singleton is built from the first caller's context and
 * keeps only that context's application context.
 */
package com.dalvotor.cheif.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 通过网络定位请求位置更新（不保存所得位置）；未获定位权限时不请求。
 */
public class LocationController implements LocationListener {

    private static LocationController instance;

    private Context context;
    private LocationManager locationManager;

    private LocationController(Context context) {
        // Application context, so this field does not hold on to the Activity that first called
        // getInstance.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationController getInstance(Context context) {
        if (instance == null) {
            instance = new LocationController(context);
        }
        return instance;
    }

    public void requestLocationUpdates() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            // Asks for at most one fix per 60000 ms and per 100 m of movement, delivered to this
            // listener on the calling thread's looper.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this);
        }
    }

    public void removeUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
    }
}
