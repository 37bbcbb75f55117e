/*
 * Deletes one contact by id for a bridge action. execute reads "contactId" from params straight
 * away and keeps it and the callback in fields. It then runs the delete if WRITE_CONTACTS is held,
 * or requests that permission with code 0, and onRequestPermissionsResult runs the delete if
 * nothing was denied. The delete runs on the manager's executor and replies with the JSON from
 * ContactsManager.deleteContact.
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

public class DeleteContact extends BridgeHandler {
    BridgeCallback callback;
    /**
     * The task replies "ids error" if this is still null when it runs.
     */
    String contactId = null;

    private void deleteContact() {
        getManager().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (contactId != null) {
                        JSONObject result = ContactsManager.getInstance(getActivity().getApplicationContext()).deleteContact(contactId);
                        callback.succeed(result);
                    } else {
                        callback.fail("ids error");
                    }
                } catch (JSONException e) {
                    callback.fail("JSONException error");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied entry sends an error reply and skips the delete; an empty result array leads
        // straight to the delete.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        switch (requestCode) {
            case 0:
                deleteContact();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            this.callback = callback;
            // This is read before the permission check, so a missing "contactId" throws
            // JSONException out of execute and no prompt is shown.
            this.contactId = params.getString("contactId");

            if (getManager().hasPermission(Manifest.permission.WRITE_CONTACTS)) {
                deleteContact();
            } else {
                getManager().requestPermission(this, 0, Manifest.permission.WRITE_CONTACTS);
            }

            return true;
        }
        return false;
    }

}
