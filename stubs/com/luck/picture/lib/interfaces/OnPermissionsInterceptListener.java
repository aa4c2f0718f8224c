// Stand-in for PictureSelector's OnPermissionsInterceptListener (library not served by the registry): lets the app check and request picker permissions.
package com.luck.picture.lib.interfaces;

import androidx.fragment.app.Fragment;

public interface OnPermissionsInterceptListener {
    /** fragment is null in this stand-in (the picker has no fragment of its own). */
    boolean hasPermissions(Fragment fragment, String[] permissionArray);

    void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener call);
}
