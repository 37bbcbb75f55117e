/*
 * Tests push delivery end to end under Robolectric. receive sends a cloud-message broadcast and
 * runs the GCMIntentService it starts, while tap broadcasts a KaonPushMessage and fires the
 * content intent of the resulting notification; PageBridge drives an AppActivity page that takes
 * pushes. Settings reach the app through KempConfig shared preferences, and setUp clears the
 * ConfigStore singleton so the values come from the current test. Tests that need the push server
 * start their own PortalStandIn, which tearDown destroys, and waits poll the notifications or the
 * server log in bounded sleep loops.
 */
package com.lorviren;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorviren.core.push.GCMIntentService;
import com.lorviren.ui.AppActivity;
import com.lorviren.ui.MainActivity;
import com.lorviren.ui.PushMessageActivity;
import com.lorviren.ui.ViewIds;

import kemp.session.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push from its receipt by GCMBroadcastReceiver to the notification, its tap and the page. */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless the test called startServer, in which case tearDown has nothing to stop.
     */
    private PortalStandIn server;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ConfigStore.class, "instance", null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.process.destroy();
        }
    }

    /** Starts the push server stand-in and points the app's KempConfig at it. */
    private void startServer() throws Exception {
        server = new PortalStandIn();
        configure(server.url);
    }

    private void configure(String ppa) {
        // Writes PPA, AK and PS with commit so they are stored before the receiver or the service
        // runs; PS is sender-1, the only from value the tests expect to produce a notification.
        app.getSharedPreferences("KempConfig", 0).edit().putString("PPA", ppa).putString("AK", "key-1").putString("PS", "sender-1").commit();
    }

    /** Hands a cloud message to GCMBroadcastReceiver and runs the service it starts. */
    private void receive(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Extras come in key and value pairs: receive("from", "sender-1", "type", "1") puts
        // from=sender-1 and type=1, and an odd count would throw at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        // sendBroadcast only queues the receiver; idling runs it, and the service it started is
        // then built and handled on the test thread.
        PageBridge.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("GCMBroadcastReceiver started no service", started);
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        // A second idle runs whatever the service posted to the main looper.
        PageBridge.idle();
    }

    private void awaitLog(String line) throws InterruptedException {
        // At most 250 polls of 20 ms, about five seconds, while PortalStandIn's reader thread
        // appends to the log.
        for (int i = 0; i < 250 && !server.log.toString().contains(line); i++) {
            Thread.sleep(20);
        }
        // The whole log is the failure message, so a miss shows what the server did print.
        assertTrue(server.log.toString(), server.log.toString().contains(line));
    }

    /** Shows a push as PushReceiver does and taps its notification. */
    private Intent tap(String pushData) throws Exception {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent(app.getPackageName() + ".KaonPushMessage").putExtra("pushType", "2").putExtra("pushData", pushData));
        List<Notification> shown = awaitNotifications(1);
        // Sending the notification's content PendingIntent acts as the user's tap.
        shown.get(0).contentIntent.send();
        PageBridge.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private List<Notification> awaitNotifications(int count) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns once count notifications exist or after about five seconds; with count 0 it
        // returns at once, so callers then rely on receive having already finished its work.
        for (int i = 0; i < 250 && shadowOf(manager).getAllNotifications().size() < count; i++) {
            PageBridge.idle();
            Thread.sleep(20);
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void type1PushFromSenderBecomesNotification() throws Exception {
        // No server is started and PPA is empty; a type 1 push carries its title and body in its
        // extras.
        configure("");
        // from is sender-2, which does not match PS sender-1, so no notification is expected.
        receive("from", "sender-2", "type", "1", "title", "Other", "body", "From another sender");
        assertEquals(0, awaitNotifications(0).size());

        receive("from", "sender-1", "type", "1", "title", "Hello", "body", "A type 1 push");
        List<Notification> shown = awaitNotifications(0);
        assertEquals(1, shown.size());
        assertEquals("Hello", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("A type 1 push", shadowOf(shown.get(0)).getContentText());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be addressed to the app's own package.
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    @Test
    public void type2PushIsFetchedFromPushServer() throws Exception {
        startServer();
        // A type 2 push carries only messageID 1, so the title and body must come from the server.
        receive("from", "sender-1", "type", "2", "messageID", "1");
        List<Notification> shown = awaitNotifications(1);
        assertEquals(1, shown.size());
        assertEquals("Welcome", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Your shop portal is ready.", shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void tapSendsReadReceiptAndOpensItsScreen() throws Exception {
        startServer();
        Intent view = tap("{\"messageID\":3,\"title\":\"Maintenance\",\"body\":\"Tonight\",\"executeUrl\":\"https://example.com/maintenance\"}");
        assertNotNull("the tap opened nothing", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/maintenance", view.getDataString());
        // The read receipt is posted in the background; awaitLog waits for the server's success
        // line.
        awaitLog("POST /mobile/readMessage -> 200 {\"resultCode\":0}");

        // Without an executeUrl, MainActivity opens with the push while the app is not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // With the app's only process cached, the app counts as not being in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        String push = "{\"messageID\":1,\"title\":\"Welcome\",\"body\":\"Ready\"}";
        Intent main = tap(push);
        assertNotNull("the tap opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(push, main.getStringExtra("pushData"));
        assertEquals("2", main.getStringExtra("pushType"));
    }

    @Test
    public void pushMessageOkOpensMainActivityWithPush() {
        String push = "{\"messageID\":1,\"title\":\"Welcome\",\"body\":\"Your shop portal is ready.\"}";
        Intent intent = new Intent(app, PushMessageActivity.class).putExtra("pushType", "2").putExtra("pushData", push);
        // screenText lists each view with its type and text, one per line and indented, in layout
        // order.
        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        assertEquals("PushMessageActivity\n  TextView: Welcome\n  TextView: Your shop portal is ready.\n  Button: Cancel\n  Button: OK\n",
                AppFlow.screenText(activity));

        activity.findViewById(ViewIds.confirm_ok).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(push, main.getStringExtra("pushData"));
        assertEquals("2", main.getStringExtra("pushType"));
        // OK starts MainActivity with the same pushType and pushData and closes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushReachesPageOrOpensItsOwnSite() throws Exception {
        // KaonSA is the base that push site paths and serviceURL values are resolved against.
        configure("");
        app.getSharedPreferences("KempConfig", 0).edit().putString("KaonSA", "https://portal.example").commit();
        PageBridge page = new PageBridge("https://portal.example/sites/acme/shop/home/index.html");
        String own = "{\"title\":\"Welcome\",\"company\":\"acme\",\"project\":\"shop\"}";
        // A push that comes before the page asks for pushes is kept for it.
        app.sendBroadcast(new Intent(app.getPackageName() + ".notification").putExtra("pushType", "2").putExtra("pushData", own));
        PageBridge.idle();
        // The push call returns the script it loads, in which the stored push is wrapped with
        // resultCode 0 and passed to the callback named in the request.
        assertEquals("javascript:onPush('{\"resultCode\":0,\"result\":" + own + "}')",
                page.call("push", "{\"callback\":\"onPush\"}"));

        // The last loaded URL before handlePush, so the script found after it is the one
        // handlePush produced.
        String before = shadowOf(page.webView).getLastLoadedUrl();
        page.activity.handlePush(new Intent().putExtra("pushType", "2").putExtra("pushData", own.replace("Welcome", "Again")));
        String script = page.awaitScript(before);
        assertTrue(script, script.startsWith("javascript:onPush(") && script.contains("Again"));

        // Its company and project differ from the page's acme and shop, and it carries a
        // serviceURL path.
        String other = "{\"title\":\"Report\",\"company\":\"globex\",\"project\":\"field\",\"serviceURL\":\"/sites/globex/field/report/index.html\"}";
        page.controller.pause().resume();
        app.sendBroadcast(new Intent(app.getPackageName() + ".notification").putExtra("pushType", "2").putExtra("pushData", other));
        PageBridge.idle();
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // The serviceURL path is appended to the KaonSA base to give the hu extra.
        assertEquals("https://portal.example/sites/globex/field/report/index.html", next.getStringExtra("hu"));
        assertEquals(other, next.getStringExtra("pushData"));
        assertTrue(page.activity.isFinishing());
        // A second started activity would mean the same push started two screens.
        assertNull("the push was handled twice", shadowOf(page.activity).getNextStartedActivity());

        // A site URL may also end at its project.
        page.activity.parseSitePath("https://portal.example/sites/globex/field/index.html");
        // component_domain holds the company and component_id the project, here globex and field.
        assertEquals("globex/field", page.activity.component_domain + "/" + page.activity.component_id);

        // A push for another site without a serviceURL opens an AppActivity with nothing to load: it ends at once.
        next.removeExtra("hu");
        ActivityController<AppActivity> bare = Robolectric.buildActivity(AppActivity.class, next).create();
        // create alone is enough for the activity to finish; destroy then tears the controller
        // down.
        assertTrue(bare.get().isFinishing());
        bare.destroy();
    }
}
