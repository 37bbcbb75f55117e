// Stand-in for the obfuscated bandwidth tracker: keeps a running average of the download speed.
package c.a.b;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private double kbps = -1;

    public static c_2 a() {
        return INSTANCE;
    }

    /** Records a download of the given bytes that took the given milliseconds. */
    public synchronized void a(long bytes, long timeMs) {
        if (bytes <= 0 || timeMs <= 0) {
            return;
        }
        double sample = bytes * 8.0 / timeMs;
        kbps = kbps < 0 ? sample : kbps * 0.8 + sample * 0.2;
    }
}
