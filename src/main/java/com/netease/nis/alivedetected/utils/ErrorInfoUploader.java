/*
 * Builds error reports and sends them as a GET query to a report endpoint. setContext stores the
 * application context and fills the device-level fields once. Each uploadErrorInfo call then
 * overwrites the per-event fields of one shared CollectInfoEntity, and uploadInfo filters the
 * report and sends it. Nothing is collected or sent while AliveDetector.isAllowedUploadInfo is
 * false. Action-failed, no-face and quit reports go out only when needSample is true. Because the
 * entity is a single instance, each call replaces the runtime fields left by the previous one.
 */
package com.netease.nis.alivedetected.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集信息并上报
 */
public class ErrorInfoUploader {

    /**
     * Read on every upload; while it is false, reports of type "2", "8" and "9" are dropped.
     */
    public static boolean needSample = false;
    /**
     * Fixed once by the static block below when the class initializes; later changes to
     * Constants.USE_TEST_ENV do not affect it.
     */
    private static String URL;

    static {
        if (Constants.USE_TEST_ENV)
            URL = Constants.REPORT_TEST_URL;
        else
            URL = Constants.REPORT_URL;
    }

    @SuppressLint("StaticFieldLeak")
    private static volatile ErrorInfoUploader sInstance;

    private Context context;

    private ErrorInfoUploader() {
    }

    /**
     * Device fields persist between reports, while the runtime fields are replaced on every
     * uploadErrorInfo call.
     */
    private final CollectInfoEntity infoEntity = new CollectInfoEntity();

    /**
     * If uploading is disallowed when setContext runs, ip, dns, model, os and version stay null
     * and later appear in the query as the text "null".
     */
    private void collectBaseInfo() {

        if (!AliveDetector.isAllowedUploadInfo) {
            return;
        }
        String ip = Util.getIPAddress(context);
        String dns = Util.getDNS(context);
        infoEntity.ip = ip;
        infoEntity.dns = dns;
        infoEntity.phoneModel = Build.MODEL;
        infoEntity.osInfo = Build.VERSION.RELEASE;
        infoEntity.sdkVersion = "3.1.5";
    }

    /**
     * Null or empty optional values become "" so all four keys of the value JSON are present; nts
     * and errorType are stored as given.
     */
    private void collectRuntimeBaseInfo(String nts, String errorType, String token, String hc, String em, String fa, String ons) {
        infoEntity.clientTime = nts;
        infoEntity.errorType = errorType;

        if (!TextUtils.isEmpty(token)) {
            infoEntity.token = token;
        } else {
            infoEntity.token = "";
        }

        if (!TextUtils.isEmpty(hc)) {
            infoEntity.value.code = hc;
        } else {
            infoEntity.value.code = "";
        }

        if (!TextUtils.isEmpty(em)) {
            infoEntity.value.errorMsg = em;
        } else {
            infoEntity.value.errorMsg = "";
        }

        if (!TextUtils.isEmpty(fa)) {
            infoEntity.value.unPassActionType = fa;
        } else {
            infoEntity.value.unPassActionType = "";
        }

        if (!TextUtils.isEmpty(ons)) {
            infoEntity.value.ons = ons;
        } else {
            infoEntity.value.ons = "";
        }
    }


