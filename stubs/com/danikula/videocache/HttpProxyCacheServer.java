// Stand-in for danikula AndroidVideoCache's HttpProxyCacheServer (library not served by the registry):
// no local proxy; a cached URL plays from its cache file, any other plays from the network while a background copy fills the cache.
package com.danikula.videocache;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final FileNameGenerator nameGenerator;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    public HttpProxyCacheServer(File cacheDir, FileNameGenerator nameGenerator) {
        this.cacheDir = cacheDir;
        this.nameGenerator = nameGenerator;
    }

    /** Where the URL is (or will be) cached: the cache dir and the generator's name for it. */
    public File getCacheFile(String url) {
        return new File(cacheDir, nameGenerator.generate(url));
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    /** The cache file's URI when the URL is cached, else the URL itself (an http one starts filling the cache). */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        // The background copy fetches the URL a second time alongside the player's own stream, and
        // no size limit trims the cache; the library instead fills its cache from the stream it
        // proxies and keeps it under an LRU size limit.
        if (url.startsWith("http") && downloading.add(url)) {
            new Thread(() -> {
                try {
                    download(url, file);
                } finally {
                    downloading.remove(url);
                }
            }, "video-cache").start();
        }
        return url;
    }

    /** Copies the URL into a temporary file and renames it into place only when complete. */
    private void download(String url, File file) {
        File tmp = new File(file.getPath() + ".download");
        HttpURLConnection conn = null;
        try {
            cacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) return;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            if (!tmp.renameTo(file)) tmp.delete();
        } catch (Exception e) {
            tmp.delete();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
