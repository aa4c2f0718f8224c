/*
 * Downloads an archive over OkHttp, checks its MD5 and unzips it, then gives a PathsListener the
 * two result paths only when every step succeeds. All inputs arrive through the constructor as
 * final fields, and an OkHttp client drives the object through onFailure or onResponse.
 * PathsListener has no failure method, so on failure the only effect is the deletion of files.
 */
package app.chat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.utils.CommonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to targetFile, then hashes targetDir/fileName and unpacks it into unzipDir
 * only when the hash equals expectedMd5.
 */
public class ResourceDownloader implements Callback {
    public final File targetFile;
    public final File targetDir;
    public final String fileName;
    public final String expectedMd5;
    public final File unzipDir;
    /**
     * May be null; when set, it receives resultPath and resultSidePath as absolute paths, and only
     * after a successful unzip.
     */
    public final ResourceLoader.PathsListener callback;
    public final File resultPath;
    public final File resultSidePath;

    public ResourceDownloader(ResourceLoader loader, File targetFile, File targetDir, String fileName, String expectedMd5, File unzipDir, ResourceLoader.PathsListener callback, File resultPath, File resultSidePath) {
        this.targetFile = targetFile;
        this.targetDir = targetDir;
        this.fileName = fileName;
        this.expectedMd5 = expectedMd5;
        this.unzipDir = unzipDir;
        this.callback = callback;
        this.resultPath = resultPath;
        this.resultSidePath = resultSidePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Removes whatever part of targetFile was written before the network failure.
        targetFile.delete();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = null;
        BufferedInputStream is = null;
        FileOutputStream fs = null;

        try {
                        // Check if cancelled
            if (call.isCanceled()) {
                response.close();
                targetFile.delete();
                return;
            }

            // A non-2xx reply is closed without writing to targetFile or deleting it.
            if(!response.isSuccessful()) {
                response.close();
                return;
            }
            body = response.body();
            is = new BufferedInputStream(body.byteStream());
            fs = new FileOutputStream(targetFile);

            byte[] buffer = new byte[8192];
            int len;

            while ((len = is.read(buffer)) != -1) {
                fs.write(buffer, 0, len);
                fs.flush();
            }

            File tmpFile = new File(targetDir, fileName);
            String fileMd5 = CommonUtils.getFileMd5(tmpFile);
            if (fileMd5 != null)
                fileMd5 = fileMd5.toLowerCase();
            // The computed hash is lowercased before equals, so expectedMd5 must be lowercase hex
            // to match; a null expectedMd5 or a null hash skips unzipping.
            if (fileMd5 != null && fileMd5.equals(expectedMd5)) {
                if (CommonUtils.unzip(tmpFile.getAbsolutePath(), unzipDir.getAbsolutePath())) {
                    if (callback != null) {
                        callback.finish(resultPath.getAbsolutePath(), resultSidePath.getAbsolutePath());
                    }
                } else {
                    // A failed unpack may leave a partial unzipDir; deleting it keeps unzipDir
                    // complete or absent.
                    unzipDir.delete();
                }
            }
            // The downloaded archive is deleted whether or not it matched or unpacked, so only
            // unzipDir keeps the content.
            tmpFile.delete();
        } catch (Exception e) {
            // A partial download is removed, as onFailure does.
            targetFile.delete();
        } finally {
            // Runs on every path, including the early returns, where all three are still null;
            // closing the body also closes its byte stream.
            if (body != null) {
                body.close();
            }
            if (is != null) {
                is.close();
            }
            if (fs != null) {
                fs.close();
            }
        }
    }
}
