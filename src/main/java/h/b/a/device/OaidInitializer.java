/*
 * Starts the device identifier SDK and, once an OAID is known, initializes OpenInstall and passes
 * the OAID to the Weex layer. init loads a certificate from assets, registers it until the SDK
 * accepts it, sets a timeout and starts the SDK with this object as listener. onSupport is where
 * the OAID is read and handed to the application.
 */
package h.b.a.device;

import android.content.Context;

import com.alibaba.weex.WXApplication;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.fm.openinstall.Configuration;
import com.fm.openinstall.OpenInstall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Objects;

import app.util.MapUtil;
import org.apache.weex.WXSDKInstance;

// OAID 初始化器
public class OaidInitializer implements IIdentifierListener {
    public final OaidCallback listener;
    /**
     * Becomes true only when InitCert returns true, so a failed certificate registration is tried
     * again on the next init.
     */
    public boolean initialized = false;

    public interface OaidCallback {
    }

    public OaidInitializer(OaidCallback callback) {
        this.listener = callback;
    }

    public void init(Context context) {
        if (!this.initialized) {
            String cert = "";
            try {
                try {
                    // If the asset cannot be read, the IOException is swallowed and InitCert still
                    // runs with cert left unset.
                    InputStream is = context.getAssets().open("com.dalrilin.meetinstarry.cert.pem");
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StringBuilder certLines = new StringBuilder();
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        certLines.append(line);
                        certLines.append('\n');
                    }
                    cert = certLines.toString();
                } catch (IOException e) {
                }
                this.initialized = MdidSdkHelper.InitCert(context, cert);
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        }
        catch (Error e) {
            e.printStackTrace();
        }
        int ret = 0;
        try {
            ret = MdidSdkHelper.InitSdk(context, true, true, false, false, this);
        } catch (Error e) {
            e.printStackTrace();
        }
        IdSupplierImpl supplier = new IdSupplierImpl();
        // For these five return codes, onSupport is called at once with a new IdSupplierImpl
        // instead of waiting for the SDK callback.
        if (ret == 1008616) {
            onSupport(supplier);
        } else if (ret == 1008612) {
            onSupport(supplier);
        } else if (ret == 1008613) {
            onSupport(supplier);
        } else if (ret == 1008611) {
            onSupport(supplier);
        } else if (ret == 1008615) {
            onSupport(supplier);
        }
    }

    // 支持回调
    @Override // com.bun.miitmdid.interfaces.IIdentifierListener
    public void onSupport(IdSupplier idSupplier) {
        if (this.listener == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        // The listener must be the WXApplication, since it is cast to one.
        WXApplication app = (WXApplication) this.listener;
        Objects.requireNonNull(app);
        // Without an OAID, OpenInstall starts with default settings. With one, the OAID is stored
        // on the app, sent to the Weex instance as a setOaid event and passed into an ad-enabled
        // OpenInstall configuration.
        if (oaid == null) {
            OpenInstall.init(app);
            app.openInstallInitialized = true;
        } else {
            app.oaid = oaid;
            HashMap params = MapUtil.mapOf("oaid", oaid);
            WXSDKInstance wxSdkInstance = app.weexInstance;
            if (wxSdkInstance != null) {
                wxSdkInstance.fireGlobalEventCallback("setOaid", params);
            }
            Configuration config = new Configuration.Builder().adEnabled(true).oaid(oaid).build();
            OpenInstall.init(WXApplication.instance, config);
            app.openInstallInitialized = true;
        }
    }
}
