/*
 * Gathers the device details sent at registration as simple values: fixed build facts, the default
 * time zone's ID, total RAM, the secure Android ID and, when a last known fix exists, coordinates
 * and postal code. Latitude, longitude and postal code each call getLastLocation again, so they
 * may come from different fixes if one arrives in between. None of these methods throws when
 * location is missing or not permitted. Each falls back to 0 or "" instead.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

/**
 * The device's details that are sent when it registers.
 */
public class DeviceInfo {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        // Joins the two build strings with one space, so a model name that already starts with the
        // manufacturer repeats it.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static double getLatitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLongitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Total memory in bytes.
     */
    public static long getMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The postal code of the last known location, "" when there is none.
     */
    public static String getPinCode(Context context) {
        Location location = getLastLocation(context);
        if (location == null) {
            return "";
        }
        try {
            // Asks the geocoder for at most one address; a lookup failure arrives as IOException
            // and falls through to "".
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getPostalCode() != null) {
                return addresses.get(0).getPostalCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The last known location of any enabled provider, or null when there is none or the app
     * may not read it.
     */
    private static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are tried, in the order the manager lists them. The first
            // non-null fix is returned even if a later provider holds a newer one.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return null;
    }
}
