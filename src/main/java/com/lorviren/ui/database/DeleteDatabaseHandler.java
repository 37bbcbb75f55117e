/*
 * Deletes a database file by name from the app's files directory. execute reads "database", keeps
 * the path inside that directory with resolvePath, and replies through the stored callback. The
 * resultCode is 0 when the file was deleted and -2 for every other outcome, including a missing
 * file, a refused delete or a rejected name.
 */
package com.lorviren.ui.database;

import java.io.File;
import java.io.IOException;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDatabaseHandler extends BridgeHandler {

    private BridgeCallback callback;

    /**
     * Uses the same rule as the other database handlers: a name whose canonical path leaves the
     * files directory throws IllegalArgumentException, which execute reports as -2.
     */
    private String resolvePath(String dbName) {
        File base = getActivity().getApplicationContext().getFilesDir();
        String path = base + "/" + dbName;
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(basePath))
                throw new IllegalArgumentException("Invalid database name: " + dbName);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return path;
    }

    private void sendSuccess(int result) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("resultCode", result);
        callback.succeed(json);
    }

    private void sendError(int result) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("resultCode", result);
        callback.fail(json);
    }

    @Override
    public boolean execute(String method, JSONObject param, BridgeCallback callback) throws JSONException {
        if(getName().equals(method)) {
            try {
                this.callback =  callback;
                String dbName = null;

                if (param.has("database"))
                    dbName = param.getString("database");

                File file = new File(resolvePath(dbName));
                // Because of the short-circuit, delete is only tried on a file that exists. A
                // missing file and a failed delete both give -2, so the caller cannot tell them
                // apart.
                if (file.exists() && file.delete())
                    sendSuccess(0);
                else
                    sendError(-2);
            } catch (Exception e) {
                sendError(-2);
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
