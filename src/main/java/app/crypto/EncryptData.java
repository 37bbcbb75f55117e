/*
 * Encrypts the "data" string with the session's cipher key and IV and returns the ciphertext
 * string under "data". It runs synchronously in execute. A missing key or IV, or any exception
 * from the cipher, becomes a failure reply, while a missing "data" param throws JSONException out
 * of execute.
 */
package app.crypto;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.AesCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptData extends BridgeHandler {

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            String encryptKey = SessionState.getInstance().getCipherKey();
            byte[] encIV = SessionState.getInstance().getCipherIv();
            String data = params.getString("data");

            JSONObject jsonObject;

            // Encryption is attempted only when both values are set.
            if (encryptKey != null && encIV != null) {
                try {
                    String result = AesCipher.encrypt(data,encryptKey, encIV);
                    jsonObject = new JSONObject();
                    // The cipher output is returned as a plain string, with no JSON parsing as
                    // DecryptData does.
                    jsonObject.put("data", result);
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
