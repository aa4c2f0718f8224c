package tech.renlefen.mgp.SudMGPWrapper.utils;

import h.p.c.k_2;
import h.p.c.l_2;

/**
 * 功能：JSON 工具类
 */
public class SudJsonUtils {

    /**
     * Holder class: the shared instance is built once, the first time getGson touches this class,
     * and the JVM runs that static block thread-safely.
     */
    public static class InnerClass {
        public static k_2 gson;

        static {
            l_2 gsonBuilder = new l_2();
            gsonBuilder.g = true;
            gsonBuilder.j = false;
            gson = gsonBuilder.a();
        }
    }

    public static k_2 getGson() {
        return InnerClass.gson;
    }

    public static String toJson(Object obj) {
        return getGson().g(obj);
    }

    /**
     * json 字符串转换为模型
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Any exception while parsing is printed and swallowed, and the method then returns null,
        // so callers must check for null.
        try {
            return getGson().b(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
