/*
 * Returns every contact for a bridge action. execute keeps the callback, then lists contacts at
 * once if READ_CONTACTS is held, or requests it with code 0; onRequestPermissionsResult lists them
 * once no result is denied. The listing runs on the manager's executor, and the JSON object from
 * ContactsManager.listContacts goes back through the callback, with a fixed message on
 * JSONException.
 */
package app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;
import kemp.utils.ContactsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllContacts extends BridgeHandler {
    /**
     * Holds the latest request's callback; the executor task and the permission handler both read
     * it.
     */
    BridgeCallback callback;

    private void fetchAllContacts() {
        getManager().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = ContactsManager.getInstance(getActivity().getApplicationContext()).listContacts();
                    callback.succeed(result);
                } catch (JSONException e) {
                    callback.fail("JSONException error");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array skips this loop and still reaches the fetch.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        switch (requestCode) {
            case 0:
                fetchAllContacts();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        // This action reads nothing from params.
        if (getName().equals(action)) {
            this.callback = callback;

            if (getManager().hasPermission(Manifest.permission.READ_CONTACTS)) {
                fetchAllContacts();
            } else {
                getManager().requestPermission(this, 0, Manifest.permission.READ_CONTACTS);
            }

            return true;
        }

        return false;
    }

}
