/*
 * Drives the login, main, app and my-info screens under Robolectric against one portal server
 * process that the first test starts and the class teardown destroys. Every test first passes
 * through pointAppAtPortal, which clears the ConfigStore and SessionState singletons and the
 * cookie store and writes the server's address under KaonSA, so no test inherits another's
 * session. Replies come back on io threads and are posted to the main looper, so every check that
 * depends on one goes through await, which idles the looper and polls. Screen hand-offs are
 * replayed by hand: openApp consumes the intent MainActivity started, and deliver passes a
 * finished child's result back to its parent.
 */
package com.lorviren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.client.app.network.AccountService;
import com.lorviren.ui.AppActivity;
import com.lorviren.ui.LoginActivity;
import com.lorviren.ui.MainActivity;
import com.lorviren.ui.MyInfoActivity;
import com.lorviren.ui.StringIds;
import com.lorviren.ui.ViewIds;
import com.lorviren.ui.dialog.ClassResolver;

import kemp.session.ConfigStore;
import kemp.session.SessionState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in, my info, sign-out and settings from the app's own screens against the portal stand-in
 * (stubs/server/PortalServer.java) started on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalFlowTest {

    /**
     * Shared by every test in the class and created on first use, so one process serves them all
     * and its log keeps growing across tests; portal is the URL it printed on its first output
     * line.
     */
    private static PortalStandIn server;
    private static String portal;

    /**
     * Runs once after all tests and assumes pointAppAtPortal ran at least once, because server is
     * only set there.
     */
    @AfterClass
    public static void stopPortal() {
        server.process.destroy();
    }

    /** The app's singletons outlive one test's application: start each test from the stand-in's address. */
    @Before
    public void pointAppAtPortal() throws Exception {
        // Only the first test starts the process; later tests reuse it along with whatever state
        // the server kept, such as alice's password.
        if (server == null) {
            server = new PortalStandIn();
            portal = server.url;
        }
        // Clearing the static instance fields drops the objects the previous test left behind,
        // along with the session they held, so the next getInstance call does not return them.
        ReflectionHelpers.setStaticField(ConfigStore.class, "instance", null);
        ReflectionHelpers.setStaticField(SessionState.class, "instance", null);
        // Empties the shared cookie store, so the cookie read later in a test is the one set by
        // that test's own sign-in.
        AccountService.getCookies().clear();
        // commit writes synchronously, so the activities built right after this can already read
        // the address.
        RuntimeEnvironment.getApplication().getSharedPreferences("KempConfig", 0).edit().putString("KaonSA", portal).commit();
    }

    @Test
    public void settingsDialogSavesOnlyAnHttpAddress() {
        // A value with no http scheme is expected to be refused, which leaves KaonSa equal to
        // portal.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Same port with a different host name, so the second value is valid and differs from the
        // one already stored.
        String other = portal.replace("127.0.0.1", "localhost");
        submitSettings(login, "localhost:1234", null, false);
        assertEquals(portal, ConfigStore.getInstance(login).getKaonSa());
        submitSettings(login, other, null, false);
        assertEquals(other, ConfigStore.getInstance(login).getKaonSa());
        // The accepted address must also be persisted under KaonSA, not just held in ConfigStore.
        assertEquals(other, login.getSharedPreferences("KempConfig", 0).getString("KaonSA", null));
    }

    @Test
    public void signInLandsOnHomeUrlWithSessionCookie() throws Exception {
        MainActivity main = signedIn();
        String home = portal + "/sites/acme/shop/home/index.html";
        PageBridge page = openApp(main, home);
        assertEquals(home, shadowOf(page.webView).getLastLoadedUrl());

        // The test reads the cookie under the scheme and host without a port; the first cookie
        // stored there is the one the sign-in set.
        String cookie = AccountService.getCookies().get("http://127.0.0.1").get(0).value();
        assertTrue(cookie.length() > 0);
        // The same value must have been copied into the WebView's CookieManager for the home URL
        // under the name PORTALSESSION.
        assertTrue(CookieManager.getInstance().getCookie(home).contains("PORTALSESSION=" + cookie));

        // A home URL with no index page after its site keeps the names it had.
        SessionState.getInstance().setUrl(portal + "/sites/globex/");
        // Site and page names come from the sign-in home URL, with acme as the site and shop as
        // the page; the later globex URL ends at the site, so the expected value is still
        // acme/shop.
        assertEquals("acme/shop", SessionState.getInstance().getSiteName() + "/" + SessionState.getInstance().getPageName());
    }

    @Test
    public void signInFailuresShowLoginDialogs() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // dialogAfter returns the text of the next new dialog, so each case is compared with the
        // resolved string resource rather than with a resource id.
        assertEquals(text(StringIds.login_check_guide), signIn(login, "alice", ""));
        assertEquals(text(StringIds.login_fail), signIn(login, "alice", "wrong"));
        assertEquals(text(StringIds.login_blocked), signIn(login, "bob", "bob1234"));
        assertEquals(text(StringIds.login_auth), signIn(login, "carol", "carol1234"));
        assertEquals(text(StringIds.popup_msg_version_mismatch), signIn(login, "dave", "dave1234"));
        // Binding port 0 picks a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so the next sign-in hits a refused connection; the next test's
        // setup puts the real address back.
        try (ServerSocket closed = new ServerSocket(0)) {
            ConfigStore.getInstance(login).setKaonSa("http://127.0.0.1:" + closed.getLocalPort());
        }
        assertEquals(text(StringIds.popup_text_network_error), signIn(login, "alice", "alice1234"));

        // Back during sign-in ends the screen: the late answer shows no dialog on it.
        Dialog last = ShadowDialog.getLatestDialog();
        login.signInButton.performClick();
        login.onBackPressed();
        // progressView returning to GONE marks that the request has ended, so the dialog check
        // below runs only after the late answer has been processed.
        await(() -> login.progressView.getVisibility() == View.GONE ? true : null);
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void myInfoShowsUserAndChangesPassword() throws Exception {
        // The extras uid, un, gn and mail name the user whose details the screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class)
                .putExtra("uid", "alice").putExtra("un", "Alice Han").putExtra("gn", "Sales").putExtra("mail", "alice@example.com");
        MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
        String screen = AppFlow.screenText(my);
        assertTrue(screen, screen.contains("Alice Han") && screen.contains("Sales") && screen.contains("alice@example.com"));

        // Opens the change-password form; each changePassword call below refills its three fields
        // and submits them.
        my.showChangePassword(null);
        assertEquals(text(StringIds.popup_fill_all), changePassword(my, "alice1234", "", ""));
        assertEquals(text(StringIds.popup_fields_different), changePassword(my, "alice1234", "new1", "new2"));
        assertEquals(text(StringIds.popup_password_changed), changePassword(my, "alice1234", "new1", "new1"));
        assertEquals(text(StringIds.popup_password_mismatch), changePassword(my, "alice1234", "new2", "new2"));
        // Changes the password back to alice1234, because the server is shared and later sign-ins
        // as alice use that password.
        assertEquals(text(StringIds.popup_password_changed), changePassword(my, "new1", "alice1234", "alice1234"));
    }

    @Test
    public void logoutEndsAppAndMainSignsOutToLogin() throws Exception {
        MainActivity main = signedIn();
        PageBridge page = openApp(main, portal + "/sites/acme/shop/home/index.html");
        // Log length before the logout, so the indexOf below only matches lines written after it.
        int logged = server.log.length();
        // Calls the page's logout bridge method as page script would, and the test expects it to
        // finish AppActivity.
        page.call("logout", "{}");
        assertTrue(page.activity.isFinishing());
        deliver(main, page.activity);
        AppFlow.follow(main, LoginActivity.class);
        // Sign-out reaches the server in the background; await keeps idling until the server logs
        // that alice's session ended.
        await(() -> server.log.indexOf("session of alice ended", logged) >= 0 ? true : null);
    }

    @Test
    public void floatingMenuSettingsReopensAppOnHomeAndMyInfoSignsOut() throws Exception {
        ClassResolver.setEnabled(true);
        MainActivity main = signedIn();
        PageBridge page = openApp(main, portal + "/sites/acme/shop/home/index.html");
        String other = portal + "/sites/globex/field/main/index.html";
        ReflectionHelpers.callInstanceMethod(page.activity, "showSettingsDialog");
        // A null login takes the dialog the AppActivity already shows; only the home field and the
        // use-home box are changed.
        submitSettings(null, null, other, true);
        // 2304 is the result code AppActivity is expected to set once a new home is saved;
        // MainActivity receives it through deliver.
        assertEquals(2304, shadowOf(page.activity).getResultCode());
        deliver(main, page.activity);
        AppActivity app = AppFlow.follow(main, AppActivity.class);
        // MainActivity reopens AppActivity with the new home URL in the extra hu.
        assertEquals(other, app.getIntent().getStringExtra("hu"));

        app.findViewById(ViewIds.floating_action_menu_my_info).performClick();
        MyInfoActivity my = AppFlow.follow(app, MyInfoActivity.class);
        assertEquals("alice", my.userId);
        assertTrue(AppFlow.screenText(my).contains("Alice Han"));
        my.signOut(null);
        // signOut asks for confirmation first; pressing the dialog's OK is what finishes
        // MyInfoActivity with a result.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirm_ok).performClick();
        deliver(app, my);
        // AppActivity passes the sign-out on to its own parent with result code 2048 and finishes.
        assertEquals(2048, shadowOf(app).getResultCode());
        assertTrue(app.isFinishing());
    }

    /** Signs alice in from MainActivity's login screen and hands LoginActivity's result back to it. */
    private MainActivity signedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = AppFlow.follow(main, LoginActivity.class);
        login.idEdit.setText("alice");
        login.passwordEdit.setText("alice1234");
        login.signInButton.performClick();
        // The answer arrives from an io thread; LoginActivity finishing is taken as a successful
        // sign-in.
        await(() -> login.isFinishing() ? true : null);
        // MainActivity learns the login outcome through this delivered result, and openApp then
        // expects the AppActivity it started.
        deliver(main, login);
        return main;
    }

    /** The AppActivity that MainActivity started, on the home URL it was given. */
    private static PageBridge openApp(MainActivity main, String home) {
        // Peeking checks the intent without consuming it; getNextStartedActivity then removes it,
        // so a later peek sees the next started activity.
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(home, next.getStringExtra("hu"));
        shadowOf(main).getNextStartedActivity();
        // The page under test is a new PageBridge built from home, not from the started intent.
        return new PageBridge(home);
    }

    private static void deliver(Activity parent, Activity child) {
        // child.getIntent() is passed as the request intent so that Robolectric can find the
        // request code the parent used to start the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String signIn(LoginActivity login, String id, String password) throws Exception {
        login.idEdit.setText(id);
        login.passwordEdit.setText(password);
        return dialogAfter(() -> login.signInButton.performClick());
    }

    private static String changePassword(MyInfoActivity my, String current, String next, String again) throws Exception {
        my.currentPasswordEdit.setText(current);
        my.newPasswordEdit.setText(next);
        my.confirmPasswordEdit.setText(again);
        return dialogAfter(() -> my.changePassword(null));
    }

    /** Opens LoginActivity's settings dialog (or takes the one showing), fills it and presses OK. */
    private static void submitSettings(LoginActivity login, String server, String home, boolean useHome) {
        if (login != null) {
            login.onSettings(null);
        }
        // The latest dialog is the settings dialog only if nothing newer has been shown since it
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null leaves that field as the dialog filled it.
        if (server != null) {
            ((TextView) dialog.findViewById(ViewIds.setting_input)).setText(server);
        }
        if (home != null) {
            ((TextView) dialog.findViewById(ViewIds.setting_input_common)).setText(home);
        }
        ((CheckBox) dialog.findViewById(ViewIds.setting_check_use_home)).setChecked(useHome);
        dialog.findViewById(ViewIds.confirm_ok).performClick();
    }

    /** The message of the dialog that the action shows, now or once the server has answered. */
    private static String dialogAfter(Runnable action) throws Exception {
        // The latest dialog is compared by identity, which catches a dialog shown during
        // action.run as well as one posted after a reply; if none appears, await fails on its
        // timeout.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Dialog shown = await(() -> ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null);
        return ((TextView) shown.findViewById(ViewIds.message)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Bounded wait: lets the main looper run the answers that arrive from the io threads. */
    private static <T> T await(Callable<T> check) throws Exception {
        // Up to 300 rounds of 20 ms, roughly six seconds plus idle time; a null from check means
        // not yet, so checks return null rather than false.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        // Never reached because fail throws, but Java still requires a return here.
        return null;
    }
}
