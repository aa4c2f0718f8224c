// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): the app's answer to a view info request.
package tech.renlefen.mgp.SudMGPWrapper.model;

public class GameViewInfoModel {
    public int ret_code;
    public String ret_msg;
    public GameViewSizeModel view_size = new GameViewSizeModel();
    /** Insets of the game area inside the game view, in px. */
    public GameViewRectModel view_game_rect = new GameViewRectModel();

    public static class GameViewSizeModel {
        public int width;
        public int height;
    }

    public static class GameViewRectModel {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
