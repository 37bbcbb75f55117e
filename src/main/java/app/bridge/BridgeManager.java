/*
 * Connects page script in a web view to native BridgeHandler objects and sends their results back
 * as JavaScript calls. Script calls Bridge.jsToNative(action, args). dispatch then finds the
 * handler for that action name, or creates it, and runs it with a BridgeCallback that emits into
 * resultSubject; the subscriber turns each result into a javascript: URL posted to the web view.
 * Activity results are routed through the single pendingBridge and permission results through
 * RequestRegistry, while lifecycle calls reach only persistent handlers.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;

import app.bridge.registry.JsActionRegistry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class BridgeManager implements BridgeHost {

    private static String logTag = "KEMP BridgeManager";
    /**
     * Maps each action name to a handler class, which findBridge instantiates on first dispatch.
     * It comes from the registry given to the constructor.
     */
    private HashMap<String,Class> bridgeClasses;
    private final LinkedHashMap<String, BridgeHandler> bridges = new LinkedHashMap<>();
    /**
     * Handlers whose isPersistent returned true after a dispatch. Only these receive lifecycle,
     * intent and configuration calls, in insertion order.
     */
    private final LinkedHashMap<String, BridgeHandler> persistentBridges = new LinkedHashMap<>();
    private WebViewAdapter webView;
    private Activity activity;

    /**
     * Every BridgeCallback created by dispatch emits into this subject, and its one subscriber
     * sends the results to the page.
     */
    PublishSubject resultSubject;
    /**
     * At most one handler waits for an activity result at a time.
     */
    private BridgeHandler pendingBridge;
    protected int requestCode;
    protected RequestRegistry requestRegistry = new RequestRegistry();
    protected ExecutorService executor;

    public BridgeManager(WebViewAdapter webView, Activity activity) {
        this(webView, activity, new JsActionRegistry());
    }
    public BridgeManager(WebViewAdapter webView, Activity activity, JsActionRegistry registry) {
        init(activity, registry);
        attachWebView(webView);
    }

    // Results of type 1 carry their value directly; all others pass their message
    private static String resultPayload(BridgeResult result) {
        if(result.getType() == 1) {
            return String.valueOf(result.getResult());
        }

        return String.valueOf(result.getErrorMessage());
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeForJs(String value) {
        // Backslashes are doubled first so that the ones added before quotes are not doubled
        // again. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    // Accepts a function reference made of dot-separated identifiers, such as "app.callbacks.done"
    private static boolean isFunctionName(String name) {
        // Example: "a.b" passes. "a..b" and "a." produce an empty part, which the -1 split limit
        // keeps, so they fail. "alert(1)" fails on the parenthesis.
        if(name.isEmpty()) {
            return false;
        }
        for(String part : name.split("\\.", -1)) {
            if(part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for(int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if(!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    private void init(Activity activity, JsActionRegistry registry) {
        this.activity = activity;

        if (registry != null) {
            bridgeClasses = registry.getActionMap();
        } else {
            bridgeClasses = new HashMap<>();
        }
        resultSubject = PublishSubject.create();
        resultSubject.subscribeOn(Schedulers.io());
        resultSubject.observeOn(AndroidSchedulers.mainThread(), false, 100);
        // Receives everything any callback emits and passes it to sendResultToJs, which posts the
        // script to the web view.
        resultSubject.subscribe(new Consumer<BridgeResult>() {
            @Override
            public void accept(BridgeResult bridgeResult) {
                sendResultToJs(bridgeResult);
            }
        });

    }

    // Cancels the bridge still waiting for an activity result before replacing it
    private void setPendingBridge(BridgeHandler bridge) {
        if(pendingBridge != null) {
            // The cancellation carries the previous launch's request code, because
            // startActivityForResult updates requestCode only after this call.
            pendingBridge.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
        pendingBridge = bridge;
    }
    private void attachWebView(WebViewAdapter webView) {
        this.webView = webView;
        this.webView.addJavascriptInterface(new JsBridge(), "Bridge");
        this.webView.prependUserAgent("KEMP ");
    }
    private void dispatch(String actionName, String argsJson) {
        BridgeHandler b = findBridge(actionName);
        // An unknown name, or a class that could not be created or registered, is answered with
        // the predefined BRIDGE_NOT_FOUND_EXCEPTION result.
        if(b == null) {
            Log.e(logTag, actionName + " Bridge not found");
            new BridgeCallback(argsJson, resultSubject).respond(BridgeResult.PREDEFINED[BridgeResult.Status.BRIDGE_NOT_FOUND_EXCEPTION.ordinal()]);
            return;
        }

        BridgeCallback callback = new BridgeCallback(argsJson, resultSubject);

        try {
            // A false return means the handler did not recognise the action, and the page gets
            // INVALID_ACTION.
            if (!b.execute(actionName, argsJson, callback)) {
                callback.respond(new BridgeResult(BridgeResult.Status.INVALID_ACTION));
            }

            // The handler is recorded even when execute returned false. The name keys the entry,
            // so repeat dispatches add nothing.
            if(b.isPersistent()) {
                persistentBridges.put(b.getName(), b);
            }
        } catch (JSONException ex) {
            callback.respond(new BridgeResult(BridgeResult.Status.JSON_EXCEPTION));
        } catch(Exception e) {
            // Any other exception becomes an ERROR response carrying its message, so the page
            // still gets an answer.
            Log.e(logTag, "Uncaught exception from bridge", e);
            callback.fail(e.getMessage());
        }
    }
    private void sendResultToJs(BridgeResult result) {
        boolean keepCallback = result.getStatusCode() == BridgeResult.Status.NO_RESULT.ordinal();
        String callback = result.getCallbackName();
        if(callback == null && keepCallback) {
            return;
        }
        // The name is written into the script unquoted, so any name that is not a dotted
        // identifier is dropped.
        if(callback != null && !isFunctionName(callback)) {
            Log.e(logTag, "Invalid callback name");
            return;
        }

        // Example: callback app.done with payload it's gives javascript:app.done('it\'s').
        final String js = "javascript:" + callback + "('" + escapeForJs(resultPayload(result)) + "')";

        Log.i(logTag, "result : " + callback);
        // Evaluation runs through the adapter's post rather than on the thread that emitted the
        // result.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js);
            }
        });

    }

    private BridgeHandler findBridge(String name) {
        // A registered handler is reused, so each name is instantiated at most once while it stays
        // in bridges.
        BridgeHandler jsApi = bridges.get(name);

        if(jsApi == null && bridgeClasses != null) {

            Class actionClass = bridgeClasses.get(name);

            if(actionClass != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. If creation fails,
                    // or the class is not a BridgeHandler, the catch blocks below return null.
                    jsApi = ((BridgeHandler)actionClass.newInstance());
                    if (registerBridge(jsApi, name)) {
                        Log.i(logTag, "FunctionName : " + name + " BrideName : " + jsApi.getClass().getSimpleName());
                    } else {
                        jsApi = null;
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    jsApi = null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    jsApi = null;
                }catch (Exception e) {
                    e.printStackTrace();
                    jsApi = null;
                }
            }
        }

        return jsApi;
    }

    public BridgeHandler getBridge(JsActionRegistry.Action action) {
        return getBridge(JsActionRegistry.actionNames[action.ordinal()]);
    }

    @Override
    public BridgeHandler getBridge(String name) {
        // Unlike findBridge, this never creates a handler. It returns null for unregistered names
        // and for handlers whose isReady is false.
        BridgeHandler b = bridges.get(name);
        if(b != null) {
            if(b.isReady()) {
                return b;
            }
        }
        return null;
    }

    @Override
    public ExecutorService getExecutor() {
        if(executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    private class JsBridge {
        /**
         * The method carries both the platform and the xwalk JavascriptInterface annotations, so
         * either web view runtime exposes it to script.
         */
        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void jsToNative(String actionName, String argsJson) {
            dispatch(actionName, argsJson);
        }

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // requestCode is the code the registry issued. take removes the entry, so each result is
        // delivered once, and the handler gets back its own code. Example: custom code 7,
        // registered as 0, comes back as 7. Unknown codes are ignored.
        Pair<BridgeHandler, Integer> bridgeAndCode = requestRegistry.take(requestCode);
        if(bridgeAndCode != null) {
            bridgeAndCode.first.onRequestPermissionsResult(bridgeAndCode.second, permissions, grantResults);
        }
    }
    public void onNewIntent(Intent intent) {
        // Like the other lifecycle forwards below, this reaches only handlers in
        // persistentBridges, in the order they were first recorded.
        for (BridgeHandler bridge : persistentBridges.values()) {
            if(bridge != null) {
                bridge.onNewIntent(intent);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BridgeHandler bridge : persistentBridges.values()) {
            if(bridge != null) {
                bridge.onConfigurationChanged(newConfig);
            }
        }
    }


    @Override
    public void requestPermission(BridgeHandler bridge, int requestCode, String permission) {
        requestPermissions(bridge, requestCode, new String[]{permission});
    }

    @Override
    public void requestPermissions(BridgeHandler bridge, int requestCode, String[] permissions) {
        // The handler's code is swapped for a fresh registry code. Below API 23 no request is
        // made, so no result arrives and the entry stays registered.
        requestCode = requestRegistry.register(bridge, requestCode);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getActivity().requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void startActivityForResult(BridgeHandler bridge, Intent intent, int requestCode) {
        setPendingBridge(bridge);
        setRequestCode(requestCode);

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch(RuntimeException exception) {
            // If the launch throws, the handler stops being pending and the caller sees the
            // exception. requestCode keeps the new value.
            pendingBridge = null;
            throw exception;
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        BridgeHandler bridgeHandler = pendingBridge;
        // Cleared before the callback so that a handler which starts another activity from
        // onActivityResult is not cancelled by setPendingBridge.
        pendingBridge = null;

        if(bridgeHandler != null) {
            bridgeHandler.onActivityResult(requestCode, resultCode, intent);
            return true;
        }
        return false;
    }

    public boolean registerBridge(BridgeHandler bridge, String name) throws Exception{
        // A duplicate name throws before the null and empty checks. A null bridge or an empty name
        // returns false without registering anything.
        if(getRegisteredBridge(name) != null) {
            throw new Exception("function name is duplicated");
        }
        if(bridge != null && !TextUtils.isEmpty(name)) {
            bridge.attach(name, webView, this);
            bridges.put(name, bridge);

            return true;
        }

        return false;
    }

    public boolean registerBridgeClass(Class clazz, String name) throws Exception{
        // Only the class is stored, and an instance is made on first dispatch. A name already
        // present in bridges keeps using that instance, because findBridge looks there first.
        if(bridgeClasses.get(name) != null) {
            throw new Exception("function name is duplicated");
        }

        if(clazz != null && !TextUtils.isEmpty(name)) {
            bridgeClasses.put(name, clazz);

            return true;
        }

        return false;
    }
    public void destroy() {
        shutdownExecutor();

        resultSubject.onComplete();
        resultSubject.unsubscribeOn(Schedulers.io());

        for (BridgeHandler bridgeHandler : persistentBridges.values()) {
            if(bridgeHandler != null) {
                bridgeHandler.onDestroy();
            }
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        boolean ret = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ret = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        return ret;
    }

    public BridgeHandler getRegisteredBridge(String name) {
        return bridges.get(name);
    }

    public void pauseBridges() {
        for (BridgeHandler bridge : persistentBridges.values()) {
            if(bridge != null) {
                bridge.onPause();
            }
        }
    }
    public void resumeBridges() {
        for (BridgeHandler bridge : persistentBridges.values()) {
            if(bridge != null) {
                bridge.onResume();
            }
        }
    }

    public void unregisterBridge(String name) {
        // Both are removed so findBridge cannot recreate the handler under this name, and the
        // handler gets no more lifecycle calls.
        this.bridges.remove(name);
        this.bridgeClasses.remove(name);
        this.persistentBridges.remove(name);
    }
    public void stopBridges() {
        for (BridgeHandler bridge : persistentBridges.values()) {
            if(bridge != null) {
                bridge.onStop();
            }
        }
    }
    public void restartBridges() {
        for (BridgeHandler bridge : persistentBridges.values()) {
            if(bridge != null) {
                bridge.onRestart();
            }
        }
    }
    public void shutdownExecutor() {
        if(executor != null) {
            executor.shutdownNow();
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }
}
