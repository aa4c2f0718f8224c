/*
 * Builds upload record keys from the directory, the separator "_._" and the file's absolute path
 * reversed; for example "/a/b.mp4" becomes "4pm.b/a/".
 */
package app.video;

import com.qiniu.android.storage.KeyGenerator;

import app.util.MapUtil;

import java.io.File;

public class UploadKeys implements KeyGenerator {

    @Override
    public String gen(String dir, File file) {
        StringBuffer buffer = new StringBuffer(file.getAbsolutePath());
        return MapUtil.newBuilder(dir).append("_._").append(buffer.reverse()).toString();
    }
}
