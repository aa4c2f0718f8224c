/*
 * Fills the 59 view fields of a ChatSendViewHolder from a source view and clears all of them again
 * on unbind. The constructor pairs each field with a resource id and an expected view class and
 * writes the result straight onto the target, so the holder's fields must be non-private and of a
 * type that accepts the looked-up view. ButterKnife.bind(holder, view) reaches this class through
 * its name. unbind nulls the same 59 fields in the same order and may be called once per binding.
 */
package com.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;

public class ChatSendViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; a null value marks the bindings as already
   * cleared.
   */
  public ChatSendViewHolder target;

  @UiThread
  public ChatSendViewHolder_ViewBinding(ChatSendViewHolder target, View source) {
    this.target = target;

    // SimpleDraweeView extends ImageView, but the class check goes only one way: a plain ImageView
    // under chat_item_header or chat_item_header_lace fails the check.
    target.chatItemHeader = Utils.findRequiredViewAsType(source, R.id.chat_item_header, "field 'chatItemHeader'", SimpleDraweeView.class);
    target.chatItemHeaderLace = Utils.findRequiredViewAsType(source, R.id.chat_item_header_lace, "field 'chatItemHeaderLace'", SimpleDraweeView.class);
    target.chatItemContentText = Utils.findRequiredViewAsType(source, R.id.chat_item_content_text, "field 'chatItemContentText'", TextView.class);
    target.chatItemLayoutContent = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'", LinearLayout.class);
    target.chatItemLayout = Utils.findRequiredViewAsType(source, R.id.chat_item_layout, "field 'chatItemLayout'", LinearLayout.class);
    // dice must be a SimpleDraweeView, while hello and hello_lamp only need to be ImageView, so
    // the layout tags for these three ids cannot be swapped freely.
    target.dice = Utils.findRequiredViewAsType(source, R.id.dice, "field 'dice'", SimpleDraweeView.class);
    target.hello = Utils.findRequiredViewAsType(source, R.id.hello, "field 'hello'", ImageView.class);
    target.hello_lamp = Utils.findRequiredViewAsType(source, R.id.hello_lamp, "field 'hello_lamp'", ImageView.class);
    // The field imageLinearlayout takes the id image_view and is a LinearLayout, not an image
    // view. Field names and ids differ in several places, so when editing, match lines by id.
    target.imageLinearlayout = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageLinearlayout'", LinearLayout.class);
    // Only this lookup takes its id from org.apache.weex.R instead of the app's R. The layout
    // inflated for source must contain a view whose id equals that library constant.
    target.image = Utils.findRequiredViewAsType(source, org.apache.weex.R.id.image, "field 'image'", SimpleDraweeView.class);
    // The image and video views each have their own failure icon id, send_image_failed_icon and
    // send_video_failed_icon. send_msg_failed is bound once, to failedLayout.
    target.imageFailedImage = Utils.findRequiredViewAsType(source, R.id.send_image_failed_icon, "field 'imageFailedImage'", ImageView.class);
    target.failedLayout = Utils.findRequiredViewAsType(source, R.id.send_msg_failed, "field 'failedLayout'", LinearLayout.class);
    // The nine video lookups, from video_view through video_progress, mix LinearLayout, ImageView,
    // RelativeLayout, SimpleDraweeView and TextView. videoArea is the only RelativeLayout among
    // them.
    target.videoLinearlayout = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoLinearlayout'", LinearLayout.class);
    target.videoFailedImage = Utils.findRequiredViewAsType(source, R.id.send_video_failed_icon, "field 'videoFailedImage'", ImageView.class);
    target.videoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'videoArea'", RelativeLayout.class);
    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", LinearLayout.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", SimpleDraweeView.class);
    target.videoDurationArea = Utils.findRequiredViewAsType(source, R.id.video_duration_area, "field 'videoDurationArea'", LinearLayout.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.videoProgressArea = Utils.findRequiredViewAsType(source, R.id.video_progress_area, "field 'videoProgressArea'", LinearLayout.class);
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", TextView.class);
    // voiceTimeTv reads tv_voice_time and voiceDraweeView reads voice_icon; these names do not
    // mirror their ids.
    target.voiceTimeLayout = Utils.findRequiredViewAsType(source, R.id.voice_time_layout, "field 'voiceTimeLayout'", LinearLayout.class);
    target.voiceTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_voice_time, "field 'voiceTimeTv'", TextView.class);
    target.voiceDraweeView = Utils.findRequiredViewAsType(source, R.id.voice_icon, "field 'voiceDraweeView'", SimpleDraweeView.class);
    // The seven gift lookups run from gift_view to gift_info_left, with only gift_icon checked as
    // ImageView.
    target.giftView = Utils.findRequiredViewAsType(source, R.id.gift_view, "field 'giftView'", LinearLayout.class);
    target.giftIcon = Utils.findRequiredViewAsType(source, R.id.gift_icon, "field 'giftIcon'", ImageView.class);
    target.giftTitle = Utils.findRequiredViewAsType(source, R.id.gift_title, "field 'giftTitle'", TextView.class);
    target.giftBless = Utils.findRequiredViewAsType(source, R.id.gift_bless, "field 'giftBless'", TextView.class);
    target.giftBottom = Utils.findRequiredViewAsType(source, R.id.gift_bottom, "field 'giftBottom'", LinearLayout.class);
    target.giftInfo = Utils.findRequiredViewAsType(source, R.id.gift_info, "field 'giftInfo'", TextView.class);
    target.giftInfoLeft = Utils.findRequiredViewAsType(source, R.id.gift_info_left, "field 'giftInfoLeft'", TextView.class);
    // chat_invitation_join must be a Button, one of five Button lookups in this constructor.
    target.invitationViewLayout = Utils.findRequiredViewAsType(source, R.id.chat_invitation_view, "field 'invitationViewLayout'", LinearLayout.class);
    target.chatInvitationHeader = Utils.findRequiredViewAsType(source, R.id.chat_invitation_header, "field 'chatInvitationHeader'", SimpleDraweeView.class);
    target.chatInvitationName = Utils.findRequiredViewAsType(source, R.id.chat_invitation_name, "field 'chatInvitationName'", TextView.class);
    target.chatInvitationJoin = Utils.findRequiredViewAsType(source, R.id.chat_invitation_join, "field 'chatInvitationJoin'", Button.class);
    // The field chatItemLayoutRed reads chat_red_packet, not an id with the chat_item prefix.
    target.chatItemLayoutRed = Utils.findRequiredViewAsType(source, R.id.chat_red_packet, "field 'chatItemLayoutRed'", LinearLayout.class);
    target.chatRedImage = Utils.findRequiredViewAsType(source, R.id.chat_red_image, "field 'chatRedImage'", ImageView.class);
    // chatRedSepa is the only lookup made with findRequiredView. It checks that the id is present
    // but applies no class check, so any View under that id is accepted.
    target.chatRedSepa = Utils.findRequiredView(source, R.id.chat_red_sepa, "field 'chatRedSepa'");
    target.chatRedName = Utils.findRequiredViewAsType(source, R.id.chat_red_name, "field 'chatRedName'", TextView.class);
    target.chatRedTips = Utils.findRequiredViewAsType(source, R.id.chat_red_tips, "field 'chatRedTips'", TextView.class);
    target.chatRedType = Utils.findRequiredViewAsType(source, R.id.chat_red_type, "field 'chatRedType'", TextView.class);
    // In this group, chatMarriageGift is the only SimpleDraweeView. The others are TextViews and a
    // Button.
    target.marriageViewLayout = Utils.findRequiredViewAsType(source, R.id.chat_marriage_view, "field 'marriageViewLayout'", LinearLayout.class);
    target.chatMarriageName = Utils.findRequiredViewAsType(source, R.id.chat_marriage_name, "field 'chatMarriageName'", TextView.class);
    target.chatMarriageTips = Utils.findRequiredViewAsType(source, R.id.chat_marriage_tips, "field 'chatMarriageTips'", TextView.class);
    target.chatMarriageGift = Utils.findRequiredViewAsType(source, R.id.chat_marriage_gift, "field 'chatMarriageGift'", SimpleDraweeView.class);
    target.chatMarriageButton = Utils.findRequiredViewAsType(source, R.id.chat_marriage_button, "field 'chatMarriageButton'", Button.class);
    target.divorceViewLayout = Utils.findRequiredViewAsType(source, R.id.chat_divorce_view, "field 'divorceViewLayout'", LinearLayout.class);
    target.chatDivorceName = Utils.findRequiredViewAsType(source, R.id.chat_divorce_name, "field 'chatDivorceName'", TextView.class);
    target.chatDivorceTips = Utils.findRequiredViewAsType(source, R.id.chat_divorce_tips, "field 'chatDivorceTips'", TextView.class);
    target.chatDivorceButton = Utils.findRequiredViewAsType(source, R.id.chat_divorce_button, "field 'chatDivorceButton'", Button.class);
    target.chatCancelButton = Utils.findRequiredViewAsType(source, R.id.chat_cancel_button, "field 'chatCancelButton'", Button.class);
    // buildRelationLayout is the second and last RelativeLayout lookup. The ids
    // chat_build_relation_left_nick and chat_build_relation_right_nick fill the fields
    // buildRelationLeftTips and buildRelationRightTips.
    target.buildRelationLayout = Utils.findRequiredViewAsType(source, R.id.chat_build_relation, "field 'buildRelationLayout'", RelativeLayout.class);
    target.buildRelationIcon = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_icon, "field 'buildRelationIcon'", ImageView.class);
    target.buildRelationLeftAvator = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_left, "field 'buildRelationLeftAvator'", SimpleDraweeView.class);
    target.buildRelationRightAvator = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_right, "field 'buildRelationRightAvator'", SimpleDraweeView.class);
    target.buildRelationLeftTips = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_left_nick, "field 'buildRelationLeftTips'", TextView.class);
    target.buildRelationRightTips = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_right_nick, "field 'buildRelationRightTips'", TextView.class);
    target.buildRelationTips = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_tips, "field 'buildRelationTips'", TextView.class);
    // This is the last of the 59 lookups. Any field added to this list also needs a null
    // assignment in unbind, or the holder keeps that view after unbinding.
    target.buildRelationButton = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_button, "field 'buildRelationButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSendViewHolder target = this.target;
    // A null target means this binding was already cleared, so a repeated call throws instead of
    // returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the constructor's order so the holder no longer references the
    // views. Any code reading them afterwards gets null.
    target.chatItemHeader = null;
    target.chatItemHeaderLace = null;
    target.chatItemContentText = null;
    target.chatItemLayoutContent = null;
    target.chatItemLayout = null;
    target.dice = null;
    target.hello = null;
    target.hello_lamp = null;
    target.imageLinearlayout = null;
    target.image = null;
    target.imageFailedImage = null;
    target.failedLayout = null;
    target.videoLinearlayout = null;
    target.videoFailedImage = null;
    target.videoArea = null;
    target.videoPlay = null;
    target.video = null;
    target.videoDurationArea = null;
    target.videoDuration = null;
    target.videoProgressArea = null;
    target.videoProgress = null;
    target.voiceTimeLayout = null;
    target.voiceTimeTv = null;
    target.voiceDraweeView = null;
    target.giftView = null;
    target.giftIcon = null;
    target.giftTitle = null;
    target.giftBless = null;
    target.giftBottom = null;
    target.giftInfo = null;
    target.giftInfoLeft = null;
    target.invitationViewLayout = null;
    target.chatInvitationHeader = null;
    target.chatInvitationName = null;
    target.chatInvitationJoin = null;
    target.chatItemLayoutRed = null;
    target.chatRedImage = null;
    // chatRedSepa is nulled like the typed fields, even though it was bound without a class check.
    target.chatRedSepa = null;
    target.chatRedName = null;
    target.chatRedTips = null;
    target.chatRedType = null;
    target.marriageViewLayout = null;
    target.chatMarriageName = null;
    target.chatMarriageTips = null;
    target.chatMarriageGift = null;
    target.chatMarriageButton = null;
    target.divorceViewLayout = null;
    target.chatDivorceName = null;
    target.chatDivorceTips = null;
    target.chatDivorceButton = null;
    target.chatCancelButton = null;
    target.buildRelationLayout = null;
    target.buildRelationIcon = null;
    target.buildRelationLeftAvator = null;
    target.buildRelationRightAvator = null;
    target.buildRelationLeftTips = null;
    target.buildRelationRightTips = null;
    target.buildRelationTips = null;
    // This closes the list of 59 fields and mirrors the constructor's last lookup.
    target.buildRelationButton = null;
  }
}
