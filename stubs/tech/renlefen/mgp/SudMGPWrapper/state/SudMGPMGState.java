// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): the game-to-app states the app reads.
package tech.renlefen.mgp.SudMGPWrapper.state;

import java.util.List;

/**
 * Only seven game-to-app state names and their data classes are defined here, while the public
 * wrapper defines many more, such as those for public messages and the game state.
 */
public class SudMGPMGState {
    public static final String MG_COMMON_GAME_ASR = "mg_common_game_asr";
    public static final String MG_COMMON_KEY_WORD_TO_HIT = "mg_common_key_word_to_hit";
    public static final String MG_COMMON_SELF_HEADPHONE = "mg_common_self_headphone";
    public static final String MG_COMMON_SELF_MICROPHONE = "mg_common_self_microphone";
    public static final String MG_COMMON_PLAYER_ROLE_ID = "mg_common_player_role_id";
    public static final String MG_COMMON_SELF_CLICK_GAME_PLAYER_ICON = "mg_common_self_click_game_player_icon";
    public static final String MG_COMMON_SELF_TURN_STATUS = "mg_common_self_turn_status";

    /** Speech recognition wanted by the game on or off. */
    public static class MGCommonGameASR {
        public boolean isOpen;
    }

    public static class MGCommonKeyWordToHit {
        public String word;
    }

    public static class MGCommonSelfHeadphone {
        public boolean isOn;
    }

    public static class MGCommonSelfMicrophone {
        public boolean isOn;
    }

    public static class MGCommonPlayerRoleId {
        public List<PlayerRoleId> playersRoleId;
    }

    public static class PlayerRoleId {
        public String uid;
        public int roleId;
    }

    public static class MGCommonSelfClickGamePlayerIcon {
        public String uid;
    }

    public static class MGCommonSelfTurnStatus {
        public String uid;
        public boolean isTurn;
    }
}
