/*
 * Closes the chat activity passed to the constructor whenever the attached view is clicked,
 * regardless of which view it is.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

// Click listener to finish the activity
public class FinishClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public FinishClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
