package com.lorviren;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Base64;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import contactsprovider.ContactsProviderStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's device actions (contacts, location, SQLite, network, vibration, sound, clipboard,
 * print) called through AppActivity's "Bridge" interface, and the bridge's rules they rest on.
 * Arguments are written with ' for " and answers are compared the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes contact photos as a device would
public class PageDeviceActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PageBridge page;

    @Before
    public void start() {
        page = new PageBridge("file:///android_asset/sites/acme/demo/index.html");
    }

    private int calls;
    private String callback;

    private String json(String args) {
        callback = "cb" + ++calls;
        return ("{'callback':'" + callback + "'" + (args.isEmpty() ? "" : "," + args) + "}").replace('\'', '"');
    }

    /** The payload of the script that answers the latest call, " shown as '; any other script whole. */
    private String payload(String script) {
        String head = "javascript:" + callback + "('";
        return script == null || !script.startsWith(head) ? script : script.substring(head.length(), script.length() - 2).replace('"', '\'');
    }

    private String call(String action, String args) throws Exception {
        return payload(page.call(action, json(args)));
    }

    /** Calls an action without waiting for an answer; returns the last script before the call. */
    private String send(String action, String args) throws Exception {
        return sendJson(action, json(args));
    }

    private String sendJson(String action, String json) throws Exception {
        String before = last();
        page.jsToNative(action, json);
        PageBridge.idle();
        return before;
    }

    private String last() {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** The activity's pending permission request, answered as the system answers it (granting grants it). */
    private String answerPermissions(IntentForResult request, int result) throws Exception {
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(names);
        }
        String before = last();
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return payload(page.awaitScript(before));
    }

    private IntentForResult permissionRequest(String... expected) {
        IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertArrayEquals(expected, request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        return request;
    }

    @Test
    public void contactsWithTheirPermissions() throws Exception {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        String person = "'firstName':'Kim','lastName':'Minsu','mobileNumber':'010','workNumber':'020','homeNumber':'030',"
                + "'homeEmail':'h@x','workEmail':'w@x','image':''";

        send("addContact", person);
        assertEquals("{'resultCode':'0'}", answerPermissions(permissionRequest(Manifest.permission.WRITE_CONTACTS), PERMISSION_GRANTED));

        send("getContactInfos", "");
        assertEquals("permission denied", answerPermissions(permissionRequest(Manifest.permission.READ_CONTACTS), PERMISSION_DENIED));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals("{'resultCode':0,'result':[{'id':'1','fullname':'Minsu Kim'}]}", call("getContactInfos", ""));
        assertTrue(call("getDetailContactInfos", "'contactIds':['1']").contains("'firstName':'Kim','lastName':'Minsu'"));

        assertEquals("{'resultCode':'0'}", call("editContact", "'contactId':'1'," + person.replace("Kim", "Lee").replace("0'", "1'").replace("@", "2@")));
        assertEquals("{'resultCode':0,'result':[{'id':'1','fullname':'Minsu Lee','firstName':'Lee','lastName':'Minsu','workNumber':'021',"
                + "'mobileNumber':'011','homeNumber':'031','homeEmail':'h2@x','workEmail':'w2@x','image':''}]}",
                call("getDetailContactInfos", "'contactIds':['1']"));

        assertEquals("{'resultCode':'0'}", call("deleteContact", "'contactId':'1'"));
        assertEquals("{'resultCode':0,'result':[]}", call("getContactInfos", ""));

        // A photo goes in and comes back as Base64 of an image, on editing (the emptied table gives id 1 again) and on adding.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(new int[]{0xff102030}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), pictured = person.replace("''", "'" + image + "'");
        assertEquals("{'resultCode':'0'}", call("addContact", person));
        assertEquals("{'resultCode':'0'}", call("editContact", "'contactId':'1'," + pictured));
        assertTrue(call("getDetailContactInfos", "'contactIds':['1']").endsWith("'image':'" + image + "'}]}"));
        assertEquals("{'resultCode':'0'}", call("addContact", pictured));
        assertTrue(call("getDetailContactInfos", "'contactIds':['2']").endsWith("'image':'" + image + "'}]}"));
    }

    @Test
    public void gpsSettingsAndCurrentLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        shadowOf(locations).simulateLocation(fix);

        assertEquals("{'resultCode':0}", call("gpsSettings", ""));
        assertEquals("{'resultCode':0,'latitude':37.5,'longitude':127.25}", call("getCurrentLocation", ""));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("{'resultCode':1}", call("gpsSettings", ""));
    }

    @Test
    public void sqliteActions() throws Exception {
        String db = "'database':'shop.db',";
        assertEquals("{'resultCode':0}", call("SQLiteOpenDatabase", db.replace(",", "")));
        assertEquals("{'resultCode':1}", call("SQLiteOpenDatabase", db.replace(",", "")));
        assertEquals("{'resultCode':0}", call("SQLiteExeStatement", db + "'statement':'CREATE TABLE t (n INTEGER, s TEXT, r REAL)'"));
        assertEquals("{'resultCode':0}", call("SQLiteExeStatements", db
                + "'statements':['INSERT INTO t VALUES (1, \\u0027one\\u0027, 1.5)','INSERT INTO t VALUES (2, NULL, 2.25)']"));
        assertTrue(call("SQLiteExeStatements", db + "'statements':['INSERT INTO t VALUES (3, NULL, 3)','INSERT INTO nosuch VALUES (4)']")
                .startsWith("{'resultCode':-2,'result':'no such table"));
        assertEquals("{'resultCode':0}", call("SQLiteExeStatement", db + "'statement':'INSERT INTO t VALUES (5, NULL, 5)'"));
        assertEquals("{'resultCode':0,'result':[{'n':1,'s':'one','r':1.5},{'n':2,'r':2.25},{'n':5,'r':5}]}",
                call("SQLiteExeSelect", db + "'statement':'SELECT * FROM t ORDER BY n'"));
        // Longs, doubles and blobs whole; a missing database answers once, with -1.
        assertEquals("{'resultCode':0}", call("SQLiteExeStatement", db + "'statement':'INSERT INTO t VALUES (4102444800000, X\\u00270102\\u0027, 0.123456789)'"));
        assertEquals("{'resultCode':0,'result':[{'n':4102444800000,'s':'AQI=','r':0.123456789}]}",
                call("SQLiteExeSelect", db + "'statement':'SELECT * FROM t WHERE n > 5'"));
        for (String action : new String[]{"SQLiteExeStatement", "SQLiteExeStatements", "SQLiteExeSelect"}) {
            assertEquals(action, "{'resultCode':-1}", call(action, "'database':'none.db'"));
        }
        assertEquals("{'resultCode':0}", call("SQLiteDropDatabase", db.replace(",", "")));
        assertFalse(new File(app.getFilesDir(), "shop.db").exists());
    }

    @Test
    public void networkWifiAndSsdp() throws Exception {
        assertEquals("{'resultCode':1,'result':'mobile'}", call("getNetworkStatus", ""));

        assertEquals("{'resultCode':0,'result':''}", call("openWifiSetting", ""));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page.activity).getNextStartedActivity().getAction());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        String before = send("connectWifi", "'ssid':'home','password':'secret1'");
        WifiConfiguration saved = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\" \"secret1\"", saved.SSID + " " + saved.preSharedKey);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("home".getBytes()).build());
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        assertEquals("{'resultCode':0,'result':'success'}", payload(page.awaitScript(before)));

        before = send("connectWifi", "'ssid':'away'");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("{'resultCode':1,'result':'fail'}", payload(page.awaitScript(before)));
        // A second call restarts the wait: the first call's timer no longer answers it.
        send("connectWifi", "'ssid':'far'");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        before = send("connectWifi", "'ssid':'near'");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(before, last());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("{'resultCode':1,'result':'fail'}", payload(page.awaitScript(before)));

        // The search binds the port it sends to, so a device on this machine cannot share it:
        // this one sends its search replies to that port until the search has read them.
        DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        int port = probe.getLocalPort();
        probe.close();
        DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        byte[] reply = "HTTP/1.1 200 OK\r\nST: ssdp:all\r\nLocation:http://127.0.0.1:49152/desc.xml\r\n\r\n".getBytes();
        Thread replies = new Thread(() -> {
            try {
                while (true) {
                    device.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), port));
                    Thread.sleep(50);
                }
            } catch (Exception closed) {
                // the test has closed the socket
            }
        });
        replies.start();
        try {
            assertEquals("{'resultCode':0,'result':[{'ip':'127.0.0.1','port':'49152'}]}",
                    call("ssdp", "'ip':'127.0.0.1','port':" + port + ",'time':300"));
        } finally {
            device.close();
            replies.join(1000);
        }
        // The search sends the caller's data; it hears its own port, so a reply sent as data comes back.
        assertEquals("{'resultCode':0,'result':[{'ip':'127.0.0.1','port':'8080'}]}", call("ssdp", "'ip':'127.0.0.1','port':"
                + port + ",'time':300,'data':'HTTP/1.1 200 OK\\r\\nLocation:http://127.0.0.1:8080/d.xml\\r\\n\\r\\n'"));
    }

    @Test
    public void vibrationSoundClipboardPrint() throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        send("vibration", "'time':800");
        assertEquals(800, shadowOf(vibrator).getMilliseconds());
        send("vibration", "'time':100");
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        send("playSound", "");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        assertEquals("{'resultCode':0}", call("clipboard", "'data':'hello'"));
        assertEquals("hello", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("{'resultCode':1}", call("clipboard", ""));

        assertEquals("{'resultCode':0}", call("printingFiles", ""));
    }

    /** A handler on the activity's own BridgeManager that answers with the object it is given. */
    private void registerEcho() throws Exception {
        page.activity.bridges.registerBridge(new BridgeHandler() {
            @Override
            public boolean execute(String action, JSONObject args, BridgeCallback answer) throws JSONException {
                if (args.has("throw")) throw new IllegalStateException(args.getString("throw"));
                if (!args.has("v")) return false;
                JSONObject v = args.getJSONObject("v");
                if (args.optBoolean("fail")) answer.fail(v); else answer.succeed(v);
                return true;
            }
        }, "echo");
    }

    @Test
    public void dispatchAnswersErrorsAndChecksTheCallback() throws Exception {
        registerEcho();
        assertEquals("Bridge not found", call("noSuchAction", ""));
        assertEquals("Invalid action", call("echo", ""));
        assertEquals("JSON error", call("echo", "'v':1"));
        assertEquals("{'resultCode':-1,'result':'boom'}", call("echo", "'throw':'boom'"));
        assertTrue(page.call("echo", "{\"callback\":").endsWith("('JSON error')"));

        String before = sendJson("echo", "{\"callback\":\"alert(1)//\",\"v\":{}}");
        assertEquals(before, last());
        assertEquals("javascript:app.done('{\"resultCode\":0,\"result\":{}}')", page.call("echo", "{\"callback\":\"app.done\",\"v\":{}}"));
        // A result holding  it's \  is the JSON "it's \\", given in the script's string as it\'s \\\\.
        assertEquals("javascript:cb('{\"resultCode\":0,\"result\":{\"s\":\"it\\'s \\\\\\\\\"}}')",
                page.call("echo", "{\"callback\":\"cb\",\"v\":{\"s\":\"it's \\\\\"}}"));
    }

    @Test
    public void callbackWrapsResultsUnlessTheyCarryTheirOwnCode() throws Exception {
        registerEcho();
        assertEquals("{'resultCode':0,'result':{'a':1}}", call("echo", "'v':{'a':1}"));
        assertEquals("{'resultCode':3,'a':1}", call("echo", "'v':{'resultCode':3,'a':1}"));
        assertEquals("{'authKey':'k'}", call("echo", "'v':{'authKey':'k'}"));
        assertEquals("{'resultCode':-1,'result':{'a':1}}", call("echo", "'v':{'a':1},'fail':true"));
        assertEquals("{'resultCode':2}", call("echo", "'v':{'resultCode':2},'fail':true"));
        assertEquals("{'resultCode':-1,'result':{'authKey':'k'}}", call("echo", "'v':{'authKey':'k'},'fail':true"));
    }

    @Test
    public void permissionRequestsGetTheirOwnCodesAndAnswerOnce() throws Exception {
        send("gpsSettings", "");
        IntentForResult gps = permissionRequest(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("{'resultCode':0}", answerPermissions(gps, PERMISSION_GRANTED));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        send("getCurrentLocation", "");
        IntentForResult location = permissionRequest(Manifest.permission.ACCESS_FINE_LOCATION);
        assertNotEquals(gps.requestCode, location.requestCode);
        // Both handlers asked with code 0; the second acts only if it gets 0 back, not the registry's code.
        assertEquals("{'resultCode':0,'latitude':0,'longitude':0}", answerPermissions(location, PERMISSION_GRANTED));

        String before = last();
        page.activity.onRequestPermissionsResult(gps.requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PERMISSION_DENIED});
        PageBridge.idle();
        assertEquals(before, last());
    }
}
