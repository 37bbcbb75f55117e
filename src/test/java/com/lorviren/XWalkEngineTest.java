/*
 * Robolectric tests of AppActivity with SDK_INT lowered to 19 by reflection, so that it runs on
 * XWalkEngine. The first test builds the activity on a home URL, then checks the splash, the
 * loaded page, a sitesInfo call through the JavaScript bridge and Back navigation. The second test
 * checks file downloads and phone links. The sdk field holds the runner's value, which restoreSdk
 * puts back after each test.
 */
package com.lorviren;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppActivity below SDK 21, where WebEngineFactory gives it the Crosswalk engine. */
@RunWith(RobolectricTestRunner.class)
public class XWalkEngineTest {

    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // SDK_INT is a static field, so without this the lowered value would outlast the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void appActivityRunsOnCrosswalkBelowSdk21() throws Exception {
        // Set before the activity is built, so that the engine chosen during setup sees 19.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        // The path segments after /sites/ name the company and the project, here acme and shop,
        // which the sitesInfo answer must carry.
        String home = "https://portal.example/sites/acme/shop/home/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("hu", home);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        PageBridge.idle();

        assertTrue(activity.presenter instanceof XWalkEngine);
        // The first dialog shown is the splash; its progress field still holds the decompress text
        // even though the splash no longer shows.
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        assertEquals(activity.getString(StringIds.progress_addition_file_decompress_text),
                ((TextView) splash.findViewById(ViewIds.splash_progress_byte)).getText().toString());
        assertFalse("the init splash is still showing", splash.isShowing());

        XWalkView view = ((XWalkEngine) activity.presenter).xWalkView;
        assertEquals(home, view.getUrl());
        assertTrue(view.loadedUrls.contains(home));

        // The page's JavaScript calls jsToNative on the object registered as Bridge; reflection
        // with setAccessible reaches the method even if the object's class isn't public.
        Object bridge = view.javascriptInterfaces.get("Bridge");
        Method jsToNative = bridge.getClass().getMethod("jsToNative", String.class, String.class);
        jsToNative.setAccessible(true);
        jsToNative.invoke(bridge, "sitesInfo", "{\"callback\":\"cb\"}");
        PageBridge.idle();
        // The last script the engine ran is the answer: a cb call with resultCode 0 and the site's
        // company and project.
        String script = view.scripts.get(view.scripts.size() - 1);
        assertTrue(script, script.startsWith("cb('{\"resultCode\":0,") && script.contains("\"company\":\"acme\",\"project\":\"shop\""));

        // The page goes on to another page; Back returns to the home page, and then leaves.
        String next = "https://portal.example/sites/acme/shop/orders/index.html";
        view.loadUrl(next);
        PageBridge.idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back goes back in the history to the home page without leaving; the second,
        // with nothing left to go back to, finishes the activity.
        activity.dispatchKeyEvent(back);
        PageBridge.idle();
        assertEquals(home, view.getUrl());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsAndPhoneLinks() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        String home = "https://portal.example/sites/acme/shop/home/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("hu", home);
        XWalkEngine engine = (XWalkEngine) Robolectric.buildActivity(AppActivity.class, intent).setup().get().presenter;
        PageBridge.idle();

        // A file the page offers, with the session cookie the engine keeps, lands in the downloads folder.
        engine.cookieManager.setCookie("https://portal.example/", "SID=7");
        // The directory part of the Content-Disposition filename, reports/, is dropped, so the
        // file lands as notes.txt directly in the public Downloads folder.
        engine.xWalkView.downloadListener.onDownloadStart("https://portal.example/files/1", "UA",
                "attachment; filename=\"reports/notes.txt\"", "text/plain", 3);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt"),
                new File(request.getDestination().getPath()));
        // The headers come as a list of pairs whose text shows each name and value separated by a
        // space, hence "Cookie SID=7".
        assertTrue(request.getRequestHeaders().toString(), request.getRequestHeaders().toString().contains("Cookie SID=7"));

        // A phone link on a device with no dialer is taken, and the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        engine.xWalkView.loadUrl("tel:0123");
        assertEquals(home, engine.xWalkView.getUrl());
    }
}
