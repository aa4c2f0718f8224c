/*
 * Each tab owns a Weex instance that renders an asset bundle into a FrameLayout and follows the
 * fragment's lifecycle. The instance is made and rendered in onCreateView, paused and resumed with
 * the fragment, and destroyed along with its view. The arguments from newInstance carry the bundle
 * URL and tab index, and both are also passed to the bundle as options. The rendered root view
 * arrives later through onViewCreated and is added to container then.
 */
package com.alibaba.weex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.RenderContainer;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.utils.WXFileUtils;

import java.util.HashMap;

/**
 * One main tab: renders its bundle (file://assets/...) into container like WXPageActivity does.
 */
public class TabFragment extends Fragment implements IWXRenderListener {
    public ViewGroup container;
    public WXSDKInstance wxInstance;

    public static TabFragment newInstance(String bundleUrl, String index) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putString("bundleUrl", bundleUrl);
        args.putString("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // A new container and Weex instance are made each time the view is recreated, matching the
        // destroy in onDestroyView.
        container = new FrameLayout(requireContext());
        String bundleUrl = requireArguments().getString("bundleUrl");
        wxInstance = new WXSDKInstance(requireContext());
        wxInstance.setRenderContainer(new RenderContainer(requireContext()));
        wxInstance.registerRenderListener(this);
        HashMap<String, Object> options = new HashMap<>();
        options.put("bundleUrl", bundleUrl);
        options.put("index", requireArguments().getString("index"));
        String path = bundleUrl.replaceFirst("^file://assets/", "");
        // APPEND_ASYNC renders asynchronously, so the root view is not ready when render returns.
        wxInstance.render(path, WXFileUtils.loadAsset(path, requireContext()), options, null, WXRenderStrategy.APPEND_ASYNC);
        wxInstance.onActivityCreate();
        return container;
    }

    @Override
    public void onResume() {
        super.onResume();
        wxInstance.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        wxInstance.onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        wxInstance.onActivityStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying here pairs with the creation in onCreateView; wxInstance keeps the destroyed
        // instance until the view is made again.
        wxInstance.onActivityDestroy();
        wxInstance.destroy();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // A view that already has a parent cannot be added to another, so it is only added when it
        // has none.
        if (view.getParent() == null) {
            container.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }
}
