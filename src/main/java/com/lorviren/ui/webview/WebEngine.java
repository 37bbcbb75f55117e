/*
 * Abstract contract for the engine that hosts the app's web content: subclasses create and
 * configure the view, load and navigate pages, receive activity results and tear down. onCreate,
 * initCookies and pauseSync are optional no-op hooks, and getEventSource returns null unless
 * overridden.
 */
package com.lorviren.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.bridge.BridgeManager;
import app.bridge.registry.WebViewActivity;
import com.lorviren.ui.progress.ProgressCallback;
import io.reactivex.subjects.Subject;

public abstract class WebEngine {

    /**
     * WebViewEngine sets this in its constructor.
     */
    public Context context;

    public void onCreate(){

    }

    public abstract BridgeManager adaptView(WebViewActivity activity);
    public abstract void loadHome();
    public abstract boolean goBack();
    public abstract void clearHistory();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void initView(Activity activity);
    public abstract void configure(Activity activity, ProgressCallback callback);
    public abstract void post(Runnable runnable);
    public abstract void loadUrl(String url);
    public abstract int getLayoutId();
    public Subject getEventSource(Activity activity){
        return null;
    }

    public void initCookies(){

    }

    public abstract void destroy();

    public void pauseSync(){

    }

    public abstract void resumeSync();
}
