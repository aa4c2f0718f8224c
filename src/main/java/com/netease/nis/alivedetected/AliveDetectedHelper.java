/*
 * Runs a liveness check as two encrypted form requests. getConfig asks for a configuration, trying
 * each entry of Constants.hosts in turn, and hands the token, required actions and image-upload
 * settings to the callback; when every host fails, it makes a local downgrade token instead. check
 * then sends that token, device details and, for picture type "2", the captured images, and
 * reports pass or failure. Both request bodies go through EncryptUtil.AESEncrypt with mRandomKey,
 * which buildGetConfigArgs creates; that key goes through RSAEncrypt with publicKey, and both
 * replies are decrypted with it. So getConfig must come before check and uploadImage on the same
 * instance, and static Constants fields carry downgrade counters across instances.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import b.a.a.a.a.a.i_2;
import b.a.a.a.a.b.b_2;

import com.netease.nis.alivedetected.entity.CheckResponse;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.utils.AliveTimer;
import com.netease.nis.alivedetected.utils.Constants;
import com.netease.nis.alivedetected.utils.ErrorInfoUploader;
import com.netease.nis.alivedetected.utils.Util;
import com.netease.nis.basesdk.EncryptUtil;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import i.k.c.k_2;
import i.k.c.l_2;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活体检测帮助类
 */
public class AliveDetectedHelper {
    /**
     * Used only as the second argument to EncryptUtil.RSAEncrypt, together with mRandomKey, in
     * both request builders.
     */
    private final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZBIRMtccHrq2VXapzir50diR1uZrR/SHc/mHMvW7sCZ7Bw/VfJkgdYCaNyyLLiIuOGw/OxHiocw95qPayfiMJkkKSR+XUc5KKWQuFSHmw2LNmq9YPdVtsqAjAQ4Qe3XcN1WQnrSpLsLer0WFSI+h0riBnvR9y9kn25RlC/uCvEo0//4r340RgOC1XLr3OPE1Nxc4WbrTN8uEB0hZ6PtWAY0ZQ6X8G+EXecbWHIhgBi9LhKhsZmIx3u/O+z+Jqx54nGgNhxVawsHtUBblT/oUAJzO0NkvYU0zFZ2ses9VnXXo/QwoYqcwnLIcf7zrQg5nVLTNyVpPZAFNdF/WsYJLQIDAQAB";
    private static final String TAG = "AliveDetectedHelper";
    /**
     * It is replaced on every buildGetConfigArgs call and reused unchanged by buildCheckArgs and
     * by the decryption of both replies.
     */
    private String mRandomKey; //获取配置时生成的16位随机密钥
    private final k_2 mGson = new l_2().a();

    private final String mBusinessId; //易盾业务id
    /**
     * Null until getConfig succeeds or falls back to a downgrade token; it is sent as token in
     * check and attached to every error report.
     */
    private String mToken; //易盾配置的token
    private final String uuid; //会话标识，作为sessionId上传
    /**
     * Starts at the first entry of Constants.hosts, or at the fixed default host when that array
     * is null or empty; failed config requests move it to later hosts.
     */
    private String mGetConfigUrl =
            Constants.hosts != null && Constants.hosts.length > 0 ?
                    "https://" + Constants.hosts[0] + "/v1/liveperson/getConf" :
                    "https://verify.dun.163.com/v1/liveperson/getConf"; //请求易盾获取配置文件URL
    /**
     * Rewritten in getConfig's onSuccess from hostIndex, so check goes to the host that answered
     * the config request.
     */
    private String mCheckUrl =
            Constants.hosts != null && Constants.hosts.length > 0 ?
                    "https://" + Constants.hosts[0] + "/v1/liveperson/check" :
                    "https://verify.dun.163.com/v1/liveperson/check"; //发起活体检测URL
    /**
     * Index into Constants.hosts of the host in use; it rises by one for each failed config
     * request while retries remain.
     */
    private int hostIndex;
    /**
     * Set to hosts.length - 1 so hostIndex never passes the last host: with three hosts, two
     * retries use indexes 1 and 2. It is 0 for a null or empty array, so the first failure goes
     * straight to the downgrade path.
     */
    private int retryCount = Constants.hosts != null && Constants.hosts.length > 0 ?
            Constants.hosts.length - 1 : 0; //可重试Host次数
    private static final int SDK_TYPE = 1; //SDK集成方式

