// Stand-in for the Qiniu cloud-storage upload SDK (not served by any registry; the storage server is outside this build); the progress callback.
package app.upload.storage;

public interface ProgressHandler {
    /** percent runs from 0 to 1; called on the upload thread. */
    void progress(String key, double percent);
}
