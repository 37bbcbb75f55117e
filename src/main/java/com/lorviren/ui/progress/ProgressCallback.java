/*
 * Two events a progress display can report: a change in whether it is shown, and its dismissal.
 */
package com.lorviren.ui.progress;

public interface ProgressCallback {
    void onShowChanged(boolean isShown);
    void onDismiss();
}
