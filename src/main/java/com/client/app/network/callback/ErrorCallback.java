/*
 * In the shown callers, onError carries request and URL failures, and onFailure carries rejected
 * replies.
 */
package com.client.app.network.callback;

import com.client.app.network.result.ErrorResult;

public interface ErrorCallback {
    public void onError(ErrorResult result);

    public void onFailure(ErrorResult result);

}
