/*
 * Creates a device contact from JSON fields for a bridge action. execute stores the callback and
 * params, then writes at once if WRITE_CONTACTS is held, or asks for it with request code 0. In
 * that case onRequestPermissionsResult resumes the write once no result is denied. The write runs
 * on the manager's executor, reads eight string fields and passes them to
 * ContactsManager.addContact, and the JSON it returns, or a fixed failure message, goes back
 * through the stored callback.
 */
package app.contacts;

import android.content.pm.PackageManager;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;
import kemp.utils.ContactsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContact extends BridgeHandler {
    /**
     * Set by execute and read again when the permission result arrives, so it belongs to the most
     * recent request.
     */
    BridgeCallback callback;
    JSONObject params;

    private void writeContact() {
        // Taken now, so that a later call cannot swap them before the task runs.
        final JSONObject params = this.params;
        final BridgeCallback callback = this.callback;
        getManager().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (params != null) {
                        JSONObject result;
                        // getString throws JSONException for an absent key, so all eight keys must
                        // be present; the catch then sends one generic failure instead of adding a
                        // partial contact.
                        String firstName = params.getString("firstName");
                        String lastName = params.getString("lastName");
                        String mobileNumber = params.getString("mobileNumber");
                        String workNumber = params.getString("workNumber");
                        String homeNumber = params.getString("homeNumber");
                        String homeEmail = params.getString("homeEmail");
                        String workEmail = params.getString("workEmail");
                        String image = params.getString("image");

                        result = ContactsManager.getInstance(getActivity().getApplicationContext()).addContact(firstName,
                                lastName,
                                mobileNumber,
                                workNumber,
                                homeNumber,
                                homeEmail,
                                workEmail,
                                image);

                        callback.succeed(result);
                    } else {
                        callback.fail("param error");
                    }
                } catch (JSONException e) {
                    callback.fail("JSONException error");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied entry ends the request with an error reply; an empty grantResults array
        // skips the loop and goes on to the write.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        // Only code 0, the code execute passes to requestPermission, resumes the write; any other
        // code is ignored.
        switch (requestCode) {
            case 0:
                writeContact();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        // For another action name this returns false and leaves the fields untouched; true means
        // the request was taken, with the reply sent now or after the permission prompt.
        if (getName().equals(action)) {
            this.callback = callback;
            this.params = params;
            if (getManager().hasPermission(android.Manifest.permission.WRITE_CONTACTS)) {
                writeContact();
            } else {
                getManager().requestPermission(this, 0, android.Manifest.permission.WRITE_CONTACTS);
            }
            return true;
        }
        return false;
    }

}
