/*
 * Static helpers shared by an Android app and its bundled SDK code: image bound checks and
 * down-sampling, AES encryption in several packings, device, package and network queries, media
 * track and metadata access, push command dispatch and reports, logcat capture, preferences, and
 * file, zip and cache utilities. Helpers that go through getContext depend on the static context
 * field being assigned first. prefs and Tools.saveInt share one preferences file. encryptToString
 * and decryptFromParts are a pair: one interleaves IV and ciphertext hex at fixed offsets, the
 * other splits them back. sendCommand tries a bound service first and falls back to an explicit
 * service intent through startServiceSafely.
 */
package sdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import sdk.agc.core.Region;
import sdk.agc.core.crypto.codec.ByteEncoder;
import sdk.agc.security.base.impl.internal.random.RandomBytes;
import sdk.codec.ByteDecoder;
import sdk.media.audio.base.log.MediaLog;
import sdk.open.auth.PermissionState;
import sdk.open.auth.UiListener;
import sdk.open.core.common.OpenLog;
import sdk.open.core.common.StorageInfo;
import sdk.open.core.util.FileHelper;
import sdk.open.core.util.OpenConfig;
import sdk.push.core.AidlManager;
import sdk.push.core.BundleWrapper;
import sdk.push.core.PushClientManager;
import sdk.push.core.PushCommand;
import sdk.push.core.command.OperateParams;
import sdk.push.core.command.ReportCommand;
import sdk.push.core.command.UpstageCommand;
import sdk.push.core.security.RsaProvider;
import sdk.push.core.security.RsaSigner;
import sdk.push.core.util.KeyFormatter;
import sdk.push.core.util.PackageHelper;
import sdk.push.core.util.PreferenceHolder;
import sdk.push.core.util.PullGuard;
import sdk.push.core.util.PushLog;
import sdk.push.core.util.PushPackageUtil;
import sdk.push.core.util.PushPreferences;
import sdk.store.prefs.SharedStore;
import sdk.support.base.outline.Outline;
import app.util.MapUtil;
import sdk.web.core.WebConfig;

import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.NotActiveException;
import java.io.NotSerializableException;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.io.SyncFailedException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.io.WriteAbortedException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileLockInterruptionException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具方法集合
 */
public class CommonUtils {
    // 判断图片是否需要缩放压缩：长边与destHeight比较，短边与destWidth比较
    public static boolean needsCompress(String picPath, int destWidth, int destHeight) {
        // Decodes only the image bounds, so no pixel memory is allocated. It then compares the
        // long side with destHeight and the short side with destWidth. For example, a 4000x3000
        // photo against 1080x1920 has long side 4000 > 1920 and gives true, while 1000x800 gives
        // false.
        boolean compress = false;

        // A null or empty path is reported as needing no compression rather than raising an error.
        if (TextUtils.isEmpty(picPath)) {
            return false;
        }

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
            // outHeight. An OutOfMemoryError is logged, and the method then falls through to the
            // -1 checks below.
            BitmapFactory.decodeFile(picPath, options);
        } catch (OutOfMemoryError e) {
            OpenLog.error("openSDK_LOG.AsynScaleCompressImage", "isBitMapNeedToCompress exception:", e);
        }
        final int picWidth = options.outWidth;
        final int picHeight = options.outHeight;
        // The decoder leaves outWidth and outHeight at -1 when the file is missing or is not a
        // decodable image, and such a file is treated as needing no compression.
        if (options.mCancel || picWidth == -1 || picHeight == -1) {
            return false;
        }

