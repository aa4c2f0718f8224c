/*
 * Holds the views of one received chat item so that display code can show the section that fits a
 * message: relation request, IM text, red packet, invitation, gift, dice, video, voice, marriage
 * or divorce. ButterKnife fills the fields in the constructor. The helpers format a seconds count
 * as mm:ss, switch the divorce section between its agree/refuse row and a single status button,
 * and give the voice icon a Fresco controller.
 */
package com.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;

import sdk.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;

import java.util.regex.Pattern;

/**
 * @file: ChatAcceptViewHolder
 * @desc: 聊天界面消息,item页面控件绑定
 */

public class ChatAcceptViewHolder {
    // 匹配方括号包裹的文本，如 [xxx]
    public static final Pattern BRACKET_PATTERN = Pattern.compile("\\[(\\S+?)\\]");
    @BindView(R.id.chat_item_header)
    public SimpleDraweeView chatItemHeader;
    @BindView(R.id.chat_item_layout)
    public LinearLayout chatItemLayout;
    //关系布局
    @BindView(R.id.chat_build_relation)
    public RelativeLayout buildRelationLayout;
    @BindView(R.id.chat_build_relation_icon)
    public ImageView buildRelationIcon;
    @BindView(R.id.chat_build_relation_left)
    public SimpleDraweeView buildRelationLeftAvator;
    @BindView(R.id.chat_build_relation_right)
    public SimpleDraweeView buildRelationRightAvator;
    @BindView(R.id.chat_build_relation_left_nick)
    public TextView buildRelationLeftTips;
    @BindView(R.id.chat_build_relation_right_nick)
    public TextView buildRelationRightTips;
    @BindView(R.id.chat_build_relation_tips)
    public TextView buildRelationTips;
    @BindView(R.id.chat_build_relation_agree)
    public Button buildRelationAgree;
    @BindView(R.id.chat_build_relation_refuse)
    public Button buildRelationRefuse;
    @BindView(R.id.chat_build_relation_buttons)
    public LinearLayout buildRelationButtons;
    @BindView(R.id.chat_build_relation_button)
    public Button buildRelationButton;
    @BindView(R.id.chat_im)
    public LinearLayout mChatImLayout;
    //IM 消息
    @BindView(R.id.chat_im_text)
    public TextView chatImText;
    @BindView(R.id.chat_item_layout_content)
    public LinearLayout chatItemLayoutContent;
    @BindView(R.id.chat_item_header_lace)
    public SimpleDraweeView chatItemHeaderLace;
    @BindView(R.id.chat_item_content_text)
    public TextView chatItemContentText;
    @BindView(R.id.video_duration)
    public TextView videoDuration;
    @BindView(R.id.video_duration_area)
    public LinearLayout videoDurationArea;

    //私发红包
    @BindView(R.id.chat_red_image)
    public ImageView chatRedImage;
    @BindView(R.id.chat_red_type)
    public TextView chatRedType;
    @BindView(R.id.chat_red_name)
    public TextView chatRedName;
    @BindView(R.id.chat_red_sepa)
    public View chatRedSepa;
    @BindView(R.id.chat_red_tips)
    public TextView chatRedTips;
    @BindView(R.id.chat_red_packet)
    public LinearLayout chatItemLayoutRed;
    @BindView(R.id.chat_invitation_header)
    public SimpleDraweeView chatInvitationHeader;
    @BindView(R.id.chat_invitation_name)
    public TextView chatInvitationName;
    @BindView(R.id.chat_invitation_join)
    public Button chatInvitationJoin;
    @BindView(R.id.chat_hello)
    public RelativeLayout helloLayout;
    @BindView(R.id.chat_hello_text)
    public TextView helloLayoutText;
    @BindView(R.id.chat_hello_image)
    public SimpleDraweeView helloLayoutImage;

    @BindView(R.id.gift_view)
    public LinearLayout giftView;
    @BindView(R.id.gift_icon)
    public ImageView giftIcon;
    @BindView(R.id.gift_title)
    public TextView giftTitle;
    @BindView(R.id.gift_info)
    public TextView giftInfo;
    @BindView(R.id.gift_info_left)
    public TextView giftInfoLeft;
    @BindView(R.id.gift_bless)
    public TextView giftBless;
    @BindView(R.id.gift_bottom)
    public LinearLayout giftBottom;

    @BindView(R.id.dice)
    public SimpleDraweeView dice;
    @BindView(R.id.hello)
    public ImageView hello;
    @BindView(R.id.hello_lamp)
    public ImageView hello_lamp;
    //视频
    @BindView(R.id.video_play)
    public LinearLayout videoPlay;
    /**
     * This id comes from org.apache.weex.R, not the app's R, so the lookup uses that library's id
     * value.
     */
    @BindView(org.apache.weex.R.id.image)
    public SimpleDraweeView image;
    @BindView(R.id.video)
    public SimpleDraweeView video;
    @BindView(R.id.video_view)
    public RelativeLayout videoView;

