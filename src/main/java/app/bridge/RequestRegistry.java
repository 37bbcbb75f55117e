package app.bridge;

import android.util.Pair;
import android.util.SparseArray;

/**
 * Retains {@code int requestCode} to {@link Pair pair of {@code Bridge, Integer custom requestCode}}
 * relationships so results from the async call can be correctly callbacks delivered to the one
 * called {@link Activity#requestPermissions(String[], int)}, ultimately on the correct caller.
 */
public class RequestRegistry {
    private int nextRequestCode = 0;
    private SparseArray<Pair<BridgeHandler, Integer>> pending = new SparseArray<>();

    /**
     * Codes are handed out in sequence from 0, regardless of customRequestCode, so two handlers
     * using the same custom code stay apart.
     */
    public synchronized int register(BridgeHandler who, int customRequestCode) {
        int requestCode = nextRequestCode;
        nextRequestCode++;

        pending.put(requestCode, new Pair<>(who, customRequestCode));

        return requestCode;
    }

    /**
     * Removes the entry, so each code is delivered once; unknown or already taken codes return
     * null.
     */
    public synchronized Pair<BridgeHandler, Integer> take(int requestCode) {
        Pair<BridgeHandler, Integer> bridgeAndCode = pending.get(requestCode);
        pending.remove(requestCode);
        return bridgeAndCode;
    }
}
