/*
 * Keeps one shared Gson, built once when the nested holder class first loads, that writes null
 * fields and leaves HTML characters unescaped; toJson and fromJson both go through it.
 */
package tech.renlefen.mgp.SudMGPWrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 功能：JSON 工具类
 */
public class SudJsonUtils {

    public static class InnerClass {
        public static Gson gson;

        static {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            gsonBuilder.disableHtmlEscaping();
            gson = gsonBuilder.create();
        }
    }

    public static Gson getGson() {
        return InnerClass.gson;
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * json 字符串转换为模型
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // A parse failure, including a type mismatch, is printed and turned into null, so callers
        // must check for null rather than catch an exception.
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
