/*
 * Drives the page's app-level actions end to end. Each test builds an AppActivity through
 * PageBridge and calls an action the way the page's script does. It then reads the reply from the
 * javascript: URL the activity loads into its web view, along with any intent, dialog or view
 * change the action caused. SessionState is a shared singleton, so startPage clears it before
 * every test and points it at HOME. Replies are unwrapped from their callback call with double
 * quotes shown as single ones, which lets expected JSON be written inline.
 */
package com.lorviren;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lorviren.ui.ViewIds;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import com.lorviren.ui.bridges.popupUrl.PopupUrlActivity;

import kemp.session.ConfigStore;
import kemp.session.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's actions on the app, its session and its screen, called through AppActivity's "Bridge"
 * interface (started as MainActivity starts it) from a thread of their own, as a web view calls them.
 * Answers are compared with ' for ".
 */
@RunWith(RobolectricTestRunner.class)
public class PageAppActionsTest {

    /**
     * Home URL given to AppActivity and stored in the session. homeURL answers it back, and its
     * acme and shop path segments are the company and project that sitesInfo is expected to
     * report.
     */
    private static final String HOME = "file:///android_asset/sites/acme/shop/x/index.html";
    private PageBridge page;
    /**
     * Counts sent actions so that each one gets a fresh callback name. answerTo relies on this
     * still naming the latest send's callback.
     */
    private int calls;

    @Before
    public void startPage() {
        // Creates the singleton before clearing fields that a previous test may have left set.
        SessionState.getInstance();
        SessionState.resetFields();
        // With no cipher, encrypt answers "no key" until a test sets one.
        SessionState.getInstance().setCipher(null, null);
        SessionState.getInstance().setUrl(HOME); // as login leaves it
        // A fresh activity and web view for every test, so scripts loaded by earlier tests never
        // count as answers.
        page = new PageBridge(HOME);
    }

