/*
 * Lazily creates one holder whose constructor runs PermissionManager.init() and opens the default
 * MMKV store into static mmkv only if initialization succeeded; otherwise mmkv stays null.
 */
package app.touch;

import com.tencent.mmkv.MMKV;

import app.permission.core.PermissionManager;

/**
 * MmkvHolder是一个单例模式的类，用于管理MMKV存储库的实例，确保在整个应用程序中只有一个存储实例。
 */
public class MmkvHolder {
    public static MmkvHolder instance = null;
    public static MMKV mmkv;

    /**
     * 构造时按配置初始化MMKV存储库。
     */
    public MmkvHolder() {
        PermissionManager.init();
        if (PermissionManager.initialized) {
            mmkv = MMKV.defaultMMKV();
        }
    }

    public static MmkvHolder getInstance() {
        if (instance == null) {
            // Rechecked under the lock so two racing threads do not both construct.
            synchronized (MmkvHolder.class) {
                if (instance == null) {
                    instance = new MmkvHolder();
                }
            }
        }
        return instance;
    }

}
