// Stand-in for baoyz ActionSheet (library not served by the registry): a Fragment that lays a dimmed bottom list of buttons over its activity.
package com.baoyz.actionsheet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Arguments: "cancel_button_title" (String), "other_button_titles" (String[]), "cancelable_ontouchoutside" (boolean).
 * Shown by adding it to a FragmentManager (no container needed); the overlay goes into the activity's content view.
 */
public class ActionSheet extends Fragment {
    /** Fade-in time of the dimmed background, in ms. */
    public static int a_4 = 200;

    public ActionSheetListener mListener;
    /** True while not shown; the caller clears it before adding the sheet. */
    public boolean mDismissed = true;

    private ViewGroup overlay;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public ActionSheet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = requireActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        root.setClickable(true);
        if (args.getBoolean("cancelable_ontouchoutside", true)) {
            root.setOnClickListener(v -> dismiss(true));
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setClickable(true);
        String[] titles = args.getStringArray("other_button_titles");
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                list.addView(button(activity, titles[i], v -> {
                    if (mListener != null) mListener.onOtherButtonClick(this, index);
                    dismiss(false);
                }));
            }
        }
        list.addView(button(activity, args.getString("cancel_button_title", ""), v -> dismiss(true)));
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(a_4).start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = root;
        mDismissed = false;
        return null;
    }

    private static Button button(Activity activity, String title, View.OnClickListener click) {
        Button b = new Button(activity);
        b.setText(title);
        b.setAllCaps(false);
        b.setOnClickListener(click);
        return b;
    }

    /** Dismisses as a cancel. */
    public void dismiss() {
        dismiss(true);
    }

    private void dismiss(boolean isCancel) {
        if (mDismissed) return;
        mDismissed = true;
        removeOverlay();
        FragmentManager fm = isAdded() ? getParentFragmentManager() : null;
        if (fm != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (mListener != null) mListener.onDismiss(this, isCancel);
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    @Override
    public void onDestroyView() {
        removeOverlay();
        super.onDestroyView();
    }
}
