/*
 * Holds the text and layout views of one chat profile item, which ButterKnife looks up in a given
 * view, plus the Context the caller passes in.
 */
package com.chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrilin.meetinstarry.R;

public class ChatProfileViewHolder {

    public Context context;

    @BindView(R.id.chat_item_profile)
    public TextView chatItemProfile;

    @BindView(R.id.chat_item_red)
    public LinearLayout chatItemRedLayout;

    @BindView(R.id.chat_relation_hint)
    public LinearLayout chatRelationHint;

    @BindView(R.id.chat_relation_hint_left)
    public TextView chatRelationHintLeft;

    @BindView(R.id.chat_relation_hint_url)
    public TextView chatRelationHintUrl;

    @BindView(R.id.red_content)
    public TextView redCcontent;

    @BindView(R.id.red_packet)
    public TextView redPacket;

    /**
     * ButterKnife.bind throws IllegalStateException if an annotated id is missing from view or has
     * another view class, so view must come from the matching layout.
     */
    public ChatProfileViewHolder(Context context, View view){
        ButterKnife.bind(this, view);
        this.context = context;
    }

}
