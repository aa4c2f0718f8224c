/*
 * A click listener whose onClick is empty, so its view takes taps with no effect.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(ChatActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
