/*
 * Decrypts a string with the session's cipher key and IV and returns the plaintext parsed as JSON
 * under "data". Everything runs synchronously in execute on the caller's thread. A missing key or
 * IV, or any exception from decryption or parsing, becomes a failure reply through the callback.
 */
package app.crypto;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.AesCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecryptData extends BridgeHandler {

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            String decryptKey = SessionState.getInstance().getCipherKey();
            byte[] decIV = SessionState.getInstance().getCipherIv();
            // This is read before the key check, so a missing "data" throws JSONException out of
            // execute with no reply.
            String data = params.getString("data");

            JSONObject jsonObject;

            // Decryption is attempted only when both the key and the IV are set in the session.
            if (decryptKey != null && decIV != null) {
                try {
                    String result = AesCipher.decrypt(data, decryptKey, decIV);
                    jsonObject = new JSONObject();

                    Object decryptedJson;
                    // The plaintext is tried as a JSON array first, then as an object: "[1,2]"
                    // becomes an array, "{\"a\":1}" an object, and text that is neither makes the
                    // second parse throw into the outer catch.
                    try {
                        decryptedJson = new JSONArray(result);
                    } catch(Exception e) {
                        decryptedJson = new JSONObject(result);
                    }

                    jsonObject.put("data", decryptedJson);
                    callback.succeed(jsonObject);
                    return true;
                } catch (Exception e) {
                    callback.fail("Encode error" + e.toString());
                    return true;
                }
            } else {
                callback.fail("Encode error(no key)");
                return true;
            }
        }

        return false;
    }

}
