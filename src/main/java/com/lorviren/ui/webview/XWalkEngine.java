/*
 * Hosts web content in a Crosswalk XWalkView and exposes it through the WebEngine contract and a
 * bridge adapter. The calls run in order. getEventSource starts runtime initialization in the
 * background and returns a subject that emits true once the runtime is ready, or false if
 * initialization or an update is cancelled or fails. initView then builds the view and cookie
 * manager and seeds session cookies. configure installs the resource, download and UI clients.
 * While the runtime initializes or downloads, a non-cancelable splash dialog shows progress,
 * driven by the initializer and updater callbacks and by a delayed-message handler; about:blank
 * serves as the home page and is kept out of back navigation.
 */
package com.lorviren.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.bridge.BridgeManager;
import app.bridge.WebViewAdapter;
import app.bridge.registry.WebViewActivity;

import com.lorviren.ui.dialog.ConfirmDialog;
import com.lorviren.ui.progress.ProgressCallback;
import com.lorviren.ui.StringIds;
import com.lorviren.ui.LayoutIds;
import com.lorviren.ui.StyleIds;
import com.lorviren.ui.ViewIds;

import com.client.app.network.AccountService;
import kemp.utils.Logger;
import okhttp3.Cookie;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.List;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkInitializer;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkUpdater;
import org.xwalk.core.XWalkView;

public class XWalkEngine extends WebEngine implements XWalkInitializer.XWalkInitListener, XWalkUpdater.XWalkBackgroundUpdateListener {

    public static String TAG = "XWalkViewEngine";
    public static String BLANK_URL = "about:blank";
    /**
     * Container found in initView; the web view is inserted at index 0 so it sits beneath the
     * container's other children.
     */
    public ViewGroup rootLayout;
    public XWalkCookieManager cookieManager;
    public XWalkView xWalkView;
    public XWalkUpdater updater;
    public XWalkInitializer initializer;
    /**
     * Pending upload callback from the file chooser, held until onActivityResult delivers a Uri or
     * null and then cleared.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Created in getEventSource and set to null after the first true or false, so each subject
     * carries a single result.
     */
    public PublishSubject<Boolean> resultSubject;
    /**
     * Needed by the splash and update dialogs; cleared once initialization completes.
     */
    public Activity activity;
    /**
     * The splash views below are created together by setupSplash and released together in
     * onXWalkInitCompleted.
     */
    public Dialog splashDialog;
    public ProgressBar progressBar;
    public View progressLayout;
    public TextView sizeText;
    public TextView percentText;
    public AnimationDrawable splashAnimation;

    public XWalkEngine(Context context) {
        this.context = context;
    }

    @Override
    public BridgeManager adaptView(WebViewActivity activity) {
        // Every adapter call goes straight to xWalkView, so it must follow initView.
        return activity.attachBridge(new WebViewAdapter() {
            @Override
            public void prependUserAgent(String url) {
                // The given string is placed in front of the current user agent, so a second call
                // adds the prefix again.
                xWalkView.getSettings().setUserAgentString(url + xWalkView.getSettings().getUserAgentString());
            }

            @Override
            public void evaluateJavascript(String script) {
                xWalkView.loadUrl(script);
            }

            @Override
            public void addJavascriptInterface(Object object, String name) {
                xWalkView.addJavascriptInterface(object, name);
            }

            @Override
            public boolean canGoBack() {
                return xWalkView.getNavigationHistory().canGoBack();
            }

            @Override
            public void goBack() {
                // Moves one entry back; unlike the engine's own goBack, this does not skip
                // about:blank.
                xWalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
            }

            @Override
            public void post(Runnable run) {
                xWalkView.post(run);
            }

            @Override
            public Object getView() {
                return xWalkView;
            }
        });
    }

