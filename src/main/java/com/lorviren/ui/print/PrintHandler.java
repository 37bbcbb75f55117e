/*
 * Prints the host's WebView through the Android print service. execute saves the callback, returns
 * false below Lollipop, and otherwise passes the host view, cast to WebView, to printWebView. That
 * method builds a print adapter from the WebView on the UI thread, submits a print job titled with
 * the app name, and replies with resultCode 0. Its resultCode 1 branch covers versions below
 * Lollipop.
 */
package com.lorviren.ui.print;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import com.lorviren.ui.StringIds;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintHandler extends BridgeHandler {
    private static final String LOG_TAG = "a";
    private BridgeCallback callback;

    private void printWebView(final WebView webView) {

        final JSONObject result = new JSONObject();
        // WebView methods must be called on the UI thread, so the work is posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    Log.d(LOG_TAG, "webView.getUrl() : " + webView.getUrl());

                    PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

                    String jobName = "AcmeDocument";

                    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

                    // print only queues the job and opens the system print screen. Code 0 means
                    // the job was submitted, not that the page was printed.
                    printManager.print(getActivity().getString(StringIds.app_name)+"Mobile Print", printAdapter, new PrintAttributes.Builder().build());

                    try {
                        result.put("resultCode", 0);
                        callback.succeed(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        result.put("resultCode", 1);
                        callback.succeed(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean execute(String method, JSONObject param, BridgeCallback callback) {
        if(getName().equals(method)) {
            try {
                this.callback = callback;

                // Returning false marks the method as not handled, even though the callback has
                // already been saved.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return false;
                }

                // If the host view is not a WebView, the cast throws ClassCastException, which is
                // caught and logged, and no reply is sent.
                printWebView((WebView)getHost().getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
