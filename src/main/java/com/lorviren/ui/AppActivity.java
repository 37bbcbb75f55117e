/*
 * Hosts a web site in a presenter-driven view and exposes native features to it through named
 * bridges. Startup waits for an optional splash event, then reads the site URL from the "hu" extra
 * and derives the company and project from its path. It then registers bridges, each replaceable
 * by a class ClassResolver finds, and loads the site. Push data comes from the launch intent, from
 * new intents, or from the local notification broadcast registered between onResume and onPause.
 * It goes to the "push" bridge when it targets the loaded site, or otherwise relaunches the
 * activity on the other site.
 */
package com.lorviren.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.BridgeHandler;
import app.bridge.BridgeManager;
import com.lorviren.ui.bridge.clipboard.ClipboardHandler;
import com.lorviren.ui.bridge.floatingmenu.FloatingMenuHandler;
import com.lorviren.ui.bridge.finish.FinishHandler;
import com.lorviren.ui.bridge.logout.ConfirmHandler;
import com.lorviren.ui.bridge.ssdp.SsdpSearchHandler;
import com.lorviren.ui.bridge.wifi.NetworkTypeHandler;
import com.lorviren.ui.bridge.wifi.WifiConnectHandler;
import com.lorviren.ui.bridges.popupUrl.PopupUrlBridge;
import com.lorviren.ui.bridges.scanQRCode.ScanQrCodeBridge;
import com.lorviren.ui.database.CheckDatabaseHandler;
import com.lorviren.ui.database.DeleteDatabaseHandler;
import com.lorviren.ui.database.ExecuteSqlHandler;
import com.lorviren.ui.database.ExecuteTransactionHandler;
import com.lorviren.ui.database.QueryDatabaseHandler;
import com.lorviren.ui.dialog.ClassResolver;
import com.lorviren.ui.dialog.ConfirmDialog;
import com.lorviren.ui.dialog.PortalSettingsDialog;
import com.lorviren.ui.engine.EngineInfoHandler;
import com.lorviren.ui.bridge.wifisettings.OpenWifiSettingsHandler;
import com.lorviren.ui.pending.PendingResultHandler;
import com.lorviren.ui.print.PrintHandler;
import com.lorviren.ui.progress.ProgressCallback;
import com.lorviren.ui.progress.ProgressDialogHandler;
import com.lorviren.ui.ringtone.RingtonePlayer;
import com.lorviren.ui.share.ShareHandler;
import com.lorviren.ui.vibrate.VibrateAction;
import kemp.session.ConfigStore;
import kemp.session.SessionState;

