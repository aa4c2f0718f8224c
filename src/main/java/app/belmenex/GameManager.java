/*
 * Adds the settings that other classes read by casting: a debug flag and game code shared by all
 * instances, the load language, the game rect, and LiveData that holds the loaded view, or null
 * after destroy.
 */
package app.belmenex;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import tech.renlefen.mgp.SudMGPWrapper.model.GameViewInfoModel;

public class GameManager extends BaseGameManager {

    public static boolean debugMode;
    public static String gameCode;

    // 游戏语言
    public String language = "zh-CN";
    // 显示游戏区域的位置
    public GameViewInfoModel.GameViewRectModel viewRect;

    public final MutableLiveData<View> gameViewLiveData = new MutableLiveData<>();
}
