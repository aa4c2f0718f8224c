package com.alibaba.weex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrilin.meetinstarry.R;

import h.t.a.d_2;

import java.util.Objects;

public class WebActivity extends WXBaseActivity {
    public TextView titleView;
    public RelativeLayout actionBarView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated from saved state, nothing is set up: no layout, no title and no web view.
        if (savedInstanceState != null) {
            return;
        }
        setContentView(R.layout.web_view);
        Intent intent = getIntent();
        // Both values come from intent extras. A missing title shows an empty action bar title.
        String url = intent.getStringExtra("url");

        String title = intent.getStringExtra("title");

        titleView = findViewById(R.id.tv_actionbar_title);
        titleView.setText(title);

        actionBarView = findViewById(R.id.actionbar);
        // The action bar is dark, rgb(22, 24, 35), which is 0xFF161823.
        actionBarView.setBackgroundColor(Color.rgb(22, 24, 35));

        LinearLayout main = findViewById(R.id.main);
        // build the web view inside the main layout and load the url
        d_2.b_2 agentBuilder = new d_2.b_2(this);
        // The web view fills the main layout in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        agentBuilder.b = main;
        agentBuilder.d = layoutParams;
        agentBuilder.c = true;
        if (agentBuilder.i == 1) {
            Objects.requireNonNull(main, "ViewGroup is null,Please check your parameters .");
        }
        d_2.c_2 preparedAgent = new d_2.c_2(new d_2(agentBuilder, null));
        preparedAgent.b();
        preparedAgent.a(url);

    }

}
