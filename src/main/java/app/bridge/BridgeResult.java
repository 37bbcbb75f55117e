/*
 * Carries one handler outcome back to the page. A Status's ordinal is the numeric code and its
 * text is the default message; an optional result value makes the type 1; the callback id is set
 * after construction. PREDEFINED holds one value-less instance per status, for answers that need
 * no result.
 */
package app.bridge;

import org.json.JSONObject;

/**
 * One outcome of a handler, as BridgeManager sends it back to the page: a status, and either a
 * result value (type 1) or the status's own message.
 */
public class BridgeResult {

    /**
     * The ordinal is the code sent back, so inserting or reordering constants changes every later
     * code; ERROR is 5.
     */
    public enum Status {
        NO_RESULT("No result"),
        OK("OK"),
        INVALID_ACTION("Invalid action"),
        JSON_EXCEPTION("JSON error"),
        BRIDGE_NOT_FOUND_EXCEPTION("Bridge not found"),
        ERROR("Error");

        private final String message;

        Status(String message) {
            this.message = message;
        }
    }

    /**
     * Indexed by ordinal, e.g. PREDEFINED[1] is an OK result with type 0.
     */
    public static final BridgeResult[] PREDEFINED = new BridgeResult[Status.values().length];

    static {
        for (Status status : Status.values()) {
            PREDEFINED[status.ordinal()] = new BridgeResult(status);
        }
    }

    private final Status status;
    private final Object result;
    private String callbackId;

    public BridgeResult(Status status) {
        this.status = status;
        this.result = null;
    }

    public BridgeResult(Status status, JSONObject result) {
        this.status = status;
        this.result = result;
    }

    public BridgeResult(Status status, String result) {
        this.status = status;
        this.result = result;
    }

    public int getType() {
        return result != null ? 1 : 0;
    }

    public Object getResult() {
        return result;
    }

    public String getErrorMessage() {
        return status.message;
    }

    public int getStatusCode() {
        return status.ordinal();
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackName() {
        return callbackId;
    }
}
