/*
 * Overwrites an existing contact from JSON fields for a bridge action. execute stores the callback
 * and the whole params object and runs the update at once if WRITE_CONTACTS is held. Otherwise it
 * requests the permission with code 0 and resumes from onRequestPermissionsResult when nothing was
 * denied. On the manager's executor the task reads "contactId" and eight more string fields and
 * passes them to ContactsManager.updateContact, whose JSON result becomes the reply.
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

public class UpdateContact extends BridgeHandler {
    BridgeCallback callback;
    /**
     * Fields are parsed only inside the executor task, so a missing key ends in a failure reply
     * rather than an exception from execute.
     */
    JSONObject params;

    private void updateContact() {
        getManager().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (params != null) {
                        // All nine keys must be present; getString throws JSONException for an
                        // absent key, and the catch replies with one generic message without
                        // calling updateContact.
                        String contactId = params.getString("contactId");
                        String firstName = params.getString("firstName");
                        String lastName = params.getString("lastName");
                        String mobileNumber = params.getString("mobileNumber");
                        String workNumber = params.getString("workNumber");
                        String homeNumber = params.getString("homeNumber");
                        String homeEmail = params.getString("homeEmail");
                        String workEmail = params.getString("workEmail");
                        String image = params.getString("image");

                        JSONObject result = ContactsManager.getInstance(getActivity().getApplicationContext()).updateContact(contactId,
                                firstName,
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
        // Any denied entry sends an error reply and stops here; an empty array goes on to the
        // update.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        switch (requestCode) {
            case 0:
                updateContact();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        if (getName().equals(action)) {
            this.callback = callback;
            // params is not checked here; a null value reaches the task and gets the "param error"
            // reply.
            this.params = params;
            if (getManager().hasPermission(Manifest.permission.WRITE_CONTACTS)) {
                updateContact();
            } else {
                getManager().requestPermission(this, 0, Manifest.permission.WRITE_CONTACTS);
            }

            return true;
        }

        return false;
    }

}
