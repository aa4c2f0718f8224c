/*
 * Holds one permission request and runs it through PermissionManager. execute first asks the
 * manager whether the permissions are already granted, and without a listener it simply requests
 * them if not. With a listener it reports access at once when granted; otherwise it looks in MMKV
 * for a true flag stored under any permission name. If one is found the listener decides through
 * onDismissAsk, and if none is found this object goes to the manager's request.
 */
package app.permission.core;

import androidx.annotation.NonNull;

import app.base.util.Logger;
import app.model.PermissionTips;
import app.touch.MmkvHolder;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;

public class PermissionRequest {

    /**
     * Default code 0x800 (2048), passed back in every listener callback.
     */
    public int requestCode = 0x800; //权限申请Code
    public PermissionCallback listener = null;
    public PermissionTips rationale = null;
    public boolean canAsk = true;
    public String[] permissions = null; //权限组

    public boolean requestPermissions(@NonNull String... permissions) {
        this.permissions = permissions;
        return PermissionManager.getInstance().checkPermissions(permissions);
    }

    /**
     * 通知拒绝申请
     */
    public void notifyDismiss() {
        // permissions must already be set, since Arrays.asList is given this array directly.
        if (listener != null)
            listener.onPermissionsDismiss(requestCode, Arrays.asList(permissions));
    }

    /**
     * 发起申请
     */
    public PermissionRequest execute() {
        //1.先判断一下是不是0个权限传进来了
        if (permissions == null || permissions.length == 0) {
            Logger.info("permissions.length == 0");
            return this;
        }
        //2.此权限是否需要有结果回调
        if (listener == null) {
            //不需要结果回调
            if (!requestPermissions(permissions))//判断是否是已经允许,不是已经允许即发起申请
                PermissionManager.getInstance().request(this);
        } else {
            //需要回调
            if (requestPermissions(permissions)) { //已有权限
                listener.onPermissionsAccess(requestCode);
                return this;
            }
            //没有权限
            boolean haveBeanDismissAsk = false;
            for (String permission : permissions) {
                MmkvHolder.getInstance();
                MMKV mmkv = MmkvHolder.mmkv;
                // A missing MMKV instance or absent key counts as not dismissed.
                boolean dismissed = mmkv == null ? false : mmkv.decodeBool(permission, false);
                Logger.info("haveBeanDismissAsk：" + dismissed);
                if (dismissed) {
                    haveBeanDismissAsk = true;
                    break;
                }
            }
            if (haveBeanDismissAsk) {  //历史这里出现过拒绝勾选
                // If onDismissAsk returns true, execute makes no request and sends no dismissal
                // callback here.
                if (!listener.onDismissAsk(requestCode, Arrays.asList(permissions)))//是否需要继续申请
                    notifyDismiss();
            } else
                PermissionManager.getInstance().request(this);
        }
        return this;
    }
}
