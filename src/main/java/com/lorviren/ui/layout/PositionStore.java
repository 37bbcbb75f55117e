/*
 * Holds one process-wide button position in a lazily created single instance; the position is null
 * until setPosition is called, and null again after clear.
 */
package com.lorviren.ui.layout;

import android.graphics.PointF;

public class PositionStore {
    public static PositionStore instance;
    private PointF position;

    private PositionStore() {
        // Private constructor to prevent instantiation from outside the class
    }

    public static PositionStore getInstance() {
        if (instance == null) {
            instance = new PositionStore();
        }
        return instance;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }
    public void clear() {
        this.position = null;
    }
}