public class AppActivity extends FloatingMenuActivity {
    public static String TAG = AppActivity.class.getSimpleName();
    /**
     * Active only while the activity is resumed; hands any intent whose action is this package's
     * ".notification" to handlePush.
     */
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getPackageName() + ".notification")) {
                handlePush(intent);
            }
        }
    };

    /**
     * Site URL taken from the "hu" extra; startMain passes it to loadSite.
     */
    public String serviceUrl;
    /**
     * Company and project parsed from serviceUrl by parseSitePath. They stay null when the cut
     * path has fewer than three segments. handlePush compares pushes against them, and the
     * sitesInfo bridge is built from them.
     */
    public String component_domain;
    public String component_id;
    public ProgressDialogHandler splashHandler;
    public BridgeManager bridges;

    /**
     * Load site.
     *
     * @param url
     */
    public void loadSite(String url) {
        SessionState.getInstance().isPaused();

        presenter.loadUrl(url);
    }

    public void parseSitePath(String url) {
        if(url != null) {
            // expected form: .../sites/<company>/<project>[/<page>]/index.html
            url = url.substring(url.toLowerCase().lastIndexOf("sites/"), url.toLowerCase().lastIndexOf("/index.html"));
            String[] split = url.split("/");
            if(split != null && split.length >= 3) {
                component_domain = split[1];
                component_id = split[2];
            }
        }
    }

    /**
     * First makes sure a "push" bridge exists, registering a PendingResultHandler when none does.
     * It then routes a push that carries both "pushType" and "pushData" and whose JSON has company
     * and project. A push for the loaded site goes to that bridge; one for another site restarts
     * the activity on that site and finishes this one. Pushes without company or project, or with
     * unparsable JSON, are dropped.
     */
    public void handlePush(Intent data) {
        BridgeHandler push = bridges.getRegisteredBridge("push");
        if(push == null) {
            push = new PendingResultHandler();
            try {
                bridges.registerBridge(push, "push");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(data != null && data.hasExtra("pushType") && data.hasExtra("pushData")) {
            String msg = data.getStringExtra("pushData");
            String type = data.getStringExtra("pushType");
            try {
                JSONObject pushData = new JSONObject(msg);
                if (pushData.has("company") && pushData.has("project")) {
                    String company = pushData.getString("company");
                    String project = pushData.getString("project");

                    if (company.equals(component_domain) && project.equals(component_id)) {
                        if(push != null) {
                            push.handle(pushData);
                        }
                    } else {
                        // The activity class may be overridden through ClassResolver, with
                        // AppActivity as the fallback. The new instance reads "hu" and handles the
                        // forwarded push in its own startMain.
                        Class activityClass = ClassResolver.findClass(getApplicationContext(), ".AppActivity", 0);
                        if(activityClass == null) {
                            activityClass = AppActivity.class;
                        }

                        Intent intent = new Intent(getApplicationContext(), activityClass);
                        if(pushData.has("serviceURL")) {
                            String url = pushData.getString("serviceURL");
                            // A relative serviceURL is prefixed with the server address from
                            // ConfigStore, so "/sites/acme/shop/index.html" becomes that address
                            // followed by the path. A URL starting with "http" passes through
                            // unchanged. Without serviceURL the new activity gets no "hu" and
                            // finishes itself in readIntentUrl.
                            if(url != null && !url.startsWith("http")) {
                                String serverAddr = ConfigStore.getInstance(this).getKaonSa();
                                url = serverAddr + url;
                            }
                            intent.putExtra("hu", url);
                        }

                        intent.putExtra("pushData", msg);
                        intent.putExtra("pushType", type);

                        startActivity(intent);
                        finish();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A child's result of 2048 is set as this activity's own result before it finishes, so a stack
     * of these activities unwinds one level at a time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 2048) {
            this.setResult(2048);
            AppActivity.this.finish();
        }
    }

    /**
     * Only the confirm OK button and the floating menu MAM button finish the activity. Any other
     * id returns after the superclass has handled the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == ViewIds.confirm_ok) {
            ConfirmDialog confirm = (ConfirmDialog) v.getTag();
            // Mode 109 is cast to PortalSettingsDialog. When its use-home box is checked and
            // ConfigStore's dev URL is non-empty, result 2304 carries that URL as "hu"; otherwise
            // 2304 is set without data. Other modes finish with whatever result was already set.
            if(confirm.getMode() == 109) {
                boolean result = ((PortalSettingsDialog) confirm).isUseHomeChecked();
                if(result && ConfigStore.getInstance(getApplicationContext()).getDev().length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("hu", ConfigStore.getInstance(getApplicationContext()).getDev());
                    this.setResult(2304, intent);
                } else {
                    this.setResult(2304);
                }
            }
        } else if (id == ViewIds.floating_action_menu_mam) {
            closeMenu();
        } else {
            return;
        }

        AppActivity.this.finish();
    }

    /**
     * Cookies are set up first. startMain runs at once when the presenter has no event source, or
     * later when the source emits true. A false emission finishes the activity before any view or
     * bridge exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.initCookies();

        Observable<Boolean> splashSource = presenter.getEventSource(this);
        if(splashSource == null) {
            startMain();
        } else {
            splashSource.subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean success) {
                    if(success) {
                        startMain();
                    } else {
                        AppActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * bridges stays null when startMain stopped after readIntentUrl or never ran. In that case the
     * splash and presenter cleanup is skipped, since hideSplash dereferences bridges.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bridges != null) {
            hideSplash();

            final BridgeHandler splash = bridges.getBridge("splash");
            if(splash != null) {
                splash.onDestroy();
            }
            presenter.destroy();
        }
        if(splashHandler != null) {
            splashHandler.onDestroy();
        }
    }

    /**
     * A launcher ACTION_MAIN intent is ignored. Any other new intent is treated as a push, which
     * may go to the loaded site or restart the activity on another.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(Intent.ACTION_MAIN.equals(intent.getAction())) {
            return;
        }
        Log.e(TAG, "new message");
        handlePush(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so notification broadcasts reach only a resumed
        // activity.
        unregisterReceiver(notificationReceiver);
        if (floatingMenu != null && floatingMenu.isOpened()) {
            closeMenu();
        }

        if(presenter != null) {
            presenter.pauseSync();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only this app may send the notification broadcast: not exported from API 33, a
        // signature permission below it.
        IntentFilter filter = new IntentFilter(getPackageName() + ".notification");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter, getPackageName() + ".permission.NOTIFICATION", null);
        }
        // Restarts the presenter sync that onPause stopped.
        if(presenter != null) {
            presenter.resumeSync();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        presenter.initView(this);
    }

    /**
     * A missing "hu" finishes the activity; startMain then sees isFinishing and stops, and
     * parseSitePath ignores the null. A parse exception is printed and leaves the component fields
     * as they were.
     */
    public void readIntentUrl() {
        try {
            Intent intent = getIntent();
            serviceUrl = intent.getStringExtra("hu");
            if (serviceUrl == null) {
                this.finish();
            }

            parseSitePath(serviceUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the splash handler and every named bridge the site can call. Each block asks
     * ClassResolver for a class of the given name and falls back to the built-in handler, so an
     * override replaces only that bridge. All registrations share one try, so an exception skips
     * the rest, but the splash view is still wired and shown.
     */
    public void registerBridges() {
        final BridgeManager bridges = this.bridges;
        // App Specific
        splashHandler = new ProgressDialogHandler();
        // Any existing finishApp bridge is removed first, so the one registered below is the only
        // one under that name.
        bridges.unregisterBridge("finishApp");
        try {
            bridges.registerBridge(splashHandler, "splash");

            {
                String className = ".LogoutBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = ConfirmHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "logout");
            }
            {
                String className = ".FinishAppBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = FinishHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "finishApp");
            }
            {
                String className = ".ScanQRCodeBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = ScanQrCodeBridge.class;
                }
                bridges.registerBridgeClass(bridgeClass, "scanQRCode");
            }
            {
                String className = ".EnableKaonBizMenuBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = FloatingMenuHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "enableKaonBizMenu");
            }
            {
                String className = ".PrintingFilesBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = PrintHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "printingFiles");
            }
            {
                String className = ".SQLiteOpenDatabaseBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = CheckDatabaseHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "SQLiteOpenDatabase");
            }
            {
                String className = ".SQLiteDropDatabaseBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = DeleteDatabaseHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "SQLiteDropDatabase");
            }
            {
                String className = ".SQLiteExeStatement";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = ExecuteSqlHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "SQLiteExeStatement");
            }
            {
                String className = ".SQLiteExeStatementsBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = ExecuteTransactionHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "SQLiteExeStatements");
            }
            {
                String className = ".SQLiteExeSelectBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = QueryDatabaseHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "SQLiteExeSelect");
            }
            {
                String className = ".NetworkStateBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = NetworkTypeHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "getNetworkStatus");
            }
            {
                String className = ".VibrationBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = VibrateAction.class;
                }
                bridges.registerBridgeClass(bridgeClass, "vibration");
            }
            {
                String className = ".PlaysoundBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = RingtonePlayer.class;
                }
                bridges.registerBridgeClass(bridgeClass, "playSound");
            }
            {
                // sitesInfo is an instance built from component_domain and component_id, so
                // readIntentUrl must have parsed the URL before this runs.
                EngineInfoHandler engine = new EngineInfoHandler(component_domain, component_id);
                bridges.registerBridge(engine, "sitesInfo");
            }
            {
                String className = ".ConnectWifiBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = WifiConnectHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "connectWifi");
            }
            {
                String className = ".SsdpBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = SsdpSearchHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "ssdp");
            }
            {
                String className = ".PopupUrlBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = PopupUrlBridge.class;
                }
                bridges.registerBridgeClass(bridgeClass, "popupURL");
            }
            {
                String className = ".shareExtensionBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = ShareHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "shareExtension");
            }
            {
                String className = ".OpenWifiSettingsBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = OpenWifiSettingsHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "openWifiSetting");
            }
            {
                String className = ".ClipBoardBridge";
                Class bridgeClass = ClassResolver.findClass(getApplicationContext(), className, 0);
                if (bridgeClass == null) {
                    bridgeClass = ClipboardHandler.class;
                }
                bridges.registerBridgeClass(bridgeClass, "clipboard");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The splash handler's observable emits 1 to start the image animation and any other
        // Integer to stop it; a value that is not an Integer fails the cast.
        final View view = getLayoutInflater().inflate(LayoutIds.splash_layout, null);
        final AnimationDrawable animation = (AnimationDrawable) ((ImageView) view.findViewById(ViewIds.splash_image)).getDrawable();
        splashHandler.setView(view);
        splashHandler.getObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object value) {
                Log.e(TAG, value.toString());
                int show = ((Integer) value).intValue();
                if(show == 1) {
                    animation.start();
                } else {
                    animation.stop();
                }
            }
        });

        // showSplash looks the handler up by "splash", so it must follow the registration above.
        showSplash();
    }

    /**
     * When the presenter reports a dismiss, the splash is hidden; show changes are ignored.
     */
    public void setupLifecycleListener() {
        presenter.configure(this, new ProgressCallback() {
            @Override
            public void onDismiss() {
                AppActivity.this.hideSplash();
            }

            @Override
            public void onShowChanged(boolean isShown) {
            }
        });
    }

    /**
     * The order matters. The URL is read first, and an exit there leaves bridges null. initViews
     * precedes adaptView, which supplies the BridgeManager. Bridges are registered before the
     * launch intent's push is handled, so the push bridge and component fields already exist. The
     * site loads last.
     */
    public void startMain() {
        setContentView(presenter.getLayoutId());

        // Init
        readIntentUrl();
        if (isFinishing()) {
            return;
        }
        initViews();
        bridges = presenter.adaptView(this);
        registerBridges();
        handlePush(this.getIntent());
        setupLifecycleListener();

        loadSite(serviceUrl);
    }

    /**
     * Sends {"type": 1} to the splash bridge. It needs bridges to be set, which only happens in
     * startMain.
     */
    public void showSplash() {
        final BridgeHandler splash = bridges.getBridge("splash");
        if(splash != null) {
            JSONObject request = new JSONObject();
            try {
                request.put("type", 1);
                splash.handle(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of showSplash with type 0; called on presenter dismiss and from onDestroy.
     */
    public void hideSplash() {
        final BridgeHandler splash = bridges.getBridge("splash");
        if(splash != null) {
            JSONObject request = new JSONObject();
            try {
                request.put("type", 0);
                splash.handle(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
