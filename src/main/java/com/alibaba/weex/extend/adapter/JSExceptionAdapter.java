/*
 * Reports each Weex JavaScript exception to Bugly as a caught exception and, in debuggable builds,
 * also logs it.
 */
package com.alibaba.weex.extend.adapter;

import com.tencent.bugly.crashreport.CrashReport;

import org.apache.weex.WXEnvironment;
import org.apache.weex.adapter.IWXJSExceptionAdapter;
import org.apache.weex.common.WXJSExceptionInfo;
import org.apache.weex.utils.WXLogUtils;

public class JSExceptionAdapter implements IWXJSExceptionAdapter {

  @Override
  public void onJSException(WXJSExceptionInfo exception) {
    StringBuilder errMgs = new StringBuilder(exception.toString());
    // Without a bundle url, only the exception text is sent.
    if (exception.getBundleUrl() != null) {
      errMgs.append(" path: ").append(exception.getBundleUrl());
    }
    CrashReport.postCatchedException(new Throwable(errMgs.toString()));

    if (WXEnvironment.isApkDebugable()) {
      WXLogUtils.d(exception.toString());
    }
  }
}
