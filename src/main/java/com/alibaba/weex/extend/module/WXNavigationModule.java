/*
 * Gives Weex JavaScript pages navigation calls: opening pages, dialogs, chat, login, the main
 * screen, the app store and the browser; closing pages; and setting up the current page's title
 * bar. Page-opening methods launch from WXApplication.instance.currentActivity, tag Weex page
 * intents with one shared action and category, and mostly turn off the transition animation. Stack
 * methods finish activities from the end of the static WXBaseActivity.activities list and remove
 * them as they go, so the last element is treated as the top. Title-bar methods act only when this
 * module's Weex instance context is a WXPageActivity. Live detection checks permissions first and
 * reaches openLiveDetectReal either directly or from the grant callback.
 */
package com.alibaba.weex.extend.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.weex.MainActivity;
import com.alibaba.weex.WXApplication;
import com.alibaba.weex.WXBaseActivity;
import com.alibaba.weex.WXDialogPageActivity;
import com.alibaba.weex.WXPageActivity;
import com.chat.ChatActivity;
import com.netease.nis.livedetect.LiveDetectActivity;

import app.listeners.CenterRightClickListener;
import app.chat.RongChatManager;
import app.listeners.CenterLeftClickListener;
import app.listeners.CenterMiddleClickListener;
import app.util.MapUtil;
import app.permission.core.PermissionManager;
import app.permission.core.PermissionCallback;
import app.permission.core.PermissionRequest;
import app.model.PermissionTips;
import app.auth.AuthState;
import app.auth.OperatorAuthManager;
import app.auth.sdk.session.AuthSession;
import sdk.utils.CommonUtils;
import app.widget.dialog.LoadingDialog;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * @class WXNavigationModule
 * @brief 页面导航接口
 */
public class WXNavigationModule extends WXModule
{
    /**
     * Every Weex page intent built here (openLogin, openURL, openDialogWindow) gets this action
     * and the category below, so receiving activities are addressed the same way.
     */
    private static final String WEEX_ACTION = "com.taobao.android.intent.action.WEEX";
    private static final String WEEX_CATEGORY = "com.starry.android.intent.category.WEEX";
    private static File mRootDir = null;

