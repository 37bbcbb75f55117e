/*
 * Runs one SQL statement against an existing database in the app's files directory. execute reads
 * "database" and "statement", checks that the file exists, opens it read-write without creating
 * it, runs the statement and replies with resultCode 0. A missing database gives -1. Any thrown
 * exception gives -2 together with the exception message under "result", so SQL errors reach the
 * caller as text.
 */
package com.lorviren.ui.database;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecuteSqlHandler extends BridgeHandler {

    private BridgeCallback callback;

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

    /**
     * Works like sendError but also puts a text reason under "result". Exceptions use it so the
     * caller sees their message.
     */
    private void sendErrorMessage(int result, String reason) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("resultCode", result);
        json.put("result", reason);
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
                String dbName = null, statement = null;

                if (param.has("database"))
                    dbName = param.getString("database");
                if (param.has("statement"))
                    statement = param.getString("statement");

                // This check comes first so a missing file is reported as -1 and is never created
                // by the open below.
                if (!databaseExists(dbName)) {
                    sendError(-1);
                    return true;
                }

                // OPEN_READWRITE without CREATE_IF_NECESSARY requires the file to exist already,
                // which the check above has ensured.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(resolvePath(dbName),null, SQLiteDatabase.OPEN_READWRITE);
                if (db == null)
                    sendError(-2);

                // execSQL runs the statement and returns nothing. Only success or an exception is
                // reported, and no rows are read back.
                db.execSQL(statement);
                sendSuccess(0);

                if(db != null)
                    db.close();
            } catch (Exception e) {
                sendErrorMessage(-2, e.getMessage());
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
