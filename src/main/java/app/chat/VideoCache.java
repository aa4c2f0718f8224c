/*
 * Holds a video proxy cache server and names its cached files by hashed URL plus .mp4.
 */
package app.chat;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

import sdk.utils.CommonUtils;

public class VideoCache {
    public static VideoCache instance;
    public HttpProxyCacheServer cacheStore;

    /**
     * As an inner class, it needs an enclosing VideoCache instance to be created.
     */
    public class Mp4NameGenerator implements FileNameGenerator {
        public Mp4NameGenerator() {
        }

        @Override
        public String generate(String url) {
            String fileUrl = CommonUtils.hashUrl(url);
            return fileUrl + ".mp4";
        }
    }
}
