/*
 * Handles the result of the SDK init that initSdk starts. On success it loads the game into the
 * activity and publishes its view. On failure, or when loadMG returns null, it posts another
 * initSdk after 5000 ms. roomId and gameId are the values captured when init began.
 */
package app.belmenex;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import tech.renlefen.mgp.core.ISudFSTAPP;
import tech.renlefen.mgp.core.ISudListenerInitSDK;
import tech.renlefen.mgp.core.SudMGP;

public class SdkInitListener implements ISudListenerInitSDK {

    public final BaseGameManager host;

    public final FragmentActivity activity;

    public final String roomId;

    public final long gameId;

    public SdkInitListener(BaseGameManager host, FragmentActivity activity, String roomId, long gameId) {
        this.host = host;
        this.activity = activity;
        this.roomId = roomId;
        this.gameId = gameId;
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        // The toast appears only in debug mode. The retry is posted in every case, so retries go
        // on until init succeeds or the activity is destroyed.
        if (GameManager.debugMode) {
            Toast.makeText(activity, "initSDK onFailure:" + errMsg + "(" + errCode + ")", Toast.LENGTH_LONG).show();
        }
        host.mainHandler.postDelayed(new InitRetryTask(host, activity, gameId), 5000);
    }

    @Override
    public void onSuccess() {
        // A result is dropped without loading if it arrives after the activity died, while the
        // host is inactive, or after gameId changed. destroyGame resetting gameId to 0 counts as a
        // change.
        if (activity.isDestroyed() || !host.active || gameId != host.gameId) {
            return;
        }
        // Attached before loadMG, which receives mgDecorator, so game callbacks from the start
        // reach the host.
        host.mgDecorator.setSudFSMMGListener(host);
        String gameCode = GameManager.gameCode;
        String userId = host.userId;
        String language = ((GameManager) host).language;
        ISudFSTAPP fstApp = SudMGP.loadMG(activity, gameCode, userId, roomId, gameId, language, host.mgDecorator);
        // A null app means loadMG did not accept the parameters; init is tried again after 5000
        // ms.
        if (fstApp == null) {
            Toast.makeText(activity, "loadMG params error", Toast.LENGTH_LONG).show();
            host.mainHandler.postDelayed(new InitRetryTask(host, activity, gameId), 5000);
            return;
        }
        host.fstAppDecorator.setISudFSTAPP(fstApp);
        // Stored on the host before it is published, so observers and onGetGameViewInfo work with
        // the same view.
        View gameView = host.gameView = fstApp.getGameView();
        ((GameManager) host).gameViewLiveData.setValue(gameView);
    }
}
