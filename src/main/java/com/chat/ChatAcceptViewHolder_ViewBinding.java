/*
 * Looks up each child view of one chat list row by resource id and stores it in the matching field
 * of a ChatAcceptViewHolder, then clears those fields again in unbind. The constructor is marked
 * for the UI thread and takes the row's inflated root as source. Every lookup is required, so a
 * layout missing any of these ids, or holding a view of another class at one of them, makes
 * construction throw an IllegalStateException that names the field. The binding keeps the holder
 * from construction until unbind, which releases it, nulls every field the constructor set, and
 * can succeed only once.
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

/**
 * Implements ButterKnife's Unbinder, so the owner can keep this object and later drop all of the
 * holder's view references with a single unbind call.
 */
public class ChatAcceptViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills. It is set by the constructor and stays non-null
   * until the first unbind, which uses a null here to detect a repeated call.
   */
  public ChatAcceptViewHolder holder;

  @UiThread
  public ChatAcceptViewHolder_ViewBinding(ChatAcceptViewHolder holder, View source) {
    // Stored before any lookup so that unbind can reach the same holder later. If a lookup below
    // throws, the constructor never completes and no binding is handed back.
    this.holder = holder;

    // Each call searches source for the id and casts the result to the given class. The quoted
    // string appears only in the exception message when the id is absent or the cast fails. Every
    // id in this constructor must exist in the one row layout passed as source, including the
    // groups that follow the prefixes video, red, voice, gift, invitation, marriage, divorce,
    // hello, im and build relation.
    holder.chatItemHeader = Utils.findRequiredViewAsType(source, R.id.chat_item_header, "field 'chatItemHeader'", SimpleDraweeView.class);
    holder.chatItemHeaderLace = Utils.findRequiredViewAsType(source, R.id.chat_item_header_lace, "field 'chatItemHeaderLace'", SimpleDraweeView.class);
    holder.chatItemContentText = Utils.findRequiredViewAsType(source, R.id.chat_item_content_text, "field 'chatItemContentText'", TextView.class);
    holder.chatItemLayoutContent = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'", LinearLayout.class);
    holder.chatItemLayout = Utils.findRequiredViewAsType(source, R.id.chat_item_layout, "field 'chatItemLayout'", LinearLayout.class);
    holder.hello = Utils.findRequiredViewAsType(source, R.id.hello, "field 'hello'", ImageView.class);
    holder.hello_lamp = Utils.findRequiredViewAsType(source, R.id.hello_lamp, "field 'hello_lamp'", ImageView.class);
    holder.dice = Utils.findRequiredViewAsType(source, R.id.dice, "field 'dice'", SimpleDraweeView.class);
    // This id comes from the org.apache.weex R class rather than the app's own R. The lookup still
    // searches the same source view, so the row layout must contain a view with that id value.
    holder.image = Utils.findRequiredViewAsType(source, org.apache.weex.R.id.image, "field 'image'", SimpleDraweeView.class);
    // videoView is cast to RelativeLayout while video below is a SimpleDraweeView. Changing either
    // element's tag in the layout needs the class here and the field's declared type changed
    // together, or the cast throws at bind time.
    holder.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", RelativeLayout.class);
    holder.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", SimpleDraweeView.class);
    holder.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", LinearLayout.class);
    holder.videoDurationArea = Utils.findRequiredViewAsType(source, R.id.video_duration_area, "field 'videoDurationArea'", LinearLayout.class);
    holder.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    holder.chatItemLayoutRed = Utils.findRequiredViewAsType(source, R.id.chat_red_packet, "field 'chatItemLayoutRed'", LinearLayout.class);
    holder.chatRedImage = Utils.findRequiredViewAsType(source, R.id.chat_red_image, "field 'chatRedImage'", ImageView.class);
    holder.chatRedName = Utils.findRequiredViewAsType(source, R.id.chat_red_name, "field 'chatRedName'", TextView.class);
    holder.chatRedTips = Utils.findRequiredViewAsType(source, R.id.chat_red_tips, "field 'chatRedTips'", TextView.class);
    holder.chatRedType = Utils.findRequiredViewAsType(source, R.id.chat_red_type, "field 'chatRedType'", TextView.class);
    // Bound with findRequiredView and no class, so chatRedSepa receives whatever View sits at this
    // id. Only a missing id fails here; a type mismatch cannot.
    holder.chatRedSepa = Utils.findRequiredView(source, R.id.chat_red_sepa, "field 'chatRedSepa'");
    holder.voiceTimeLayout = Utils.findRequiredViewAsType(source, R.id.voice_time_layout, "field 'voiceTimeLayout'", LinearLayout.class);
    holder.voiceTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_voice_time, "field 'voiceTimeTv'", TextView.class);
    holder.voiceDraweeView = Utils.findRequiredViewAsType(source, R.id.voice_icon, "field 'voiceDraweeView'", SimpleDraweeView.class);
    holder.voiceAlert = Utils.findRequiredViewAsType(source, R.id.voice_alert, "field 'voiceAlert'", ImageView.class);
    holder.giftView = Utils.findRequiredViewAsType(source, R.id.gift_view, "field 'giftView'", LinearLayout.class);
    holder.giftIcon = Utils.findRequiredViewAsType(source, R.id.gift_icon, "field 'giftIcon'", ImageView.class);
    holder.giftTitle = Utils.findRequiredViewAsType(source, R.id.gift_title, "field 'giftTitle'", TextView.class);
    holder.giftBless = Utils.findRequiredViewAsType(source, R.id.gift_bless, "field 'giftBless'", TextView.class);
    holder.giftBottom = Utils.findRequiredViewAsType(source, R.id.gift_bottom, "field 'giftBottom'", LinearLayout.class);
    holder.giftInfo = Utils.findRequiredViewAsType(source, R.id.gift_info, "field 'giftInfo'", TextView.class);
    holder.giftInfoLeft = Utils.findRequiredViewAsType(source, R.id.gift_info_left, "field 'giftInfoLeft'", TextView.class);
    holder.invitationViewLayout = Utils.findRequiredViewAsType(source, R.id.chat_invitation_view, "field 'invitationViewLayout'", LinearLayout.class);
    holder.chatInvitationHeader = Utils.findRequiredViewAsType(source, R.id.chat_invitation_header, "field 'chatInvitationHeader'", SimpleDraweeView.class);
    holder.chatInvitationName = Utils.findRequiredViewAsType(source, R.id.chat_invitation_name, "field 'chatInvitationName'", TextView.class);
    // The join, marriage, divorce and build relation action views are cast to Button. Replacing
    // one of them in the layout with a non-Button widget breaks binding for the whole row.
    holder.chatInvitationJoin = Utils.findRequiredViewAsType(source, R.id.chat_invitation_join, "field 'chatInvitationJoin'", Button.class);
    holder.marriageViewLayout = Utils.findRequiredViewAsType(source, R.id.chat_marriage_view, "field 'marriageViewLayout'", LinearLayout.class);
    holder.chatMarriageName = Utils.findRequiredViewAsType(source, R.id.chat_marriage_name, "field 'chatMarriageName'", TextView.class);
    holder.chatMarriageTips = Utils.findRequiredViewAsType(source, R.id.chat_marriage_tips, "field 'chatMarriageTips'", TextView.class);
    holder.chatMarriageGift = Utils.findRequiredViewAsType(source, R.id.chat_marriage_gift, "field 'chatMarriageGift'", SimpleDraweeView.class);
    holder.chatMarriageButton = Utils.findRequiredViewAsType(source, R.id.chat_marriage_button, "field 'chatMarriageButton'", Button.class);
    holder.divorceViewLayout = Utils.findRequiredViewAsType(source, R.id.chat_divorce_view, "field 'divorceViewLayout'", LinearLayout.class);
    holder.chatDivorceName = Utils.findRequiredViewAsType(source, R.id.chat_divorce_name, "field 'chatDivorceName'", TextView.class);
    holder.chatDivorceTips = Utils.findRequiredViewAsType(source, R.id.chat_divorce_tips, "field 'chatDivorceTips'", TextView.class);
    holder.chatDivorceButton = Utils.findRequiredViewAsType(source, R.id.chat_divorce_button, "field 'chatDivorceButton'", Button.class);
    holder.chatDivorceButtons = Utils.findRequiredViewAsType(source, R.id.chat_divorce_buttons, "field 'chatDivorceButtons'", LinearLayout.class);
    holder.chatDivorceAgree = Utils.findRequiredViewAsType(source, R.id.chat_divorce_agree, "field 'chatDivorceAgree'", Button.class);
    holder.chatDivorceRefuse = Utils.findRequiredViewAsType(source, R.id.chat_divorce_refuse, "field 'chatDivorceRefuse'", Button.class);
    holder.helloLayout = Utils.findRequiredViewAsType(source, R.id.chat_hello, "field 'helloLayout'", RelativeLayout.class);
    holder.helloLayoutImage = Utils.findRequiredViewAsType(source, R.id.chat_hello_image, "field 'helloLayoutImage'", SimpleDraweeView.class);
    holder.helloLayoutText = Utils.findRequiredViewAsType(source, R.id.chat_hello_text, "field 'helloLayoutText'", TextView.class);
    holder.mChatImLayout = Utils.findRequiredViewAsType(source, R.id.chat_im, "field 'mChatImLayout'", LinearLayout.class);
    holder.chatImText = Utils.findRequiredViewAsType(source, R.id.chat_im_text, "field 'chatImText'", TextView.class);
    holder.buildRelationLayout = Utils.findRequiredViewAsType(source, R.id.chat_build_relation, "field 'buildRelationLayout'", RelativeLayout.class);
    holder.buildRelationLeftAvator = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_left, "field 'buildRelationLeftAvator'", SimpleDraweeView.class);
    holder.buildRelationRightAvator = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_right, "field 'buildRelationRightAvator'", SimpleDraweeView.class);
    holder.buildRelationIcon = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_icon, "field 'buildRelationIcon'", ImageView.class);
    holder.buildRelationLeftTips = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_left_nick, "field 'buildRelationLeftTips'", TextView.class);
    holder.buildRelationRightTips = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_right_nick, "field 'buildRelationRightTips'", TextView.class);
    holder.buildRelationTips = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_tips, "field 'buildRelationTips'", TextView.class);
    holder.buildRelationButtons = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_buttons, "field 'buildRelationButtons'", LinearLayout.class);
    holder.buildRelationButton = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_button, "field 'buildRelationButton'", Button.class);
    holder.buildRelationRefuse = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_refuse, "field 'buildRelationRefuse'", Button.class);
    holder.buildRelationAgree = Utils.findRequiredViewAsType(source, R.id.chat_build_relation_agree, "field 'buildRelationAgree'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the holder can still be reached to clear its fields after this.holder
    // is nulled just below.
    ChatAcceptViewHolder holder = this.holder;
    // A null holder means unbind already ran. A second call throws instead of doing nothing, so
    // repeated unbinds show up at once.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the binding gives up its reference first, and any later call
    // stops at the check above.
    this.holder = null;

    // Nulls exactly the fields assigned in the constructor, in the same order. A field added to
    // the constructor needs a matching line here, or the holder keeps that view after unbind.
    holder.chatItemHeader = null;
    holder.chatItemHeaderLace = null;
    holder.chatItemContentText = null;
    holder.chatItemLayoutContent = null;
    holder.chatItemLayout = null;
    holder.hello = null;
    holder.hello_lamp = null;
    holder.dice = null;
    holder.image = null;
    holder.videoView = null;
    holder.video = null;
    holder.videoPlay = null;
    holder.videoDurationArea = null;
    holder.videoDuration = null;
    holder.chatItemLayoutRed = null;
    holder.chatRedImage = null;
    holder.chatRedName = null;
    holder.chatRedTips = null;
    holder.chatRedType = null;
    holder.chatRedSepa = null;
    holder.voiceTimeLayout = null;
    holder.voiceTimeTv = null;
    holder.voiceDraweeView = null;
    holder.voiceAlert = null;
    holder.giftView = null;
    holder.giftIcon = null;
    holder.giftTitle = null;
    holder.giftBless = null;
    holder.giftBottom = null;
    holder.giftInfo = null;
    holder.giftInfoLeft = null;
    holder.invitationViewLayout = null;
    holder.chatInvitationHeader = null;
    holder.chatInvitationName = null;
    holder.chatInvitationJoin = null;
    holder.marriageViewLayout = null;
    holder.chatMarriageName = null;
    holder.chatMarriageTips = null;
    holder.chatMarriageGift = null;
    holder.chatMarriageButton = null;
    holder.divorceViewLayout = null;
    holder.chatDivorceName = null;
    holder.chatDivorceTips = null;
    holder.chatDivorceButton = null;
    holder.chatDivorceButtons = null;
    holder.chatDivorceAgree = null;
    holder.chatDivorceRefuse = null;
    holder.helloLayout = null;
    holder.helloLayoutImage = null;
    holder.helloLayoutText = null;
    holder.mChatImLayout = null;
    holder.chatImText = null;
    holder.buildRelationLayout = null;
    holder.buildRelationLeftAvator = null;
    holder.buildRelationRightAvator = null;
    holder.buildRelationIcon = null;
    holder.buildRelationLeftTips = null;
    holder.buildRelationRightTips = null;
    holder.buildRelationTips = null;
    holder.buildRelationButtons = null;
    holder.buildRelationButton = null;
    holder.buildRelationRefuse = null;
    // Last field cleared. From here on, this binding holds no holder and the holder holds none of
    // the views this binding looked up.
    holder.buildRelationAgree = null;
  }
}
