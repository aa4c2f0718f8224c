/*
 * Singleton over the shared AuthSession that closes the operator login screens, reports the
 * current operator with its protocol name and URL as JSON, and shows or hides the auth container.
 * Each method reads AuthSession.getInstance() on its own, so the methods need no call order
 * between them. getOperatorInfo picks between a fresh lookup and the cached AuthState.operatorName
 * using AuthState.ready.
 */
package app.auth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.cmic.gen.sdk.auth.GenAuthnHelper;

import app.auth.sdk.operator.OperatorResolver;
import app.auth.sdk.session.AuthSession;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OperatorAuthManager {
    /**
     * Volatile so that double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    public static volatile OperatorAuthManager instance;

    public static OperatorAuthManager getInstance() {
        if (instance == null) {
            synchronized (OperatorAuthManager.class) {
                if (instance == null) {
                    instance = new OperatorAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关闭授权页面
     */
    public void closeAuthPage() {
        AuthSession session = AuthSession.getInstance();
        try {
            // Two separate login screens can be open, so both are closed; if the first close
            // throws, the second is skipped and the error is only printed.
            GenAuthnHelper genAuthnHelper = session.genAuthnHelper;
            if (genAuthnHelper != null) {
                genAuthnHelper.quitAuthActivity();
            }
            // A weak reference, so a finished activity can be collected; when it is already gone
            // there is nothing to finish.
            WeakReference<ShanYanOneKeyActivity> activityRef = ShanYanOneKeyActivity.a_4;
            if (activityRef != null && activityRef.get() != null) {
                ShanYanOneKeyActivity.a_4.get().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取运营商信息
     *
     * @param context 上下文
     * @return 运营商信息 Json
     */
    public String getOperatorInfo(Context context) {
        AuthSession.getInstance();
        String protocolName = "";
        String protocolUrl = "";
        String operatorType = "Unknown_Operator";
        try {
            // Looks up the operator when ready is true, or when no operator has been cached yet;
            // otherwise it uses the cached name. Example: with ready false and operatorName
            // "CTCC", the result is "CTCC" and no lookup is made.
            operatorType = AuthState.ready.get() ?
                    OperatorResolver.getInstance().getOperatorType(context) : "Unknown_Operator".equals(AuthState.operatorName) ?
                    OperatorResolver.getInstance().getOperatorType(context) : AuthState.operatorName;
            // Any other type, including "Unknown_Operator", leaves both protocol fields as empty
            // strings.
            if ("CMCC".equals(operatorType)) {
                protocolName = "中国移动认证服务条款";
                protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            } else if ("CTCC".equals(operatorType)) {
                protocolName = "天翼服务及隐私协议";
                protocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
            } else if ("CUCC".equals(operatorType)) {
                protocolName = "中国联通认证服务协议";
                protocolUrl = "https://auth.wosms.cn/html/oauth/protocol2.html";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built even if the lookup threw, in which case telecom stays "Unknown_Operator" with
        // empty protocol fields.
        JSONObject result = new JSONObject();
        try {
            result.put("telecom", operatorType);
            result.put("protocolName", protocolName);
            result.put("protocolUrl", protocolUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 切换授权视图可见性
     *
     * @param isVisible true可见 false隐藏
     */
    public void setAuthViewVisible(boolean isVisible) {
        AuthSession session = AuthSession.getInstance();
        ViewGroup authContainer = session.authContainer;
        if (authContainer != null) {
            // GONE rather than INVISIBLE, so the hidden container takes no layout space; a null
            // container makes the call a no-op.
            authContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
