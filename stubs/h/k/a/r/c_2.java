// Stand-in for danikula AndroidVideoCache's FileNameGenerator under its obfuscated name h.k.a.r.c_2 (library not served by the registry): names a URL's cache file.
package h.k.a.r;

public interface c_2 {
    /** The cache file name for the URL. */
    String a(String url);
}
