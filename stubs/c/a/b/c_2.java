// Stand-in for the obfuscated bandwidth tracker: the app reports each download's size and time to
// it; nothing in the app reads a speed back, so none is kept.
package c.a.b;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** Records a download of the given bytes that took the given milliseconds. */
    public synchronized void a(long bytes, long timeMs) {
    }
}
