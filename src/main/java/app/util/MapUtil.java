/*
 * Static helpers: a one-entry map, a string builder, concatenation, making a sub-folder and
 * testing whether a path exists.
 */
package app.util;

import java.io.File;
import java.util.HashMap;

public class MapUtil {
    public static HashMap<String, Object> mapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, Object second) {
        // A null second becomes the text "null", by Java string concatenation.
        return first + second;
    }

    /** The sub-folder name of dir, made when missing. */
    public static File childDir(File dir, String name) {
        File child = new File(dir, name);
        if (!child.exists()) {
            child.mkdirs();
        }
        return child;
    }

    public static boolean fileExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }
}
