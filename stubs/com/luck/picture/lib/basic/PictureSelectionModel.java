// Stand-in for PictureSelector's gallery request (library not served by the registry): takes the newest MediaStore items of the chosen type instead of showing a picker.
package com.luck.picture.lib.basic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.Collections;

public final class PictureSelectionModel {
    private final Activity activity;
    private final int chooseMode;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;
    private ImageEngine imageEngine;
    private OnPermissionsInterceptListener permissionsInterceptListener;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel setMaxVideoSelectNum(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    public PictureSelectionModel setPermissionsInterceptListener(OnPermissionsInterceptListener listener) {
        this.permissionsInterceptListener = listener;
        return this;
    }

    /** Runs synchronously on the calling thread; the listener is called exactly once unless a permission request is dismissed. */
    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        final String[] permissions = readPermissions();
        if (permissionsInterceptListener != null) {
            if (permissionsInterceptListener.hasPermissions(null, permissions)) {
                deliver(listener);
            } else {
                permissionsInterceptListener.requestPermission(null, permissions, (perms, granted) -> {
                    if (granted) deliver(listener);
                    else listener.onCancel();
                });
            }
            return;
        }
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                listener.onCancel();
                return;
            }
        }
        deliver(listener);
    }

    private String[] readPermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (chooseMode == SelectMimeType.TYPE_IMAGE) return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        if (chooseMode == SelectMimeType.TYPE_VIDEO) return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    }

    private void deliver(OnResultCallbackListener<LocalMedia> listener) {
        ArrayList<LocalMedia> picked = pick();
        if (picked.isEmpty()) listener.onCancel();
        else listener.onResult(picked);
    }

    /** Newest first. Images and videos are not mixed: the newest item decides the kind (as the picker does by default). */
    private ArrayList<LocalMedia> pick() {
        ArrayList<Object[]> rows = new ArrayList<>();
        if (chooseMode != SelectMimeType.TYPE_VIDEO) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, rows);
        }
        if (chooseMode != SelectMimeType.TYPE_IMAGE && (chooseMode == SelectMimeType.TYPE_VIDEO || maxVideoSelectNum > 0)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, rows);
        }
        Collections.sort(rows, (a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        ArrayList<LocalMedia> out = new ArrayList<>();
        if (rows.isEmpty()) return out;
        boolean video = (Boolean) rows.get(0)[1];
        int limit = !video ? maxSelectNum : (maxVideoSelectNum > 0 ? maxVideoSelectNum : maxSelectNum);
        for (Object[] row : rows) {
            if (out.size() >= limit) break;
            if ((Boolean) row[1] == video) out.add((LocalMedia) row[2]);
        }
        return out;
    }

    /** Adds rows of {dateModified, isVideo, LocalMedia}. An unreadable store adds nothing. */
    private void query(Uri uri, boolean video, ArrayList<Object[]> rows) {
        String[] cols = video
                ? new String[]{"_id", "_data", "mime_type", "width", "height", "_size", "date_modified", "duration"}
                : new String[]{"_id", "_data", "mime_type", "width", "height", "_size", "date_modified"};
        try (Cursor c = activity.getContentResolver().query(uri, cols, null, null, "date_modified DESC")) {
            if (c == null) return;
            while (c.moveToNext()) {
                long id = c.getLong(0);
                String data = c.getString(1);
                if (data == null || data.isEmpty()) continue;
                String mime = c.getString(2);
                if (mime == null) mime = video ? "video/mp4" : "image/jpeg";
                LocalMedia m = new LocalMedia(id, ContentUris.withAppendedId(uri, id).toString(), data, mime,
                        c.getInt(3), c.getInt(4), video ? c.getLong(7) : 0L, c.getLong(5));
                rows.add(new Object[]{c.getLong(6), video, m});
            }
        } catch (RuntimeException e) {
            // no access to the media store: nothing to pick
        }
    }
}
