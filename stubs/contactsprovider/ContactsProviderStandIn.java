package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the host's contacts provider (ContactsContract.AUTHORITY), which Robolectric lacks:
 * SQLite-backed, serving only what kemp.utils.ContactsManager uses. One raw contact per contact
 * (contact_id is the raw contact's _id); deleting raw contacts deletes their data rows; data columns
 * are TEXT as the host's; a contact's display_name is the given and family name of its first name row.
 */
public class ContactsProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory, so contacts are lost whenever the provider is created anew;
        // the platform's provider keeps them on disk.
        db = SQLiteDatabase.create(null);
        String data = "";
        for (int i = 1; i <= 15; i++) {
            data += ", data" + i + " TEXT";
        }
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type, account_name)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER, mimetype" + data + ")");
        db.execSQL("CREATE TRIGGER raw_id AFTER INSERT ON raw_contacts BEGIN UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END");
        db.execSQL("CREATE TRIGGER data_id AFTER INSERT ON data BEGIN UPDATE data SET contact_id = new.raw_contact_id WHERE _id = new._id; END");
        db.execSQL("CREATE TRIGGER raw_gone AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = old._id; END");
        db.execSQL("CREATE VIEW contacts AS SELECT _id, (SELECT trim(ifnull(data2, '') || ' ' || ifnull(data3, '')) FROM data"
                + " WHERE contact_id = r._id AND mimetype = 'vnd.android.cursor.item/name' ORDER BY _id LIMIT 1) AS display_name FROM raw_contacts r");
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, display_name FROM data JOIN contacts c ON c._id = data.contact_id");
        return true;
    }

    // content://com.android.contacts/{contacts, contacts/<id>/photo, raw_contacts, data}
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3 && path.get(2).equals("photo")) {
            return db.query("data", projection, "contact_id = ? AND mimetype = 'vnd.android.cursor.item/photo'", new String[]{path.get(1)}, null, null, null);
        }
        // Only the first path segment is used, so contacts/<id> reads every contact; the platform
        // returns just that one.
        return db.query(path.get(0).equals("data") ? "data_view" : path.get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insertOrThrow(uri.getLastPathSegment(), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, whereas the platform's provider gives each URI's MIME type.
        return null;
    }
}