    /** Calls the action with args and callback "cb<n>"; returns the answer it gave, or null. */
    private String send(String action, String args) throws Exception {
        // Pre-increment makes the first callback cb1, and answerTo can rebuild the latest name
        // from calls.
        String id = "cb" + (++calls);
        // send("callBrowser", "'url':'x'") with calls at 0 gives {"callback":"cb1","url":"x"}.
        // Because every ' becomes ", argument values cannot hold a single quote themselves.
        String json = ("{'callback':'" + id + "'" + (args.isEmpty() ? "" : "," + args) + "}").replace('\'', '"');
        // Remembered so that a call which answers nothing can be told apart from one that answers.
        String before = shadowOf(page.webView).getLastLoadedUrl();
        // The action runs off the main thread, as the web view's own calls do, so handlers that
        // hand work to the main looper are exercised as on a device.
        Thread caller = new Thread(() -> {
            try {
                page.jsToNative(action, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        caller.start();
        // Waits up to five seconds for the call itself to return.
        caller.join(5000);
        // Runs what the call posted to the main looper, so any reply posted there is loaded before
        // it is read.
        PageBridge.idle();
        String last = shadowOf(page.webView).getLastLoadedUrl();
        // An unchanged URL means no answer, so actions that only start something, like
        // callBrowser, give null. Unlike answerTo, this reads once and does not poll.
        return Objects.equals(last, before) ? null : unwrap(id, last);
    }

    /** The answer that the last call's callback gets when event happens. */
    private String answerTo(Runnable event) throws Exception {
        // Used for answers that arrive later on a callback that was registered earlier, such as
        // after a lifecycle step or a key press.
        String before = shadowOf(page.webView).getLastLoadedUrl();
        event.run();
        // cb + calls reuses the callback name of the most recent send, which is the one the
        // pending handler answers through.
        return unwrap("cb" + calls, page.awaitScript(before));
    }

    private static String unwrap(String id, String script) {
        // Expects exactly javascript:cbN('…'). The head and the closing ') are cut off, a doubled
        // backslash becomes one, a backslash-slash becomes a slash, and then " is shown as '. For
        // example, javascript:cb1('{"resultCode":0}') becomes {'resultCode':0}.
        String head = "javascript:" + id + "('";
        // The script itself is the failure message, so a wrong or missing answer shows what was
        // actually loaded.
        assertTrue(script, script != null && script.startsWith(head) && script.endsWith("')"));
        return script.substring(head.length(), script.length() - 2)
                .replace("\\\\", "\\").replace("\\/", "/").replace('"', '\'');
    }

    private Intent started() {
        // The next activity the AppActivity asked to start; reading it consumes it. It is null
        // when nothing was started since the last read.
        return shadowOf(page.activity).getNextStartedActivity();
    }

    /**
     * Registers pkg with the shadow package manager. With launcher set, it also adds an activity
     * pkg.Main answering MAIN/LAUNCHER; installedAppWithNothingToLaunch leaves this out on
     * purpose.
     */
    private void install(String pkg, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(page.activity.getPackageManager()).installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void browserOpensTheUrl() throws Exception {
        // On success callBrowser answers nothing and only starts an ACTION_VIEW intent for the
        // url.
        assertNull(send("callBrowser", "'url':'https://example.org/news'"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());

        // A missing url key makes the answer the plain string JSON error rather than a result
        // object.
        assertEquals("JSON error", send("callBrowser", "'link':'https://example.org/news'"));
    }

    @Test
    public void popupUrlOpensItsScreen() throws Exception {
        // popupURL answers nothing; the screen it opens shows the title and loads the url in its
        // own web view.
        assertNull(send("popupURL", "'url':'https://example.org/terms.html','title':'Terms'"));
        PopupUrlActivity popup = AppFlow.follow(page.activity, PopupUrlActivity.class);
        assertTrue(AppFlow.screenText(popup).contains("Terms"));
        WebView view = popup.findViewById(ViewIds.popup_url_webview);
        assertEquals("https://example.org/terms.html", shadowOf(view).getLastLoadedUrl());

        // The page asks for the location: the user is asked, and says no.
        String[] answer = {null};
        // The callback records origin, allow and retain, and it must stay unset until the dialog
        // is answered.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org/",
                (origin, allow, retain) -> answer[0] = origin + " " + allow + " " + retain);
        assertNull(answer[0]);
        // The negative button declines, so the callback receives allow false and retain false.
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("https://example.org/ false false", answer[0]);
        // checkActivities(true) makes starting an unresolvable intent fail, which exercises the
        // path where no app handles the link. The client still reports the URL as taken over.
        shadowOf(page.activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sms:0123")); // no SMS app here

        // An empty url still answers nothing and starts no activity.
        assertNull(send("popupURL", "'url':'','title':'Terms'"));
        assertNull(started());
    }

    private static void clickLatestDialog(int button) {
        // Finds the button on the most recent AlertDialog and clicks it; idling afterwards lets
        // the listener's posted effects land before assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        PageBridge.idle();
    }

    @Test
    public void webViewDownloadsCertificatesAndPhoneLinks() throws Exception {
        // The content disposition names reports/notes.txt, but the queued request's destination is
        // notes.txt directly in public Downloads, so the directory part is dropped.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("https://portal.example/files/1", "UA",
                "attachment; filename=\"reports/notes.txt\"", "text/plain", 3);
        DownloadManager dm = (DownloadManager) page.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt"),
                new File(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath()));

        // The string accumulates, so a handler that called both proceed and cancel would show
        // both.
        String[] answer = {""};
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, new SslErrorHandler() {
            @Override public void proceed() { answer[0] += "proceed"; }
            @Override public void cancel() { answer[0] += "cancel"; }
        }, null);
        // Even the SSL dialog's positive button ends in cancel alone; proceed is never called.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cancel", answer[0]);

        shadowOf(page.activity.getApplication()).checkActivities(true);
        // As with the popup's sms: link, a tel: link with nothing to handle it is still reported
        // as taken over.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:0123")); // no dialer here
    }

    @Test
    public void shareOffersTheText() throws Exception {
        // The answer is null because sharing only starts a chooser around an ACTION_SEND text
        // intent.
        assertNull(send("shareExtension", "'shareParam':'Look at this'"));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Look at this", sent.getStringExtra(Intent.EXTRA_TEXT));

        // A wrong key still opens the chooser, and its SEND intent then carries no text.
        assertNull(send("shareExtension", "'text':'Look at this'"));
        Intent empty = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(empty.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appLaunchStartsInstalledApps() throws Exception {
        // Both packages are launchable, and the maps package name takes a separate path in
        // launchCustomAppWithUrl.
        install("com.acme.notes", true);
        install("com.google.android.apps.maps", true);
        // launchApp answers resultCode 0 and starts the package's launcher activity pkg.Main.
        assertEquals("{'resultCode':0}", send("launchApp", "'packageName':'com.acme.notes'"));
        assertEquals(new ComponentName("com.acme.notes", "com.acme.notes.Main"), started().getComponent());

        // custom carries the other fields launchCustomAppWithUrl is given and ends with the
        // packageName key, so each call only appends the quoted name.
        String custom = "'launchURL':'geo:0,0?q=cafe','playStoreUrl':'-','appStoreUrl':'-','notInstalledAppMsg':'-','packageName':";
        // For an ordinary installed app the package's launcher is started and launchURL is unused.
        // For the maps package, launchURL is opened as the intent's data and a different message
        // comes back.
        assertEquals("{'resultCode':0,'message':'external App Installed'}",
                send("launchCustomAppWithUrl", custom + "'com.acme.notes'"));
        assertEquals("com.acme.notes", started().getComponent().getPackageName());
        assertEquals("{'resultCode':0,'message':'Google Map App Installed'}",
                send("launchCustomAppWithUrl", custom + "'com.google.android.apps.maps'"));
        assertEquals("geo:0,0?q=cafe", started().getDataString());

        // When a package is not installed, both actions answer -2 with the same message and start
        // nothing.
        String missing = "{'resultCode':-2,'message':'The application is not installed.'}";
        assertEquals(missing, send("launchApp", "'packageName':'com.acme.gone'"));
        assertEquals(missing, send("launchCustomAppWithUrl", custom + "'com.acme.gone'"));
        assertNull(started());
    }

    @Test
    public void installedAppWithNothingToLaunch() throws Exception {
        // Installed without a launcher activity: launchApp treats it as not installed (-2), while
        // launchCustomAppWithUrl answers -1 with error.
        install("com.acme.service", false);
        assertEquals("{'resultCode':-2,'message':'The application is not installed.'}",
                send("launchApp", "'packageName':'com.acme.service'"));
        assertEquals("{'resultCode':-1,'message':'error'}", send("launchCustomAppWithUrl",
                "'launchURL':'-','playStoreUrl':'-','appStoreUrl':'-','notInstalledAppMsg':'-','packageName':'com.acme.service'"));
        assertNull(started());
    }

    @Test
    public void storeAnswersOnReturnWhetherInstalled() throws Exception {
        // A package that is not installed answers -1.
        assertEquals("{'resultCode':-1}", send("isInstalledPackage", "'packageName':'com.acme.notes'"));

        // installedPackage opens the store URL and answers nothing at once; its answer comes on
        // cb2 when the activity resumes.
        assertNull(send("installedPackage", "'packageName':'com.acme.notes','playStoreUrl':'market://details?id=com.acme.notes'"));
        assertEquals("market://details?id=com.acme.notes", started().getDataString());
        // An install without a launcher is enough to count as installed.
        install("com.acme.notes", false);
        // Pausing then resuming, as on return from the store, answers the pending cb2 with 0.
        assertEquals("{'resultCode':0}", answerTo(() -> page.controller.pause().resume()));
        assertEquals("{'resultCode':0}", send("isInstalledPackage", "'packageName':'com.acme.notes'"));
    }

    @Test
    public void deviceHomeMyAppsAndSite() throws Exception {
        // The model "Acme X1" is reported as "X1", with the manufacturer prefix removed.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Acme X1");
        assertEquals("{'resultCode':0,'result':{'Model':'X1','OSVer':'" + Build.VERSION.RELEASE
                + "','appVersion':'1.0','manufacturer':'Acme','OS':'Android'}}", send("deviceInfo", ""));
        // homeURL answers the URL the session holds, here HOME.
        assertEquals("{'resultCode':0,'result':{'homeURL':'" + HOME + "'}}", send("homeURL", ""));

        // Without session items getMyApps answers -1; after setItems it returns the same array.
        assertEquals("{'resultCode':-1,'result':'MyApps is Null'}", send("getMyApps", ""));
        SessionState.getInstance().setItems(new JSONArray("[{\"name\":\"Notes\"}]"));
        assertEquals("{'resultCode':0,'result':[{'name':'Notes'}]}", send("getMyApps", ""));

        ConfigStore config = ConfigStore.getInstance(page.activity);
        String portal = config.getKaonSa();
        config.setKaonSa("https://portal.test/");
        // The portal value is put back in finally, so a failing assertion still leaves the earlier
        // value for later tests.
        try {
            assertEquals("{'resultCode':0,'result':{'engineURL':'https://portal.test/','company':'acme','project':'shop'}}",
                    send("sitesInfo", ""));
        } finally {
            config.setKaonSa(portal);
        }
    }

    @Test
    public void userModelIsKeptInTheSession() throws Exception {
        // A cleared session has no user model, so reading it answers -1.
        assertEquals("{'resultCode':-1,'result':'Usermodel is empty'}", send("userModel", ""));

        // addUserModel keeps 3 as a number, while editUserModel stores its value as the string
        // "7".
        assertEquals("{'resultCode':0,'result':{'age':3}}", send("addUserModel", "'key':'age','value':3"));
        assertEquals("{'resultCode':0,'result':{'age':3,'team':'7'}}", send("editUserModel", "'key':'team','value':7"));
        assertEquals("{'resultCode':0,'result':{'age':3,'team':'7'}}", send("userModel", ""));
        // removeUserModel with a key drops that key and answers what remains.
        assertEquals("{'resultCode':0,'result':{'team':'7'}}", send("removeUserModel", "'key':'age'"));
        // clear:true empties the model entirely, and the session then holds null.
        assertEquals("{'resultCode':0,'result':'UserModel is cleared'}", send("removeUserModel", "'clear':true"));
        assertNull(SessionState.getInstance().getUserModel());
    }

    @Test
    public void userModelRules() throws Exception {
        // With no model at all, edit and remove fail with different messages.
        assertEquals("{'resultCode':-1,'result':'UserModel is Null'}", send("editUserModel", "'key':'team'"));
        assertEquals("{'resultCode':-1,'result':'UserModel is empty'}", send("removeUserModel", "'key':'team'"));

        // A model holding only userID, as a starting state.
        SessionState.getInstance().setUserModel(new JSONObject("{\"userID\":\"u1\"}"));
        // A userModel argument becomes the base object, so userID is gone; team is added and 7
        // stays numeric.
        assertEquals("{'resultCode':0,'result':{'name':'Ann','team':7}}",
                send("addUserModel", "'userModel':{'name':'Ann'},'key':'team','value':7"));
        // clear:false removes nothing and answers the model unchanged.
        assertEquals("{'resultCode':0,'result':{'name':'Ann','team':7}}", send("removeUserModel", "'clear':false"));
    }

    @Test
    public void preferencesAndLanguageWithTheSplash() throws Exception {
        // Type 0 writes and echoes the pair, and type 1 reads with code 1. An unknown key reads as
        // an empty string, and a missing key answers code 2.
        assertEquals("{'resultCode':0,'key':'theme','value':'dark'}", send("sharedPreferences", "'type':0,'key':'theme','value':'dark'"));
        assertEquals("{'resultCode':1,'key':'theme','value':'dark'}", send("sharedPreferences", "'type':1,'key':'theme'"));
        assertEquals("{'resultCode':1,'key':'font','value':''}", send("sharedPreferences", "'type':1,'key':'font'"));
        assertEquals("{'resultCode':2}", send("sharedPreferences", "'type':1"));

        // Before any change the user language is en.
        assertEquals("{'resultCode':0,'result':'en'}", send("getUserLanguage", ""));
        Dialog splash = ShadowDialog.getLatestDialog(); // AppActivity shows it as it starts
        assertTrue(splash.isShowing());
        // Type 0 hides the splash only after a delay, so the looper is advanced a second before
        // checking.
        assertNull(send("splash", "'type':0"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
        // Show, hide, then show again within the same second: the last show wins over the pending
        // dismiss.
        assertNull(send("splash", "'type':1"));
        assertNull(send("splash", "'type':0"));
        assertNull(send("splash", "'type':1")); // shown again before the hide's delayed dismiss
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isShowing());
        assertNull(send("splash", "'type':0"));
        // Lets this hide finish, so the splash seen at the next check was reopened by
        // setUserLanguage.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // setUserLanguage answers nothing. It shows the splash and applies ko to the activity's
        // configuration at once, and the splash is gone within three seconds.
        assertNull(send("setUserLanguage", "'language':'ko'"));
        assertTrue(splash.isShowing());
        assertEquals("ko", page.activity.getResources().getConfiguration().locale.getLanguage());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
        assertEquals("{'resultCode':0,'result':'ko'}", send("getUserLanguage", ""));
    }

    @Test
    public void encryptAndDecryptWithTheSessionKey() throws Exception {
        // Without a cipher, encrypt fails with "no key".
        assertEquals("{'resultCode':-1,'result':'Encode error(no key)'}", send("encrypt", "'data':'x'"));

        // With a cipher set, the same input always encrypts to the same Base64 text, and decrypt
        // returns the parsed JSON rather than a string.
        SessionState.getInstance().setCipher("0123456789abcdef", "fedcba9876543210".getBytes("UTF-8"));
        // The data value is the JSON text {"a":1}, with its quotes escaped inside the argument
        // string.
        assertEquals("{'resultCode':0,'result':{'data':'nVaItvaDNudr1iqvMJ7Puw=='}}", send("encrypt", "'data':'{\\\"a\\\":1}'"));
        assertEquals("{'resultCode':0,'result':{'data':{'a':1}}}", send("decrypt", "'data':'nVaItvaDNudr1iqvMJ7Puw=='"));
    }

    @Test
    public void decryptReadsArraysAndObjectsOnly() throws Exception {
        SessionState.getInstance().setCipher("0123456789abcdef", "fedcba9876543210".getBytes("UTF-8"));
        String list = send("encrypt", "'data':'[1,2]'");
        // Cuts the Base64 from between 'data':' and the closing '}}; for
        // {'resultCode':0,'result':{'data':'X'}}, length minus 3 drops '}}, leaving X.
        String sealed = list.substring(list.indexOf("'data':'") + 8, list.length() - 3);
        assertEquals("{'resultCode':0,'result':{'data':[1,2]}}", send("decrypt", "'data':'" + sealed + "'"));

        String text = send("encrypt", "'data':'plain'");
        sealed = text.substring(text.indexOf("'data':'") + 8, text.length() - 3);
        // Text that is neither an array nor an object decrypts but fails to parse, and the
        // JSONException text is appended to "Encode error".
        assertTrue(send("decrypt", "'data':'" + sealed + "'").startsWith("{'resultCode':-1,'result':'Encode errororg.json.JSONException"));

        // A key of the wrong size fails already at encrypt, with an InvalidKeyException.
        SessionState.getInstance().setCipher("short", "fedcba9876543210".getBytes("UTF-8"));
        assertTrue(send("encrypt", "'data':'x'").startsWith("{'resultCode':-1,'result':'Encode errorjava.security.InvalidKeyException"));
    }

    @Test
    public void lifecycleBackOrientationMenuAndFinish() throws Exception {
        // lifeCycle registers callback cb1, which later hears pause as 2 and resume as 1.
        assertEquals("{'resultCode':0,'result':'lifeCycle is added successfully'}", send("lifeCycle", ""));
        assertEquals("{'resultCode':2}", answerTo(() -> page.controller.pause()));
        assertEquals("{'resultCode':1}", answerTo(() -> page.controller.resume()));
        StringBuilder heard = new StringBuilder();
        // A persistent handler named watch that records onStop and onRestart.
        page.activity.bridges.registerBridge(new BridgeHandler() {
            @Override public boolean execute(String action, JSONObject args, BridgeCallback answer) { return true; }
            @Override public boolean isPersistent() { return true; }
            @Override public void onStop() { heard.append("stop "); }
            @Override public void onRestart() { heard.append("restart"); }
        }, "watch");
        // Called once through the bridge, on the test thread and with no callback, before the
        // lifecycle steps run.
        page.jsToNative("watch", "{}");
        page.controller.pause().stop();
        assertEquals("stop ", heard.toString());
        page.controller.start().resume();
        assertEquals("stop restart", heard.toString());

        // After backPressed registers, a back key answers backPressed 0 on the same callback, and
        // the activity does not finish.
        assertEquals("{'resultCode':0,'result':'backPress button is added successfully'}", send("backPressed", ""));
        assertEquals("{'backPressed':0,'resultCode':0}",
                answerTo(() -> page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertFalse(page.activity.isFinishing());

        // landscape sets that orientation, and an unknown value falls back to portrait.
        assertNull(send("changeOrientation", "'orientation':'landscape'"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        assertNull(send("changeOrientation", "'orientation':'sideways'"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());

        View menu = page.activity.findViewById(ViewIds.floating_action_menu_drag);
        // Only the boolean true shows the menu; false and the string "yes" both leave it gone.
        assertNull(send("enableKaonBizMenu", "'enable':false"));
        assertEquals(View.GONE, menu.getVisibility());
        assertNull(send("enableKaonBizMenu", "'enable':'yes'"));
        assertEquals(View.GONE, menu.getVisibility());
        assertNull(send("enableKaonBizMenu", "'enable':true"));
        assertEquals(View.VISIBLE, menu.getVisibility());

        // finishApp answers nothing and finishes the activity.
        assertNull(send("finishApp", ""));
        assertTrue(page.activity.isFinishing());
    }
}
