/*
 * Stores a user model sent from web code and can also set one entry on it, keeping the value's
 * JSON type. For {"userModel":{"a":1},"key":"b","value":true}, the stored and returned model is
 * {"a":1,"b":true}. It fails only when no model was sent, none was stored, and no key and value
 * pair was given.
 */
package app.bridge.usermodel;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModelHandler extends BridgeHandler {

  @Override public boolean execute(String action, JSONObject data, BridgeCallback function) throws JSONException {
    if (!this.getName().equals(action)) {
      return false;
    }
    JSONObject userModel = SessionState.getInstance().getUserModel();
    if (data.has("userModel")) {
      userModel = data.getJSONObject("userModel");
      SessionState.getInstance().setUserModel(userModel);
    }
    if (data.has("key") && data.has("value")) {
      if (userModel == null)
        userModel = new JSONObject();
      userModel.put(data.getString("key"), data.get("value"));
      SessionState.getInstance().setUserModel(userModel);
    }
    if (userModel != null) {
      function.succeed(userModel);
    } else {
      function.fail("UserModel is Null");
    }
    return true;
  }
}
