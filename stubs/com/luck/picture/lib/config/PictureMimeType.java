// Stand-in for PictureSelector's PictureMimeType (library not served by the registry); only the check the app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** True for a "video/..." MIME type. */
    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
