/*
 * Runs a SQL query against an existing database in the app's files directory and returns every row
 * as JSON. execute reads "database" and "statement" and opens the existing file read-write. It
 * walks the cursor, turns each row into a JSON object keyed by column name, and replies with
 * resultCode 0 and the rows under "result". A missing database gives -1, and any exception gives
 * -2 with no message.
 */
package com.lorviren.ui.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.File;
import java.io.IOException;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDatabaseHandler extends BridgeHandler {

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

    /**
     * Sends the success reply with the row array. Unlike the success replies of the other database
     * handlers, this one carries data.
     */
    private void sendRows(int result, JSONArray rows) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("resultCode", result);
        json.put("result", rows);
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
                this.callback = callback;
                String dbName = null, statement = null;

                if (param.has("database"))
                    dbName = param.getString("database");
                if (param.has("statement"))
                    statement = param.getString("statement");

                if (!databaseExists(dbName)) {
                    sendError(-1);
                    return true;
                }

                SQLiteDatabase db = SQLiteDatabase.openDatabase(resolvePath(dbName),null, SQLiteDatabase.OPEN_READWRITE);
                if (db == null)
                    sendError(-2);

                // No selection arguments are passed, so any values must be written into the
                // statement text itself.
                Cursor c = db.rawQuery(statement, null);
                if (c == null)
                    sendError(-2);

                JSONArray results = new JSONArray();
                // moveToFirst returns false for an empty result. The array then stays empty and
                // the reply is still code 0 with [].
                if (c.moveToFirst()) {
                    int columnCount = c.getColumnCount();
                    do {
                        JSONObject row = new JSONObject();
                        for (int i = 0; i < columnCount; i++) {
                            // Each cell is converted by its stored SQLite type, so one column can
                            // produce different JSON types in different rows. For example, an
                            // INTEGER 5 becomes the number 5 and a REAL 2.5 becomes a double.
                            switch(c.getType(i)) {
                                // Putting null into a JSONObject removes the key. A NULL cell
                                // therefore leaves that column out of the row's object rather than
                                // storing it as null.
                                case Cursor.FIELD_TYPE_NULL: row.put(c.getColumnName(i), null); break;
                                case Cursor.FIELD_TYPE_INTEGER: row.put(c.getColumnName(i), c.getLong(i)); break;
                                case Cursor.FIELD_TYPE_FLOAT: row.put(c.getColumnName(i), c.getDouble(i)); break;
                                case Cursor.FIELD_TYPE_STRING: row.put(c.getColumnName(i), c.getString(i)); break;
                                // Blobs become Base64 text without line breaks because JSON has no
                                // binary type. For example, the bytes 0x01 0x02 0x03 become
                                // "AQID".
                                case Cursor.FIELD_TYPE_BLOB: row.put(c.getColumnName(i), Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP)); break;
                            }
                        }
                        // Columns with the same name in one row, as a join can produce, overwrite
                        // each other, so only the last value is kept.
                        results.put(row);
                    } while (c.moveToNext());
                }

                // The reply is sent before the database and cursor are closed.
                sendRows(0, results);

                if(db != null)
                    db.close();
                if (c != null)
                    c.close();
            } catch (Exception e) {
                sendError(-2);
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }
}
