// Stand-in for PictureSelector's OnRequestPermissionListener (library not served by the registry): the app reports a permission outcome.
package com.luck.picture.lib.interfaces;

public interface OnRequestPermissionListener {
    void onCall(String[] permissionArray, boolean isResult);
}
