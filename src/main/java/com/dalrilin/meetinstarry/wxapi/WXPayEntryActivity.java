/*
 * Inherits WXEntryActivity's intent handling and immediate finish, and sends responses to
 * WeiXinManager's payment handler instead of the login one.
 */
package com.dalrilin.meetinstarry.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat opens this screen with the result of a payment; the result goes to WeiXinManager, which
 * answers the JS pay callback, and the screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        WeiXinManager.getInstance().onPayResp(resp);
    }
}
