/*
 * Passes results to the JavaScript side and holds one back while no callback is registered.
 * execute registers the callback and sends any stored result. handle delivers a result at once
 * when ready; otherwise it stores it, replacing any earlier stored result, so only the latest one
 * waits.
 */
package com.lorviren.ui.pending;

import android.text.TextUtils;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class PendingResultHandler extends BridgeHandler {
    private BridgeCallback callback;
    private JSONObject pendingResult;

    @Override
    public boolean execute(String method, JSONObject param, BridgeCallback callback) {
        if(getName().equals(method)) {
            this.callback = callback;
            if(pendingResult != null) {
                this.callback.succeed(pendingResult);
                // The stored result is cleared after sending so it is never delivered twice.
                pendingResult = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // Being ready needs both a callback and a non-empty callback id.
        return callback != null && !TextUtils.isEmpty(callback.getCallbackId());
    }

    @Override
    public boolean handle(JSONObject param) {
        if(isReady()) {
            // send callback to js
            if(param != null) {
                callback.succeed(param);
            }
            return true;
        } else {
            // when not ready, we just keep the reference of param object
            pendingResult = param;
        }
        return false;
    }
}
