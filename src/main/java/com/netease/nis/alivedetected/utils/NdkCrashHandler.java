/*
 * Native crash reporter that mirrors the Java handler on BaseNdkHandler. init records the ids and
 * start time once, then passes the base class both a crash directory and the app's native library
 * directory. buildCrashInfo packs the native crash text into "head" and "data" JSON strings tagged
 * "ndk". buildStartInfo produces nothing, and interceptHandleException works on the crash text as
 * a string.
 */
package com.netease.nis.alivedetected.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.crashreport.BaseNdkHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash Handler for Native Code (NDK)
 * Package: com.netease.nis.alivedetected.
 */
public class NdkCrashHandler extends BaseNdkHandler {

    private String uuid;
    private String businessId;
    private long startTime;
    /**
     * This flag is separate from CrashHandler's, so the Java and native handlers each initialize
     * once, independently of each other.
     */
    private static boolean initialized = false;
    private static final String PKG_NAME="com.netease.nis.alivedetected.";

    private NdkCrashHandler() {}

    private String getAbiList() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /**
     * Same layout as the Java handler except tag "ndk"; the raw Map return type always holds a
     * String-to-String HashMap with "head" and "data".
     */
    @Override
    public Map buildCrashInfo(String crashInfo) {
        JSONObject head=new JSONObject();
        JSONObject data=new JSONObject();
        JSONObject machineInfo=new JSONObject();
        JSONObject extraInfo=new JSONObject();
        try {
            head.put("version","1.0.1");
            head.put("appid","YOUR_APP_ID");
            head.put("uploadtime",System.currentTimeMillis());
            head.put("isencoded",0);

            data.put("appname","网易易盾活体检测SDK");
            data.put("version","3.1.5");
            data.put("packagename","com.netease.nis.alivedetected");
            data.put("tag","ndk");
            data.put("exceptiontype","exception");
            data.put("crashinfo",crashInfo);

            machineInfo.put("OS", Build.VERSION.CODENAME);
            machineInfo.put("OSVERSION", Build.VERSION.RELEASE);
            machineInfo.put("STARTTIME", startTime);
            machineInfo.put("CRASHTIME", System.currentTimeMillis());
            machineInfo.put("DEVICEID", uuid);
            machineInfo.put("FINGERPRINT", Build.FINGERPRINT);
            machineInfo.put("MANUFACTURER", Build.MANUFACTURER);
            machineInfo.put("DEVICE", Build.DEVICE);
            machineInfo.put("MODEL", Build.MODEL);
            machineInfo.put("CPU_ABI", getAbiList());
            data.put("machineInfo",machineInfo.toString());

            extraInfo.put("UserId", TextUtils.isEmpty(businessId) ? "" : businessId);
            data.put("extraInfo",extraInfo.toString());
        }catch (JSONException e){
            Logger.e(e.getMessage());
        }
        Map<String,String> map=new HashMap<>();
        map.put("head",head.toString());
        map.put("data",data.toString());
        return map;
    }

    /**
     * Runs once per process. An exception is logged and leaves initialized false, so a later call
     * can retry.
     */
    public void init(String businessId, Context context, String userId) {
        try {
            if (!initialized) {
                this.businessId = businessId;
                this.uuid = userId;
                startTime=System.currentTimeMillis();
                // If external storage is unavailable, the internal files directory is used;
                // nativeLibraryDir is passed in both cases.
                if (context.getExternalFilesDir("nCrash") != null) {
                    super.initialize(context.getExternalFilesDir("nCrash").toString(),
                            context.getApplicationInfo().nativeLibraryDir);
                } else {
                    super.initialize(context.getFilesDir().toString(),
                            context.getApplicationInfo().nativeLibraryDir);
                }
                initialized = true;
            }
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    @Override
    public boolean interceptHandleException(String exception) {
        return !exception.contains(PKG_NAME)
                && !exception.contains("libnenn.so")
                && !exception.contains("libalive_detected.so");
    }

    @Override
    public Map buildStartInfo() {
        // No start info is built for the native handler.
        return null;
    }


    /**
     * Lazily created singleton through the holder class; it is a different holder from
     * CrashHandler's despite having the same name.
     */
    public static NdkCrashHandler getInstance() {
        return CrashHandlerHolder.INSTANCE;
    }

    public static class CrashHandlerHolder {

        @SuppressLint("StaticFieldLeak")
        private static final NdkCrashHandler INSTANCE = new NdkCrashHandler();

        private CrashHandlerHolder() {}
    }
}