    @BindView(R.id.voice_time_layout)
    public LinearLayout voiceTimeLayout;

    @BindView(R.id.tv_voice_time)
    public TextView voiceTimeTv;

    @BindView(R.id.voice_icon)
    public SimpleDraweeView voiceDraweeView;

    @BindView(R.id.voice_alert)
    public ImageView voiceAlert;

    @BindView(R.id.chat_marriage_view)
    public LinearLayout marriageViewLayout;
    @BindView(R.id.chat_marriage_gift)
    public SimpleDraweeView chatMarriageGift;
    @BindView(R.id.chat_marriage_name)
    public TextView chatMarriageName;

    @BindView(R.id.chat_marriage_tips)
    public TextView chatMarriageTips;
    @BindView(R.id.chat_marriage_button)
    public Button chatMarriageButton;

    @BindView(R.id.chat_divorce_name)
    public TextView chatDivorceName;
    @BindView(R.id.chat_divorce_tips)
    public TextView chatDivorceTips;
    @BindView(R.id.chat_divorce_agree)
    public Button chatDivorceAgree;
    @BindView(R.id.chat_divorce_refuse)
    public Button chatDivorceRefuse;
    @BindView(R.id.chat_divorce_buttons)
    public LinearLayout chatDivorceButtons;
    @BindView(R.id.chat_divorce_button)
    public Button chatDivorceButton;
    @BindView(R.id.chat_divorce_view)
    public LinearLayout divorceViewLayout;
    @BindView(R.id.chat_invitation_view)
    public LinearLayout invitationViewLayout;

    /**
     * Stored as given; no method here uses it.
     */
    public Handler handler;
    public Context context;


    /**
     * Both flags start false, and no method in this class changes them.
     */
    public boolean hasLink = false;
    public boolean menuShowing = false;


    /**
     * Binding must happen before any method touches a view. The voice loaders need context to
     * resolve resource Uris.
     */
    public ChatAcceptViewHolder(Context context, View view, Handler handler) {
        ButterKnife.bind(this, view);
        this.handler = handler;
        this.context = context;
    }

    /**
     * 格式化时长
     */
    public final String formatDuration(String duration) {
        // An empty string gives "". A null argument throws NullPointerException, and text that is
        // not numeric throws NumberFormatException from parseInt.
        if (duration.isEmpty()) {
            return "";
        }
        // For example, "125" gives min 2 and d 5, so the result is "02:05". Minutes are not
        // capped, so "3725" gives "62:05".
        int d = Integer.parseInt(duration);
        int min = d / 60;
        d = d - min * 60;
        int sec = d % 60;
        return (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }


    /**
     * Codes match CancelDivorce.state: "1" agreed, "2" refused, "3" countdown ended, "4" no longer
     * valid. Any other value, including "0", shows the agree/refuse row. A null state throws on
     * equals.
     */
    public void updateDivorceState(String state, String duration) {
        if (state.equals("1")) {
            chatDivorceButton.setVisibility(View.VISIBLE);
            chatDivorceButtons.setVisibility(View.GONE);
            chatDivorceButton.setText("已同意");
        } else if (state.equals("2")) {
            chatDivorceButton.setVisibility(View.VISIBLE);
            chatDivorceButtons.setVisibility(View.GONE);
            chatDivorceButton.setText("已拒绝");
        } else if (state.equals("3")) {
            chatDivorceButton.setVisibility(View.VISIBLE);
            chatDivorceButtons.setVisibility(View.GONE);
            // duration goes into the text exactly as passed, without formatDuration.
            chatDivorceButton.setText("超过" + duration + "，已自动解除关系");
        } else if (state.equals("4")) {
            chatDivorceButton.setVisibility(View.VISIBLE);
            chatDivorceButtons.setVisibility(View.GONE);
            chatDivorceButton.setText("已失效");
        } else {
            // Hiding the status button and showing the buttons resets a view reused from an
            // earlier item.
            chatDivorceButton.setVisibility(View.GONE);
            chatDivorceButtons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as loadVoiceAcceptMipmap except for the drawable resource and turning on auto-play
     * animations on the builder before building.
     */
    public void loadVoiceAcceptDrawable() {
        Uri uri = CommonUtils.getResourceUri(context, (R.drawable.msg_voice_accept));
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri);
        // Auto-play starts an animated image as soon as it loads, instead of waiting for an
        // explicit start.
        builder.setAutoPlayAnimations(true);
        DraweeController controller = builder.build();
        // setController replaces any earlier controller, so either loader can swap the icon on a
        // reused view.
        voiceDraweeView.setController(controller);
    }

    /**
     * Builds with the builder defaults, so auto-play stays off and an animated image does not
     * start by itself.
     */
    public void loadVoiceAcceptMipmap() {
        Uri uri = CommonUtils.getResourceUri(context, (R.mipmap.chat_voice_accept));
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        voiceDraweeView.setController(controller);
    }


}
