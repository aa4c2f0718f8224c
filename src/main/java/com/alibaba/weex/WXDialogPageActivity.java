/*
 * Renders a Weex page, named by the intent's data URI, into the layout's container. onCreate
 * builds a WXSDKInstance, loads the page source through WXFileUtils.loadAsset and renders it
 * asynchronously, and the root view comes back through onViewCreated. Lifecycle calls are relayed
 * to the instance, with "viewWillAppear" and "viewDisappear" global events on resume and pause.
 * The container reference is dropped once, either on a pause while finishing or in onDestroy,
 * after which late views are ignored.
 */
package com.alibaba.weex;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.dalrilin.meetinstarry.R;

import java.util.HashMap;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.RenderContainer;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.utils.WXFileUtils;
import org.apache.weex.utils.WXLogUtils;

import sdk.utils.CommonUtils;

public class WXDialogPageActivity extends WXBaseActivity implements
        IWXRenderListener {
    public WXSDKInstance weexInstance;
    public ViewGroup containerView;
    public Uri pageUri;
    /**
     * Sent to render with a single "bundleUrl" entry holding the full page URI.
     */
    public HashMap renderOptions = new HashMap<>();
    /**
     * Makes the container release run once, whether onPause or onDestroy reaches it first.
     */
    public boolean viewReleased = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 捕获返回按钮的 点击事件
        int keyCode = event.getKeyCode();
        // For the back key, only ACTION_DOWN reaches super. Key-up and other actions are consumed
        // here and handled as the back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The Weex page is asked first; if it reports the back press handled, the activity stays
        // open.
        if (weexInstance != null && weexInstance.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity returns before setContentView, so no page or instance is built for
        // it.
        if (savedInstanceState != null) {
            return;
        }
        // The intent must carry a data URI; a null one throws at getPath below.
        pageUri = getIntent().getData();
        String pagePath = pageUri.getPath();

        setContentView(R.layout.activity_wxdialog_page);
        containerView = findViewById(R.id.container);

        // Any earlier instance is destroyed first, so the block below always builds a fresh one.
        if (weexInstance != null) {
            weexInstance.destroy();
            weexInstance = null;
        }
        if (weexInstance == null) {
            RenderContainer container = new RenderContainer(this);
            weexInstance = new WXSDKInstance(this);
            weexInstance.setRenderContainer(container);
            weexInstance.registerRenderListener(this);
            weexInstance.setTrackComponent(true);
        }

        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        renderOptions.put("bundleUrl", pageUri.toString());
        String assetPath;
        if ("file".equals(pageUri.getScheme())) {
            // asset paths are loaded without the leading slash
            assetPath = "";
            if (pageUri != null && pageUri.getPath() != null) {
                assetPath = pageUri.getPath().replaceFirst("/", "");
            }
        } else {
            assetPath = pageUri.toString();
        }
        // pagePath serves as the page name; no initial data is passed, and APPEND_ASYNC renders
        // off the calling thread.
        weexInstance.render(pagePath, WXFileUtils.loadAsset(assetPath, this),
                renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
        weexInstance.onActivityCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
        try {
            if (!viewReleased) {
                viewReleased = true;
                containerView = null;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Codes are expected as "prefix|detail": "1|42" is ignored, "2|42" shows a toast, and
        // codes without a '|' are dropped silently.
        if (!TextUtils.isEmpty(errCode) && errCode.contains("|")) {
            String newCode = errCode.split("\\|")[1];
            if (TextUtils.equals("1", errCode.substring(0, errCode.indexOf("|")))) {
                return;
            }

            CommonUtils.showToast(getApplicationContext(), "errCode:" + errCode + " Render ERROR:" + msg, 3);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // A view delivered after the page was left finds the container already released.
        if (containerView == null) {
            return;
        }
        // addView throws IllegalStateException for a view that already has a parent, so only
        // parentless views are attached.
        if (view.getParent() == null) {
            containerView.addView(view);
        }
        containerView.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (weexInstance != null) {
                weexInstance.onActivityPause();
                // Event failures are logged rather than thrown, so the pause still completes.
                weexInstance.fireGlobalEventCallback("viewDisappear", null);
            }
        } catch (Exception e) {
            WXLogUtils.e("global-receive", e);
        }
        // Release happens only when finishing, so a pause followed by a resume keeps the
        // container.
        if (this.isFinishing()) {
            try {
                if (!viewReleased) {
                    viewReleased = true;
                    containerView = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (weexInstance != null) {
                weexInstance.onActivityResume();
                // Resumes the instance before telling the page it is about to appear.
                weexInstance.fireGlobalEventCallback("viewWillAppear", null);
            }
        } catch (Exception e) {
            WXLogUtils.e("global-receive", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

}
