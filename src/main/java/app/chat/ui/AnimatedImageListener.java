/*
 * When a loaded image is animated, starts it and stores its Animatable in the activity's
 * recordAnimation field; still images arrive with a null Animatable and are ignored.
 */
package app.chat.ui;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.chat.ChatActivity;
import com.facebook.drawee.controller.BaseControllerListener;

public class AnimatedImageListener extends BaseControllerListener {
	public final ChatActivity activity;

	public AnimatedImageListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
		if(anim == null) return;
		anim.start();
		activity.recordAnimation = anim;
	}
}
