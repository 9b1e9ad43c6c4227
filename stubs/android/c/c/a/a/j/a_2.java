/* Stand-in for an outside dialog library (name shortened, not served here): a button's closure. */
package c.c.a.a.j;

public interface a_2 {
    void a();
}
