// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): the app-to-game states the app sends.
package tech.renlefen.mgp.SudMGPWrapper.state;

import java.util.List;

public class SudMGPAPPState {
    public static final String APP_COMMON_SELF_TEXT_HIT = "app_common_self_text_hit";

    public static class APPCommonSelfTextHitState {
        public boolean isHit;
        public String keyWord;
        public String text;
        public String wordType;
        public List<String> keyWordList;
        public List<Integer> numberList;
    }
}
