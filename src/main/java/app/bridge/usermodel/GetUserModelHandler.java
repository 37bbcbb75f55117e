/*
 * Answers the web caller with the user model held in the session, or fails with a message when
 * none is stored. An action other than this handler's name is declined by returning false.
 */
package app.bridge.usermodel;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class GetUserModelHandler extends BridgeHandler {

  private JSONObject userModel;

  @Override public boolean execute(String action, JSONObject data, BridgeCallback function) {
    if (!this.getName().equals(action)) {
      return false;
    }
    userModel = SessionState.getInstance().getUserModel();
    if (userModel != null) {
      function.succeed(userModel);
    } else {
      function.fail("Usermodel is empty");
    }
    return true;
  }
}