        final int maxSize = picWidth > picHeight ? picWidth : picHeight;
        final int minSize = picWidth > picHeight ? picHeight : picWidth;
        OpenLog.info("openSDK_LOG.AsynScaleCompressImage", "longSide=" + maxSize + "shortSide=" + minSize);
        // 设置解码模式为565，节省一半内存
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Either side over its limit is enough. A square 1500x1500 image against 1080x1920 passes
        // the long-side test but fails the short-side one (1500 > 1080), so it is compressed.
        if (maxSize > destHeight || minSize > destWidth) {
            compress = true;
        }
        return compress;
    }

    /**
     * 未获授权时记录日志并回调错误
     *
     * @param tag
     * @param listener
     * @return 未获授权返回true
     */
    public static boolean rejectIfNoPermission(String tag, UiListener listener) {
        // The caller counts as unauthorized when the permission flag is false or the holder's
        // token is empty. The tag is used only for the debug log.
        if (!PermissionState.granted || TextUtils.isEmpty(OpenConfig.Holder.instance.token)) {
            OpenLog.debug(tag, "permission not granted");
            // The error callback with code -6 is sent only when a listener is given; without one
            // the method still returns true.
            if (listener != null) {
                Outline.notifyError(-6, "用户未授权，暂时无法使用QQ登录及分享等功能", "用户未授权，暂时无法使用QQ登录及分享等功能", listener);
            }
            return true;
        }
        return false;
    }
    
    public static byte[] aesDecrypt(String ivValue, String keyValue, byte[] encryptValue)
            throws Exception {

        // Key and IV are the UTF-8 bytes of the strings. The key string must therefore encode to
        // 16, 24 or 32 bytes and the IV string to exactly 16, or init throws. Every failure,
        // including bad padding from a wrong key, propagates to the caller.
        SecretKeySpec key = new SecretKeySpec(keyValue.getBytes("utf-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // 用CBC模式(需要个向量iv，可增加加密算法的强度)
        IvParameterSpec iv = new IvParameterSpec(
                ivValue.getBytes("utf-8"));
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        return cipher.doFinal(encryptValue);
    }

    /**
     * Static context read by getContext and the helpers built on it. getPackageName falls back to
     * "" while it is null, whereas prefs dereferences it directly, so it must be assigned before
     * any preferences call.
     */
    public static Context context;
    
    public static final Context getContext() {
        if (context == null)
            return null;
        return context;
    }

    /**
     * 过滤无效的厂商名称
     *
     * @param manufacturer
     * @param deviceModel
     * @return 结果正常返回厂商字符串，否则返回null
     */
    public static String filterManufacturer(String manufacturer, String deviceModel) {
        // Lower-cases with the default locale. It rejects a name that starts with one of the
        // generic or chipset placeholders in the list, or that already appears inside the
        // lower-cased model. For example, manufacturer "Acme" with model "ACME X1" gives null, so
        // getDeviceModel does not repeat it. Both arguments must be non-null.
        final String lowercase = manufacturer.toLowerCase(Locale.getDefault());
        if (lowercase.startsWith("unknown")
                || lowercase.startsWith("alps")
                || lowercase.startsWith("android")
                || lowercase.startsWith("sprd")
                || lowercase.startsWith("spreadtrum")
                || lowercase.startsWith("rockchip")
                || lowercase.startsWith("wondermedia")
                || lowercase.startsWith("mtk")
                || lowercase.startsWith("mt65")
                || lowercase.startsWith("nvidia")
                || lowercase.startsWith("brcm")
                || lowercase.startsWith("marvell")
                || deviceModel.toLowerCase(Locale.getDefault()).contains(lowercase)) {
            return null;
        }
        return manufacturer;
    }
    
    /**
     * 调试模式下在主线程调用时创建一个Throwable.
     */
    public static void warnIfOnMainThread(String tag) {
        // Outside debug mode the check is skipped entirely.
        if (!PushLog.isDebugMode()) {
            return;
        }
        // Looper.myLooper is null on threads without a looper, so those threads count as off the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Throwable();
        }
    }

    public static String securityLog(String comVal) {
        // Only builds and returns the prefixed string; nothing is logged here.
        return MapUtil.concat("SecurityComp10200300: ", comVal);
    }
    
    /**
     * 去除无效字符,0~31默认为不可见字符
     * 
     * @param value
     * @return
     */
    public static String stripControlChars(String value) {
        // Keeps only characters 32 to 126, the printable ASCII range. Tabs, newlines, DEL and
        // every non-ASCII character are dropped, so "a<tab>b€c" becomes "abc". A null value throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (int index = 0, len = value.length(); index < len; index++) {
            char c = value.charAt(index);
            if (c > 31 && c < 127) {
                sb.append(c);
            }
        }

        return sb.toString();
    }
    
    public static Context currentApplication() {
        try {
            // Reaches the hidden static ActivityThread.currentApplication by reflection, passing a
            // null receiver because the method is static. If the lookup fails or no Application
            // exists yet, the exception is printed and null is returned. This includes the
            // NullPointerException from calling getApplicationContext on null.
            return ((Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null, (Object[]) null)).getApplicationContext();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * 向上对齐到16的倍数
     */
    public static int alignTo16(int number) {
        int newNumber = number;
        // Rounds up to the next multiple of 16 with integer division. For example, 1080 / 16 = 67
        // and (67 + 1) * 16 = 1088, while 1088 is returned unchanged and nothing is logged.
        if (number % 16 != 0) {
            newNumber = (number / 16 + 1) * 16;
            MediaLog.alignLog.log("MediaUtils");
        }
        return newNumber;
    }
    
    /**
     * 判断外部存储是否可用，如果可用则获取外部存储的详细信息。
     * 
     * @return 如果外部存储可用则返回含有其信息的StorageInfo实例，否则返回null。
     */
    public static StorageInfo getExternalStorageInfo() {
        String state = Environment.getExternalStorageState();
        // A read-only mount still counts as available, so callers may get info for storage they
        // cannot write to.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
        boolean mounted_ro = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        if (!(mounted || mounted_ro)) {
            return null;
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StorageInfo info = new StorageInfo();
            info.directory = sdcardDir;
            StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
            // The block values are held in longs before multiplying, so large volumes do not
            // overflow int. For example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000
            // bytes, beyond the int range.
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            info.totalSize = blockCount * blockSize;
            info.availableSize = availCount * blockSize;
            return info;
        }
    }
    
    /**
     * 获取设备的硬件及版本信息
     */
    public static String getDeviceInfo() {
        // Produces text like "os version:13, Android SDK_INT:33, SoC Hardware:abc". It then trims
        // the text and drops every character outside printable ASCII through stripControlChars.
        StringBuilder builder = MapUtil.newBuilder("os version:");
        builder.append(Build.VERSION.RELEASE);
        builder.append(", Android SDK_INT:");
        builder.append(Build.VERSION.SDK_INT);
        builder.append(", SoC Hardware:");
        builder.append(Build.HARDWARE);
        return stripControlChars(builder.toString().trim());
    }

    /**
     * 获取版本号名称，找不到包时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            // Only NameNotFoundException maps to "". versionName itself may still be null when the
            // package declares none, and a null context throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // 查询目标应用版本，版本号不是至少三段数字时返回UNKNOWN
    public static String queryTargetAppVersion(Context context, String appid, String pkgName) {
        // Three outcomes. It returns null when the provider cursor is null or empty or any
        // exception occurs. It returns "UNKNOWN" when the first column of the first row is not at
        // least three dot-separated integers. Otherwise it returns that version string.
        try {
            Cursor cursor = queryAppVersionCursor(context, appid, pkgName);
            if (cursor == null) {
                OpenLog.warn("openSDK_LOG.OpenApiProviderUtils", "queryTargetAppVersion null");
                return null;
            }
            if (cursor.getCount() <= 0) {
                OpenLog.warn("openSDK_LOG.OpenApiProviderUtils", "queryTargetAppVersion empty");
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            String version = cursor.getString(0);
            cursor.close();
            OpenLog.debug("openSDK_LOG.OpenApiProviderUtils", "AppVersion: " + version);
            boolean valid = false;
            if (version != null && !version.isEmpty()) {
                // String.split drops trailing empty strings, so "8.9.28." gives three parts and
                // passes. "8.9" fails with two parts, and "8.9.x" fails when parseInt throws.
                String[] parts = version.split("\\.");
                if (parts.length >= 3) {
                    valid = true;
                    for (String part : parts) {
                        try {
                            Integer.parseInt(part);
                        } catch (NumberFormatException e) {
                            valid = false;
                            break;
                        }
                    }
                }
            }
            if (valid) {
                return version;
            }
            return "UNKNOWN";
        } catch (Exception e) {
            OpenLog.error("openSDK_LOG.OpenApiProviderUtils", "queryTargetAppVersion exception: ", e);
            return null;
        }
    }
    
    public static final String getPackageName() {
        // Returns "" rather than null while the static context is unset, calling getContext twice
        // for the same value.
        return getContext() == null ? "" : getContext().getPackageName();
    }
    
    /**
     * 将一个字节数组转成16进制的字符串格式，每个字节用两位16进制字符表示
     *
     * @param bytes
     */
    public static String bytesToHex(byte[] bytes) {
        // Null and empty input both give "", so the result cannot tell them apart.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF reads the byte as unsigned, and a single hex digit gets a leading
            // zero. For example, (byte) -1 becomes "ff" and 0x0A becomes "0a". The output is
            // lower-case.
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1) {
                result.append('0');
            }
            result.append(hexString);
        }
        return result.toString();
    }
    
    /**
     * 获取指定名称的文件
     *
     * @param fileName 文件名
     * @return 文件
     */
    public static final File getCacheFile(String fileName) {
        // Passes the static context, which is null if it was never assigned; what happens then is
        // up to FileHelper.
        return FileHelper.getFile(getContext(), fileName);
    }

    public static long crc32(final byte[] data) {
        // Null data throws NullPointerException. The checksum is an unsigned 32-bit value held in
        // a long, from 0 to 4294967295.
        final int len = data.length;
        CRC32 crc = new CRC32();
        crc.update(data, 0, len);
        return crc.getValue();
    }
    
    // 从ContentProvider中查询appid对应的app版本信息
    public static Cursor queryAppVersionCursor(Context context, String appid, String pkgName) {
        try {
            // A null context gives null without logging, unlike the exception path.
            if (context == null) {
                return null;
            }

            Uri uri = Uri.parse("content://" + pkgName + ".openapi.provider/query_app_version?appid=" + appid + "&pkgName="
                    + context.getPackageName());

            // The result is null when the resolver finds nothing to query. A returned cursor must
            // be closed by the caller, as queryTargetAppVersion does.
            return context.getContentResolver().query(uri, new String[] {}, null, null, null);
        } catch (Exception e) {
            OpenLog.error("openSDK_LOG.OpenApiProviderUtils", "query exception: ", e);
        }

        return null;
    }
    
    /**
     * 获取版本号名称
     * 如果无法获取到, 返回unknow
     */
    public static String getVersionNameSafe(Context paramContext) {
        // Catches every exception, including a NullPointerException from a null context, and
        // returns the literal "unknow" in place of a version. A package without a versionName
        // returns null.
        try {
            PackageInfo pi = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "unknow";
        }
    }
    
    /**
     * Check if the three zoom levels make sense
     *
     * @param min from zoom
     * @param mid mid zoom
     * @param max to zoom
     */
    public static void checkZoomLevels(float min, float mid, float max) {
        // Requires the strict order min < mid < max, so equal neighbours are rejected. For
        // example, (1, 1, 3) fails the first test and (1, 2, 2) fails the second.
        if (min >= mid) {
            throw new IllegalArgumentException(
                    "Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        } else if (mid >= max) {
            throw new IllegalArgumentException(
                    "Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
    }

    public static String aesCtrDecrypt(String key, String data) throws Exception {
        // The data has the form "<ciphertext>%IV1%<iv>", and ByteDecoder decodes both parts as
        // well as the key. Input without the separator throws ArrayIndexOutOfBoundsException at
        // dataArray[1].
        String[] dataArray = data.split("%IV1%");
        byte[] encrypt = ByteDecoder.decode(dataArray[0]);
        byte[] iv = ByteDecoder.decode(dataArray[1]);
        SecretKeySpec skeySpec = new SecretKeySpec(ByteDecoder.decode(key), "AES");
        // CTR needs no padding, so the plaintext has the same byte count as the ciphertext. The
        // decoded IV must be 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] plaintext = cipher.doFinal(encrypt);
        // new String uses the platform default charset, which is UTF-8 on Android.
        return new String(plaintext);
    }
    
    /**
     * Reverses encryptToString. Whatever the parameter names say, the string argument is the
     * packed hex text and the byte array is the AES key. Every failure, from short input to a bad
     * key or bad padding, ends as "".
     */
    public static String decryptFromParts(String encryptKey, byte[] cipherText) {
        if (TextUtils.isEmpty(encryptKey)) {
            return "";
        }
        if (cipherText == null) {
            return "";
        }
        // The byte array is used as the AES key, and fewer than 16 bytes cannot form one.
        if (cipherText.length < 16) {
            return "";
        }
        String TOKEN_PARTI = "";
        String TOKEN_PARTII = "";
        if (!TextUtils.isEmpty(encryptKey)) {
            try {
                // Takes hex characters [6,12), [16,26) and [32,48) as the IV: 6 + 10 + 16 = 32 hex
                // digits, or 16 bytes, in the places where encryptToString put them. A string
                // shorter than 48 characters throws inside the try and leaves this part empty.
                TOKEN_PARTI = encryptKey.substring(6, 12) + encryptKey.substring(16, 26) + encryptKey.substring(32, 48);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            try {
                // The remaining ranges [0,6), [12,16), [26,32) and everything from 48 on form the
                // ciphertext hex. A string of exactly 48 characters leaves only 16 hex digits, 8
                // bytes, which fails decryption and yields "".
                TOKEN_PARTII = encryptKey.substring(0, 6) + encryptKey.substring(12, 16) + encryptKey.substring(26, 32)
                        + encryptKey.substring(48);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        if (TextUtils.isEmpty(TOKEN_PARTI)) {
            return "";
        }
        if (TextUtils.isEmpty(TOKEN_PARTII)) {
            return "";
        }
        // hexToBytes returns an empty array on bad hex, and the 16-byte check below turns that
        // into "".
        byte[] iv = hexToBytes(TOKEN_PARTI);
        if (TextUtils.isEmpty(TOKEN_PARTII) || cipherText.length < 16 || iv.length < 16) {
            return "";
        }
        String origString = "";
        try {
            // aesCbcDecrypt takes data, key and IV in that order. The ciphertext hex bytes are the
            // data, and the byte array argument is the key.
            byte[] orig = aesCbcDecrypt(hexToBytes(TOKEN_PARTII), cipherText, iv);
            origString = new String(orig, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        }
        return origString;
    }
    
    public static byte[] aesCbcDecrypt(byte[] cipherText, byte[] encryptKey, byte[] encryptIv) {
        // Arguments are data, key and IV in that order. Keys of 16 bytes or more pass this check,
        // but AES accepts only 16, 24 or 32 bytes, so any other length throws InvalidKeyException
        // and returns an empty array.
        if (cipherText.length == 0) {
            return new byte[0];
        }

        if (encryptKey.length < 16) {
            return new byte[0];
        }
        // A null IV returns an empty array, while null data or a null key throws
        // NullPointerException at the length checks above.
        if (encryptIv == null) {
            return new byte[0];
        }
        if (encryptIv.length < 16) {
            return new byte[0];
        }
        // Every cryptographic failure, including a wrong key that yields BadPaddingException,
        // returns an empty array. Callers therefore cannot tell a failure from an empty plaintext.
        SecretKeySpec skeySpec = new SecretKeySpec(encryptKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(encryptIv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            return cipher.doFinal(cipherText);
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.getMessage();
        } catch (InvalidKeyException e) {
            e.getMessage();
        } catch (InvalidAlgorithmParameterException e) {
            e.getMessage();
        } catch (IllegalBlockSizeException e) {
            e.getMessage();
        } catch (BadPaddingException e) {
            e.getMessage();
        }

        return new byte[0];
    }
    
    /**
     * Finds the first track whose mime type starts with the given prefix.
     */
    public static int findTrackIndex(MediaExtractor extractor, String mimeType) {
        // A null extractor is logged and reported as not found.
        if (extractor == null) {
            MediaLog.mediaLog.log("MediaUtils");
            return -1;
        }
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            // Matches by prefix, so "audio/" finds a track whose mime is, for example,
            // "audio/mp4a-latm". The first match wins, and -1 means none.
            if (mime.startsWith(mimeType)) {
                MediaLog.mediaLog.log("MediaUtils");
                return i;
            }
        }
        return -1;
    }
    
    public static int checkOperateCount(OperateParams params) {
        // Rate-limits each operateType to params.maxCount calls per 24-hour window. The window
        // start and the count live in preferences under keys built from the type. The method
        // returns 1001 once the limit is reached and 0 otherwise.
        PushPreferences sp = PreferenceHolder.get();
        int operateType = params.operateType;
        long now = System.currentTimeMillis();
        String tmpTime = "com.vivo.push_preferences.operate." + operateType + "OPERATE_COUNT";
        // The in-memory cache is tried first. On a miss the preferences are initialised and read,
        // and only non-zero counts are cached.
        Integer tmpCount = sp.cache.get(tmpTime);
        if (tmpCount == null) {
            sp.init();
            if (sp.preferences != null) {
                tmpCount = Integer.valueOf(sp.preferences.getInt(tmpTime, 0));
                if (!tmpCount.equals(0)) {
                    sp.cache.put(tmpTime, tmpCount);
                }
            }
        }
        int count = tmpCount;
        // 86400000 ms is 24 hours. The first call ever reads a start time of 0, so elapsed is huge
        // and the window is reset.
        long elapsed = now - sp.getLong("com.vivo.push_preferences.operate." + operateType + "START_TIME", 0L);
        // A negative elapsed time, from a clock moved back before the stored start, also resets
        // the window. With maxCount 3, the resetting call stores 1 and the next two store 2 and 3.
        // The fourth sees 3 >= 3 and gets 1001.
        if (elapsed <= 86400000 && elapsed >= 0) {
            if (count >= params.maxCount) {
                return 1001;
            }
            sp.putInt("com.vivo.push_preferences.operate." + operateType + "OPERATE_COUNT", count + 1);
            return 0;
        } else {
            // On this reset path the new start is now, and the current call is counted as the
            // first.
            sp.putLong("com.vivo.push_preferences.operate." + operateType + "START_TIME", System.currentTimeMillis());
            sp.putInt("com.vivo.push_preferences.operate." + operateType + "OPERATE_COUNT", 1);
            return 0;
        }
    }
    
    public static int getVideoRotation(Object real_path) {
        // Reads the rotation metadata through extractMetadata. A failed read gives 0, while a
        // non-numeric value throws NumberFormatException.
        String rotationValue = extractMetadata(real_path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (rotationValue == null)
            return 0;
        return Integer.parseInt(rotationValue);
    }
    
    public static long msToMinutes(final long milliseconds) {
        // Integer division truncates, so 119999 ms is 1 minute.
        return milliseconds / 1000 / 60;
    }
    
    public static String base64Encode(final String destString) {
        try {
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP omits line breaks;
            // '=' padding is kept. Null input throws NullPointerException.
            return Base64.encodeToString(destString.getBytes("utf-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 按指定的最大边长缩放图片：先按像素数计算采样率解码，超出时再用矩阵缩放到最大边长以内。
     *
     * @param imagePath 图像的路径
     * @param maxDim    输出图像的最大边长
     * @return 缩放后的位图，失败返回null
     */
    public final static Bitmap scaleBitmap(String imagePath, int maxDim) {
        // A null or empty path gives null.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        // 获得图片的宽高，并不把图片加载到内存中
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // The first pass reads only the dimensions. The same options object is reused for the
            // real decode below, so the RGB_565 config and sample size set between the passes
            // apply to it.
            BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError e) {
            OpenLog.error("openSDK_LOG.AsynScaleCompressImage", "scaleBitmap exception1:", e);
        }
        final int picWidth = options.outWidth;
        final int picHeight = options.outHeight;
        // -1 dimensions mean the file is missing or is not an image.
        if (options.mCancel || picWidth == -1 || picHeight == -1) {
            return null;
        }

        final int maxSize = picWidth > picHeight ? picWidth : picHeight;
        // 设置解码模式为565，节省一半内存
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // calculate the inSampleSize
        if (maxSize > maxDim) {
            // 按像素总数上限计算初始采样率
            int maxNumOfPixels = maxDim * maxDim;
            // The sample size comes from the pixel budget maxDim squared: ceil(sqrt(w * h /
            // maxDim^2)). For example, 4000x3000 with maxDim 1000 gives sqrt(12) = 3.46, rounded
            // up to 4, and decodes to 1000x750.
            double width = picWidth;
            double height = picHeight;
            int mSampleSize;
            if (maxNumOfPixels == -1) {
                mSampleSize = 1;
            } else {
                mSampleSize = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
            }
            if (128 >= mSampleSize && maxNumOfPixels == -1) {
                mSampleSize = 1;
            }
            int inSampleSize = 1;

            // Up to 8 the value is rounded up to a power of two, so 3 becomes 4. Above 8 it is
            // rounded up to a multiple of 8, so 10 becomes 16 and 17 becomes 24.
            if (mSampleSize <= 8) {
                while (inSampleSize < mSampleSize) {
                    inSampleSize = inSampleSize << 1;
                }
            } else {
                inSampleSize = (mSampleSize + 7) / 8 * 8;
            }
            // 不超过8时取2的幂，否则取8的倍数
            options.inSampleSize = inSampleSize;
        }
        // Decode bitmap with inSampleSize option
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // Exceptions and OutOfMemoryError both end in a null bitmap, each logged at error
            // level.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            OpenLog.error("openSDK_LOG.AsynScaleCompressImage", "scaleBitmap exception2:", e);
        } catch (OutOfMemoryError outOfMemoryError) {
            OpenLog.error("openSDK_LOG.AsynScaleCompressImage", "scaleBitmap OutOfMemoryError:", outOfMemoryError);
        }
        if (bitmap == null) {
            OpenLog.warn("openSDK_LOG.AsynScaleCompressImage", "scaleBitmap return null");
            return null;
        }
        // 如果原始图片的尺寸超过最大值，则再次进行缩放
        final int bmpWidth = options.outWidth;
        // After a full decode, outWidth and outHeight describe the sampled bitmap. For example,
        // 3000x1000 with maxDim 1000 samples by 2 to 1500x500, which is still over the limit.
        final int bmpHeight = options.outHeight;
        final int bmpMax = bmpWidth > bmpHeight ? bmpWidth : bmpHeight;
        if (bmpMax > maxDim) {
            Matrix matrix = new Matrix();
            float fx = bitmap.getWidth();
            float fy = bitmap.getHeight();
            float max = fx > fy ? fx : fy;
            // The scale maps the long side to exactly maxDim: 1000 / 1500 = 0.667 in that example,
            // giving about 1000x333. createBitmap filters while scaling.
            float scale = maxDim / max;
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public static String encryptToString(String encryptKey, byte[] plainText) {
        // Mirror of decryptFromParts. Whatever the parameter names say, the string's UTF-8 bytes
        // are the plaintext and the byte array is the AES key, which must be at least 16 bytes.
        if (TextUtils.isEmpty(encryptKey)) {
            return "";
        }
        if (plainText == null) {
            return "";
        }
        if (plainText.length < 16) {
            return "";
        }
        // A fresh random 16-byte IV on each call makes equal inputs encrypt to different outputs.
        byte[] iv = RandomBytes.generate(16);
        byte[] encryptData;
        if (iv.length < 16) {
            encryptData = new byte[0];
        } else {
            try {
                encryptData = aesCbcEncrypt(encryptKey.getBytes("UTF-8"), plainText, iv);
            } catch (UnsupportedEncodingException e) {
                e.getMessage();
                encryptData = new byte[0];
            }
        }
        // aesCbcEncrypt returns an empty array on any failure, and that surfaces here as "".
        if (encryptData == null || encryptData.length == 0) {
            return "";
        }
        String TOKEN_PARTI = "";
        String TOKEN_PARTII = "";
        TOKEN_PARTI = bytesToHex(iv);

        TOKEN_PARTII = bytesToHex(encryptData);
        if (TextUtils.isEmpty(TOKEN_PARTI)) {
            return "";
        }
        if (TextUtils.isEmpty(TOKEN_PARTII)) {
            return "";
        }

        String out = "";
        try {
            out = TOKEN_PARTII.substring(0, 6) + TOKEN_PARTI.substring(0, 6) + TOKEN_PARTII.substring(6, 10)
                    + TOKEN_PARTI.substring(6, 16) + TOKEN_PARTII.substring(10, 16) + TOKEN_PARTI.substring(16)
                    + TOKEN_PARTII.substring(16);
        } catch (Exception e) {
            e.getMessage();
        }
        return out;
    }
    
    /**
     * Create a media extractor for supplied data source.
     */
    public static MediaExtractor createExtractor(String path) {
        // A null path is logged and gives null.
        if (path == null) {
            MediaLog.mediaLog.log("MediaUtils");
            return null;
        }
        MediaExtractor mediaExtractor = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            // On success the caller owns the extractor and must release it. On IOException it is
            // released here and null is returned.
            extractor.setDataSource(path);
            mediaExtractor = extractor;
        } catch (IOException e) {
            MediaLog.mediaLog.log("MediaUtils");
            extractor.release();
        }
        return mediaExtractor;
    }

    public static byte[] encryptWithIv(byte[] plainText, byte[] key) {
        // Returns the IV followed by the ciphertext, 16 + n bytes. If encryption fails, the
        // ciphertext is empty and only the 16 IV bytes come back.
        byte[] iv = RandomBytes.generate(16);
        byte[] cipherText = aesCbcEncrypt(plainText, key, iv);
        byte[] r = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, r, 0, iv.length);
        System.arraycopy(cipherText, 0, r, iv.length, cipherText.length);
        return r;
    }
    
    /**
     * Selects the audio track and return its media format.
     */
    public static MediaFormat selectAudioFormat(MediaExtractor mediaExtractor) {
        // Selecting the track changes the extractor's state, so later sample reads come from this
        // audio track. Null is returned when the extractor is null or has no track whose mime
        // starts with "audio/".
        if (mediaExtractor == null) {
            MediaLog.mediaLog.log("MediaUtils");
            return null;
        }
        int audioIndex = findTrackIndex(mediaExtractor, "audio/");
        if (audioIndex >= 0) {
            mediaExtractor.selectTrack(audioIndex);
            MediaFormat format = mediaExtractor.getTrackFormat(audioIndex);
            MediaLog.mediaLog.log("MediaUtils");
            return format;
        } else {
            MediaLog.mediaLog.log("MediaUtils");
            return null;
        }

    }

    public static byte[] aesCbcEncrypt(byte[] plainText, byte[] key, byte[] encryptIv) {
        // Null or empty plaintext, a null or short key, and a short IV all return an empty array.
        // A null IV throws NullPointerException at its length check.
        if (plainText == null) {
            return new byte[0];
        }
        if (plainText.length == 0) {
            return new byte[0];
        }
        if (key == null) {
            return new byte[0];
        }
        if (key.length < 16) {
            return new byte[0];
        }
        if (encryptIv.length < 16) {
            return new byte[0];
        }
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        try {
            // PKCS5 padding adds 1 to 16 bytes, so the output is the next multiple of 16 above the
            // input length: both 20 and 16 bytes become 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(encryptIv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            return cipher.doFinal(plainText);

        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.getMessage();
        } catch (InvalidKeyException e) {
            e.getMessage();
        } catch (InvalidAlgorithmParameterException e) {
            e.getMessage();
        } catch (IllegalBlockSizeException e) {
            e.getMessage();
        } catch (BadPaddingException e) {
            e.getMessage();
        }

        // Any of the caught cryptographic exceptions ends here with an empty array.
        return new byte[0];
    }
    
    /**
     * Returns the information about active network.
     *
     * @param context the context.
     * @return the active network info, or null when error or no active network info.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // Any exception, such as one from a null context, is logged and gives null. That is
            // the same value as having no active network.
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            return connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            PushLog.logThrowable("NetUtils", e);
            return null;
        }
    }
    
    /**
     * Get the glEsMajorVersion
     * 获取gl版本信息
     *
     * @return if it is 3, it means it supports opengl3.0 or greater
     */
    public static int getGlEsMajorVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x00030002 gives 3. A value of 0 is reported as 1.
        int glEsVersion = info.reqGlEsVersion;
        if (glEsVersion != 0) {
            return (glEsVersion & 0xffff0000) >> 16;
        }
        return 1;
    }
    
    public static String getDeviceModel() {
        // Builds "<maker><model>" with spaces turned into underscores. The manufacturer is tried
        // first, and the brand only when the manufacturer is filtered out. For example, maker
        // "Acme" with model "X 1" gives "AcmeX_1", while model "Acme X1" already names the maker
        // and gives "Acme_X1".
        String deviceModel = android.os.Build.MODEL.trim();
        // 1.首先取MANUFACTURER，过滤无效厂商
        String manufacturer = android.os.Build.MANUFACTURER.trim();
        manufacturer = filterManufacturer(manufacturer, deviceModel);
        // 2.取不到再取BRAND，过滤无效厂商
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = android.os.Build.BRAND.trim();
            manufacturer = filterManufacturer(manufacturer, deviceModel);
        }
        // 3.DeviceModel中不应该包含有Manufacturer，去掉无效字符,替换掉空格
        if (manufacturer == null) {
            // When both candidates are rejected, the model stands alone.
            manufacturer = "";
        }
        deviceModel = manufacturer + deviceModel;
        deviceModel = stripControlChars(deviceModel).replace(" ", "_");
        return deviceModel;
    }
    
    /**
     * 返回是否主进程
     */
    public static boolean isMainProcess(Context context) {
        ApplicationInfo appInfo;
        try {
            // If the package cannot be found, the process is treated as the main one.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        String processName = appInfo.processName;

        // Finds this process's name by matching its pid among the running app processes. The
        // process is main when that name equals the application's processName, which defaults to
        // the package name.
        int pid = android.os.Process.myPid();
        String mainProcessName = "unknow";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        mainProcessName = info.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        // If no entry matches the pid, or the lookup throws (for example when
        // getRunningAppProcesses returns null), mainProcessName stays "unknow" and the result is
        // false.
        return processName.equals(mainProcessName);
    }
    
    public static String getTargetAppVersion(Context context, String appkey, String targetApp) {
        // Any null argument gives null. Only two fixed package names are recognised, each passed
        // through as the provider authority prefix, and any other target gives null.
        if (context == null || targetApp == null || appkey == null) {
            return null;
        }

        if ("com.tencent.mobileqq".equals(targetApp)) {
            return queryTargetAppVersion(context, appkey, "com.tencent.mobileqq");
        } else if ("com.tencent.tim".equals(targetApp)) {
            return queryTargetAppVersion(context, appkey, "com.tencent.tim");
        }
        return null;
    }
    
    public static int mapExceptionToCode(IOException exception) {
        // Defaults to -2 for a null exception or any IOException not matched below, and the first
        // matching instanceof wins. An AsynchronousCloseException is a ClosedChannelException and
        // maps to -24. SocketTimeoutException gives -8, but a plain SocketException or
        // SSLException has no branch and gives -2.
        int httpErrCode = -2;
        if (exception instanceof CharConversionException) {
            httpErrCode = -20;
        } else if (exception instanceof MalformedInputException) {
            httpErrCode = -21;
        } else if (exception instanceof UnmappableCharacterException) {
            httpErrCode = -22;
        } else if (exception instanceof ClosedChannelException) {
            httpErrCode = -24;
        } else if (exception instanceof EOFException) {
            httpErrCode = -26;
        } else if (exception instanceof FileLockInterruptionException) {
            httpErrCode = -27;
        } else if (exception instanceof FileNotFoundException) {
            httpErrCode = -28;
        } else if (exception instanceof HttpRetryException) {
            httpErrCode = -29;
        } else if (exception instanceof SocketTimeoutException) {
            httpErrCode = -8;
        } else if (exception instanceof InvalidPropertiesFormatException) {
            httpErrCode = -30;
        } else if (exception instanceof MalformedURLException) {
            httpErrCode = -3;
        } else if (exception instanceof InvalidClassException) {
            httpErrCode = -33;
        } else if (exception instanceof InvalidObjectException) {
            httpErrCode = -34;
        } else if (exception instanceof NotActiveException) {
            httpErrCode = -35;
        } else if (exception instanceof NotSerializableException) {
            httpErrCode = -36;
        } else if (exception instanceof OptionalDataException) {
            httpErrCode = -37;
        } else if (exception instanceof StreamCorruptedException) {
            httpErrCode = -38;
        } else if (exception instanceof WriteAbortedException) {
            httpErrCode = -39;
        } else if (exception instanceof ProtocolException) {
            httpErrCode = -40;
        } else if (exception instanceof SSLHandshakeException) {
            httpErrCode = -41;
        } else if (exception instanceof SSLKeyException) {
            httpErrCode = -42;
        } else if (exception instanceof SSLPeerUnverifiedException) {
            httpErrCode = -43;
        } else if (exception instanceof SSLProtocolException) {
            httpErrCode = -44;
        } else if (exception instanceof BindException) {
            httpErrCode = -45;
        } else if (exception instanceof ConnectException) {
            httpErrCode = -46;
        } else if (exception instanceof NoRouteToHostException) {
            httpErrCode = -47;
        } else if (exception instanceof PortUnreachableException) {
            httpErrCode = -48;
        } else if (exception instanceof SyncFailedException) {
            httpErrCode = -49;
        } else if (exception instanceof UTFDataFormatException) {
            httpErrCode = -50;
        } else if (exception instanceof UnknownHostException) {
            httpErrCode = -51;
        } else if (exception instanceof UnknownServiceException) {
            httpErrCode = -52;
        } else if (exception instanceof UnsupportedEncodingException) {
            httpErrCode = -53;
        } else if (exception instanceof ZipException) {
            httpErrCode = -54;
        }
        return httpErrCode;
    }
    
    /**
     * 将位图保存成一个JPEG格式的文件
     *
     * @param bitmap   位图
     * @param dirPath  JPEG文件所在则文件夹路径
     * @param fileName JPEG文件的名字
     * @return 返回成功保存文件则返回这个文件的路径，否则返回null
     */
    public static final String saveBitmapAsJpeg(Bitmap bitmap, String dirPath,
                                                String fileName) {
        // The file path is dirPath and fileName joined with no separator, so dirPath must end in
        // one. "/a/b/" plus "x.jpg" gives "/a/b/x.jpg", while "/a/b" would give "/a/bx.jpg".
        final File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final StringBuffer filePath = new StringBuffer(dirPath);
        filePath.append(fileName);
        final File file = new File(filePath.toString());
        // An existing file at the path is removed first.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath.toString());
            // Write the compressed bitmap to an OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            // The stream is flushed and closed before the bitmap is recycled. After a successful
            // write the caller must not draw or reuse the bitmap.
            fos.flush();
            fos.close();
            bitmap.recycle();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (final IOException e) {
            // An IOException after the stream opened closes it here. A FileNotFoundException comes
            // before the stream exists, so nothing needs closing on that path.
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        return filePath.toString();
    }
    
    /**
     * 获取本地IP
     *
     * @return
     */
    public static String getLocalIpAddress() {
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            // The break leaves only the inner loop, so every interface is scanned and a later one
            // overwrites hostIp. The result is the first non-loopback, non-link-local address,
            // IPv4 or IPv6, of the last interface that has one, or null when there is none.
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (!ia.isLinkLocalAddress() && !ia.isLoopbackAddress()) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return hostIp;
    }
    
    /**
     * Get MetaData by MediaMetadataRetriever
     * <p>
     * Note, the argument is likely to be failed. Check whether it's null or not
     * if you need to use it to do some calculation.
     * </p>
     *
     * @param source data source argument
     * @param key    The key argument can only be one of the following:
     *               {@link MediaMetadataRetriever#METADATA_KEY_MIMETYPE},
     *               {@link MediaMetadataRetriever#METADATA_KEY_ALBUM},
     *               {@link MediaMetadataRetriever#METADATA_KEY_ALBUMARTIST},
     *               {@link MediaMetadataRetriever#METADATA_KEY_ARTIST},
     *               {@link MediaMetadataRetriever#METADATA_KEY_AUTHOR},
     *               {@link MediaMetadataRetriever#METADATA_KEY_BITRATE},
     *               {@link MediaMetadataRetriever#METADATA_KEY_CD_TRACK_NUMBER},
     *               {@link MediaMetadataRetriever#METADATA_KEY_COMPOSER},
     *               {@link MediaMetadataRetriever#METADATA_KEY_DATE},
     *               {@link MediaMetadataRetriever#METADATA_KEY_DISC_NUMBER},
     *               {@link MediaMetadataRetriever#METADATA_KEY_DURATION},
     *               {@link MediaMetadataRetriever#METADATA_KEY_GENRE},
     *               {@link MediaMetadataRetriever#METADATA_KEY_TITLE},
     *               {@link MediaMetadataRetriever#METADATA_KEY_NUM_TRACKS},
     *               {@link MediaMetadataRetriever#METADATA_KEY_WRITER},
     *               {@link MediaMetadataRetriever#METADATA_KEY_YEAR},
     *               {@link MediaMetadataRetriever#METADATA_KEY_VIDEO_HEIGHT},
     *               {@link MediaMetadataRetriever#METADATA_KEY_VIDEO_WIDTH},
     *               {@link MediaMetadataRetriever#METADATA_KEY_VIDEO_ROTATION},
     *               {@link MediaMetadataRetriever#METADATA_KEY_VIDEO_FRAME_COUNT},
     *               {@link MediaMetadataRetriever#METADATA_KEY_HAS_AUDIO},
     *               {@link MediaMetadataRetriever#METADATA_KEY_HAS_VIDEO}
     * @return the MetaData or null when fail.
     */
    public static String extractMetadata(Object source, final int key) {
        // Accepts a String path to an existing file or an AssetFileDescriptor. Any other type, a
        // missing file or a setDataSource failure is logged and gives null. The retriever is
        // released on every path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source instanceof String) {
                String path = (String) source;
                File file = new File(path);
                if (file.exists()) {
                    retriever.setDataSource(path);
                } else {
                    // Thrown only to reach the catch below, which turns it into null.
                    throw new IllegalArgumentException("Illegal path: file does not exist!");
                }
            } else if (source instanceof AssetFileDescriptor) {
                AssetFileDescriptor afd = (AssetFileDescriptor) source;
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                MediaLog.mediaLog.log("MediaUtils");
                retriever.release();
                return null;
            }
        } catch (Exception e) {
            MediaLog.mediaLog.log("MediaUtils");
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
            return null;
        }
        // The retriever returns null for a key the source does not have.
        String metaData = retriever.extractMetadata(key);
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
        return metaData;
    }
    
    /**
     * 返回手机制造商名称明文
     *
     * @return
     */
    public static String getManufacturerUpper() {
        String manufacturer = Build.MANUFACTURER;
        // toUpperCase without a locale uses the device's default locale.
        manufacturer = manufacturer.toUpperCase();
        return manufacturer;
    }
    
    public static String xorBytesToString(byte[] value) {
        final char[] result = new char[value.length];

        for (int index = 0, len = value.length; index < len; index++) {
            // Each byte is XORed with 16 and widened to char. Bytes are signed, so 0x51 gives
            // 0x41, 'A', while (byte) 0x80 gives -112 and the char 0xFF90. Null input throws
            // NullPointerException.
            result[index] = (char) (value[index] ^ 16);
        }

        return new String(result);
    }
    
    /**
     * 将JSONObject的键值转成字符串Map
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObject) throws JSONException {
        // getString turns each value into text, so numbers, booleans and nested objects all become
        // strings. The HashMap keeps no key order.
        Map<String, String> dst = new HashMap<>();
        Iterator<String> keyIter = jsonObject.keys();
        String tmpKey = null;

        while (keyIter.hasNext()) {
            tmpKey = keyIter.next();

            dst.put(tmpKey, jsonObject.getString(tmpKey));
        }

        return dst;
    }
    
    /**
     * 将int数组逐个转为char拼成字符串
     */
    public static String codePointsToString(final int[] codePoints) {
        final StringBuilder builder = new StringBuilder();

        for (int codePoint : codePoints) {
            // The cast keeps only the low 16 bits, so values above 0xFFFF do not survive; 0x1F600
            // becomes 0xF600.
            builder.append((char) codePoint);
        }

        return builder.toString();
    }

    public static SecretKey deriveAesKey(byte[] dataA, byte[] dataB, byte[] dataC, byte[] random, int iterationCount)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        // All three inputs must be exactly 16 bytes.
        if (dataA.length != 16
                || dataB.length != 16
                || dataC.length != 16) {
            throw new IllegalArgumentException("invalid data for generating the key.");
        }

        // shiftBytes works in place, so this first shift alters the caller's dataA. xorBytes
        // returns new arrays, which the later shift changes instead. Per byte: 0x13 shifted left 4
        // keeps 0x30, XOR 0x05 gives 0x35, and an arithmetic right shift by 6 gives 0x00 before
        // the last XOR.
        shiftBytes(dataA, -4);
        dataA = xorBytes(dataA, dataB);
        shiftBytes(dataA, 6);
        dataA = xorBytes(dataA, dataC);

        // The mixed bytes, encoded as text by ByteEncoder, become the PBKDF2-HMAC-SHA1 password,
        // with random as the salt. The 128-bit output is rewrapped as a raw AES key.
        String str = ByteEncoder.encode(dataA);
        SecretKey secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(str.toCharArray(), random, iterationCount, 128));
        return new SecretKeySpec(secretKey.getEncoded(), "AES");
    }

    public static String getSystemProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            // Calls the hidden static SystemProperties.get(String, String) by reflection; the
            // class object passed as receiver is ignored for a static method. Any failure is
            // printed and the default is returned.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(spClz, property, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    public static void appendLogcatTail(int pid, StringBuilder stringBuilder, String logBufferName, int count,
                                        char logLevel) {
        // A count of zero or less appends nothing, not even the header.
        if (count <= 0) {
            return;
        }

        // From Android 7.0, logcat filters by --pid itself. Before that, 1.2 times as many lines
        // are requested, and a line is kept only when it contains the pid with a space on each
        // side, as in threadtime output. Count 100 gives -t 120, and fewer than 100 lines may
        // remain.
        final boolean logcatPidFiltered = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        final String pidStr = Integer.toString(pid);
        final String pidFilter = MapUtil.concat(MapUtil.concat(" ", pidStr), " ");

        final List<String> args = new ArrayList<>();
        args.add("/system/bin/logcat");
        args.add("-b");
        args.add(logBufferName);
        args.add("-d");
        args.add("-v");
        args.add("threadtime");
        args.add("-t");
        // make count bigger for non-filtered log. Hoping they will be filtered to `count` lines finally.
        args.add(Integer.toString(logcatPidFiltered ? count : (int) (count * 1.2)));
        if (logcatPidFiltered) {
            args.add("--pid");
            args.add(pidStr);
        }
        args.add("*:" + logLevel);

        String cmd = TextUtils.join(" ", args.toArray());
        // The header, such as "--------- tail end of log main (/system/bin/logcat -b main -d -v
        // threadtime -t 100 --pid 1234 *:W)", is appended before running. It is therefore present
        // even when logcat cannot start.
        stringBuilder.append("--------- tail end of log ").append(logBufferName).append(" (")
                .append(cmd).append(')')
                .append('\n');

        BufferedReader bufferedReader = null;
        try {
            // -d makes logcat dump and exit, so reading to the end of the stream terminates.
            // Failures are swallowed, leaving whatever lines were appended so far.
            Process process = new ProcessBuilder().command(args).start();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!logcatPidFiltered && !line.contains(pidFilter)) {
                    continue;
                }
                stringBuilder.append(line).append('\n');
            }
        } catch (Exception e) {
            return;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
    public static int getVersionCode(Context context, String pkgName) {
        int version = 0;
        try {
            // Reads the legacy int versionCode. Any failure, such as an uninstalled package,
            // leaves 0.
            version = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            e.getMessage();
        }
        return version;
    }
    
    /**
     * Application context kept by initAppContext. The first non-null context wins, and later calls
     * leave it unchanged.
     */
    public static Context appContext;

    public static boolean flag;

    public static void initAppContext(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
    
    public static byte[] hexToBytes(String str) {
        // Null or empty input gives an empty array. The string is upper-cased and read two
        // characters per byte, and an odd trailing character is ignored, so "ABC" gives the single
        // byte 0xAB.
        if (TextUtils.isEmpty(str)) {
            return new byte[0];
        }
        String tempStr = "";
        try {
            tempStr = str.toUpperCase(Locale.ENGLISH);
        } catch (Throwable e) {
            e.getMessage();
            return new byte[0];
        }
        int len = tempStr.length() / 2;
        byte[] bytes = new byte[len];
        try {
            byte[] reg = tempStr.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // The high digit is decoded by Byte.decode("0x" + c) and shifted left 4, then the
                // low digit is XORed in. "FF" gives 15 << 4 = 240, cast to -16, and -16 ^ 15 = -1,
                // which is 0xFF. Any non-hex character throws NumberFormatException and gives an
                // empty array.
                bytes[i] = (byte) (Byte.decode("0x" + new String(new byte[] {reg[i * 2]}, "UTF-8")).byteValue() << 4);
                bytes[i] ^= Byte.decode("0x" + new String(new byte[] {reg[i * 2 + 1]}, "UTF-8")).byteValue();
            }
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return new byte[0];
        } catch (NumberFormatException e) {
            e.getMessage();
            return new byte[0];
        }
        return bytes;
    }
    
    public static void startServiceSafely(Context context, Intent intent) throws Exception {
        // A null context is logged and reported as a checked Exception.
        if (context == null) {
            PushLog.info("CommandBridge", "enter startService context is null");
            throw new Exception("context is null");
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            PushLog.error("CommandBridge", "start service error", e);
            // If startService throws, the component is cleared and the same intent is broadcast
            // instead. It then reaches receivers by its action and any package set on it. A
            // failure of the broadcast itself propagates to the caller.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }
    
    public static boolean isEmui() {
        // Any non-empty value of that build property counts as true. getSystemProperty gives ""
        // when the read fails.
        String emuiVersion = getSystemProperty("ro.build.version.emui", "");
        return !TextUtils.isEmpty(emuiVersion);
    }
    
    public static void sendCommandToClient(Context context, PushCommand commend, String pkg) {
        try {
            // The kind of target picks the pair of constants: a push-service package gets the
            // service action and service class, any other package gets the client action and
            // client class.
            boolean isPushCommand = PushPackageUtil.isPushService(context, pkg);
            String receiverClsss = isPushCommand
                    ? "com.vivo.pushservice.action.RECEIVE"
                    : "com.vivo.pushclient.action.RECEIVE";

            if (TextUtils.isEmpty(pkg)) {
                PushLog.logToContext(context, "消息接受者包名为空！");
                throw new Exception("消息接受者包名为空！");
            }

            // A client package is addressed only when it has a receiver for the client action.
            // Otherwise nothing is sent, apart from the warning isReceiverRegistered logs.
            if (isPushCommand || CommonUtils.isReceiverRegistered(context, receiverClsss, pkg)) {
                // A command without a package name is stamped with the caller's.
                if (TextUtils.isEmpty(commend.packageName)) {
                    commend.packageName = context.getPackageName();
                }
                Intent intent = new Intent();
                intent.setFlags(0x100000);
                if (!TextUtils.isEmpty(receiverClsss)) {
                    intent.setAction(receiverClsss);
                }
                intent.setPackage(pkg);
                intent.setClassName(pkg, isPushCommand
                        ? "com.vivo.push.sdk.service.CommandService"
                        : "com.vivo.push.sdk.service.CommandClientService");
                // Besides the command's own fields, the intent carries a pull token, a
                // command-type marker, an RSA signature of the service package constant and the
                // formatted public key, all computed on each call.
                intent.putExtra("security_avoid_pull", PullGuard.getInstance(context).getPullToken("com.vivo.pushservice"));
                commend.writeToIntent(intent);
                intent.putExtra("command_type", "reflect_receiver");
                intent.putExtra("security_avoid_pull_rsa",
                        ((RsaSigner) RsaProvider.getInstance(context).signer).sign("com.vivo.pushservice"));
                intent.putExtra("security_avoid_rsa_public_key",
                        KeyFormatter.format(((RsaSigner) RsaProvider.getInstance(context).signer).getPublicKey()));
                // Goes through startServiceSafely, so a refused service start becomes a broadcast.
                // Any exception in this method is only logged.
                startServiceSafely(context, intent);
            }
        } catch (Exception e) {
            PushLog.error("CommandBridge", "CommandBridge sendCommandToClient exception", e);
        }
    }
    
    /**
     * 是否是华为emui3.0或3.1平台手机
     */
    public static boolean isEmui3() {
        String buildVersionEmui = "";
        if (isEmui()) {
            buildVersionEmui = getSystemProperty("ro.build.version.emui", "");
        }
        if (buildVersionEmui.contains("EmotionUI_3.0")) {
            return true;
        }

        String member = "";
        if (isEmui()) {
            member = getSystemProperty("ro.build.version.emui", "");
        }

        return "EmotionUI 3".equals(member) || member.contains("EmotionUI_3.1");
    }
    
    public static void sendCommand(Context context, String packageName, PushCommand command) {
        // A null command throws NullPointerException before anything else happens.
        Objects.requireNonNull(command);
        boolean isUpstage = command instanceof UpstageCommand;
        String action;
        if (isUpstage) {
            action = "com.vivo.vms.upstageservice";
        } else {
            action = "com.vivo.vms.aidlservice";
        }
        // Keeps one AidlManager per action, created lazily with double-checked locking on
        // AidlManager.lock so that concurrent first calls share one instance.
        AidlManager aidlManager = AidlManager.instances.get(action);
        if (aidlManager == null) {
            synchronized (AidlManager.lock) {
                aidlManager = AidlManager.instances.get(action);
                if (aidlManager == null) {
                    aidlManager = new AidlManager(context, action);
                    AidlManager.instances.put(action, aidlManager);
                }
            }
        }
        // The push package and its version are looked up on every call, and the bound-service path
        // needs version 1260 or higher.
        aidlManager.pushPackageName = PushPackageUtil.getPushPackage(aidlManager.context);
        boolean supported;
        if (TextUtils.isEmpty(aidlManager.pushPackageName)) {
            PushLog.logToContext(aidlManager.context, "push pkgname is null");
            supported = false;
        } else {
            // 推送服务版本不低于1260时才走AIDL
            supported = PackageHelper.getVersionCode(aidlManager.context, aidlManager.pushPackageName) >= 1260L;
            aidlManager.supported = supported;
        }
        if (TextUtils.isEmpty(command.packageName)) {
            command.packageName = context.getPackageName();
        }
        // The bound-service path is skipped when the caller is itself the service package. Every
        // failure below falls through to the intent path.
        if (supported && !"com.vivo.pushservice".equals(context.getPackageName())) {
            BundleWrapper bundleWapper = new BundleWrapper(command.packageName, packageName, new Bundle());
            command.writeToBundle(bundleWapper);
            Bundle dada = bundleWapper.bundle;
            aidlManager.connect();
            // 正在连接时最多等待2秒
            if (aidlManager.connectionState.get() == 2) {
                synchronized (aidlManager.connectLock) {
                    try {
                        aidlManager.connectLock.wait(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean sent = true;
            try {
                int status = aidlManager.connectionState.get();
                // Only state 4 sends. Handler message 2 is re-armed for 30 seconds on each call,
                // then the bundle goes out through asyncCall with a null second argument.
                if (status == 4) {
                    aidlManager.handler.removeMessages(2);
                    aidlManager.handler.sendEmptyMessageDelayed(2, 30000L);
                    aidlManager.service.asyncCall(dada, null);
                } else {
                    PushLog.info("AidlManager", "invoke error : connect status = ".concat(String.valueOf(status)));
                    sent = false;
                }
            } catch (Exception e) {
                PushLog.error("AidlManager", "invoke error ", e);
                int status = aidlManager.connectionState.get();
                PushLog.info("AidlManager", "Enter disconnect, Connection Status: ".concat(String.valueOf(status)));
                // On an exception the state is reset to 1. State 2 also removes message 1, and
                // state 4 also unbinds.
                if (status == 2) {
                    aidlManager.handler.removeMessages(1);
                    aidlManager.connectionState.set(1);
                } else if (status == 3) {
                    aidlManager.connectionState.set(1);
                } else if (status == 4) {
                    aidlManager.connectionState.set(1);
                    aidlManager.unbind();
                }
                sent = false;
            }
            // A successful send returns here. Otherwise a warning is logged and the command is
            // resent by intent.
            if (sent) {
                return;
            }
            PushLog.warn("CommandBridge", "send command error by aidl");
            PushLog.logToContext(context, "send command error by aidl");
        }

        // Fallback path: an explicit intent to the given package, choosing the upstage or the
        // plain service class by command type. It carries the command as extras when
        // BundleWrapper.fromIntent gives a wrapper.
        Intent intent = new Intent("com.vivo.pushservice.action.METHOD");
        intent.setPackage(packageName);
        intent.setClassName(packageName, isUpstage
                    ? "com.vivo.push.sdk.service.UpstageService"
                    : "com.vivo.push.sdk.service.PushService");
        BundleWrapper wapper = BundleWrapper.fromIntent(intent);
        if (wapper == null) {
            PushLog.warn("PushCommand", "bundleWapper is null");
        } else {
            command.writeToBundle(wapper);
            Bundle data = wapper.bundle;
            if (data != null) {
                intent.putExtras(data);
            }
        }

        try {
            // startServiceSafely may fall back to a broadcast, and any exception here is logged,
            // not thrown.
            startServiceSafely(context, intent);
        } catch (Exception e2) {
            PushLog.error("CommandBridge", "CommandBridge startService exception: ", e2);
        }
    }
    
    /**
     * 获取程序的包名
     *
     * @return 成功返回程序的包名，失败返回空串
     */
    public static String getPackageInfoName(Context context) {
        String name = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            // On success this is the caller's own package name. NameNotFoundException leaves "",
            // and a null context throws.
            info = pm.getPackageInfo(context.getPackageName(), 0);
            name = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }
    
    public static void closeInputStream(InputStream ins) {
        try {
            // A null stream is ignored. A close failure is swallowed after the security log text
            // is built.
            if (ins != null) {
                ins.close();
            }
        } catch (IOException e) {
            securityLog("IOUtil");
        }
    }
    
    
    public static String joinStrings(String[] objects, String delimiter) {
        // A null array gives null and an empty one gives "". Null elements add nothing but keep
        // their delimiters, so {"a", null, "b"} with "," gives "a,,b". A null delimiter throws
        // NullPointerException.
        if (objects == null) {
            return null;
        }
        int delimLength = delimiter.equals("") ? 0 : delimiter.length();
        int objectNum = objects.length;
        if (objectNum == 0) {
            return "";
        }

        // The capacity is only a guess from the first element's length, or 16 when that element is
        // null; the builder grows as needed.
        int stringSize = objectNum * (delimLength + (objects[0] == null ? 16 : objects[0].length()));
        StringBuilder buf = new StringBuilder(stringSize);
        for (int i = 0; i < objectNum; i++) {
            if (i > 0) {
                buf.append(delimiter);
            }

            if (objects[i] != null) {
                buf.append(objects[i]);
            }
        }
        return buf.toString();
    }
    
    public static void closeOutputStream(OutputStream out) {
        try {
            // Same contract as closeInputStream: a null stream is ignored and close errors are
            // swallowed.
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            securityLog("IOUtil");
        }
    }
    
    /**
     * 只拼接带前缀的tag，不输出日志
     *
     * @param tag       例如LogTools
     * @param msg       例如LogTools is here
     * @param throwable 例如异常
     */
    public static void logError(String tag, String msg, Throwable throwable) {
        String configTag = WebConfig.tag;
        "agentweb-".concat(tag);
    }
    
    public static boolean reportMessage(long reportType, HashMap<String, String> params) {
        // The log line shows the id under "messageID", or "message_id" when that is empty, so
        // params must be non-null. The command runs through PushClientManager, and true is
        // returned whatever happens there.
        ReportCommand report = new ReportCommand(reportType);
        report.params = params;
        PushLog.info("ReporterCommand", "report message reportType:" + report.reportType
                + ",msgId:" + (TextUtils.isEmpty(report.params.get("messageID")) ? report.params.get("message_id")
                : report.params.get("messageID")));
        PushClientManager.getInstance().execute(report);
        return true;
    }
    
    public static void putSharedString(Context context, String keyStr, String name, String value) {
        try {
            // A null value is stored as an empty string.
            if (value == null) {
                value = "";
            }
            SharedStore.init(context);
            SharedStore store = SharedStore.getInstance();
            // The stored key is "<keyStr>-<name>", for example "user-token". commit writes
            // synchronously while holding the store's monitor, and any exception is swallowed.
            String key = keyStr + "-" + name;
            synchronized (store) {
                SharedStore.editor.putString(key, value).commit();
            }
        } catch (Exception exception) {
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // A missing ConnectivityManager and a missing active network both count as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null) {
                return network.isConnected();
            }
        }
        return false;
    }
    
    /**
     * 删除不可打印字符
     */
    public static String removeNonPrintable(String input) {
        // Applies the same filter as stripControlChars, keeping characters 32 to 126.
        StringBuilder sb = new StringBuilder();
        for (int index = 0, len = input.length(); index < len; index++) {
            char c = input.charAt(index);
            if (c > 31 && c < 127) {
                sb.append(c);
            }
        }

        return sb.toString();
    }
    
    /**
     * 上报客户端消息回执
     *
     * @param context    上下文
     * @param messageId  消息ID
     * @param reportType 上报类型
     * @return 总是返回true
     */
    public static boolean reportClientMessage(Context context, long messageId, long reportType) {
        // Reports with "messageID" always set, and "remoteAppId" only when an app id resolves for
        // the caller's package. Execution is handed to PushClientManager, and true is returned.
        PushLog.info("ClientReportUtil", "report message: " + messageId + ", reportType: " + reportType);
        ReportCommand report = new ReportCommand(reportType);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messageID", String.valueOf(messageId));
        String appId = PackageHelper.getAppId(context, context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            params.put("remoteAppId", appId);
        }
        report.params = params;
        PushClientManager.getInstance().execute(report);
        return true;
    }
    
    /**
     * 读取流返回其内容的字符串形式。
     *
     * @param inputStream 要读取的流。
     * @param encode      内容的编码字符集。
     * @return 流内容的字符串形式。
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.IOException
     */
    public static String readStreamToString(final InputStream inputStream, final String encode)
            throws UnsupportedEncodingException, IOException {
        final StringWriter writer = new StringWriter();
        // Reads 4096 chars at a time until read returns -1. The stream is not closed here, so the
        // caller keeps ownership. An unknown charset name throws UnsupportedEncodingException.
        final Reader reader = new InputStreamReader(inputStream, encode);
        final char[] buffer = new char[4096];
        for (int n = reader.read(buffer); -1 != n; n = reader.read(buffer)) {
            writer.write(buffer, 0, n);
        }
        return writer.toString();
    }
    
    public static boolean isReceiverRegistered(Context context, String action, String packageName) {
        Intent reflectReceiverIntent = new Intent(action);
        reflectReceiverIntent.setPackage(packageName);
        try {
            PackageManager pm = context.getPackageManager();
            // True when at least one receiver in the package resolves for the action. An empty
            // result or an exception is logged as a warning and gives false.
            List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(reflectReceiverIntent, 576);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                return true;
            } else {
                PushLog.warn("CommandBridge", "action check error：action>>" + action + ";pkgname>>" + packageName);
                return false;
            }
        } catch (Exception e) {
            PushLog.warn("CommandBridge", "queryBroadcastReceivers error");
            return false;
        }
    }
    
    /**
     * 始终返回true
     */
    public static boolean isValid(final String[] objects) {
        return true;
    }
    
    /**
     * 解密：第1个字节之后的16个字节为IV，其后为密文
     */
    public static byte[] decryptWithIv(SecretKey key, byte[] cipherText) throws GeneralSecurityException {
        if (key == null) {
            throw new NullPointerException("key or cipherText must not be null.");
        } else {
            // Layout: byte 0 is skipped, bytes 1 to 16 are the IV, and the ciphertext starts at
            // offset 17, so a 49-byte input decrypts its last 32 bytes. Only the key is
            // null-checked; a null cipherText throws from copyOfRange.
            byte[] iv = Arrays.copyOfRange(cipherText, 1, 17);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(cipherText, 1 + iv.length, cipherText.length - iv.length - 1);
        }
    }
    
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    public static byte[] shiftBytes(final byte[] bytes, final int count) {
        // Shifts every byte in place and returns the same array. A negative count shifts left by
        // -count and drops overflow bits, so 0x81 << 1 keeps 0x02. A positive count is an
        // arithmetic right shift of the signed value, so 0x81 >> 1 gives 0xC0.
        Objects.requireNonNull(bytes, "bytes must not be null.");

        for (int i = 0; i < bytes.length; i++) {
            if (count < 0) {
                bytes[i] <<= -count;
            } else {
                bytes[i] >>= count;
            }
        }
        return bytes;
    }
    
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    public static byte[] xorBytes(final byte[] left, final byte[] right) {
        // Returns a new array and leaves both inputs unchanged. A null left throws
        // NullPointerException at the length check, and unequal lengths throw
        // IllegalArgumentException. For example, 0x0F ^ 0xF0 = 0xFF.
        if (right == null) {
            throw new NullPointerException("left or right must not be null.");
        } else if (left.length != right.length) {
            throw new IllegalArgumentException("left and right must be the same length.");
        }

        byte[] ret = new byte[left.length];
        for (int i = 0; i < left.length; i++) {
            ret[i] = (byte) (left[i] ^ right[i]);
        }

        return ret;
    }
    
    public static String normalizePath(String path) {
        // 去掉起始所有的"/"
        int start = 0;
        // Strips every leading slash and then adds one, so "//a/b" and "a/b" both give "/a/b", and
        // "" gives "/". A null path throws.
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return MapUtil.newBuilder("/").append(path.substring(start)).toString();
    }
    
    public static Region getRegion(String targetRegion, String connectUrl) {
        // An explicit region code wins and is matched case-sensitively, so "cn" is not recognised.
        // Otherwise the URL is checked for the host markers in the order shown. Region.UNKNOWN
        // covers both nulls and anything unmatched.
        if (targetRegion != null) {
            switch (targetRegion) {
                case "CN":
                    return Region.CN;
                case "DE":
                    return Region.DE;
                case "RU":
                    return Region.RU;
                case "SG":
                    return Region.SG;
            }
        }
        if (connectUrl != null) {
            if (connectUrl.contains("connect-drcn")) {
                return Region.CN;
            } else if (connectUrl.contains("connect-dre")) {
                return Region.DE;
            } else if (connectUrl.contains("connect-drru")) {
                return Region.RU;
            } else if (connectUrl.contains("connect-dra")) {
                return Region.SG;
            }
        }
        return Region.UNKNOWN;
    }

    /** The app-wide preferences that every getInt/putInt/getString/putString caller shares. */
    private static android.content.SharedPreferences prefs() {
        // Uses the static context directly, so it must be set before any getInt, putInt, getString
        // or putString call. MODE_PRIVATE keeps the file to this app.
        return getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following getInt sees the value even before it is saved.
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** MD5 of the Base64 signing certificate, in lower-case hex. */
    public static String hashSignature(String base64Cert) throws NoSuchAlgorithmException {
        // Decodes with NO_WRAP, and text that is not valid Base64 throws IllegalArgumentException.
        // The digest is 16 bytes, so the result has 32 hex characters.
        return bytesToHex(java.security.MessageDigest.getInstance("MD5").digest(Base64.decode(base64Cert, Base64.NO_WRAP))).toLowerCase();
    }

    /** A toast; style 3 (long or error texts) stays longer. A null context shows nothing. */
    public static void showToast(Context context, String text, int style) {
        if (context == null) return;
        // Style 3 selects LENGTH_LONG and every other style LENGTH_SHORT. The toast must be made
        // on a thread with a Looper, normally the main thread.
        android.widget.Toast.makeText(context, text, style == 3 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Frees the image memory cache when a page is released. */
    public static void clearCache() {
        // Nothing happens while the static context is unset. Glide expects clearMemory to be
        // called on the main thread.
        if (getContext() != null) com.bumptech.glide.Glide.get(getContext()).clearMemory();
    }

    /** Screen width in dp. */
    public static int getScreenWidth(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides pixels by density and rounds by adding 0.5 before truncating. For example, 1080
        // px at density 2.75 gives 392.7 + 0.5, so 393 dp.
        return (int) (metrics.widthPixels / metrics.density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        // The inverse of getScreenWidth, with the same rounding. For example, 16 dp at density
        // 2.75 gives 44 + 0.5, so 44 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // Binds the JSON text to cls through fastjson's field mapping. Parse failures surface as
        // fastjson's unchecked exception.
        return com.alibaba.fastjson.JSON.parseObject(json, cls);
    }

    /** A chat time line: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(long ms) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(ms);
        String pattern = "yyyy-MM-dd HH:mm";
        // Compares the calendar year first, then the day of year, in the device time zone. A time
        // earlier today gives "HH:mm", yesterday gives "MM-dd HH:mm", and the same date last year
        // gives the full pattern. A later date in the current year also gets "MM-dd HH:mm".
        if (now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)) {
            pattern = now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
        }
        // A new SimpleDateFormat on each call means no formatter is shared between threads. The
        // CHINA locale fixes the digits and separators.
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(then.getTime());
    }

    /** The file's size in the unit: 1 B, 2 KB, 3 MB, 4 GB. */
    public static double getFileSize(String path, int unit) {
        double size = new File(path).length();
        // Divides by 1024 once for each unit above 1, so unit 1 or less returns bytes, and
        // 3,145,728 bytes with unit 3 gives 3.0. A missing file has length 0.
        for (int i = 1; i < unit; i++) size /= 1024;
        return size;
    }

    /** Writes the bitmap as PNG; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 is ignored. The result is compress's own success
            // flag, and try-with-resources closes the stream.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** A stable file name for a URL: the MD5 of it in hex. */
    public static String hashUrl(String url) {
        try {
            // Gives the lower-case MD5 hex of the UTF-8 bytes, 32 characters. If that fails, the
            // decimal String.hashCode is used instead, which may be negative and is much shorter.
            return bytesToHex(java.security.MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toLowerCase();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /** The file's MD5 in hex, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Streams the file in 8 KB chunks, so large files are not held in memory. Any read
            // error, including a missing file, gives null.
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            return bytesToHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /** Unpacks the zip src into the folder dst. */
    public static boolean unzip(String src, String dst) {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(src))) {
            for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Each entry is written to dst joined with its stored name. A directory entry only
                // creates folders, and a file gets its parent folders created first.
                File file = new File(dst, entry.getName());
                if (entry.isDirectory()) { file.mkdirs(); continue; }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    // Reads from the zip stream return only the current entry's bytes and stop at
                    // its end, so each file receives just its own data.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            // Any IOException returns false and leaves the entries already written in place.
            return false;
        }
    }

    public static void ensureDir(File dir) {
        // A null directory or one that already exists is left alone, and the mkdirs result is not
        // checked.
        if (dir != null && !dir.exists()) dir.mkdirs();
    }

    /** A res:// Uri of a drawable, as Fresco loads it. */
    public static Uri getResourceUri(Context context, int resId) {
        return new Uri.Builder().scheme("res").authority(context.getPackageName()).path(String.valueOf(resId)).build();
    }

    /** A drawable from an asset image, or null. */
    public static android.graphics.drawable.Drawable loadAssetDrawable(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // The stream is closed after decoding. A missing asset gives null, and so may an image
            // that cannot be decoded.
            return android.graphics.drawable.Drawable.createFromStream(in, assetPath);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The single dialog this class shows. It holds the Activity it was made for until a later
     * showLoading replaces it.
     */
    private static app.widget.dialog.LoadingDialog loadingDialog;

    public static void showLoading(android.app.Activity activity, String message) {
        // Any current dialog is dismissed before the null check, so a null activity still hides
        // it.
        hideLoading();
        if (activity == null) return;
        loadingDialog = new app.widget.dialog.LoadingDialog(activity, message);
        loadingDialog.show();
    }

    public static void hideLoading() {
        // Dismisses only a showing dialog and keeps the reference, which getLoadingDialog then
        // returns.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /** The last loading dialog; before any was shown, an unshown one on the current screen. */
    public static app.widget.dialog.LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            // Created lazily, not shown, with an empty message, for whatever currentActivity.get()
            // returns at that moment.
            loadingDialog = new app.widget.dialog.LoadingDialog(com.alibaba.weex.WXApplication.instance.currentActivity.get(), "");
        }
        return loadingDialog;
    }

    /**
     * Small static forwarders that rely on the outer class's shared state, such as its preferences
     * file.
     */
    public static class Tools {
        public static void saveInt(String key, int value) {
            // Writes to the same preferences file as putInt, so getInt reads the value back.
            putInt(key, value);
        }

        /** The call window closed: its notification goes, and the call message msgId gets the state. */
        public static void notifyCallClosed(Context context, String msgId, int state) {
            ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            // After notification id 1 is cancelled, the state is stored as a decimal string extra
            // on message msgId. An id that is not an int skips the update silently.
            try {
                io.rong.imlib.RongIMClient.getInstance().setMessageExtra(Integer.parseInt(msgId), String.valueOf(state), null);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /** Deletes the folder (or file) with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        // Depth-first: children are deleted before the folder, and their results are ignored. A
        // null argument, or a path that is already gone, counts as success. listFiles is null for
        // a plain file, so such a file is deleted directly.
        if (dir == null) return true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child);
        }
        return dir.delete() || !dir.exists();
    }

    /** The text without the lone halves of surrogate pairs, which UTF-8 cannot encode. */
    public static String fixUnpairUtf8(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                out.append(c).append(text.charAt(++i));
            } else if (!Character.isSurrogate(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static long folderSize(File file) {
        // Recursive sum of file lengths. A null or missing path counts as 0, and so does a folder
        // whose listFiles returns null.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    /** The size of the app's cache folders (internal, and external when mounted), e.g. "0K", "12.50KB", "3.20MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The internal cache is always counted; the external cache is counted only while storage
        // is mounted, and a null external dir adds 0.
        long size = folderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        double kb = size / 1024.0;
        // Under 1 KB shows "0K". Otherwise the value is divided by 1024 until it is under 1024 or
        // the unit is TB. For example, 12,800 bytes is 12.5 KB, shown as "12.50KB". 3,355,443
        // bytes is 3276.8 KB, then 3.1999 MB, shown as "3.20MB".
        if (kb < 1) return "0K";
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        // BigDecimal rounds with ROUND_HALF_UP to two places, and toPlainString prints the value
        // without an exponent.
        return new java.math.BigDecimal(kb).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG ignores the quality value, and the in-memory stream needs no closing.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** MediaStore values for a video file going to DCIM/<package>/, still pending (the caller clears IS_PENDING when written). */
    public static android.content.ContentValues buildVideoValues(Context context, File file, long timeMillis) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN is in milliseconds, so only
        // the first two are divided by 1000.
        values.put(android.provider.MediaStore.Video.Media.DATE_ADDED, timeMillis / 1000);
        values.put(android.provider.MediaStore.Video.Media.DATE_MODIFIED, timeMillis / 1000);
        values.put(android.provider.MediaStore.Video.Media.DATE_TAKEN, timeMillis);
        values.put(android.provider.MediaStore.Video.Media.SIZE, file.length());
        // For package p.q this gives "DCIM/p.q". RELATIVE_PATH and IS_PENDING are MediaStore
        // columns from Android 10 (API 29).
        values.put(android.provider.MediaStore.Video.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        // While IS_PENDING is 1, other apps do not see the item.
        values.put(android.provider.MediaStore.Video.Media.IS_PENDING, 1);
        return values;
    }
}
