/*
 * Shared constants and mutable static settings for the detection code: report endpoints, tip and
 * error codes, picture upload types and server hosts. The plain static fields are process-wide
 * state that other classes read and change.
 */
package com.netease.nis.alivedetected.utils;

import java.util.ArrayList;
import java.util.List;

public final class Constants {

    private Constants() {
    }

    public static final String REPORT_URL = "https://da.report.example/sn.gif?d=";
    public static final String REPORT_TEST_URL = "https://da-test.report.example/sn.gif?d=";

    /**
     * Three distinct tip categories, numbered 0, 1 and 2.
     */
    public static final int TIP_ACTION = 0;
    public static final int TIP_ERROR = 1;
    public static final int TIP_PASSED = 2;

    /**
     * Numeric error codes have no 3 or 4, and UPLOAD_IMAGE_FAILED's 5 lines up with
     * ERROR_TYPE_UPLOAD_IMG's string "5".
     */
    public static final int SDK_INTERNAL_ERROR = 1;    // SDK内部错误
    public static final int SERVER_RETURN_DATA_ERROR = 2; // 请求服务器返回数据有误
    public static final int UPLOAD_IMAGE_FAILED = 5;   // 上传图片失败

    public static final String UPLOAD_PICTURE_TYPE_URL = "1";
    public static final String UPLOAD_PICTURE_TYPE_BASE64 = "2";
    /**
     * This is mutable and static, so one assignment changes it for all code in the process; it
     * starts as the URL type "1".
     */
    public static String uploadPicType = UPLOAD_PICTURE_TYPE_URL;

    /**
     * These strings are sent as the type field of error reports; ErrorInfoUploader drops "2", "8"
     * and "9" unless needSample is true.
     */
    public static final String ERROR_TYPE_SDK_INTERNAL_ERROR = "1";    // SDK内部错误
    public static final String ERROR_TYPE_ACTION_UN_PASS = "2";        // 动作未通过
    public static final String ERROR_TYPE_GET_CONFIG = "3";            // 获取配置错误
    public static final String ERROR_TYPE_CHECK = "4";                 // 活体检测错误
    public static final String ERROR_TYPE_UPLOAD_IMG = "5";            // 上传图片错误
    public static final String ERROR_TYPE_INIT_ENGINE = "6";
    public static final String ERROR_TYPE_CAMERA = "7";                // 打开相机错误
    public static final String ERROR_TYPE_DETECT = "8";                // 无人脸
    public static final String ERROR_TYPE_QUIT = "9";                // 用户退出活体检测

    public static String[] hosts = {"verify.service.example", "verify.backup.example"};

    public static int reduceCount = -1;
    /**
     * ErrorInfoUploader's static block reads this only once, so it must be set before that class
     * is first used for reports to go to the test endpoint.
     */
    public static boolean USE_TEST_ENV = false;

    public static List<String> uploadImagePaths = new ArrayList<>();

    public static int enterTime;

}
