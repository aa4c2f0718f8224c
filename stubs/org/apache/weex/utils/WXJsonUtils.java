// Stand-in for Weex's WXJsonUtils (Weex SDK not loadable on this host): JSON through fastjson.
package org.apache.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {
    public static String fromObjectToJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