    /**
     * 申请相机等权限，获得权限后打开活体检测页面
     */
    @JSMethod(uiThread = true)
    public void openLiveDetect(final String businessId) {
        // The permission set depends on API level: from Android 13 (TIRAMISU) the granular media
        // read permissions replace WRITE_EXTERNAL_STORAGE, while camera and phone state are
        // requested on every level.
        String[] permissionArray;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionArray = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_PHONE_STATE
            };
        } else {
            permissionArray = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
        }
        // When everything is already granted, the detection page opens at once; otherwise opening
        // waits for onPermissionsAccess.
        if(PermissionManager.getInstance().hasPermissions(permissionArray)){
            openLiveDetectReal(businessId);
        } else {
            PermissionRequest easyPermission = new PermissionRequest();
            // Request code 8 is handed back to each callback method, but none of the callbacks
            // here check it.
            easyPermission.requestCode = 8;
            easyPermission.permissions = permissionArray;
            easyPermission.canAsk = true;
            // The rationale pairs a title with a message saying the camera, storage and
            // phone-state permissions are for face verification.
            easyPermission.rationale = new PermissionTips("授权提示", "希望获取您设备的相机、文件存储和读取手机状态权限，用于人脸识别验证。");
            // Only onPermissionsAccess adds behaviour; the other overrides defer to the base
            // class, so a denial or dismissal opens nothing.
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
                    return super.onDismissAsk(requestCode, permissions);
                }

                @Override
                public void onPermissionsAccess(int requestCode) {
                    super.onPermissionsAccess(requestCode);
                    openLiveDetectReal(businessId);
                }

                @Override
                public void onPermissionsDismiss(int requestCode, @NonNull List<String> denied) {
                    super.onPermissionsDismiss(requestCode, denied);
                }

                @Override
                public void openAppDetails() {
                    super.openAppDetails();
                }
            };
            // The request and its callback are linked both ways before execute() is called, so
            // each result can reach the callback that owns this request.
            easyPermission.listener = permissionCallback;
            permissionCallback.setEasyPermission(easyPermission);
            easyPermission.execute();
        }
    }

    /**
     * Starts the live-detection activity from the current activity, passing the bundled script
     * path as "url" and the businessId given to openLiveDetect; it expects openLiveDetect to have
     * secured the permissions first.
     */
    public void openLiveDetectReal(final String businessId) {
        Activity currentActivity = WXApplication.instance.currentActivity.get();
        Intent intent = new Intent(currentActivity, LiveDetectActivity.class);
        intent.putExtra("url", "file://assets/resources/js/page/liveDetect.js");
        intent.putExtra("businessId", businessId);
        currentActivity.startActivity(intent);
        // Passing 0 for both animations suppresses the enter and exit transition; most page
        // openers here repeat this right after starting.
        currentActivity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the bundled login page in a WXPageActivity. With clearStack, the tracked list is
     * emptied and NEW_TASK|CLEAR_TASK make login the only activity of a new task; without it,
     * login is pushed on top. Does nothing when no current-activity reference is held.
     */
    @JSMethod(uiThread = true)
    public void openLogin(final boolean clearStack) {
        WeakReference<Activity> currentActivityRef = WXApplication.instance.currentActivity;
        if(currentActivityRef == null){
            return;
        }
        Activity currentActivity = currentActivityRef.get();
        Uri uri = Uri.parse("file://assets/resources/js/page/androidLogin.js");
        Intent intent = new Intent(currentActivity, WXPageActivity.class);
        if(clearStack){
            WXBaseActivity.activities.clear();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setAction(WEEX_ACTION);
        intent.setData(uri);
        intent.addCategory(WEEX_CATEGORY);
        // Request code 0, as in openURL, so a result such as popToRoot's 100 comes back to the
        // launching activity.
        currentActivity.startActivityForResult(intent, 0);
        currentActivity.overridePendingTransition(0, 0);
    }

    /**
     * Restarts MainActivity as the only activity of a new task, after closing any auth page and
     * nulling the shared auth session fields so the new screen sees no previous token, phone or
     * operator data.
     */
    @JSMethod(uiThread = true)
    public void openMain(boolean resetTab) {
        WeakReference<Activity> currentActivityRef = WXApplication.instance.currentActivity;
        if(currentActivityRef == null){
            return;
        }
        Activity currentActivity = currentActivityRef.get();
        OperatorAuthManager.getInstance().closeAuthPage();
        OperatorAuthManager.getInstance();
        // 清除认证数据
        AuthSession authSession = AuthSession.getInstance();
        int authState = AuthState.stateCode;
        authSession.token = null;
        authSession.phone = null;
        authSession.operatorType = null;
        authSession.accessCode = null;
        authSession.authResult = null;
        authSession.extraData = null;
        // The index is stored in launchMode for the new MainActivity, not selected on the
        // instance being replaced.
        if(resetTab){
            // true stores tab 1; false leaves launchMode as it was, for example a value written
            // earlier by setTabBarIndex.
            WXApplication.instance.launchMode = 1;
        }
        // With MainActivity.instance null, setTabBarIndex writes launchMode instead of calling
        // selectTab on the instance being torn down.
        WXApplication.currentPageActivity = null;
        MainActivity.instance = null;
        // CLEAR_TASK finishes the old activities as a group, so the tracked list is emptied here
        // rather than one entry at a time.
        WXBaseActivity.activities.clear();
        currentActivity.startActivity(new Intent(currentActivity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        currentActivity.overridePendingTransition(0, 0);
    }

    /**
     * While the chat connection is CONNECTING or SUSPEND, only a loading toast is shown; any other
     * status, disconnected included, opens the chat page. At most one chat page is kept, because
     * the one held by the chat manager is finished and cleared first.
     */
    @JSMethod(uiThread = true)
    public void openTalk(final String targetId, final String url, final String myAvatar, final String myNick, final String myGender, final String myAvatarFrameUrl,
                         final String otherAvatar, final String nick, final String otherGender, final String otherAvatarFrameUrl,
                         final String remark, final boolean isTop, final boolean isShowDistance, final boolean isShowLocation, final int stampType, final String myBubble, final String otherBubble) {
        if(RongChatManager.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING
                || RongChatManager.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.SUSPEND) {
            WeakReference<Activity> currentActivityRef = WXApplication.instance.currentActivity;
            if(currentActivityRef != null){
                CommonUtils.showToast(currentActivityRef.get(), "加载中请稍后", 3);
            }
        } else {
            // 只保留一个会话页面
            if(RongChatManager.getInstance().chatActivity != null){
                RongChatManager.getInstance().chatActivity.finish();
                RongChatManager.getInstance().chatActivity = null;
            }
            Activity currentActivity = WXApplication.instance.currentActivity.get();
            Intent intent = new Intent(currentActivity, ChatActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("targetId", targetId);
            intent.putExtra("myAvatar", myAvatar);
            intent.putExtra("otherAvatar", otherAvatar);
            intent.putExtra("nick", nick);
            intent.putExtra("myNick", myNick);
            intent.putExtra("myGender", myGender);
            intent.putExtra("otherGender", otherGender);
            intent.putExtra("myAvatarFrameUrl", myAvatarFrameUrl);
            intent.putExtra("otherAvatarFrameUrl", otherAvatarFrameUrl);
            intent.putExtra("remark", remark);
            intent.putExtra("isTop", isTop);
            // Four values use generic keys instead of their parameter names: isShowDistance is
            // area1, isShowLocation is area2, stampType is area3 and otherBubble is area4, and the
            // chat page must read them under these keys.
            intent.putExtra("area1", isShowDistance);
            intent.putExtra("area2", isShowLocation);
            intent.putExtra("area3", stampType);
            intent.putExtra("myBubble", myBubble);
            intent.putExtra("area4", otherBubble);
            // Unlike the other page openers, this starts without a result request or transition
            // override.
            currentActivity.startActivity(intent);
        }
    }

    /**
     *  openURL可以用来打开一个url，在新的weex页面中渲染。
     *  http、https和file协议直接使用，其他情况在前面加上http:。
     */
    @JSMethod(uiThread = true)
    public void openURL(String url, final boolean hidden) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.equals("http", scheme)
                && !TextUtils.equals("https", scheme)
                && !TextUtils.equals("file", scheme)) {
            // if no scheme, use http as default
            sb.append("http:").append(url);
        } else {
            sb.append(url);
        }
        // 打开会话页面时关闭loading框
        if(url.contains("chatBar.js")){
            LoadingDialog loadingDialog = CommonUtils.getLoadingDialog();
            loadingDialog.dismiss();
            Activity previousActivity = WXApplication.currentPageActivity;
            if(previousActivity != null){
                // 销毁之前的会话视图
                previousActivity.finish();
            }
        }
        Activity currentActivity = WXApplication.instance.currentActivity.get();
        Uri parsedUri = Uri.parse(sb.toString());
        // Only the presence of hideNavi matters: "?hideNavi=0" and "?hideNavi" both set the extra
        // to 1, and only an absent key leaves it unset.
        String hideNavi = parsedUri.getQueryParameter("hideNavi");
        Intent intent = new Intent(currentActivity, WXPageActivity.class);
        if(hideNavi != null){
            intent.putExtra("hideNavi", 1);
        }
        intent.setAction(WEEX_ACTION);
        intent.setData(parsedUri);
        intent.addCategory(WEEX_CATEGORY);
        currentActivity.startActivityForResult(intent, 0);
        currentActivity.overridePendingTransition(0, 0);
    }

    /**
     * jumpBack依次关闭栈顶的index个页面。
     */
    @JSMethod(uiThread = true)
    public void jumpBack(final int index) {
        // Each pass finishes and removes the last tracked activity, stopping early when the list
        // is empty, so a zero, negative or oversized index does no harm. For example, index 2 on
        // [A, B, C] finishes C, then B, and leaves [A].
        for(int i = 0; i < index; i++){
            int size = WXBaseActivity.activities.size() - 1;
            if (size >= 0){
                Activity item = WXBaseActivity.activities.get(size);
                item.finish();
                // Removing the entry each time keeps size() in step, so the next pass picks the
                // new last element.
                WXBaseActivity.activities.remove(item);
            } else {
                break;
            }
        }
    }
    @JSMethod(uiThread = true)
    public void quit() {
        // Only a WXPageActivity is finished here, while popBack accepts any WXBaseActivity
        // subclass.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXPageActivity) {
            ((WXPageActivity) context).finish();
        }
    }

    /**
     * popBack关闭当前页面。
     */
    @JSMethod(uiThread = true)
    public void popBack() {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXBaseActivity) {
            ((WXBaseActivity) context).finish();
        }
    }
    @JSMethod(uiThread = true)
    public void popToMain(){
        // Pops from the end until a MainActivity is last or the list is empty, and never finishes
        // the MainActivity itself. [Main, P1, P2] becomes [Main], and with no MainActivity tracked
        // every entry is finished.
        while (true){
            int size = WXBaseActivity.activities.size() - 1;
            if(size < 0){
                break;
            }
            Activity item = WXBaseActivity.activities.get(size);
            if(item instanceof MainActivity){
                break;
            }
            item.finish();
            WXBaseActivity.activities.remove(item);
        }
    }
    @JSMethod(uiThread = true)
    public void popToRoot(){
        Activity currentActivity = WXApplication.instance.currentActivity.get();
        if (currentActivity instanceof WXPageActivity) {
            // Result code 100 goes to whichever activity started this page for result, as openURL
            // and openLogin do with request code 0.
            currentActivity.setResult(100);
            currentActivity.finish();
        }
    }

    /**
     * 设置导航栏的标题。
     */
    @JSMethod(uiThread = true)
    public void setTitle(String title) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXPageActivity) {
            ((WXPageActivity) context).titleView.setText(title);
        }
    }

    /**
     * 为当前页面设置导航栏右侧的按钮（可以是文本形式也可以是图片形式），并保存按钮的回调。
     */
    @JSMethod(uiThread = true)
    public void setupRightBarBtn(JSCallback jsCallback, String icon, String title, boolean hidden) {
        // An icon takes priority over a title and is loaded from the bundled assets as
        // resources/images/rightBarIcon/<icon>.png. titleMode becomes 1 for an icon and 2 for
        // text. With neither, titleMode stays as it was, but the callback is still stored and
        // updateRightAction still runs.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXPageActivity) {
            WXPageActivity activity = ((WXPageActivity) context);
            activity.rightBarCallback = jsCallback;
            Drawable drawable;
            if (icon != null && !icon.isEmpty()) {
                drawable = CommonUtils.loadAssetDrawable(activity, "resources/images/rightBarIcon/" + icon + ".png");
                // The "sendBroadcast" icon goes into the separate rightImageArea and
                // rightImageButton, which is made visible; every other icon goes into rightIcon.
                if(icon.equals("sendBroadcast")){
                    ViewGroup.LayoutParams layoutParams = activity.rightImageButton.getLayoutParams();
                    activity.rightImageArea.setVisibility(View.VISIBLE);
                    // Width is scaled to keep the drawable's aspect ratio at the fixed height,
                    // multiplying before dividing so the integer result is truncated only once.
                    // For example, height 60 with a 90x30 drawable gives 60*90/30 = 180.
                    layoutParams.width = layoutParams.height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    activity.rightImageButton.setLayoutParams(layoutParams);
                    activity.rightImageButton.setImageDrawable(drawable);
                } else {
                    ViewGroup.LayoutParams layoutParams = activity.rightIcon.getLayoutParams();
                    // A square drawable takes width = height directly; other shapes use the same
                    // proportional formula as above.
                    if (drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight()) {
                        layoutParams.width = layoutParams.height;
                    } else {
                        layoutParams.width = layoutParams.height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    }
                    activity.rightIcon.setLayoutParams(layoutParams);
                    activity.rightIcon.setImageDrawable(drawable);
                }
                activity.titleMode = 1;
            } else if (title != null && !title.isEmpty()) {
                activity.rightText.setText(title);
                activity.titleMode = 2;
            }
            activity.updateRightAction(hidden);
        }
    }

    /**
     * 隐藏主导航栏右侧的按钮
     */
    @JSMethod(uiThread = true)
    public void hideRightBarBtn(boolean hidden) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXPageActivity) {
            ((WXPageActivity) context).updateRightAction(hidden);
        }
    }

    @JSMethod(uiThread = true)
    public void setTabBarIndex(Integer index) {
        // On a live main screen the tab is selected right away; otherwise the index is kept in
        // launchMode for when the main screen is started.
        if(MainActivity.instance != null){
            MainActivity.instance.selectTab(index);
        } else {
            WXApplication.instance.launchMode = index;
        }
    }

    @JSMethod(uiThread = true)
    public void setTitleBtnInfo(int index, JSCallback tabCallback, JSCallback leftCallback, JSCallback middleCallback, String leftTitle, String middleTitle, String rightTitle) {
        // Hides centerArea, stores the three callbacks, and shows each center segment only when
        // its title is non-empty, then selects index. Segments with empty titles are not hidden
        // here, so they keep their earlier visibility.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXPageActivity) {
            WXPageActivity activity = ((WXPageActivity) context);
            activity.centerArea.setVisibility(View.GONE);
            activity.centerLeftCallback = tabCallback;
            activity.centerMiddleCallback = leftCallback;
            activity.centerRightCallback = middleCallback;
            // Titles must not be null, since length() is called on each of them.
            if(leftTitle.length() > 0){
                activity.centerLeftText.setText(leftTitle);
                activity.centerLeftArea.setVisibility(View.VISIBLE);
                activity.centerLeftArea.setOnClickListener(new CenterLeftClickListener(activity));
            }
            if(middleTitle.length() > 0){
                activity.centerMiddleText.setText(middleTitle);
                activity.centerMiddleArea.setVisibility(View.VISIBLE);
                activity.centerMiddleArea.setOnClickListener(new CenterMiddleClickListener(activity));
            }
            if(rightTitle.length() > 0){
                activity.centerRightText.setText(rightTitle);
                activity.centerRightArea.setVisibility(View.VISIBLE);
                activity.centerRightArea.setOnClickListener(new CenterRightClickListener(activity));
            }
            activity.selectTab(index);
        }
    }

    @JSMethod(uiThread = true)
    public void selectActivtyPage(String index) {
        Context context = mWXSDKInstance.getContext();
        // The string is parsed before the context check, so a non-numeric index throws
        // NumberFormatException even when the context is not a WXPageActivity.
        Integer value = Integer.parseInt(index);
        if (context instanceof WXPageActivity) {
            WXPageActivity activity = ((WXPageActivity) context);
            activity.selectTab(value);
        }
    }

    @JSMethod(uiThread = true)
    public void showBoxTips(String value, String index) {
        // value 1 shows the tip, and any other number makes it INVISIBLE (its space is kept).
        // index "0" is the left tip, "1" the middle, and anything else the right. A non-numeric
        // value throws before any view is touched.
        int tipVisible = Integer.parseInt(value);
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXPageActivity) {
            WXPageActivity activity = ((WXPageActivity) context);
            if(index.equals("0")){
                tipVisible = (tipVisible == 1) ? View.VISIBLE : View.INVISIBLE;
                activity.centerLeftTips.setVisibility(tipVisible);
            } else if(index.equals("1")){
                tipVisible = (tipVisible == 1) ? View.VISIBLE : View.INVISIBLE;
                activity.centerMiddleTips.setVisibility(tipVisible);
            } else {
                tipVisible = (tipVisible == 1) ? View.VISIBLE : View.INVISIBLE;
                activity.centerRightTips.setVisibility(tipVisible);
            }
        }
    }

    @JSMethod
    public void openAppStore() {
        Uri uri = Uri.parse(MapUtil.newBuilder("market://details?id=")
                .append(mWXSDKInstance.getContext().getPackageName()).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the launch uses the instance context, which may not be an
        // Activity. This method and openUrlInBrowser are not pinned to the UI thread.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    /**
     * 在系统浏览器中打开一个url。
     */
    @JSMethod
    public void openUrlInBrowser(String url) {
        // The url goes to ACTION_VIEW as given, with no scheme prefix and no new-task flag, unlike
        // openURL and openAppStore.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void openUrlFromTop(String url, final boolean hidden) {
        // Delegates fully to openURL, including scheme normalization, chat-page handling and
        // hideNavi.
        openURL(url, hidden);
    }

    @JSMethod(uiThread = true)
    public void openDialogWindow(String url) {
        // Uses the same scheme normalization as openURL but opens a WXDialogPageActivity, with no
        // chat-page or hideNavi handling and no result request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.equals("http", scheme)
                && !TextUtils.equals("https", scheme)
                && !TextUtils.equals("file", scheme)) {
            // if no scheme, use http as default
            sb.append("http:").append(url);
        } else {
            sb.append(url);
        }
        Activity currentActivity = WXApplication.instance.currentActivity.get();
        Uri uri = Uri.parse(sb.toString());
        Intent intent = new Intent(currentActivity, WXDialogPageActivity.class);
        intent.setAction(WEEX_ACTION);
        intent.setData(uri);
        intent.addCategory(WEEX_CATEGORY);
        currentActivity.startActivity(intent);
        currentActivity.overridePendingTransition(0, 0);
    }

    @JSMethod(uiThread = true)
    public void closeDialogWindow() {
        // Works like popBack: whatever WXBaseActivity hosts this instance is finished, dialog page
        // or not.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXBaseActivity) {
            ((WXBaseActivity) context).finish();
        }
    }

    @JSMethod(uiThread = true)
    public void leftBarButtonPopExit(JSCallback callback) {
        // Only a WXPageActivity keeps the callback; for other contexts the call does nothing.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXPageActivity) {
            // 保存左侧返回按钮的回调
            ((WXPageActivity) context).leftBarCallback = callback;
        }
    }
}
