// Stand-in for the Qiniu cloud-storage upload SDK (not served by any registry; the storage server is outside this build); polled between blocks.
package app.upload.storage;

public interface CancellationSignal {
    boolean isCancelled();
}
