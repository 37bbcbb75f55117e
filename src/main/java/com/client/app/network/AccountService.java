/*
 * Static entry point for account calls. It forwards sign-in, sign-out, password change and cookie
 * access to HttpRunner, and wraps the caller's callback in a handler that checks the server's
 * reply before the caller sees it.
 */
package com.client.app.network;

import android.content.Context;

import kemp.session.SessionState;
import com.client.app.network.callback.ApiCallback;
import com.client.app.network.callback.handler.account.ContextCallback;
import com.client.app.network.callback.handler.account.DelegateCallback;

import okhttp3.Cookie;

import java.util.HashMap;
import java.util.List;

public class AccountService {

    /**
     * Returns HttpRunner's live cookie map rather than a copy.
     */
    public static HashMap<String, List<Cookie>> getCookies() {
        return HttpRunner.getCookies();
    }

    public static void signOut(Context context) {
        HttpRunner.signOut(context);
    }

    /**
     * When the session state is not ready, no request is sent and the callback gets
     * onSuccess(null) at once. Otherwise ContextCallback stores the session data and turns
     * rejected replies into onFailure calls.
     */
    public static void signIn(Context context, String account, String password, final ApiCallback callback) {
        if (SessionState.getInstance().isReady()) {
            HttpRunner.signIn(context, account, password, new ContextCallback(context, callback));
        } else {
            callback.onSuccess(null);
        }
    }


    /**
     * DelegateCallback maps the server's inner result codes to ResultCode values before the caller
     * is told.
     */
    public static void changePassword(Context context, String account, String password, String newPassword, final ApiCallback callback) {
        HttpRunner.changePassword(context, account, password, newPassword, new DelegateCallback(context, callback));
    }
}
