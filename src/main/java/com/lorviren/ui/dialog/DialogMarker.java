/*
 * Declares no members, so implementing it only tags a type.
 */
package com.lorviren.ui.dialog;

public interface DialogMarker {
}
