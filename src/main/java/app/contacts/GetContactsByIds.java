/*
 * Looks up several contacts by id for a bridge action and returns them as one JSON array. execute
 * reads "contactIds" from params, keeps it and the callback, and fetches at once if READ_CONTACTS
 * is held. Otherwise it requests the permission with code 0 and resumes in
 * onRequestPermissionsResult. On the manager's executor each id is passed to
 * ContactsManager.getContact, and only non-null results are added, so the reply can be shorter
 * than the id list.
 */
package app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;
import kemp.utils.ContactsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactsByIds extends BridgeHandler {
    BridgeCallback callback;
    JSONArray contactIds;

    private void fetchContactsByIds() {
        getManager().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (contactIds != null) {
                        JSONArray result = new JSONArray();
                        int arrayLength = contactIds.length();
                        for(int i=0; i < arrayLength; i++) {
                            // Each element is cast to String, so the array must hold JSON strings.
                            String contactId = (String) contactIds.get(i);
                            JSONObject jsonObject = ContactsManager.getInstance(getActivity().getApplicationContext()).getContact(contactId);
                            // Ids with no matching contact are left out: for ids ["3","9"] where
                            // only "3" exists, the reply holds one object.
                            if (jsonObject != null) {
                                result.put(jsonObject);
                            }
                        }
                        // An empty contactIds array produces an empty array reply.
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
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        switch (requestCode) {
            case 0:
                fetchContactsByIds();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            this.callback = callback;
            // getJSONArray throws when "contactIds" is absent or not an array, before any
            // permission prompt.
            this.contactIds = params.getJSONArray("contactIds");

            if (getManager().hasPermission(Manifest.permission.READ_CONTACTS)) {
                fetchContactsByIds();
            } else {
                getManager().requestPermission(this, 0, Manifest.permission.READ_CONTACTS);
            }

            return true;
        }
        return false;
    }

}
