/*
 * Carries the core version from download to the saved preference record; it defaults to empty.
 */
package sud.core.loader;

public class GameCoreInfo {
    // 游戏Core版本号
    public String version = "";
}