    /**
     * Null until a config succeeds, and reset to null by the downgrade path; uploadImage does
     * nothing while it is null.
     */
    private GetConfigResponse.NosConfig mNosConfig;

    /**
     * 活体检测实例
     *
     * @param businessId 业务id
     * @param uuid       会话标识，作为sessionId上传
     */
    public AliveDetectedHelper(String businessId, String uuid) {
        hostIndex = 0;
        mBusinessId = businessId;
        this.uuid = uuid;
    }


    /**
     * 发起活体检测
     *
     * @param callback {@link IEventCallback}
     */
    public void check(final IEventCallback callback) {
        Map<String, String> params;
        try {
            // Any exception while building the body is reported as error 1 and ends the call
            // before any request is sent.
            params = buildCheckArgs(mBusinessId);
        } catch (Exception e) {
            ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                    "参数设置Json解析异常" + e.getMessage(), "");
            Logger.e(TAG, "参数设置Json解析异常:" + e.getMessage());
            callback.onError(1, e.getMessage());
            return;
        }

        // No header map is sent here, unlike in getConfig.
        HttpUtil.doPostRequestByForm(mCheckUrl, params, null, new HttpUtil.ResponseCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport failures of check are reported under code 4 with the transport error
                // code, then passed to the callback unchanged.
                ErrorInfoUploader.getInstance().uploadErrorInfo("4",mToken,String.valueOf(errorCode),errorMsg, "");
                Logger.e(TAG, "调用check接口检测出错:" + errorMsg);
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                // Stays null if parsing throws, so the block below is skipped and only the error 2
                // callback fires.
                CheckResponse response = null;
                try {
                    response = mGson.b(result, CheckResponse.class);
                } catch (Exception e) {
                    ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                            "返回值Json解析异常" + result + e.getMessage(), "");
                    Logger.e(TAG, "返回值Json解析异常:" + result + e.getMessage());
                    callback.onError(2, "返回值Json解析异常" + result + e.getMessage());
                }

