/*
 * Sends account API requests with form parameters through one shared OkHttp client and keeps
 * session cookies between them. Each account call gets the server base URL from ConfigStore via
 * getServerUrl, appends an endpoint path, builds its fields and hands them to post. post runs the
 * request on an IO thread. It delivers the JSON reply, or an ErrorResult built by toErrorResult,
 * on the Android main thread. Cookies from any response are kept per scheme and host in a static
 * map, so later requests to the same host send them, and are mirrored into the WebView cookie
 * store.
 */
package com.client.app.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import kemp.session.ConfigStore;
import com.client.app.network.callback.ApiCallback;
import com.client.app.network.callback.ErrorCallback;
import com.client.app.network.result.ErrorResult;
import com.client.app.network.result.ResultCode;
import kemp.utils.DeviceInfo;

import app.http.RxRequest;
import networking.error.HttpError;
import app.http.RequestFactory;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpRunner {

    /**
     * One map is shared by every request, and getCookies returns it directly. Keys are the URL's scheme
     * and host joined by "://".
     */
    private static HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();
    static CookieJar cookieJar =  new CookieJar() {
        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = cookieStore.get(url.scheme() + "://" + url.host());
            if ( list == null ) {
                list = new ArrayList<>();
            }
            return list;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // put replaces the whole list for the key, so cookies from an earlier response to the
            // same host are dropped unless the new response sends them again.
            cookieStore.put(url.scheme() + "://" + url.host(), cookies);

            // On API 21 and above, each cookie is also written into the WebView CookieManager as
            // name=value under the URL's host.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (cookies != null && cookies.size() > 0) {
                    for ( int i = 0, c = cookies.size(); i < c; i ++ ) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        // Only name and value are passed, so attributes such as path or expiry do
                        // not reach the WebView store.
                        cookieManager.setCookie(url.host(), cookies.get(i).name() + "=" + cookies.get(i).value());
                    }
                }
            }
        }
    };

    static OkHttpClient httpClient;

    static {

        // Built once when the class loads. Every call to post uses this client, so these
        // 120-second connect, read and write timeouts and the cookie jar apply to all requests.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(120, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);
        builder.cookieJar(cookieJar);

        httpClient = builder.build();
    }


    /**
     * Returns the configured base URL, or null when it does not begin with "http" ("https" also
     * passes). In the null case the error callback, if given, gets RESULT_BAD_URL_ERROR through
     * onError with the rejected value in the message, and each caller stops on null.
     */
    private static String getServerUrl(Context context, ErrorCallback errorCallback) {
        ConfigStore configStore = ConfigStore.getInstance(context);

        String serverUrl = configStore.getKaonSa();

        // Verify URL
        if (!serverUrl.startsWith("http")) {
            if (errorCallback != null) {
                ErrorResult result = new ErrorResult();
                result.resultCode = ResultCode.RESULT_BAD_URL_ERROR;
                result.errorMessage = "SERVER URL  : " + serverUrl;
                errorCallback.onError(result);
            }
            serverUrl = null;
        }
        return serverUrl;
    }

    /**
     * No callback is passed, so both a bad URL and the outcome of the request go unreported.
     */
    static void signOut(Context context) {
        String url = getServerUrl(context, null);
        if ( url == null ) {
            return;
        }

        url = url + "/App/MEERUEAppApi/SignOut";

        post(url, null, null);
    }

    /**
     * Device details are sent with the credentials. A bad URL is reported to the same callback
     * through onError.
     */
    static void signIn(Context context, String account, String password, final ApiCallback callback) {
        String url = getServerUrl(context, callback);
        if ( url == null ) {
            return ;
        }
        url = url + "/App/MEERUEAppApi/SignIn";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packageName", context.getPackageName());
        params.put("os", "Android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", DeviceInfo.getModel());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("isAgent", "true");
        params.put("account", account);
        params.put("password", password);


        post(url, params, callback);
    }

    /**
     * The same credential fields as sign-in plus the new password, with no device details.
     */
    static void changePassword(Context context, String account, String password, String newPassword, final ApiCallback callback) {
        String url = getServerUrl(context, callback);
        if ( url == null ) {
            return;
        }

        url = url + "/App/MEERUEAppApi/ChangePW";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        params.put("newPassword", newPassword);

        HttpRunner.post(url, params, callback);
    }



    /**
     * Only parameter names are logged, never their values. A null params sends no form fields, and
     * a null callback discards both outcomes. Callbacks run on the main thread because of
     * observeOn.
     */
    static void post(String url, Map<String, String> params, final ApiCallback callback) {
        Log.i("KEMP HttpRunner", "url : "+url);

        if(params != null)
        {
            Log.i("KEMP HttpRunner", "params : "+params.keySet().toString());
        }

        RxRequest.Builder request = RequestFactory.builder(url);
        request.setClient(httpClient);

        if ( params != null ) {
            request.addFormParams(params);
        }

        request.build().asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject result) throws Exception {

                        Log.d("KEMP HttpRunner", "runPostHttp result : " + result.toString());

                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        Log.d("KEMP HttpRunner", "runPostHttp error : " + t.toString());

                        if ( callback != null ) {
                            // Request and HTTP failures go to onError, while the account handlers
                            // report rejected replies through onFailure.
                            callback.onError(toErrorResult(t));
                        }
                    }
                });
    }


    /**
     * Builds the ErrorResult for a failed request, using the HTTP error code when the throwable
     * carries one.
     */
    private static ErrorResult toErrorResult(Throwable throwable) {
        ErrorResult result = new ErrorResult();
        // For HttpError throwables, the error code picks the result code: 404 gives RESULT_NOT_FOUND_ERROR,
        // and any other value, including 0, gives RESULT_UNKNOWN_ERROR.
        if (throwable instanceof HttpError) {
            HttpError httpException = (HttpError) throwable;
            int errorCode = httpException.getErrorCode();
            if (errorCode == 0) {
                result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            } else if (errorCode == 404) {
                result.resultCode = ResultCode.RESULT_NOT_FOUND_ERROR;
            } else {
                result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            }

            // For example, code 404 yields text containing 404, the exception message and the text
            // of RESULT_NOT_FOUND_ERROR.
            result.errorMessage = "ERROR_CODE :  " +httpException.getErrorCode()+ "MESSAGE : " +httpException.getMessage()+ "ERROR_MEESAGE : " + result.resultCode.toString();
            
            Log.e("KEMP HttpRunner", "result.resultCode : "+ errorCode);
            Log.e("KEMP HttpRunner", "result.getMessage : "+ httpException.getMessage());
            Log.e("KEMP HttpRunner", "result.resultMessage : "+ result.resultCode.toString());
        } else {
            // Only the throwable's own message is kept, and it may be null.
            result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            result.errorMessage = throwable.getMessage();
        }

        return result;
    }

    /**
     * The map is live, so a change made through it alters the cookies sent with later requests.
     */
    static HashMap<String, List<Cookie>> getCookies() {
        return cookieStore;
    }
}
