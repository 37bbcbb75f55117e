/*
 * Services the manager gives to handlers: the activity, a shared executor, lookup of other
 * handlers by name, and the launch of activities or permission requests whose results go back to
 * the handler that is passed in.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface BridgeHost {

    public Activity getActivity();

    public ExecutorService getExecutor();

    BridgeHandler getBridge(String action);
    public void startActivityForResult(BridgeHandler b, Intent intent, int requestCode);
    public void requestPermission(BridgeHandler b, int requestCode, String permission);
    public void requestPermissions(BridgeHandler b, int requestCode, String[] permissions);
    public boolean hasPermission(String permission);
}
