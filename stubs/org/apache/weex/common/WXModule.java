// Stand-in for Weex's WXModule base class (Weex SDK not loadable on this host): a module bound to the instance that calls it.
package org.apache.weex.common;

import org.apache.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
