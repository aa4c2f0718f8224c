/*
 * Holds the shared database folder, filled in lazily by FileDatabaseHelper.
 */
package app.auth.storage;

import java.io.File;

public class StorageConfig {
    public static File storageDir = null;
    public static final String separator = File.separator;
}
