// Stand-in for AgentWeb (library not served by any registry): puts a WebView into the builder's parent and loads URLs into it.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

public class AgentWeb {
    private final WebView webView;

    /** The second argument is unused (the app passes null). */
    public AgentWeb(AgentBuilder builder, Object unused) {
        ViewGroup parent = Objects.requireNonNull(builder.mViewGroup, "ViewGroup is null,Please check your parameters .");
        webView = new WebView(builder.mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (builder.mLayoutParams != null) {
            parent.addView(webView, builder.mLayoutParams);
        } else {
            parent.addView(webView);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /** Builder. */
    public static class AgentBuilder {
        public final Activity mActivity;
        /** Parent the WebView is added to. */
        public ViewGroup mViewGroup;
        /** Default-indicator flag (kept; this stand-in draws no indicator). */
        public boolean mEnableIndicator;
        /** Layout params for the WebView in {@link #mViewGroup}. */
        public ViewGroup.LayoutParams mLayoutParams;
        /** Tag: 1 means the parent must be set. */
        public int mTag = 1;

        public AgentBuilder(Activity activity) {
            this.mActivity = activity;
        }
    }

    /** Prepared AgentWeb: ready(), then go(url). */
    public static class PreAgentWeb {
        private final AgentWeb agent;
        private boolean ready;

        public PreAgentWeb(AgentWeb agent) {
            this.agent = agent;
        }

        public PreAgentWeb ready() {
            ready = true;
            return this;
        }

        public AgentWeb go(String url) {
            if (!ready) {
                ready();
            }
            agent.webView.loadUrl(url);
            return agent;
        }
    }
}
