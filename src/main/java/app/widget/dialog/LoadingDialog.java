/*
 * Builds its layout in code: a centered vertical LinearLayout with the spinner above messageView.
 * messageView is a public field, so the text can be changed after construction.
 */
package app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The app-wide "loading" dialog: a spinner with a message, not cancellable. */
public class LoadingDialog extends Dialog {
    public final TextView messageView;

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        // Neither the back key nor a tap outside closes it, so the owner must call dismiss.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);
        setContentView(layout);
    }
}
