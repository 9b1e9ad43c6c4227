/* Stand-in for an outside location library (name shortened, not served here): the update callback. */
package c.e.a.b;

import android.location.Location;

public interface b_2 {
    void a(Location location);

    /** Told why no location can be had. */
    void b(String message);
}
