package com.lorviren;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorviren.ui.AppActivity;
import com.lorviren.ui.StringIds;
import com.lorviren.ui.ViewIds;
import com.lorviren.ui.webview.XWalkEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AppActivity below SDK 21, where WebEngineFactory gives it the Crosswalk engine. */
@RunWith(RobolectricTestRunner.class)
public class XWalkEngineTest {

    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void appActivityRunsOnCrosswalkBelowSdk21() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        String home = "https://portal.example/sites/acme/shop/home/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("hu", home);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        PageBridge.idle();

        assertTrue(activity.presenter instanceof XWalkEngine);
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        assertEquals(activity.getString(StringIds.progress_addition_file_decompress_text),
                ((TextView) splash.findViewById(ViewIds.splash_progress_byte)).getText().toString());
        assertFalse("the init splash is still showing", splash.isShowing());

        XWalkView view = ((XWalkEngine) activity.presenter).xWalkView;
        assertEquals(home, view.getUrl());
        assertTrue(view.loadedUrls.contains(home));

        Object bridge = view.javascriptInterfaces.get("Bridge");
        Method jsToNative = bridge.getClass().getMethod("jsToNative", String.class, String.class);
        jsToNative.setAccessible(true);
        jsToNative.invoke(bridge, "sitesInfo", "{\"callback\":\"cb\"}");
        PageBridge.idle();
        String script = view.scripts.get(view.scripts.size() - 1);
        assertTrue(script, script.startsWith("cb('{\"resultCode\":0,") && script.contains("\"company\":\"acme\",\"project\":\"shop\""));

        // The page goes on to another page; Back returns to the home page, and then leaves.
        String next = "https://portal.example/sites/acme/shop/orders/index.html";
        view.loadUrl(next);
        PageBridge.idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        PageBridge.idle();
        assertEquals(home, view.getUrl());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
