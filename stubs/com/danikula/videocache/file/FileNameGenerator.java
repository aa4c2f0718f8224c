// Stand-in for danikula AndroidVideoCache's FileNameGenerator (library not served by the registry): names a URL's cache file.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    /** The cache file name for the URL. */
    String generate(String url);
}
