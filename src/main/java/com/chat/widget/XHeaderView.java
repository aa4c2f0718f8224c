/*
 * A list header whose inflated child's layout height sets how much of it shows. It starts at
 * height 0 with bottom gravity, so its content appears from the bottom edge as the height grows.
 * The state value is only stored here.
 */
package com.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalrilin.meetinstarry.R;

public class XHeaderView
    extends LinearLayout
{

    public LinearLayout headerView;
    public int state = STATE_NORMAL;
    public boolean enabled;
    public XHeaderView(Context context)
    {
        super(context);


        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_header, null);
        // Height 0 keeps the header fully hidden until a pull sets a height.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
    }

    public int getVisibleHeight()
    {
        return headerView.getLayoutParams().height;
    }

    public void setState(int state)
    {
        // The early return needs both an unchanged state and enabled; enabled starts false, so by
        // default every call stores the state.
        if (state == this.state && enabled)
        {
            enabled = true;
            return;
        }
        this.state = state;
    }

    public void setVisibleHeight(int height)
    {
        // Negative heights clamp to 0, so a drag that would give -15 just hides the header.
        if (height < 0)
        {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
}