                if (response != null) {
                    // Holds the raw text until decryption succeeds, so the error message below
                    // shows whichever form was reached when something threw.
                    String formatResult = response.result;

                    try {
                        // Only a 200 result is decrypted; a non-200 error carries the raw response
                        // text. A decrypt failure is reported as code 1.
                        if (response.code == 200) {
                            formatResult = EncryptUtil.AESDecrypt(response.result, mRandomKey);
                            CheckResponse.Result checkResult = mGson.b(formatResult, CheckResponse.Result.class);
                            // Only status 1 passes; any other status is reported as a failed
                            // check, not as an error.
                            callback.onPassed(checkResult.status == 1);
                        } else {
                            ErrorInfoUploader.getInstance().uploadErrorInfo("4",mToken,
                                    String.valueOf(response.code), response.msg, "");
                            callback.onError(2, result);
                        }
                    } catch (Exception e) {
                        ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                                "AES解密异常" + formatResult + e.getMessage(), "");
                        Logger.e(TAG, "AES解密异常" + formatResult + e.getMessage());
                        callback.onError(1, "AES解密异常" + formatResult + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 建立get_config网络请求参数设置
     * {@link #getConfig(IEventCallback)}
     *
     * @param businessId 易盾后台配置的密钥id
     */
    private Map<String, String> buildGetConfigArgs(String businessId) throws Exception {
        // Holds a random 32-character nonce and a millisecond timestamp along with the business
        // id, so no two request bodies are the same.
        JSONObject requestConfigParams = new JSONObject();
        //业务ID
        requestConfigParams.put("businessKey", businessId);
        //32位随机字符串
        requestConfigParams.put("nonce", EncryptUtil.getRandomString(32));
        //当前系统时间戳（毫秒）
        requestConfigParams.put("timestamp", System.currentTimeMillis());
        // The same version string is sent in the check body and in the config headers.
        requestConfigParams.put("version", "3.1.5");
        //SDK集成方式
        requestConfigParams.put("sdkType", SDK_TYPE);
        //是否为降级请求
        requestConfigParams.put("reduceType", Constants.enterTime == Constants.reduceCount ? 1 : 0);

        //生成一个16位的随机数
        mRandomKey = EncryptUtil.getRandomString(16);
        //aes加密
        String aesData = "";
        // Both stay empty if encryption throws; the exception is only logged and reported, and the
        // empty values are still returned and sent.
        String rsaData = "";
        try {
            aesData = EncryptUtil.AESEncrypt(requestConfigParams.toString(), mRandomKey);
            // The mRandomKey made just above also decrypts this request's reply and the later
            // check reply.
            rsaData = EncryptUtil.RSAEncrypt(mRandomKey, publicKey);
        } catch (Exception e) {
            ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                    "参数设置Json解析异常" + (mRandomKey == null),"");
            Logger.e(e.getMessage());
        }

        // The names d and rk pair the encrypted JSON with the encrypted key; buildCheckArgs uses
        // the same two names.
        return i.c.a.a.a_2.M("d", aesData, "rk", rsaData);
    }

    /**
     * 建立check网络请求参数设置
     * {@link #check(IEventCallback)}
     *
     * @param businessId 易盾后台配置的密钥id
     */
    private Map<String, String> buildCheckArgs(String businessId) throws Exception {
        String aesData = "";
        String rsaData = "";

        // Repeats the config fields and adds picType, the token and device details, plus the
        // images for picture type "2".
        JSONObject requestParams = new JSONObject();
        requestParams.put("businessKey", businessId);
        requestParams.put("timestamp", System.currentTimeMillis());
        requestParams.put("nonce", EncryptUtil.getRandomString(32));
        requestParams.put("version", "3.1.5");
        requestParams.put("picType", Constants.uploadPicType);

        // The first path goes into avatar and the rest into checkImages in order, each through
        // Util.ImageToBase64. For example, three paths give avatar from path 0 and checkImages
        // from paths 1 and 2. The downgrade path in getConfig forces this type.
        if (Constants.uploadPicType.equals("2")) {
            JSONArray imageArray = new JSONArray();
            for (int index = 0; index < Constants.uploadImagePaths.size(); index++) {
                if (index == 0) {
                    String userHerdImage = Util.ImageToBase64(Constants.uploadImagePaths.get(index));
                    requestParams.put("avatar", userHerdImage);
                } else {
                    String userFrameImage = Util.ImageToBase64(Constants.uploadImagePaths.get(index));
                    imageArray.put(userFrameImage);
                }
            }
            requestParams.put("checkImages", imageArray);
        }

        // Takes the token from the latest config result or downgrade token.
        requestParams.put("token", mToken);
        requestParams.put("sdkType", SDK_TYPE);
        requestParams.put("terminal", "1");
        requestParams.put("model", Util.getPhoneModel());
        requestParams.put("systemVersion", Util.getSystemVersion());

        // sessionId is left out when uuid is null or empty, both here and in the getConfig
        // headers.
        if (!TextUtils.isEmpty(uuid)) {
            requestParams.put("sessionId", uuid);
        }

        try {
            // Uses the key from the last getConfig call; the error report records whether that key
            // was still null.
            aesData = EncryptUtil.AESEncrypt(requestParams.toString(), mRandomKey);
            rsaData = EncryptUtil.RSAEncrypt(mRandomKey, publicKey);
        } catch (Exception e) {
            ErrorInfoUploader.getInstance().uploadErrorInfo("1", mToken, "",
                    "参数设置Json解析异常" + (mRandomKey == null), "");
            Logger.e(e.getMessage());
        }

        return i.c.a.a.a_2.M("d", aesData, "rk", rsaData);
    }

    /**
     * 获取配置文件接口
     *
     * @param callback {@link IEventCallback}
     */
    public void getConfig(final IEventCallback callback) {
        Map<String, String> bodyParams;
        try {
            bodyParams = buildGetConfigArgs(mBusinessId);
        } catch (Exception e) {
            ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                    "参数设置Json解析异常" + e.getMessage(), "");
            Logger.e(TAG, "参数设置Json解析异常" + e.getMessage());
            callback.onError(1, e.getMessage());
            return;
        }

        // Unlike the body, these header values are put in directly, without encryption.
        Map<String, String> headerParams = i.c.a.a.a_2.M("terminal", "1", "version", "3.1.5");
        headerParams.put("model", Build.MODEL);
        headerParams.put("osVersion", Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty(uuid)) {
            headerParams.put("sessionId", uuid);
        }

        HttpUtil.doPostRequestByForm(mGetConfigUrl, bodyParams, headerParams, new HttpUtil.ResponseCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Once retries are used up, the failure is reported under code 3 and a local
                // downgrade token replaces the server token, so the flow can go on without a
                // config.
                if (retryCount <= 0) {
                    ErrorInfoUploader.getInstance().uploadErrorInfo("3",mToken, String.valueOf(errorCode), errorMsg, "");
                    Logger.e(TAG, String.format(Locale.getDefault(), "获取配置文件失败，错误码:%d,原因:%s", errorCode, errorMsg));

                    try {
                        String number;
                        //降级token
                        if (Constants.enterTime == 3) {
                            // Token shape is "reduce", the SDK type "1", 24 random characters and
                            // a one-character suffix, 32 characters in all.
                            mToken = "reduce" + SDK_TYPE + EncryptUtil.getRandomString(24) + "0";
                            number = "";
                        } else {
                            number = String.valueOf((int) (Math.random() * 4 + 1));
                            mToken = "reduce" + SDK_TYPE + EncryptUtil.getRandomString(24) + number;
                        }
                        Logger.d(TAG,"降级token生成:" + mToken);
                        // Forces check to send the images itself; clearing mNosConfig turns
                        // uploadImage into a no-op, and the callback gets async and cloud check
                        // set true with no enhance actions and no upload config.
                        Constants.uploadPicType = "2";
                        mNosConfig = null;

                        callback.onGetConfigSuccess(mToken, number, true, true, null, null);
                        // enterTime stops at 3, so every later fallback uses the "0" suffix.
                        if (Constants.enterTime < 3) {
                            Constants.enterTime = Constants.enterTime + 1;
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                } else {
                    // Each failure with retries left sends the same request to the next host with
                    // the same callback; retryCount is lowered only after that call is made.
                    hostIndex = (hostIndex + 1);
                    mGetConfigUrl = "https://" + Constants.hosts[hostIndex] + "/v1/liveperson/getConf";
                    getConfig(callback);
                    retryCount--;
                }
            }

            @Override
            public void onSuccess(String result) {
                // Set before the reply is parsed, so check targets this host even if the reply
                // later fails.
                mCheckUrl = Constants.hosts != null && Constants.hosts.length > 0 ?
                        "https://" + Constants.hosts[hostIndex] + "/v1/liveperson/check" :
                        "https://verify.dun.163.com/v1/liveperson/check";
                GetConfigResponse response = null;
                try {
                    response = mGson.b(result, GetConfigResponse.class);
                } catch (Exception e) {
                    ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                            "返回值Json解析异常" + result, "");
                    Logger.e(TAG, "返回值Json解析异常" + result);
                    callback.onError(2, "返回值Json解析异常" + result);
                }

                if (response != null) {
                    // Only code 200 is decrypted; any other code is reported under 3 and passed on
                    // as error 2 with the raw body.
                    if (response.code == 200) {
                        String formatResult = response.result;
                        try {
                            formatResult = EncryptUtil.AESDecrypt(response.result, mRandomKey);
                        } catch (Exception e) {
                            ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                                    "AES解密异常" + formatResult + e.getMessage(), "");
                            Logger.e(TAG, "AES解密异常" + formatResult + e.getMessage());
                            callback.onError(1, "AES解密异常" + formatResult + e.getMessage());
                            // Returning here keeps the undecrypted text from being parsed as a
                            // config.
                            return;
                        }

                        Logger.d(TAG, "获取配置文件成功");

                        try {
                            GetConfigResponse.Result configResult = mGson.b(formatResult, GetConfigResponse.Result.class);
                            //设置是否需要采样配置
                            ErrorInfoUploader.needSample = configResult.needSample;
                            AliveTimer.needSample = configResult.needSample;
                            // sampleTime is read as seconds and turned into milliseconds, so "1.5"
                            // gives 1500; a needSample config with no sampleConfig throws and
                            // lands in the catch below as error 2.
                            if (configResult.needSample) {
                                //设置采样值
                                AliveTimer.timeInterval = (long) (Float.parseFloat(configResult.sampleConfig.sampleTime) * 1000);
                            }

                            //props
                            String needActions = configResult.actions;
                            //图片是否走异步ADD
                            boolean needAsync = configResult.asyncUploadImage;
                            //图片是否需要云端活体防御校验
                            boolean needCloudDefendCheck = configResult.needCloudCheck;
                            boolean needHdCheck = configResult.needHdImage;
                            String hdCheckActions = configResult.hdActions;

                            //附加动作
                            String enhanceActions = null;
                            // A set needHdImage puts "0" before hdActions, so "23" becomes "023"
                            // and null becomes "0"; without it, enhanceActions stays null.
                            if (needHdCheck) {
                                if (hdCheckActions != null) {
                                    enhanceActions = '0' + hdCheckActions;
                                } else {
                                    enhanceActions = "0";
                                }
                            }

                            //NOS配置
                            mNosConfig = configResult.nosConfig;

                            // 获取token
                            mToken = configResult.token;
                            //回调所需动作
                            callback.onGetConfigSuccess(mToken, needActions, needAsync, needCloudDefendCheck
                                    , enhanceActions, mNosConfig);

                            // The callback runs before this counter update, so an exception thrown
                            // from it skips the update and is reported as error 2. reduceCount is
                            // stored only when needReduceCheck is set, and each such success
                            // raises enterTime by one until it equals reduceCount.
                            boolean needReduce = configResult.needReduceCheck;
                            if (needReduce) {
                                Constants.reduceCount = configResult.reduceCount;
                            }
                            if (needReduce && Constants.enterTime < configResult.reduceCount) {
                                Constants.enterTime = Constants.enterTime + 1;
                            }
                        } catch (Exception e) {
                            ErrorInfoUploader.getInstance().uploadErrorInfo("1",mToken, "",
                                    "返回值Json解析异常" + formatResult + e.getMessage(), "");
                            Logger.e(TAG, "返回值Json解析异常" + formatResult + e.getMessage());
                            callback.onError(2, "返回值Json解析异常" + formatResult + e.getMessage());
                        }
                    } else {
                        ErrorInfoUploader.getInstance().uploadErrorInfo("3",mToken, String.valueOf(response.code),
                                response.msg, "");
                        callback.onError(2, result);
                    }
                }
            }
        });
    }

    /**
     * 上传异常动作图片
     *
     * @param imagePath 异常图片路径
     * @param index     第几张图片顺序，以易盾提供的配置为准
     */
    public void uploadImage(final String imagePath, final int index, final String actions, final Context context) {
        final File imageFile = new File(imagePath);
        // Does nothing unless the file exists and a successful config has supplied mNosConfig.
        if (imageFile.exists() && mNosConfig != null) {
            //获取配置
            i_2 uploadArgs = new i_2();
            uploadArgs.b = mNosConfig.bucketName;
            String xNosToken;
            // Index 0 uses the avatar slot and index n uses errorImageDatas[n - 1]; for example,
            // index 2 reads errorImageDatas[1]. An index past that array throws outside the try
            // below.
            if (index == 0) {
                GetConfigResponse.AvatarImageData avatarInfo = mNosConfig.avatarErrorData;
                xNosToken = avatarInfo.xNosToken;
                uploadArgs.c = avatarInfo.objectName;
            } else {
                GetConfigResponse.ActionImageData imageDatas = mNosConfig.errorImageDatas[index - 1];
                xNosToken = imageDatas.xNosToken;
                uploadArgs.c = imageDatas.objectName;
            }
            try {
                // 使下方对b_2的捕获在编译期可达
                if (false) {
                    throw (b_2) null;
                }
                // A failed upload is only logged, and the local file is kept.
                Util.uploadImageToNos(context, uploadArgs, xNosToken, imagePath, new HttpUtil.ResponseCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.e(TAG, "异常动作图片上传失败:" + errorMsg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Logger.d(TAG, "异常动作图片上传成功" + imagePath);
                        // The local file is deleted only after a successful upload, and the report
                        // under code 8 carries the actions and the same object name.
                        imageFile.delete();
                        ErrorInfoUploader.getInstance().uploadErrorInfo("8", mToken, "","",
                                actions, uploadArgs.c);
                    }
                });
            } catch (b_2 b) {
                Logger.e(TAG, "上传异常动作图片到nos服务器失败:" + b.getMessage());
            }
        }
    }
}