    public static ErrorInfoUploader getInstance() {

        if (sInstance == null) {
            synchronized (ErrorInfoUploader.class) {
                if (sInstance == null) {
                    sInstance = new ErrorInfoUploader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 上报数据
     */
    private void uploadInfo() {
        // For example, errorType "8" with needSample false returns here, while with needSample
        // true it goes on to the permission check. errorType must be non-null, or equals throws.
        if (!needSample && (infoEntity.errorType.equals(Constants.ERROR_TYPE_ACTION_UN_PASS) || infoEntity.errorType.equals(Constants.ERROR_TYPE_DETECT) || infoEntity.errorType.equals(Constants.ERROR_TYPE_QUIT))) {
            // 如果没有采样，动作未通过、无人脸及用户退出不上报
            return;
        }
        if (!AliveDetector.isAllowedUploadInfo) {
            return;
        }

        // The whole query is URL-encoded again after "d=", so the value JSON that buildErrorInfo
        // already encoded ends up encoded twice. The outcome arrives through the callback and is
        // only logged.
        HttpUtil.doGetRequestByForm(URL + URLEncoder.encode(infoEntity.buildErrorInfo()),
                new HttpUtil.ResponseCallBack() {

                    @Override
                    public void onError(int errorCode, String err) {
                        Logger.e("error report failed:" + err);
                    }

                    @Override
                    public void onSuccess(String res) {
                        Logger.d("error report success:" + res);
                    }
                });
    }

    public void setBusinessId(String businessId) {
        this.infoEntity.businessId = businessId;
    }

    /**
     * context must be non-null; the application context is kept rather than the one passed in, and
     * device fields are collected at this point.
     */
    public ErrorInfoUploader setContext(Context context) {
        this.context = context.getApplicationContext();
        collectBaseInfo();
        return this;
    }

    /**
     * 上报错误信息
     *
     * @param errorType        错误类型
     * @param token            token
     * @param hc               所属环节
     * @param unPassActionType 未通过动作
     */
    public void uploadErrorInfo(String errorType, String token, String hc, String errorMsg, String unPassActionType) {
        // Stamps the current time in milliseconds as nts and sends ons as an empty string.
        collectRuntimeBaseInfo(
                String.valueOf(System.currentTimeMillis()),
                errorType, token, hc, errorMsg, unPassActionType, "");
        uploadInfo();
    }

    /**
     * 上报错误信息
     *
     * @param errorType        错误类型
     * @param token            token
     * @param hc               所属环节
     * @param unPassActionType 未通过动作
     * @param ons              ons 字段的值
     */
    public void uploadErrorInfo(String errorType, String token, String hc, String errorMsg, String unPassActionType, String ons) {
        // Same as the five-argument form, except that ons comes from the caller.
        collectRuntimeBaseInfo(
                String.valueOf(System.currentTimeMillis()),
                errorType, token, hc, errorMsg, unPassActionType, ons);
        uploadInfo();
    }

    public static class CollectInfoEntity {

        private String businessId;   // 业务标识
        private String token;   // token
        private String clientTime;  // 客户端时间
        private String errorType;   // 监测类型
        private String osInfo; // 手机系统版本 e.g. 6.0
        private String phoneModel; // 手机型号 MI9
        private String sdkVersion; // SDK版本号
        private String dns;    //  DNS
        private String ip;     //  IP
        public Value value = new Value();

        private CollectInfoEntity() {
        }

        /**
         * Only value is encoded here; the other fields go in as raw text, and pid, tt and an empty
         * name are fixed. Example: type "5" gives "...&type=5&name=&value=" followed by the
         * encoded {"hc":...,"em":...,"fa":...,"ons":...}.
         */
        public String buildErrorInfo() {
            StringBuilder finalErrorInfo = new StringBuilder();
            finalErrorInfo.
                    append("pid=liveperson").
                    append("&bid=").
                    append(businessId).
                    append("&token=").
                    append(token).
                    append("&nts=").
                    append(clientTime).
                    append("&tt=").
                    append("1").
                    append("&os=").
                    append(osInfo).
                    append("&model=").
                    append(phoneModel).
                    append("&version=").
                    append(sdkVersion).
                    append("&ip=").
                    append(ip).
                    append("&dns=").
                    append(dns).
                    append("&type=").
                    append(errorType).
                    append("&name=&value=").
                    append(URLEncoder.encode(value.toJsonString()));

            return finalErrorInfo.toString();
        }

        public static class Value {

            private String unPassActionType;    // 未通过动作标识
            private String code;   // 所属环节
            private String errorMsg;
            private String ons;

            public String toJsonString() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hc", code);
                    jsonObject.put("em", errorMsg);
                    jsonObject.put("fa", unPassActionType);
                    jsonObject.put("ons", ons);

                    return jsonObject.toString();
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }

                // Reached only when a put throws JSONException.
                return null;
            }
        }
    }
}
