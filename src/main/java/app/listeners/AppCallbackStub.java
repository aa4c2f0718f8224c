/*
 * Implements AppCallback without adding members or keeping the given callback.
 */
package app.listeners;

import com.alibaba.weex.WXApplication;

import app.auth.callback.AppCallback;

public class AppCallbackStub implements AppCallback {

    public AppCallbackStub(WXApplication.Callback callback) {

    }
}
