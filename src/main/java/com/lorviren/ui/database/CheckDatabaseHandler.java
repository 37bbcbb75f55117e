/*
 * Creates a SQLite database file in the app's files directory, but only when that file does not
 * already exist. execute reads the "database" name from the JSON parameter, and resolvePath turns
 * it into a path that must stay inside that directory. The result goes back through the stored
 * callback as a resultCode: 0 when the file was created, 1 when it already existed, and -1 on any
 * failure. The callback field is set on every call before any send helper runs, so the helpers
 * always reply to the latest caller.
 */
package com.lorviren.ui.database;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDatabaseHandler extends BridgeHandler {

    private BridgeCallback callback;

    /**
     * Joins the name onto the files directory and rejects it unless its canonical form stays under
     * that directory. For example, "../x.db" canonicalizes outside it and throws
     * IllegalArgumentException, which execute reports as -1.
     */
    private String resolvePath(String dbName) {
        File base = getActivity().getApplicationContext().getFilesDir();
        String path = base + "/" + dbName;
        try {
            // Appending the separator stops a sibling directory such as "files2" from passing the
            // prefix test.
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

    private boolean databaseExists(String dbName) {
        File file = new File(resolvePath(dbName));
        return file.exists();
    }

    @Override
    public boolean execute(String method, JSONObject param, BridgeCallback callback) throws JSONException {
        if(getName().equals(method)) {
            try {
                this.callback =  callback;
                String dbName = null;

                if (param.has("database"))
                    dbName = param.getString("database");

                // An existing file is reported as a failure with code 1, so this method never
                // opens or changes an existing database.
                if (databaseExists(dbName))
                    sendError(1);
                else {
                    // CREATE_IF_NECESSARY makes opening the missing path create the file. The
                    // handle is closed right after, since only the file's creation matters here.
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(resolvePath(dbName), null, SQLiteDatabase.CREATE_IF_NECESSARY);
                    if (db == null)
                        sendError(-1);
                    else
                        sendSuccess(0);

                    db.close();
                }
            } catch (Exception e) {
                sendError(-1);
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }
}
