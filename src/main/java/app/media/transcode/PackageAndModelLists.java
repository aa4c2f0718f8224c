/*
 * The final fields fix which arrays are used, but any code can still write to their elements.
 */
package app.media.transcode;

/**
 * Static lists of package names and device model strings, fixed at class load.
 */
public class PackageAndModelLists {
    public static final String[] packageNames;
    public static final String[] deviceModels;

    static {
        packageNames = new String[]{"com.yaoyao.live"};
        deviceModels = new String[]{"LGENexus_5", "vivo_X5Pro_D"};
    }
}
