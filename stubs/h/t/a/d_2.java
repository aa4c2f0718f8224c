// Stand-in for AgentWeb (obfuscated as h.t.a.d_2; library not served by any registry): puts a WebView into the builder's parent and loads URLs into it.
package h.t.a;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

public class d_2 {
    private final WebView webView;

    /** The second argument is unused (the app passes null). */
    public d_2(b_2 builder, Object unused) {
        ViewGroup parent = Objects.requireNonNull(builder.b, "ViewGroup is null,Please check your parameters .");
        webView = new WebView(builder.a);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (builder.d != null) {
            parent.addView(webView, builder.d);
        } else {
            parent.addView(webView);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /** Builder. */
    public static class b_2 {
        public final Activity a;
        /** Parent the WebView is added to. */
        public ViewGroup b;
        /** Default-indicator flag (kept; this stand-in draws no indicator). */
        public boolean c;
        /** Layout params for the WebView in {@link #b}. */
        public ViewGroup.LayoutParams d;
        /** Tag: 1 means the parent must be set. */
        public int i = 1;

        public b_2(Activity activity) {
            this.a = activity;
        }
    }

    /** Prepared AgentWeb: b() = ready, a(url) = go. */
    public static class c_2 {
        private final d_2 agent;
        private boolean ready;

        public c_2(d_2 agent) {
            this.agent = agent;
        }

        public c_2 b() {
            ready = true;
            return this;
        }

        public d_2 a(String url) {
            if (!ready) {
                b();
            }
            agent.webView.loadUrl(url);
            return agent;
        }
    }
}
