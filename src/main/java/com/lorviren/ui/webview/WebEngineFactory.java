/*
 * Chooses the engine by platform level: XWalkEngine below API 21 and WebViewEngine from 21 up,
 * each given the caller's context.
 */
package com.lorviren.ui.webview;

import android.content.Context;
import android.os.Build;

public class WebEngineFactory {

    public WebEngine create(Context context){
        WebEngine engine = null;
        if(Build.VERSION.SDK_INT < 21) {
            engine = new XWalkEngine(context);
        } else {
            engine = new WebViewEngine(context);
        }
        return engine;
    }
}
