/*
 * Binds seven views of a voice-call screen to fields of a VoiceCallActivity and later clears them.
 * The constructor looks up each view by id inside the given source view and casts it to the
 * field's type. unbind drops the target reference first and then nulls the same seven fields, so a
 * second call finds no target and throws.
 */
package com.chat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;

public class VoiceCallActivity_ViewBinding implements Unbinder {
  public VoiceCallActivity target;

  @UiThread
  public VoiceCallActivity_ViewBinding(VoiceCallActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has another type;
    // the quoted text names the field in that error.
    target.callingDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_calling_duration, "field 'callingDurationTv'", TextView.class);
    target.targetAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'targetAvatarIv'", SimpleDraweeView.class);
    target.targetNickTv = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'targetNickTv'", TextView.class);
    target.hangupCallBtn = Utils.findRequiredViewAsType(source, R.id.btn_hangup_call, "field 'hangupCallBtn'", Button.class);
    target.answerCallBtn = Utils.findRequiredViewAsType(source, R.id.btn_answer_call, "field 'answerCallBtn'", Button.class);
    target.refuseCallBtn = Utils.findRequiredViewAsType(source, R.id.btn_refuse_call, "field 'refuseCallBtn'", Button.class);
    target.callTipsTv = Utils.findRequiredViewAsType(source, R.id.voice_call_tips, "field 'callTipsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceCallActivity target = this.target;
    // A null target means unbind already ran, so repeated unbinding fails loudly instead of
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the local copy is what the
    // remaining lines write through.
    this.target = null;

    target.callingDurationTv = null;
    target.targetAvatarIv = null;
    target.targetNickTv = null;
    target.hangupCallBtn = null;
    target.answerCallBtn = null;
    target.refuseCallBtn = null;
    target.callTipsTv = null;
  }
}
