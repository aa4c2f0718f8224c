package h.b.a.device;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.weex.bridge.JSCallback;
import p.i0;
import p.k0;

// 带进度的下载器
public class ProgressDownloader implements p.g_2 {
    /**
     * Writes the response body to targetDir/fileName, reporting progress as bytes read over total
     * and sending a finish message at the end.
     */
    public final ProgressReporter progressListener;
    public final File targetDir;
    public final String fileName;

    public ProgressDownloader(ProgressReporter reporter, File dir, String name) {
        this.progressListener = reporter;
        this.targetDir = dir;
        this.fileName = name;
    }

    @Override // p.g_2
    public void onResponse(p.f_2 call, i0 response) throws IOException {
        long total;
        k0 body = null;
        BufferedInputStream is = null;
        FileOutputStream fs = null;

        try {
            p.n0.g.e_2 realCall = (p.n0.g.e_2) call;
            // Check if cancelled
            if (realCall.m) {
                // A cancelled call creates no file and sends nothing to the callback.
                return;
            }

            if(!response.k())
                return;
            body = response.h_4;
            total = body.k();
            is = new BufferedInputStream(body.a());
            String path = targetDir.getAbsolutePath() + "/";
            File file = new File(path, fileName);
            fs = new FileOutputStream(file);

            byte[] buffer = new byte[8192];
            int len;
            long progress = 0;

            while ((len = is.read(buffer)) != -1) {
                fs.write(buffer, 0, len);
                fs.flush();
                // Progress is cumulative; 4 MB read of 8 MB reports 0.5.
                progress += len;
                this.progressListener.reportProgress((double) progress / total);
            }

            // The finish message goes straight to the callback, bypassing the 5% step in
            // ProgressReporter.
            JSCallback callback = this.progressListener.callback;
            if (callback != null) {
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("finish", 1);
                obj.put("progress", 1);
                // Uses invoke rather than invokeAndKeepAlive, so this is the last message the
                // callback receives.
                callback.invoke(obj);
            }
        } catch (Exception e) {
        } finally {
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

    @Override // p.g_2
    public void onFailure(p.f_2 call, IOException e) {
    }
}
