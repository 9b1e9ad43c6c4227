/* Stand-in for an outside permission library (name shortened, not served here): the result listener. */
package c.i.a.c;

import java.util.ArrayList;

public interface a_2 {
    /** Called with the request code and the permissions of the group that are granted. */
    void s(int requestCode, ArrayList<String> granted);
}
