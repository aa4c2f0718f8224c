/*
 * A list footer that inflates a layout holding a progress indicator and a hint text, and switches
 * between normal, ready and loading looks. A pulling list stretches the footer by changing the
 * bottom margin of the inflated content and reads it back through the margin getter. setState only
 * touches the views when the state actually changes.
 */
package com.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrilin.meetinstarry.R;

public class XFooterView
    extends LinearLayout
{
    public static final int STATE_LOADING = 2;//加载中
    public static final int STATE_NORMAL = 0;//normal
    public static final int STATE_READY = 1; //释放加载

    /**
     * Starts as normal, so setState(STATE_NORMAL) on a fresh footer returns early and leaves the
     * hint as the layout defines it.
     */
    public int state = STATE_NORMAL;
    public View progressBar;
    public Animation rotateUpAnimation;
    public Animation rotateDownAnimation;

    public TextView hintText;
    public View contentView;

    public XFooterView(Context context)
    {
        super(context);

        contentView =  LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
        contentView.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);

        progressBar = contentView.findViewById(R.id.footer_progressbar);
        hintText = contentView.findViewById(R.id.footer_hint_text);

        rotateUpAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }

    public int getBottomMargin()
    {
        // The cast relies on the LinearLayout params set on contentView in the constructor.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void setBottomMargin(int height)
    {
        // Negative values are ignored and the old margin stays, unlike the header, which clamps to
        // 0.
        if (height < 0)
        {
            return;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }


    public void setState(int state)
    {

        // A repeated state is a no-op, so views are not reset on every drag move.
        if (state == this.state) {
            return;
        }

        // Loading shows only the progress indicator; every other state shows only the hint.
        if (state == STATE_LOADING){

            progressBar.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.INVISIBLE);
        }else{

            hintText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state){
            case STATE_NORMAL:
                hintText.setText(R.string.footer_hint_load_normal);
            break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    hintText.setText(R.string.footer_hint_load_ready);
                }
                break;
            case STATE_LOADING:
                break;
            default:
        }
        // The new state is stored last, so the checks above still compare against the previous
        // state.
        this.state = state;
    }

}
