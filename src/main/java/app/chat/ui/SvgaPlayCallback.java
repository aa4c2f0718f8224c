/*
 * Receives a parsed SVGA animation, puts it in the given view with the given loop count, collapses
 * the activity's panels and starts it. When playback finishes or parsing fails, the view is
 * removed from mContainer and the JS callback, if any, is invoked with null.
 */
package app.chat.ui;

import com.chat.ChatActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.apache.weex.bridge.JSCallback;

public class SvgaPlayCallback implements SVGAParser.ParseCompletion {
	public final ChatActivity activity;
	public final SVGAImageView view;
	public final int loops;
	public final JSCallback callback;

	public SvgaPlayCallback(ChatActivity activity, SVGAImageView view, int loops, JSCallback callback) {
		this.activity = activity;
		this.view = view;
		this.loops = loops;
		this.callback = callback;
	}

	@Override
	public void onComplete(SVGAVideoEntity it) {
		SVGADrawable drawable = new SVGADrawable(it);
		view.setImageDrawable(drawable);
		view.setLoops(loops);
		// onFinished is the only callback here that cleans up; repeats and steps are ignored.
		view.setCallback(new SVGACallback() {
			@Override
			public void onFinished() {
				if(activity.mContainer != null)
					activity.mContainer.removeView(view);
				if(callback != null)
					callback.invoke(null);
			}

			@Override
			public void onRepeat() { }

			@Override
			public void onStep(int frame, double percentage) { }
		});
		activity.collapsePanels();
		view.startAnimation();
	}

	@Override
	public void onError() {
		if(activity.mContainer != null)
			activity.mContainer.removeView(view);
		if(callback != null)
			callback.invoke(null);
	}
}
