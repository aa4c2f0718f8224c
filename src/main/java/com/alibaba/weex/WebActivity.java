/*
 * Shows a web page in a full-size AgentWeb view placed inside the layout's main LinearLayout. The
 * intent's "title" extra is shown in a dark action bar, and its "url" extra is loaded. On
 * recreation from saved state, the method returns before inflating anything.
 */
package com.alibaba.weex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrilin.meetinstarry.R;

import com.just.agentweb.AgentWeb;

import java.util.Objects;

public class WebActivity extends WXBaseActivity {
    public TextView titleView;
    public RelativeLayout actionBarView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        setContentView(R.layout.web_view);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        String title = intent.getStringExtra("title");

        titleView = findViewById(R.id.tv_actionbar_title);
        titleView.setText(title);

        actionBarView = findViewById(R.id.actionbar);
        // Color.rgb with components 22, 24, 35 gives a near-black shade.
        actionBarView.setBackgroundColor(Color.rgb(22, 24, 35));

        LinearLayout main = findViewById(R.id.main);
        // build the web view inside the main layout and load the url
        AgentWeb.AgentBuilder agentBuilder = new AgentWeb.AgentBuilder(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The builder's fields are assigned directly, then handed whole to the AgentWeb
        // constructor.
        agentBuilder.mViewGroup = main;
        agentBuilder.mLayoutParams = layoutParams;
        agentBuilder.mEnableIndicator = true;
        // The container is required non-null only when mTag is 1; requireNonNull then throws
        // NullPointerException with this message.
        if (agentBuilder.mTag == 1) {
            Objects.requireNonNull(main, "ViewGroup is null,Please check your parameters .");
        }
        AgentWeb.PreAgentWeb preparedAgent = new AgentWeb.PreAgentWeb(new AgentWeb(agentBuilder, null));
        // ready() prepares the AgentWeb before go(url) loads the address from the intent.
        preparedAgent.ready();
        preparedAgent.go(url);

    }

}
