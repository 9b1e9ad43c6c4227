/*
 * Stand-in for an outside location library (name shortened, not served here): location updates
 * through the phone's LocationManager.
 */
package c.e.a.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class a_2 {
    private final LocationManager manager;
    private int interval;
    private LocationListener listener;

    public a_2(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Whether any location provider is enabled. */
    public boolean i() {
        return manager.getBestProvider(new Criteria(), true) != null;
    }

    /** The least time between updates, in milliseconds. */
    public void g(int interval) {
        this.interval = interval;
    }

    @SuppressLint("MissingPermission")
    public void h(final b_2 callback) {
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            callback.b("No location provider is enabled");
            return;
        }
        listener = callback::a;
        try {
            manager.requestLocationUpdates(provider, interval, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            callback.b(e.getMessage());
        }
    }

    /** Stops the updates. */
    public void k() {
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
