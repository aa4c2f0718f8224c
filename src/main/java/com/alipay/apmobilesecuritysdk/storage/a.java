/*
 * Stores and reads encrypted string values in two places: single keys in Android
 * SharedPreferences, and named entries of a JSON object that is kept as a system property and
 * written to a file under external storage. Every value is encrypted with CryptoUtils.encrypt and
 * CryptoUtils.getKey() before it is stored, and decrypted with the same key when read. The two
 * JSON methods lock on the class object, so a read-modify-write cannot interleave with another
 * locked call in this process. Failures are swallowed: writers store nothing and readers return
 * null.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.json.JSONObject;

import base.app.common.util.helper.CommonUtils;
import h.crypto.security.core.util.CryptoUtils;

public class a {
    /**
     * Stores nothing when prefsName or key is empty or context is null. The loop body always
     * returns, so the loop acts as an if.
     */
    public static void a(Context context, String prefsName, String key, String value) {
        while ((!CommonUtils.isEmpty(prefsName)) && (!CommonUtils.isEmpty(key))) {
            if (context == null) {
                return;
            }
            try {
                value = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
                // A single-entry map holds the encrypted value under key for CommonUtils.putPrefs.
                HashMap map = new HashMap();
                map.put(key, value);
                CommonUtils.putPrefs(context, prefsName, map);
                return;
            } catch (Throwable e) {
                return;
            }
        }
    }

    /**
     * Returns the decrypted value, or null for a null context, an empty name or key, missing or
     * empty stored text, or a decrypt failure.
     */
    public static String a(Context context, String prefsName, String key) {
        if ((context != null) && (!CommonUtils.isEmpty(prefsName))) {
            if (CommonUtils.isEmpty(key)) {
                return null;
            }
            try {
                // The "" default sends a missing key into the empty check below.
                String str = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
                if (CommonUtils.isEmpty(str)) {
                    return null;
                }
                return CryptoUtils.decrypt(CryptoUtils.getKey(), str);
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Loads the existing JSON through readContent(name), sets the fileName entry and keeps the
     * other entries, then publishes the whole text as a system property and as a file.
     */
    public static void a(String name, String fileName, String value) {
        synchronized (a.class) {
            if ((CommonUtils.isEmpty(name)) || (CommonUtils.isEmpty(fileName))) {
                return;
            }
            try {
                String jsonText = CommonUtils.readContent(name);
                JSONObject jsonObject = new JSONObject();
                // Text that is not JSON, or that fails to parse, leaves an empty object, so
                // earlier entries are dropped and the write still goes ahead.
                if (CommonUtils.isJsonText(jsonText)) {
                    try {
                        jsonObject = new JSONObject(jsonText);
                    } catch (Exception ignored) {
                    }
                }
                jsonObject.put(fileName, CryptoUtils.encrypt(CryptoUtils.getKey(), value));
                jsonText = jsonObject.toString();
                try {
                    // A failure here is ignored so the file write still runs.
                    System.setProperty(name, jsonText);
                } catch (Throwable ignored) {
                }
                boolean isExternalStorageAvailable = CommonUtils.isExternalStorageAvailable();
                if (isExternalStorageAvailable) {
                    // The path is relative to the external storage root; for example, a name of
                    // "cfg" gives <root>/.SystemConfig/cfg.
                    String path = ".SystemConfig" + File.separator + name;
                    try {
                        if (CommonUtils.isExternalStorageAvailable()) {
                            File file = new File(Environment.getExternalStorageDirectory(), path);
                            // The updated entries replace the file; a directory at that path is
                            // left alone.
                            if (!file.isDirectory()) {
                                file.getParentFile().mkdirs();
                                // The false argument truncates the file, so the new JSON replaces
                                // its whole content.
                                FileWriter writer = new FileWriter(file, false);
                                writer.write(jsonText);
                                writer.close();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads the JSON text through readContent(fileName) and decrypts the entry under jsonFileName.
     * Returns null for empty arguments, empty text, invalid JSON or a failed decrypt.
     */
    public static String a(String fileName, String jsonFileName) {
        synchronized (a.class) {
            while ((CommonUtils.isEmpty(fileName)) || (CommonUtils.isEmpty(jsonFileName))) {
                return null;
            }
            String text;
            JSONObject resultJSONObject;
            String encryptedText;

            try {
                text = CommonUtils.readContent(fileName);
                if (CommonUtils.isEmpty(text)) {
                    return null;
                }
                resultJSONObject = new JSONObject(text);
                // getString throws when the key is absent, and the catch turns that into null.
                encryptedText = resultJSONObject.getString(jsonFileName);
                if (CommonUtils.isEmpty(encryptedText)) {
                    return null;
                }
                return CryptoUtils.decrypt(CryptoUtils.getKey(), encryptedText);
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
