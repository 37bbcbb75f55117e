/*
 * Checks a sign-in reply before it reaches the caller's callback. On success it stores the
 * returned user model, app list and home URL in SessionState. A reply counts as successful only
 * when "result" is "OK" and the inner value's "result" is 0. Every other readable outcome becomes
 * an ErrorResult sent to the delegate's onFailure. Errors arriving through onError and onFailure
 * pass straight through. The context is used to read the installed app version and the configured
 * server URL.
 */
package com.client.app.network.callback.handler.account;

import android.content.Context;

import kemp.session.ConfigStore;
import kemp.session.SessionState;
import com.client.app.network.callback.ApiCallback;
import com.client.app.network.result.ErrorResult;
import com.client.app.network.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextCallback implements ApiCallback {
    Context context;
    ApiCallback delegate;


    public ContextCallback(Context context, ApiCallback delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    /**
     * Does nothing for a null callback. The message field stays unset when errorMessage is null.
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
        // A null reply, or one without a "result" key, is reported as RESULT_OTHER_ERROR.
        if ( object != null && object.has("result") ) {
            try {
                if ( object.getString("result").equals("OK") ) {
                    // Valid login result
                    JSONObject value = object.getJSONObject("value");
                   int result = value.getInt("result");

                    // Inner code 0 goes on to store the session. 20484 and 20485 map to their own
                    // result codes, and any other value is treated as a wrong account or password.
                    switch ( result ) {
                        case 0:
                            // Valid user, valid server
                            JSONObject appInfo = value.getJSONObject("appInfo");

                            // Any exception here, including an unknown package or a missing
                            // "version", "path" or "updateType" field, ends sign-in with
                            // RESULT_OTHER_ERROR and the exception text.
                            try {
                                String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                                if ( !appInfo.getString("version").equals(appVersion) ) {
                                    // if version not matched
                                    SessionState.getInstance().setLabel(appInfo.getString("path"));
                                    // On a version mismatch with any other updateType, the new
                                    // label is kept and sign-in goes on.
                                    if ( appInfo.getInt("updateType") == 1 ) {
                                        // if update needed
                                        sendError(delegate, ResultCode.RESULT_REQUEST_UPDATE, null);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                sendError(delegate, ResultCode.RESULT_OTHER_ERROR, e.toString());
                                return;
                            }


                            // If "appList" is missing, setUserModel has already run when
                            // RESULT_JSON_ERROR is reported.
                            SessionState.getInstance().setUserModel(value.getJSONObject("userModel"));
                            SessionState.getInstance().setItems(value.getJSONArray("appList"));

                            // A homeURL of the text "null" skips this step and leaves
                            // SessionState's URL unchanged.
                            if ( !value.getString("homeURL").equals("null") && value.getString("homeURL") != null ) {
                                //homeURL성공적으로 넘어옴
                                String homeURL = value.getString("homeURL");

                                // The check looks for "http" anywhere in the string. For example,
                                // a homeURL of "/main" is stored as the configured server URL
                                // followed by "/main".
                                if ( !homeURL.contains("http") ) {
                                    // if homeURL didn't hold full url, add configured url.
                                    ConfigStore configStore = ConfigStore.getInstance(context);
                                    String serverUrl = configStore.getKaonSa();
                                    // append url
                                    homeURL = serverUrl + value.getString("homeURL");
                                }


                                SessionState.getInstance().setUrl(homeURL);
                            }

                            if ( delegate != null ) {
                                // The delegate gets the whole reply object, not just value.
                                delegate.onSuccess(object);
                            }
                            break;
                        case 20484:
                            sendError(delegate, ResultCode.RESULT_NO_AUTHORITY_ERROR, null);
                            break;
                        case 20485:
                            sendError(delegate, ResultCode.RESULT_ACCOUNT_BLOCKED_ERROR, null);
                            break;
                        default:
                            sendError(delegate, ResultCode.RESULT_LOGIN_ID_PASSWORD_ERROR, null);
                            break;
                    }



                } else {
                    // A "result" that is present but not "OK" gives RESULT_OTHER_ERROR.
                    sendError(delegate, ResultCode.RESULT_OTHER_ERROR, null);
                }
            } catch (JSONException je) {
                // Reached for any missing or wrongly typed field outside the version check,
                // including "value" and its "result".
                sendError(delegate, ResultCode.RESULT_JSON_ERROR, je.toString());
            }
        } else {
            sendError(delegate, ResultCode.RESULT_OTHER_ERROR, null);
        }
    }

    @Override
    public void onFailure(ErrorResult result) {
        if ( delegate != null ) {
            delegate.onFailure(result);
        }
    }
}
