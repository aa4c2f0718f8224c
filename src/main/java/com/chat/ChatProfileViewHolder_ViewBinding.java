/*
 * Fills the seven view fields of a ChatProfileViewHolder from a source view and clears them again
 * on unbind. ButterKnife.bind(holder, view) finds this class by the holder's class name plus
 * _ViewBinding and calls its constructor. The constructor assigns the holder's fields directly, so
 * those fields must not be private. unbind drops the held target and nulls the same seven fields,
 * and may run only once per binding.
 */
package com.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrilin.meetinstarry.R;

public class ChatProfileViewHolder_ViewBinding implements Unbinder {
  public ChatProfileViewHolder target;

  @UiThread
  public ChatProfileViewHolder_ViewBinding(ChatProfileViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when its id is absent or
    // the view is not of the given class. Fields assigned before the failure stay set.
    target.chatItemProfile = Utils.findRequiredViewAsType(source, R.id.chat_item_profile, "field 'chatItemProfile'", TextView.class);
    target.chatItemRedLayout = Utils.findRequiredViewAsType(source, R.id.chat_item_red, "field 'chatItemRedLayout'", LinearLayout.class);
    target.redCcontent = Utils.findRequiredViewAsType(source, R.id.red_content, "field 'redCcontent'", TextView.class);
    target.redPacket = Utils.findRequiredViewAsType(source, R.id.red_packet, "field 'redPacket'", TextView.class);
    target.chatRelationHint = Utils.findRequiredViewAsType(source, R.id.chat_relation_hint, "field 'chatRelationHint'", LinearLayout.class);
    target.chatRelationHintLeft = Utils.findRequiredViewAsType(source, R.id.chat_relation_hint_left, "field 'chatRelationHintLeft'", TextView.class);
    target.chatRelationHintUrl = Utils.findRequiredViewAsType(source, R.id.chat_relation_hint_url, "field 'chatRelationHintUrl'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatProfileViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so even this call's later steps cannot be
    // repeated by a second call.
    this.target = null;

    target.chatItemProfile = null;
    target.chatItemRedLayout = null;
    target.redCcontent = null;
    target.redPacket = null;
    target.chatRelationHint = null;
    target.chatRelationHintLeft = null;
    target.chatRelationHintUrl = null;
  }
}