    @Override
    public void clearHistory() {
        // Also called when about:blank finishes loading, so the home page never leaves entries
        // behind it.
        xWalkView.getNavigationHistory().clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4103 is the request code used by the file chooser below
        if (requestCode == 4103 && fileCallback != null) {
            // A cancelled pick or a result without a data string leaves result null, and null is
            // still delivered so the page's upload request is released.
            Uri result = null;
            if (requestCode == 4103) {
                if (resultCode == Activity.RESULT_OK) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        result = Uri.parse(dataString);
                    }
                }
                fileCallback.onReceiveValue(result);
                // Cleared after delivery so a later result cannot reach a callback that already
                // has its value.
                fileCallback = null;
            }
        } else {
            this.xWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initView(Activity activity) {
        // These XWalk preferences are process-wide and are set before the view is created so they
        // apply to it.
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
        XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, true);
        XWalkPreferences.setValue(XWalkPreferences.ENABLE_EXTENSIONS, true);
        XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);
        // Must exist before onCreate runs below, since that seeds cookies into it, and before the
        // download listener reads cookies.
        cookieManager = new XWalkCookieManager();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptFileSchemeCookies(true);

        rootLayout = activity.findViewById(ViewIds.root_layout);
        xWalkView = new XWalkView(context, activity);
        xWalkView.setEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the view under the layout's other children.
        rootLayout.addView(xWalkView, 0, params);
        onCreate();
    }

    @Override
    public void configure(final Activity activity, final ProgressCallback progressCallback) {
        XWalkSettings settings = xWalkView.getSettings();
        // LOAD_NO_CACHE sends every load to the network.
        settings.setCacheMode(XWalkSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(XWalkSettings.LayoutAlgorithm.SINGLE_COLUMN);
        xWalkView.setLayerType(XWalkView.LAYER_TYPE_HARDWARE, null);
        xWalkView.setResourceClient(new XWalkResourceClient(xWalkView) {

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                Logger.error(TAG, description);
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                Logger.debug(TAG, "WebView.loadUrl: " + url);

                String action;
                Intent intent;
                if (url.startsWith("tel:")) {
                    action = Intent.ACTION_VIEW;
                    intent = new Intent(action, Uri.parse(url));
                } else if (url.startsWith("sms:")) {
                    action = Intent.ACTION_VIEW;
                    intent = new Intent(action, Uri.parse(url));
                } else {
                    return false;
                }
                // NEW_TASK lets the intent start from the stored context, which need not be an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app on this device takes the link
                }
                // True is returned even when no app takes the link, so the view never tries to
                // load a tel: or sms: URL itself.
                return true;
            }
        });
        xWalkView.setDownloadListener(new XWalkDownloadListener(context) {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager downloadManager;
                try {
                    String cookies = cookieManager.getCookie(url);
                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file");
                    // Example: attachment; filename="docs/report.pdf" becomes "docs/report.pdf"
                    // after the prefix is removed, docs/report.pdf once the quotes are stripped,
                    // and report.pdf after the last slash; with no slash, lastIndexOf gives -1 and
                    // the whole name is kept.
                    String fileName = contentDisposition.replace("attachment; filename=", "");
                    fileName = fileName.replaceAll("\"", "");
                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saved under the public Downloads directory with the parsed name.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    request.addRequestHeader("Cookie", cookies);
                    downloadManager.enqueue(request);
                } catch (Exception e) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Both branches show the same notice and make the same request, so the
                        // rationale check does not change the outcome.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(context, context.getString(StringIds.text_for_permission), Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                        } else {
                            Toast.makeText(context, context.getString(StringIds.text_for_permission), Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                        }
                    }
                }
            }
        });
        xWalkView.setUIClient(new XWalkUIClient(xWalkView) {

            @Override
            public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if (fileCallback != null)
                    fileCallback.onReceiveValue(null);
                fileCallback = uploadFile;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                // The result comes back through onActivityResult with the same request code.
                activity.startActivityForResult(intent, 4103);
            }

            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                Logger.error(TAG, view.getUrl());
                super.onPageLoadStarted(view, url);
                if (!url.equals(BLANK_URL)) {
                    progressCallback.onShowChanged(true);
                }
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                if (url.equals(BLANK_URL)) {
                    clearHistory();
                } else {
                    progressCallback.onDismiss();
                }
            }
        });
    }

    @Override
    public void post(Runnable run) {
        xWalkView.post(run);
    }

    @Override
    public void loadUrl(String url) {
        xWalkView.getNavigationHistory().clear();
        xWalkView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_app_xwalk;
    }

    @Override
    public Subject getEventSource(Activity activity) {
        this.activity = activity;
        this.resultSubject = PublishSubject.create();
        this.resultSubject.observeOn(AndroidSchedulers.mainThread(), false, 100);
        initializer = new XWalkInitializer(this, context);
        initializer.initAsync();
        return resultSubject;
    }

    @Override
    public void onCreate() {

        Logger.debug(TAG, String.valueOf(AccountService.getCookies()));
        HashMap<String, List<Cookie>> webCookies = AccountService.getCookies();
        // A null map or an empty list is skipped, leaving the store unchanged.
        if (webCookies != null) {
            for (String url : webCookies.keySet()) {
                List<Cookie> cookies = webCookies.get(url);
                if (cookies != null && cookies.size() > 0) {
                    for (int i = 0, size = cookies.size(); i < size; i++) {
                        cookieManager.setCookie(url, cookies.get(i).name() + "=" + cookies.get(i).value());
                    }
                }
            }
        }
    }

    @Override
    public void loadHome() {
        xWalkView.loadUrl(BLANK_URL);
    }

    @Override
    public boolean goBack() {
        boolean isBlankPage = false;
        // Requires at least two entries and a current index above 0 before reading the previous
        // item, so getItemAt is never asked for index -1.
        if (xWalkView.getNavigationHistory().size() > 1 && xWalkView.getNavigationHistory().getCurrentIndex() > 0) {
            String backUrl = xWalkView.getNavigationHistory().getItemAt(xWalkView.getNavigationHistory().getCurrentIndex() - 1).getUrl();
            if (backUrl != null) {
                isBlankPage = backUrl.equals(BLANK_URL);
            }
        }
        if (xWalkView.getNavigationHistory().canGoBack() && !isBlankPage) {
            xWalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (xWalkView != null) {
            xWalkView.removeAllViews();
            xWalkView.destroyDrawingCache();
            xWalkView.onDestroy();
            xWalkView = null;
        }
    }

    @Override
    public void resumeSync() {

    }

    @Override
    public void onXWalkInitCancelled() {
        Log.d(TAG, "onXWalkInitCancelled");
        resultSubject.onNext(false);
        resultSubject.onComplete();
        resultSubject = null;
    }

    @Override
    public void onXWalkInitCompleted() {
        Log.d(TAG, "onXWalkInitCompleted");
        dismissSplash();
        // Removes pending progress messages, which would otherwise touch the views nulled just
        // below.
        handler.removeCallbacksAndMessages(null);
        splashDialog = null;
        activity = null;
        progressBar = null;
        sizeText = null;
        percentText = null;
        splashAnimation = null;
        progressLayout = null;
        // Records in shared preferences that the runtime has initialized.
        saveInitFlag();
        resultSubject.onNext(true);
        resultSubject.onComplete();
        resultSubject = null;
    }

    @Override
    public void onXWalkInitFailed() {
        Log.d(TAG, "onXWalkInitFailed");
        ConfirmDialog processDialog = new ConfirmDialog(activity, 111, context.getString(StringIds.progress_addition_file_download_text) + "\n" + context.getString(StringIds.progress_addition_file_wifi_warning_text), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int id = v.getId();
                if (id == ViewIds.confirm_ok) {
                    // The updater is created once and reused if the dialog is confirmed again.
                    if (updater == null) {
                        updater = new XWalkUpdater(XWalkEngine.this, context);
                    }
                    updater.updateXWalkRuntime();
                } else if (id == ViewIds.confirm_cancel) {
                    resultSubject.onNext(false);
                    resultSubject.onComplete();
                    resultSubject = null;
                }
            }
        });
        processDialog.setButtonsVisibility(View.VISIBLE);
        processDialog.show();
    }

    @Override
    public void onXWalkInitStarted() {
        Log.d(TAG, "onXWalkInitStarted");
        setupSplash();
        showSplash();
        sizeText.setText(context.getString(StringIds.progress_addition_file_decompress_text));
    }

    @Override
    public void onXWalkUpdateCancelled() {
        Log.d(TAG, "onXWalkUpdateCancelled");
        resultSubject.onNext(false);
        resultSubject.onComplete();
        resultSubject = null;
    }

    @Override
    public void onXWalkUpdateCompleted() {
        Log.d(TAG, "onXWalkUpdateCompleted");
        progressBar.setProgress(100);
        percentText.setText(context.getString(StringIds.progress_percent, 100));
        initializer.initAsync();
    }

    @Override
    public void onXWalkUpdateFailed() {
        Log.d(TAG, "onXWalkUpdateFailed");
        resultSubject.onNext(false);
        resultSubject.onComplete();
        resultSubject = null;
    }

    @Override
    public void onXWalkUpdateProgress(int percentage) {
        Log.d(TAG, "XWalkUpdate progress: " + percentage);
        progressBar.setProgress(percentage);
        percentText.setText(context.getString(StringIds.progress_percent, percentage));
        if (percentage > 99) {
            Message msg = this.handler.obtainMessage(1);
            this.handler.sendMessageDelayed(msg, 5000);
        }
    }

    @Override
    public void onXWalkUpdateStarted() {
        Log.d(TAG, "onXWalkUpdateStarted");
        setupSplash();
        showSplash();
        progressLayout.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        sizeText.setText("");
    }

    public void dismissSplash() {
        // Acts only while the dialog is showing; hide comes before dismiss.
        if (splashDialog != null && splashDialog.isShowing()) {
            splashAnimation.stop();
            splashDialog.hide();
            splashDialog.dismiss();
        }
    }

    public void setupSplash() {
        // Built once per splash cycle and rebuilt after onXWalkInitCompleted clears it; needs the
        // activity stored by getEventSource.
        if (splashDialog == null) {
            splashDialog = new Dialog(activity, StyleIds.AppTheme_NoActionBar);

            // Copies the activity's fullscreen flag so the splash covers the same area.
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            splashDialog.setCancelable(false);
            splashDialog.setContentView(LayoutIds.splash_layout);

            progressLayout = splashDialog.findViewById(ViewIds.splash_progress_layout);
            progressBar = splashDialog.findViewById(ViewIds.splash_progress);
            sizeText = splashDialog.findViewById(ViewIds.splash_progress_byte);
            percentText = splashDialog.findViewById(ViewIds.splash_progress_pecent);
            ImageView splashImage = splashDialog.findViewById(ViewIds.splash_image);
            // The splash image's drawable must be an AnimationDrawable, or this cast throws.
            splashAnimation = (AnimationDrawable) splashImage.getDrawable();
        }
    }

    public void saveInitFlag() {
        context.getSharedPreferences("libxwalkcore", Context.MODE_PRIVATE).edit().putBoolean("init", true).apply();
    }

    public void showSplash() {
        // Skips showing when the dialog is already up or the activity is gone or finishing.
        if (splashDialog != null && !splashDialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                splashAnimation.start();
                splashDialog.show();
            }
        }
    }

    // 1: download finished, show 100% and schedule 2; 2: switch the splash text to the decompress message
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each Runnable is run directly, so the work happens on the handler's thread while the
            // message is handled.
            if (msg.what == 1) {
                new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(100);
                        percentText.setText(context.getString(StringIds.progress_percent, 100));
                        // Drops any earlier message 2 so only one decompress switch is queued.
                        handler.removeMessages(2);
                        Message msg = handler.obtainMessage(2);
                        handler.sendMessageDelayed(msg, 3000);
                    }
                }.run();
            } else if (msg.what == 2) {
                new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("");
                        sizeText.setText(context.getString(StringIds.progress_addition_file_decompress_text));
                    }
                }.run();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
