// Stand-in for the Qiniu cloud-storage upload SDK (not served by any registry; the storage server is outside this build); names the Recorder entry of a resumable upload.
package app.upload.storage;

import java.io.File;

public interface KeyGenerator {
    String makeKey(String key, File file);
}
