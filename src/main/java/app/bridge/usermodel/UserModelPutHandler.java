/*
 * Sets one key on the session's user model, first creating an empty model when none is stored, and
 * returns the model. The value is read with getString, so the entry is stored as a String. Without
 * a key and value pair, it just returns the current model, or fails when there is none.
 */
package app.bridge.usermodel;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModelPutHandler extends BridgeHandler {

  @Override public boolean execute(String action, JSONObject data, BridgeCallback function) throws JSONException {
    if (!this.getName().equals(action)) {
      return false;
    }
    JSONObject userModel = SessionState.getInstance().getUserModel();
    if (data.has("key") && data.has("value")) {
      if (userModel == null)
        userModel = new JSONObject();
      userModel.put(data.getString("key"), data.getString("value"));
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
