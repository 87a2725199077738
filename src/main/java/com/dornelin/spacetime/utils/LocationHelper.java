/*
 * Returns the freshest cached fix among the enabled location providers without requesting a new
 * one. Each getInstance call builds a new helper bound to the application context.
 */
package com.dornelin.spacetime.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * 定位：返回设备最近一次的位置（GPS、网络、被动定位中最新的一个）。
 * 没有定位权限或还没有位置时返回 null，调用方此时不上报位置。
 */
public class LocationHelper {

    private final Context context;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationHelper getInstance(Context context) {
        return new LocationHelper(context);
    }

    @SuppressLint("MissingPermission")
    public Location startLocation() {
        // Returns null only when neither fine nor coarse permission is granted; either one is
        // enough to continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        Location best = null;
        // getProviders(true) lists enabled providers only. The newest fix by getTime wins, a tie
        // keeps the one found first, and the result stays null when no provider has a last fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }
}
