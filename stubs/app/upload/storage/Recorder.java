// Stand-in for the Qiniu cloud-storage upload SDK (not served by any registry; the storage server is outside this build); keeps the resume point of a resumable upload (written only when the server confirms a chunk).
package app.upload.storage;

public interface Recorder {
    /** The stored record, or null when there is none. */
    byte[] get(String recordKey);

    void del(String recordKey);
}
