// Stand-in for the Qiniu cloud-storage upload SDK (not served by any registry; the storage server is outside this build); uploader settings set through the Builder's fields.
package app.upload.storage;

public final class Configuration {
    /** Files larger than this many bytes are sent in chunks and may be resumed. */
    public final int putThreshold;
    public final int chunkSize;
    /** Seconds. */
    public final int connectTimeout;
    public final int responseTimeout;
    public final Recorder recorder;
    public final KeyGenerator keyGenerator;
    /** The storage region; null picks it from the token. */
    public final Object zone;
    public final boolean useHttps;

    private Configuration(Builder builder) {
        putThreshold = builder.putThreshold;
        chunkSize = builder.chunkSize;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
        recorder = builder.recorder;
        keyGenerator = builder.keyGenerator;
        zone = builder.zone;
        useHttps = builder.useHttps;
    }

    public static class Builder {
        public int putThreshold = 4 * 1024 * 1024;
        public int chunkSize = 2 * 1024 * 1024;
        public int connectTimeout = 10;
        public int responseTimeout = 60;
        public Recorder recorder;
        public KeyGenerator keyGenerator;
        public Object zone;
        public boolean useHttps = true;

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
