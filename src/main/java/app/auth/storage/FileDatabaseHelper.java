/*
 * An SQLite helper that, unless inMemory is set, keeps its database in a file under a fixed folder
 * on external storage rather than in the app's own database location. The constructor resolves
 * that file once; both get methods then open it directly with openOrCreateDatabase, which skips
 * the helper's own version handling. onCreate runs after every open, not only the first. The
 * folder is cached in StorageConfig.storageDir and shared by all instances.
 */
package app.auth.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.common.util.lang.CommonHelpers;

import java.io.File;

public class FileDatabaseHelper extends SQLiteOpenHelper {
    public File databaseFile;

    public FileDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean inMemory) {
        super(context, name, null, version);
        // A null file makes both get methods fall back to the standard helper path under the given
        // name.
        databaseFile = inMemory ? null : createDatabaseFile(name);
    }

    private File createDatabaseFile(String name) {
        // the database folder on external storage is resolved once and shared
        if (StorageConfig.storageDir == null) {
            // The path is relative to the external storage root: a fixed prefix, the separator,
            // then "database".
            String dirPath = CommonHelpers.appendAndBuild(CommonHelpers.newStringBuilder("shanyan_235"), StorageConfig.separator, "database");
            // Storage must report "mounted"; otherwise a NullPointerException is thrown and no
            // file is made.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                throw null;
            }
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File dir = new File(externalStorageDirectory, dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Cached after the first success, so later instances skip the mount check and reuse
            // this folder.
            StorageConfig.storageDir = dir;
        }
        File file = new File(StorageConfig.storageDir, name);
        try {
            // An error while creating the file is only printed, and the File is still returned.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Both variants open the same file read-write when a file is set.
        SQLiteDatabase db = databaseFile == null ? super.getReadableDatabase() : SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        onCreate(db);
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = databaseFile == null ? super.getWritableDatabase() : SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        onCreate(db);
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        throw null;
    }
}
