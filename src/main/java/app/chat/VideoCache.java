package app.chat;

import sdk.utils.CommonUtils;

public class VideoCache {
    public static VideoCache instance;
    public h.k.a.f_2 cacheStore;

    /**
     * Cache file names are the hashed URL plus ".mp4", so a given URL always maps to the same
     * file.
     */
    public class Mp4NameGenerator implements h.k.a.r.c_2 {
        public Mp4NameGenerator() {
        }

        @Override
        public String a(String url) {
            String fileUrl = CommonUtils.hashUrl(url);
            return fileUrl + ".mp4";
        }
    }
}
