// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): the app's answer to a game config request.
package tech.renlefen.mgp.SudMGPWrapper.model;

public class GameConfigModel {
    public GameUi ui = new GameUi();

    public static class GameUi {
        public GameUiItem ping = new GameUiItem();
        public GameUiItem version = new GameUiItem();
        public GameUiItem game_opening = new GameUiItem();
        public GameUiItem level = new GameUiItem();
    }

    public static class GameUiItem {
        public boolean hide;
    }
}
