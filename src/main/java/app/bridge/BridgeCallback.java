/*
 * Turns a handler's outcome into a BridgeResult and hands it to an RxJava Observer, tagging it
 * with the callback id read from the call's JSON arguments. The constructor extracts that id, so
 * it must run before any response is sent. fail and succeed wrap plain values in an object holding
 * resultCode and result, using -1 for errors and 0 for success, and respond forwards the finished
 * result. With a null observer nothing is emitted.
 */
package app.bridge;

import io.reactivex.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeCallback {

    private Observer observer;
    private String callbackId;

    /**
     * A parse failure here responds at once with an ERROR result, and that result carries no
     * callback id because none was read. A null messageJson, or one without "callback", leaves the
     * id null.
     */
    public BridgeCallback(String messageJson, Observer observer) {
        this.observer = observer;

        if(messageJson != null) {
            try {
                JSONObject obj = new JSONObject(messageJson);

                if(obj.has("callback")) {
                    this.callbackId = obj.getString("callback");
                }


            } catch (JSONException e) {
                fail(e.getMessage());
            } catch(Exception e) {
                fail(e.getMessage());
            }
        }
    }

    /**
     * Example: buildResponse(-1, "denied") gives an object whose resultCode is -1 and whose result
     * is "denied".
     */
    private JSONObject buildResponse(int resultCode, Object result) {
        JSONObject response = new JSONObject();

        try {
            response.put("resultCode", resultCode);
            response.put("result", result);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * When no callback id was parsed, the result goes out without one.
     */
    public void respond(BridgeResult result) {
        if(observer != null && callbackId != null) {
            result.setCallbackId(callbackId);
            observer.onNext(result);
        } else if(observer != null) {
            observer.onNext(result);
        }
    }

    public void fail(String message) {
        respond(new BridgeResult(BridgeResult.Status.ERROR, buildResponse(-1, message)));
    }

    public void succeed(JSONArray message) {
        respond(new BridgeResult(BridgeResult.Status.OK, buildResponse(0, message)));
    }

    public void fail(JSONObject message) {
        if(message.has("resultCode")) {
            respond(new BridgeResult(BridgeResult.Status.ERROR, message));
        } else {
            respond(new BridgeResult(BridgeResult.Status.ERROR, buildResponse(-1, message)));
        }
    }

    public void succeed(String message) {
        respond(new BridgeResult(BridgeResult.Status.OK, buildResponse(0, message)));
    }

    /**
     * Objects that already carry resultCode or authKey are sent as they are. Any other object is
     * nested under result with code 0.
     */
    public void succeed(JSONObject message) {
        if(message.has("resultCode")) {
            respond(new BridgeResult(BridgeResult.Status.OK, message));
        }else if(message.has("authKey")){
            respond(new BridgeResult(BridgeResult.Status.OK, message));
        }else {
            respond(new BridgeResult(BridgeResult.Status.OK, buildResponse(0, message)));
        }
    }
}
