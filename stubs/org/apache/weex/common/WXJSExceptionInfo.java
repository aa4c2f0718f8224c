// Stand-in for Weex's WXJSExceptionInfo (Weex SDK not loadable on this host): one JS exception of a page instance.
package org.apache.weex.common;

import java.util.Map;

public class WXJSExceptionInfo {
    private final String instanceId;
    private final String bundleUrl;
    private final String errorCode;
    private final String function;
    private final String exception;
    private final Map<String, String> extParams;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, String errorCode, String function, String exception, Map<String, String> extParams) {
        this.instanceId = instanceId;
        this.bundleUrl = bundleUrl;
        this.errorCode = errorCode;
        this.function = function;
        this.exception = exception;
        this.extParams = extParams;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    /**
     * Gives the code as a String, unlike Weex, where getErrCode returns a WXErrorCode.
     */
    public String getErrCode() {
        return errorCode;
    }

    public String getFunction() {
        return function;
    }

    public String getException() {
        return exception;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    @Override
    public String toString() {
        return "WXJSExceptionInfo{instanceId=" + instanceId + ", bundleUrl=" + bundleUrl + ", errorCode=" + errorCode
                + ", function=" + function + ", exception=" + exception + ", extParams=" + extParams + "}";
    }
}
