/*
 * Checks a password-change reply and passes it on to the caller's callback. Only a top-level
 * "result" of "OK" with inner result 0 reaches onSuccess. Inner code 20481 becomes
 * RESULT_PASSWORD_NOT_MATCH_ERROR. Any other readable reply becomes RESULT_OTHER_ERROR, or
 * RESULT_JSON_ERROR when a field cannot be read, all through onFailure. Errors arriving through
 * onError and onFailure pass through unchanged.
 */
package com.client.app.network.callback.handler.account;

import android.content.Context;

import com.client.app.network.callback.ApiCallback;
import com.client.app.network.result.ErrorResult;
import com.client.app.network.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegateCallback implements ApiCallback{
    ApiCallback delegate;
    /**
     * Only the delegate is stored.
     */
    public DelegateCallback(Context context, ApiCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Does nothing for a null callback, and leaves the message unset when none is given.
     */
    private void sendError(ApiCallback callback, ResultCode code, String errorMessage) {
        if ( callback != null ) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.resultCode = code;
            if ( errorMessage != null ) {
                errorResult.errorMessage = errorMessage;
            }
            callback.onFailure(errorResult);
        }
    }

    @Override
    public void onError(ErrorResult result) {
        if ( delegate != null ) {
            delegate.onError(result);
        }
    }

    @Override
    public void onSuccess(JSONObject object) {
        // A null reply produces no callback at all, whereas ContextCallback reports it as
        // RESULT_OTHER_ERROR.
        if ( object != null ) {
            if ( object.has("result") ) {
                try {
                    if ( object.getString("result").equals("OK") ) {
                        // Request handled by the server; check its result code
                        JSONObject value = object.getJSONObject("value");
                       int result = value.getInt("result");

                        switch ( result ) {
                            case 0 :
                                if ( delegate != null ) {
                                    // The full reply object is passed on, not just value.
                                    delegate.onSuccess(object);
                                }
                                break;
                            case 20481:
                                sendError(delegate, ResultCode.RESULT_PASSWORD_NOT_MATCH_ERROR, null);
                                break;
                            default:
                                sendError(delegate, ResultCode.RESULT_OTHER_ERROR, null);
                                break;
                        }



                    } else {
                        sendError(delegate, ResultCode.RESULT_OTHER_ERROR, null);
                    }
                } catch (JSONException je) {
                    // Reached when "value" or its "result" is missing or not of the expected type.
                    sendError(delegate, ResultCode.RESULT_JSON_ERROR, je.toString());
                }
            } else {
                sendError(delegate, ResultCode.RESULT_OTHER_ERROR, null);
            }
        }
    }

    @Override
    public void onFailure(ErrorResult result) {
        if ( delegate != null ) {
            delegate.onFailure(result);
        }
    }
}
