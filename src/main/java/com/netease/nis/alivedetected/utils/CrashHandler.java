/*
 * Java crash reporter for this package, built on BaseJavaCrashHandler. init records the business
 * id, user id and start time once per process and gives the base class a directory for crash
 * files. buildStartInfo and buildCrashInfo each return a map with exactly two entries, "head" and
 * "data", whose values are JSON strings describing the SDK, the device and, for crashes, the
 * trace. interceptHandleException decides by whether the stack trace names this package. A single
 * shared instance is reached through getInstance.
 */
package com.netease.nis.alivedetected.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.basesdk.crash.BaseJavaCrashHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash Handler for Java
 * Package: com.netease.nis.alivedetected.
 */
public class CrashHandler extends BaseJavaCrashHandler {

    /**
     * Set only by init; uuid comes from the userId argument and is sent as DEVICEID in crash info
     * and open_udid in start info.
     */
    private String uuid;
    private String businessId;
    private long startTime;
    /**
     * The flag is static, so after one successful init every later init call keeps the first
     * business id, user id and start time.
     */
    private static boolean initialized = false;
    /**
     * The trailing dot makes the check match the package prefix of class names in a trace.
     */
    private static final String PKG_NAME="com.netease.nis.alivedetected.";

    private CrashHandler() {}

    /**
     * Joins the supported ABIs with commas, for example "arm64-v8a,armeabi-v7a".
     */
    private String getAbiList() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    @Override
    public Map<String, String> buildCrashInfo(String crashInfo) {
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
            data.put("tag","java");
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
            // machineInfo is stored as a JSON string inside data, not as a nested object, so the
            // data string contains it escaped a second time.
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

    @Override
    public Map<String, String> buildStartInfo() {
        JSONObject head=new JSONObject();
        JSONObject data=new JSONObject();
        try {
            head.put("version","1.0.1");
            head.put("appid","YOUR_APP_ID");
            head.put("uploadtime",System.currentTimeMillis());
            head.put("isencoded",0);

            data.put("appname", "网易易盾活体检测SDK");
            data.put("appver","3.1.5");
            data.put("packagename","com.netease.nis.alivedetected");
            data.put("open_udid", uuid);
            data.put("os", Build.VERSION.CODENAME);
            data.put("osVersion", Build.VERSION.RELEASE);
            data.put("device", Build.DEVICE);
            data.put("model", Build.MODEL);
        }catch (JSONException e){
            Logger.e(e.getMessage());
        }
        Map<String,String> map=new HashMap<>();
        map.put("head",head.toString());
        map.put("data",data.toString());
        return map;
    }

    /**
     * Any exception, such as a null context, is logged and leaves initialized false, so a later
     * call can try again.
     */
    public void init(String businessId, Context context, String userId) {
        try {
            if (!initialized) {
                this.businessId = businessId;
                this.uuid = userId;
                startTime=System.currentTimeMillis();
                // getExternalFilesDir returns null when external storage is unavailable; in that
                // case crash files go to the internal files directory instead.
                if (context.getExternalFilesDir("nCrash") != null) {
                    super.initialize(context.getExternalFilesDir("nCrash").toString());
                } else {
                    super.initialize(context.getFilesDir().toString());
                }
                initialized = true;
            }
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    @Override
    public boolean interceptHandleException(Throwable e) {
        // The result is true only when the trace text lacks the package prefix, that is, when no
        // frame comes from this package's classes.
        String exception=Log.getStackTraceString(e);
        return exception != null && !exception.contains(PKG_NAME);
    }

    /**
     * Holder idiom: INSTANCE is created when CrashHandlerHolder is first loaded, and the JVM does
     * that lazily and thread-safely.
     */
    public static CrashHandler getInstance() {
        return CrashHandlerHolder.INSTANCE;
    }

    public static class CrashHandlerHolder {

        @SuppressLint("StaticFieldLeak")
        private static final CrashHandler INSTANCE = new CrashHandler();

        private CrashHandlerHolder() {}
    }
}
