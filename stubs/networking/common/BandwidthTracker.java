// Stand-in for the HTTP request library's bandwidth tracker: the app reports each download's size and time to
// it; nothing in the app reads a speed back, so none is kept.
package networking.common;

public class BandwidthTracker {
    private static final BandwidthTracker INSTANCE = new BandwidthTracker();

    public static BandwidthTracker getInstance() {
        return INSTANCE;
    }

    /** A download of the given bytes that took the given milliseconds. */
    public synchronized void addSample(long bytes, long timeMs) {
    }
}
