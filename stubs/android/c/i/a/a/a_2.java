/* Stand-in for an outside permission library (name shortened, not served here): permission groups. */
package c.i.a.a;

import android.Manifest;

public enum a_2 {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    public final String[] permissions;

    a_2(String... permissions) {
        this.permissions = permissions;
    }
}
