// Stand-in for PictureSelector's camera request (library not served by the registry): there is no camera to capture with, so it always cancels.
package com.luck.picture.lib.basic;

import android.app.Activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public final class PictureSelectionCameraModel {
    final Activity activity;
    final int chooseMode;

    PictureSelectionCameraModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
