package app.chat.ui;

import androidx.annotation.NonNull;

import com.chat.ChatActivity;

import app.permission.core.PermissionCallback;

import java.util.List;

/**
 * Every override only calls the PermissionCallback implementation, so behaviour is that of PermissionCallback; the activity
 * argument is not stored.
 */
public class ChatPermissionCallback extends PermissionCallback {

	public ChatPermissionCallback(ChatActivity activity) { }

	@Override
	public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
		return super.onDismissAsk(requestCode, permissions);
	}

	@Override
	public void onPermissionsAccess(int requestCode) {
		super.onPermissionsAccess(requestCode);
	}

	@Override
	public void onPermissionsDismiss(int requestCode, @NonNull List<String> rejPermissions) {
		super.onPermissionsDismiss(requestCode, rejPermissions);
	}

	@Override
	public void openAppDetails() {
		super.openAppDetails();
	}
}
