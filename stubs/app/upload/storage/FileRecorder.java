// Stand-in for the Qiniu cloud-storage upload SDK (not served by any registry; the storage server is outside this build); a Recorder keeping one file per record in a folder.
package app.upload.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileRecorder implements Recorder {
    private final File dir;

    public FileRecorder(String directory) throws IOException {
        dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create record folder " + directory);
        }
    }

    @Override
    public byte[] get(String recordKey) {
        File f = fileOf(recordKey);
        if (!f.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void del(String recordKey) {
        fileOf(recordKey).delete();
    }

    /** Record keys may hold '/', so the file is named by the key's SHA-1. */
    private File fileOf(String recordKey) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest(String.valueOf(recordKey).getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%040x", new BigInteger(1, hash)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
