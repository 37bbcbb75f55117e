/*
 * Removes data from the session's user model. "clear" set to true drops the whole model, and "key"
 * removes one entry. The caller then receives whatever model remains, or a failure when none
 * exists.
 */
package app.bridge.usermodel;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveUserModelHandler extends BridgeHandler {

  @Override public boolean execute(String action, JSONObject data, BridgeCallback function) throws JSONException {
    if (!this.getName().equals(action)) {
      return false;
    }
    JSONObject usermodel = SessionState.getInstance().getUserModel();
    if (data.has("clear")) {
      boolean removeData = data.getBoolean("clear");
      if (removeData) {
        SessionState.getInstance().setUserModel(null);
        function.succeed("UserModel is cleared");
        return true;
      }
    }
    if (data.has("key")) {
      if (usermodel != null) {
        // For a model {"a":1,"b":2} and key "a", the caller gets {"b":2}. A key that is not
        // present leaves the model unchanged and still succeeds.
        usermodel.remove(data.getString("key"));
        SessionState.getInstance().setUserModel(usermodel);
      } else {
        // Returns here so the caller does not also get the second failure below.
        function.fail("UserModel is empty");
        return true;
      }
    }
    if (usermodel != null) {
      function.succeed(usermodel);
    } else {
      function.fail("UserModel is empty");
    }
    return true;
  }
}
