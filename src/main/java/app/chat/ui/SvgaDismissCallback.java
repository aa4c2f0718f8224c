package app.chat.ui;

import com.chat.ChatActivity;
import com.opensource.svgaplayer.SVGAImageView;

import h.w.a.c_2;
import h.w.a.e_2;
import h.w.a.l_2;

import org.apache.weex.bridge.JSCallback;

/**
 * Plays the loaded animation in view for loops repetitions, then removes the view and reports
 * back.
 */
public class SvgaDismissCallback implements h.w.a.g_2.d_2 {
	public final ChatActivity activity;
	public final SVGAImageView view;
	public final int loops;
	public final JSCallback callback;

	public SvgaDismissCallback(ChatActivity activity, SVGAImageView view, int loops, JSCallback callback) {
		this.activity = activity;
		this.view = view;
		this.loops = loops;
		this.callback = callback;
	}

	@Override
	public void onComplete(l_2 it) {
		e_2 drawable = new e_2(it);
		view.setImageDrawable(drawable);
		view.setLoops(loops);
		view.setCallback(new c_2() {
			@Override
			public void onFinished() {
				// Finishing and failing to load both remove the view and invoke the callback with
				// null, so the caller hears back either way.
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
		view.d();
	}

	@Override
	public void onError() {
		// A load failure ends the same way as a finished playback.
		if(activity.mContainer != null)
			activity.mContainer.removeView(view);
		if(callback != null)
			callback.invoke(null);
	}
}
