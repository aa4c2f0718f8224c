/*
 * Fetches a remote resource into a cache folder named vap and hands the file and a muted flag to a
 * LoadListener. load reads an optional expected MD5 and a mute flag from the URL's file name and
 * returns an already cached file at once. Otherwise it downloads on an OkHttp thread and checks
 * the MD5 before the file takes its cache name. getInstance creates one shared instance lazily.
 */
package app.chat;

import com.alibaba.weex.WXApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import sdk.utils.CommonUtils;
import app.util.MapUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceLoader {
    public static ResourceLoader instance;

    public interface LoadListener {
        void finish(File file, boolean muted);
        void failed();
    }

    public interface PathsListener {
        void finish(String filePath, String fileSidecarPath);
    }

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    public void load(String url, LoadListener loadListener) {
        // The name must split into exactly two pieces on '.', so "abc&0123&1.mp4" passes, while
        // "a.b.mp4" or a name with no dot makes load report failure at once.
        String[] parts = new File(url).getName().split("\\.");
        if (parts.length != 2) {
            loadListener.failed();
            return;
        }
        // The base name is split on '&'. The second field is the expected MD5 if longer than one
        // character, and a third field of "1" mutes the animation. For "abc&0123&1", md5 is "0123"
        // and muted is true.
        String[] mats = parts[0].split("\\&");
        String md5 = "";
        // A second field of one character, such as the "0" in "abc&0", counts as no checksum, and
        // md5 stays empty.
        if (mats.length >= 2 && mats[1].length() > 1) {
            md5 = mats[1];
        }
        boolean muted = false;
        if (mats.length >= 3 && mats[2].equals("1")) {
            muted = true;
        }
        File dir = MapUtil.childDir(WXApplication.instance.getCacheDir(), "vap");
        // The cache file is named by CommonUtils.hashUrl of the full URL, which VideoCache also
        // uses for its names before adding .mp4.
        String fileName = CommonUtils.hashUrl(url);
        final File targetFile = new File(dir, fileName);
        // The download is written to partFile and renamed to targetFile only once complete and
        // checked, so a cut-off download never takes the cache file's name.
        final File partFile = new File(dir, fileName + ".part");
        // A cache hit calls finish synchronously on the caller's thread, while a download calls it
        // later on an OkHttp callback thread.
        if (targetFile.exists()) {
            loadListener.finish(targetFile, muted);
            return;
        }
        // A new client is built for each call, with only a 10-second connect timeout set.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        Request request = reqBuilder.build();
        
        // These copies exist for the anonymous callback, which can capture only effectively final
        // locals.
        final String finalMd5 = md5;
        final boolean finalMuted = muted;
        
        client.newCall(request).enqueue(new Callback() {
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
                        if (loadListener != null) {
                            loadListener.failed();
                        }
                        return;
                    }

                    if(!response.isSuccessful()) {
                        response.close();
                        if (loadListener != null) {
                            loadListener.failed();
                        }
                        return;
                    }
                    body = response.body();
                    is = new BufferedInputStream(body.byteStream());
                    fs = new FileOutputStream(partFile);

                    byte[] buffer = new byte[8192];
                    int len;

                    while ((len = is.read(buffer)) != -1) {
                        fs.write(buffer, 0, len);
                        fs.flush();
                    }

                    // An empty md5 skips the check. Otherwise the lowercased hash of partFile must
                    // equal it exactly, and a mismatch deletes partFile and reports failure.
                    if (finalMd5.length() > 0) {
                        String fileMd5 = CommonUtils.getFileMd5(partFile);
                        if (fileMd5 != null)
                            fileMd5 = fileMd5.toLowerCase();
                        if (fileMd5 == null || !finalMd5.equals(fileMd5)) {
                            partFile.delete();
                            if (loadListener != null) {
                                loadListener.failed();
                            }
                            return;
                        }
                    }
                    // A failed rename becomes an IOException, so the catch below deletes partFile
                    // and reports failure.
                    if (!partFile.renameTo(targetFile)) {
                        throw new IOException("cannot rename " + partFile);
                    }
                    if (loadListener != null) {
                        loadListener.finish(targetFile, finalMuted);
                    }
                } catch (Exception e) {
                    partFile.delete();
                    if (loadListener != null) {
                        loadListener.failed();
                    }
                } finally {
                    // Runs after every return above, including the checksum mismatch, and closes
                    // the body and the file stream.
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

            @Override
            public void onFailure(Call call, IOException e) {
                // For any network error, a listener that is present is told failed.
                targetFile.delete();
                if (loadListener != null) {
                    loadListener.failed();
                }
            }
        });
    }
}
