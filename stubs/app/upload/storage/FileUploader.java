// Stand-in for the Qiniu cloud-storage upload SDK's uploader (not served by any registry; the storage server is outside this build): does the local part of an upload, then reports that no storage host can be reached.
package app.upload.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import app.upload.http.ResponseInfo;

public final class FileUploader {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FileUploader");
        t.setDaemon(true);
        return t;
    });

    private final Configuration config;

    public FileUploader(Configuration config) {
        this.config = config != null ? config : new Configuration.Builder().build();
    }

    /**
     * Uploads filePath under key in the background; handler is called once on the main thread.
     * options may be null.
     */
    public void put(final String filePath, final String key, final String token,
                    final CompletionHandler handler, final UploadOptions options) {
        WORKER.execute(() -> {
            ResponseInfo info = upload(new File(filePath), key, options);
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, info, null));
            }
        });
    }

    private ResponseInfo upload(File file, String key, UploadOptions options) {
        if (!file.isFile() || !file.canRead()) {
            return new ResponseInfo(ResponseInfo.InvalidFile, "cannot read file " + file.getPath());
        }
        long size = file.length();
        long offset = 0;
        boolean resumable = size > config.putThreshold;
        if (resumable && config.recorder != null) {
            // A record holds "length:lastModified:offset" of the bytes the server confirmed; one
            // for another version of the file is stale and dropped.
            String recordKey = config.keyGenerator != null
                    ? config.keyGenerator.makeKey(key, file) : key;
            byte[] record = config.recorder.get(recordKey);
            if (record != null) {
                String[] parts = new String(record, StandardCharsets.UTF_8).split(":");
                try {
                    if (parts.length == 3 && Long.parseLong(parts[0]) == size
                            && Long.parseLong(parts[1]) == file.lastModified()) {
                        offset = Math.min(Long.parseLong(parts[2]), size);
                    } else {
                        config.recorder.del(recordKey);
                    }
                } catch (NumberFormatException e) {
                    config.recorder.del(recordKey);
                }
            }
        }
        // Reads the file block by block as a chunked upload would send it (CRC32 when asked),
        // reporting how much is prepared; no block is sent, since no host is contacted.
        ProgressHandler progress = options != null ? options.progressHandler : null;
        CancellationSignal cancel = options != null ? options.cancellationSignal : null;
        CRC32 crc = options != null && options.checkCrc ? new CRC32() : null;
        int blockSize = resumable && config.chunkSize > 0 ? config.chunkSize : (int) Math.max(size, 1);
        byte[] block = new byte[(int) Math.min(blockSize, Math.max(size - offset, 1))];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            long done = offset;
            while (done < size) {
                if (cancel != null && cancel.isCancelled()) {
                    return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
                }
                int n = in.read(block, 0, (int) Math.min(block.length, size - done));
                if (n < 0) {
                    break;
                }
                if (crc != null) {
                    crc.update(block, 0, n);
                }
                done += n;
                if (progress != null) {
                    progress.progress(key, size == 0 ? 1.0 : (double) done / size);
                }
            }
        } catch (IOException e) {
            return new ResponseInfo(ResponseInfo.InvalidFile, e.toString());
        }
        return new ResponseInfo(ResponseInfo.CannotConnectToHost,
                "the storage server cannot be reached from this build (no upload host is contacted)");
    }
}
