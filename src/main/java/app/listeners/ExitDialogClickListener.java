/*
 * Dialog button handler that terminates the process with System.exit(0), so the false return after
 * it is not reached when the exit succeeds.
 */
package app.listeners;

import android.view.View;

import com.alibaba.weex.SplashActivity;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class ExitDialogClickListener implements OnDialogButtonClickListener {
    public ExitDialogClickListener(SplashActivity activity) {
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        System.exit(0);
        return false;
    }
}
