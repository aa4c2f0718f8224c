/*
 * Finds each view of the chat screen by resource id under a given root and assigns it to the
 * corresponding field of a ChatActivity; unbind later sets those same fields back to null. The
 * constructor is marked for the UI thread and expects the activity's layout to be inflated
 * already. Every lookup is required, so an absent id or a view of an unexpected class throws
 * IllegalStateException naming the field. The activity reference is held from construction until
 * unbind, which succeeds only once.
 */
package com.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.widget.XListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;

/**
 * The ButterKnife Unbinder for the activity. The caller keeps it and calls unbind once when the
 * activity's views should be released.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null until the first unbind, and that method relies on a
   * null here to reject a second call.
   */
  public ChatActivity activity;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity activity, View source) {
    // Saved before the lookups so that unbind can clear the same activity's fields later. A lookup
    // that throws aborts the constructor before a binding exists.
    this.activity = activity;

    // Typed only as ViewGroup, so any container class at this id passes the cast.
    activity.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    activity.iv_actionbar_left = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_left, "field 'iv_actionbar_left'", ImageView.class);
    activity.ll_actionbar_left = Utils.findRequiredViewAsType(source, R.id.ll_actionbar_left, "field 'll_actionbar_left'", LinearLayout.class);
    activity.tv_actionbar_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'", TextView.class);
    // The field name differs from the id here: ll_actionbar is bound from R.id.actionbar and must
    // be a RelativeLayout, not a LinearLayout as its prefix suggests.
    activity.ll_actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'll_actionbar'", RelativeLayout.class);
    activity.ll_actionbar_love = Utils.findRequiredViewAsType(source, R.id.ll_actionbar_love, "field 'll_actionbar_love'", LinearLayout.class);
    activity.tv_actionbar_love = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_love, "field 'tv_actionbar_love'", TextView.class);
    activity.ll_actionbar_right = Utils.findRequiredViewAsType(source, R.id.ll_actionbar_right, "field 'll_actionbar_right'", LinearLayout.class);
    activity.tv_actionbar_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right, "field 'tv_actionbar_right'", TextView.class);
    activity.iv_actionbar_right = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_right, "field 'iv_actionbar_right'", ImageView.class);
    // The view at chat_list must be the project's own XListView or a subclass of it. A plain
    // ListView in the layout makes the cast fail during binding.
    activity.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", XListView.class);
    activity.placeHolder = Utils.findRequiredViewAsType(source, R.id.placeHolder, "field 'placeHolder'", LinearLayout.class);
    activity.editTextArea = Utils.findRequiredViewAsType(source, R.id.edit_text_area, "field 'editTextArea'", LinearLayout.class);
    activity.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    activity.mChatPhoneButton = Utils.findRequiredViewAsType(source, R.id.btn_chat_phone, "field 'mChatPhoneButton'", Button.class);
    activity.mChatImageButton = Utils.findRequiredViewAsType(source, R.id.btn_chat_image, "field 'mChatImageButton'", Button.class);
    activity.mChatCameraButton = Utils.findRequiredViewAsType(source, R.id.btn_chat_camera, "field 'mChatCameraButton'", Button.class);
    // Unlike the neighbouring btn_chat_* ids, which are cast to Button, btn_chat_gift is cast to
    // RelativeLayout. The layout must keep a RelativeLayout, or a subclass, at this id.
    activity.mChatGiftButton = Utils.findRequiredViewAsType(source, R.id.btn_chat_gift, "field 'mChatGiftButton'", RelativeLayout.class);
    activity.mChatGiftCharge = Utils.findRequiredViewAsType(source, R.id.btn_chat_gift_charge, "field 'mChatGiftCharge'", ImageView.class);
    activity.mChatMoreButton = Utils.findRequiredViewAsType(source, R.id.btn_chat_more, "field 'mChatMoreButton'", Button.class);
    activity.layout_more = Utils.findRequiredViewAsType(source, R.id.ll_chat_add_more, "field 'layout_more'", LinearLayout.class);
    activity.layout_chat_more_dice = Utils.findRequiredViewAsType(source, R.id.ll_chat_add_dice, "field 'layout_chat_more_dice'", LinearLayout.class);
    activity.layout_chat_more_topic = Utils.findRequiredViewAsType(source, R.id.ll_chat_add_topic, "field 'layout_chat_more_topic'", LinearLayout.class);
    activity.layout_chat_send_red = Utils.findRequiredViewAsType(source, R.id.ll_chat_send_red, "field 'layout_chat_send_red'", LinearLayout.class);
    activity.layout_emo = Utils.findRequiredViewAsType(source, R.id.layout_emo, "field 'layout_emo'", LinearLayout.class);
    activity.mChatSendBtn = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'mChatSendBtn'", Button.class);
    activity.mChatEmoBtn = Utils.findRequiredViewAsType(source, R.id.btn_chat_emo, "field 'mChatEmoBtn'", Button.class);
    // Cast to the androidx ViewPager class, so the layout element must use that class or extend
    // it.
    activity.mEmoViewPager = Utils.findRequiredViewAsType(source, R.id.layout_emo_pager, "field 'mEmoViewPager'", ViewPager.class);
    activity.mVoiceButton = Utils.findRequiredViewAsType(source, R.id.btn_chat_voice, "field 'mVoiceButton'", Button.class);
    activity.mSpeakButton = Utils.findRequiredViewAsType(source, R.id.btn_speak, "field 'mSpeakButton'", Button.class);
    activity.mRecordLayoutBg = Utils.findRequiredViewAsType(source, R.id.layout_chat_record_bg, "field 'mRecordLayoutBg'", LinearLayout.class);
    activity.mRecordLayout = Utils.findRequiredViewAsType(source, R.id.layout_chat_record, "field 'mRecordLayout'", LinearLayout.class);
    activity.mRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mRecordTime'", TextView.class);
    activity.mRecordTips = Utils.findRequiredViewAsType(source, R.id.chat_voice_tips, "field 'mRecordTips'", TextView.class);
    activity.mChatVoiceFrescoImage = Utils.findRequiredViewAsType(source, R.id.chat_voice_record, "field 'mChatVoiceFrescoImage'", SimpleDraweeView.class);
    activity.mRecordToastLayout = Utils.findRequiredViewAsType(source, R.id.layout_chat_record_toast, "field 'mRecordToastLayout'", LinearLayout.class);
    activity.chatFollowLayout = Utils.findRequiredViewAsType(source, R.id.chat_follow_bar, "field 'chatFollowLayout'", LinearLayout.class);
    activity.chatFollowBtn = Utils.findRequiredViewAsType(source, R.id.chat_follow_btn, "field 'chatFollowBtn'", Button.class);
    activity.chatFollowTips = Utils.findRequiredViewAsType(source, R.id.chat_follow_tips, "field 'chatFollowTips'", TextView.class);
    activity.mLayouGiftGuideRow = Utils.findRequiredViewAsType(source, R.id.layout_bottom_giftguide_row, "field 'mLayouGiftGuideRow'", LinearLayout.class);
    activity.mLayoutRose = Utils.findRequiredViewAsType(source, R.id.layout_rose, "field 'mLayoutRose'", LinearLayout.class);
    activity.mRoseImageView = Utils.findRequiredViewAsType(source, R.id.im_rose, "field 'mRoseImageView'", SimpleDraweeView.class);
    activity.mRoseTextView = Utils.findRequiredViewAsType(source, R.id.tv_rose, "field 'mRoseTextView'", TextView.class);
    activity.mLayouRedPassword = Utils.findRequiredViewAsType(source, R.id.layout_red_password, "field 'mLayouRedPassword'", LinearLayout.class);
    activity.mRedPasswordText = Utils.findRequiredViewAsType(source, R.id.red_password_text, "field 'mRedPasswordText'", TextView.class);
    activity.mLayoutProhibit = Utils.findRequiredViewAsType(source, R.id.ll_prohibit, "field 'mLayoutProhibit'", LinearLayout.class);
    activity.mProhibitTitle = Utils.findRequiredViewAsType(source, R.id.tv_prohibit_title, "field 'mProhibitTitle'", TextView.class);
    activity.mProhibitTips = Utils.findRequiredViewAsType(source, R.id.tv_prohibit_tips, "field 'mProhibitTips'", TextView.class);
    activity.mProhibitTime = Utils.findRequiredViewAsType(source, R.id.tv_prohibit_time, "field 'mProhibitTime'", TextView.class);
    activity.mProhibitRefreshImage = Utils.findRequiredViewAsType(source, R.id.iv_prohibit_refresh, "field 'mProhibitRefreshImage'", ImageView.class);
    // Last lookup. If every call above succeeded, all the listed fields of the activity are
    // non-null when the constructor returns.
    activity.mChatBgk = Utils.findRequiredViewAsType(source, R.id.chat_bgk, "field 'mChatBgk'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local because this.activity is set to null before the fields are cleared.
    ChatActivity activity = this.activity;
    // A null activity means the bindings were already cleared. A second unbind throws rather than
    // passing silently.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Drops the binding's own reference first, so any later unbind call reaches the check above.
    this.activity = null;

    // Clears the same fields the constructor set, one for one. A field added to the constructor
    // needs a line here, or the activity keeps that view after unbind.
    activity.mContainer = null;
    activity.iv_actionbar_left = null;
    activity.ll_actionbar_left = null;
    activity.tv_actionbar_title = null;
    activity.ll_actionbar = null;
    activity.ll_actionbar_love = null;
    activity.tv_actionbar_love = null;
    activity.ll_actionbar_right = null;
    activity.tv_actionbar_right = null;
    activity.iv_actionbar_right = null;
    activity.chatList = null;
    activity.placeHolder = null;
    activity.editTextArea = null;
    activity.editText = null;
    activity.mChatPhoneButton = null;
    activity.mChatImageButton = null;
    activity.mChatCameraButton = null;
    activity.mChatGiftButton = null;
    activity.mChatGiftCharge = null;
    activity.mChatMoreButton = null;
    activity.layout_more = null;
    activity.layout_chat_more_dice = null;
    activity.layout_chat_more_topic = null;
    activity.layout_chat_send_red = null;
    activity.layout_emo = null;
    activity.mChatSendBtn = null;
    activity.mChatEmoBtn = null;
    activity.mEmoViewPager = null;
    activity.mVoiceButton = null;
    activity.mSpeakButton = null;
    activity.mRecordLayoutBg = null;
    activity.mRecordLayout = null;
    activity.mRecordTime = null;
    activity.mRecordTips = null;
    activity.mChatVoiceFrescoImage = null;
    activity.mRecordToastLayout = null;
    activity.chatFollowLayout = null;
    activity.chatFollowBtn = null;
    activity.chatFollowTips = null;
    activity.mLayouGiftGuideRow = null;
    activity.mLayoutRose = null;
    activity.mRoseImageView = null;
    activity.mRoseTextView = null;
    activity.mLayouRedPassword = null;
    activity.mRedPasswordText = null;
    activity.mLayoutProhibit = null;
    activity.mProhibitTitle = null;
    activity.mProhibitTips = null;
    activity.mProhibitTime = null;
    activity.mProhibitRefreshImage = null;
    // After this line, the activity holds none of the views looked up by this binding, and this
    // binding holds no activity.
    activity.mChatBgk = null;
  }
}
