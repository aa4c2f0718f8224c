/*
 * Wraps a streaming speech client behind AsrEngine. init stores connection settings, and it must
 * run before startSession because the client is built from them. startSession lazily creates the
 * client and opens a recognition session with the given keywords and listener. pushAudio gathers
 * caller audio into a fixed 12800-byte buffer and posts it whole, while sessionListener turns each
 * response into a KeywordHit for the HitListener. The sessionActive, hasHit, hitCallback,
 * bufferPos and keywords fields are per-session state that both stopSession and release reset;
 * release also destroys the client.
 */
package asr.keyword.sm;

import android.content.Context;

import com.ishumei.smrtasr.SessionConfig;
import com.ishumei.smrtasr.SmAsrResponse;
import com.ishumei.smrtasr.SmAsrSessionListener;
import com.ishumei.smrtasr.SmRtAsrClient;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sdk.game.core.asr.keyword.engine.api.AsrEngine;
import sdk.game.core.asr.keyword.engine.api.AsrSessionParams;
import sdk.game.core.asr.keyword.engine.api.HitListener;
import sdk.game.core.asr.keyword.engine.api.KeywordHit;
import sdk.game.core.util.TextHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.renlefen.mgp.base.ThreadUtils;
import tech.renlefen.mgp.logger.SudLogger;

/**
 * 语音关键词命中使用传入的语音召回规则监听命中结果
 * 若中途停止 {@link AsrEngine#stopSession()}，则清空缓存。
 */
public class SmAsrEngine implements AsrEngine {
    public static final String TAG = "SudMGP " + SmAsrEngine.class.getSimpleName();
    public String organization;
    public String accessKey;
    /**
     * Derived from the version through TextHelper.encode rather than passed through as given.
     */
    public String appId;
    public String wsUrl;
    public String httpUrl;
    public Context context;

    public void init(String organization, String accessKey, String mgpVersion, String wsUrl, String httpUrl, Context context) {
        // The thread check only logs; execution continues either way.
        if (!ThreadUtils.checkUIThread()) {
            SudLogger.e(TAG, "Please call on UI or Main thread");
        }
        this.organization = organization;
        this.accessKey = accessKey;
        this.appId = TextHelper.encode("SudMGP_" + mgpVersion);
        this.wsUrl = wsUrl;
        this.httpUrl = httpUrl;
        // The application context is kept so the engine does not hold on to a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void release() {
        if (!ThreadUtils.checkUIThread()) {
            SudLogger.e(TAG, "Please call on UI or Main thread");
        }
        // With no client, sessionActive is already false, because it only becomes true after a
        // client exists, so skipping the reset loses nothing.
        if (client == null) {
            return;
        }
        client.destroy();
        client = null;
        SudLogger.i(TAG, "client.destroy()");

        hitCallback = null;
        sessionActive = false;
        hasHit = false;
        bufferPos = 0;
        keywords.clear();
    }

    /**
     * Match mode of the running session, set at the end of startSession and read by the listener
     * to decide how responses are parsed.
     */
    public String currentType = "";
    public final SmAsrSessionListener sessionListener = new SmAsrSessionListener() {
        @Override
        public void onReceived(String sessionId, String requestId, SmAsrResponse smAsrResponse) {
            // Responses arriving after stopSession or release are discarded.
            if (!sessionActive) {
                return;
            }
            KeywordHit hit = new KeywordHit();
            // 数字识别结果
            if (currentType.equals("number")) {
                // Entries without a "number" field are skipped; a JSON error ends the loop but
                // keeps the numbers already collected.
                JSONArray numbers = smAsrResponse.getNumbers();
                if (numbers != null) {
                    try {
                        for (int i = 0; i < numbers.length(); i++) {
                            JSONObject jsonObject = numbers.getJSONObject(i);
                            if (!jsonObject.isNull("number")) {
                                int number = jsonObject.getInt("number");
                                hit.numberList.add(number);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 文本识别结果
            if (smAsrResponse.isHit()) {
                JSONArray matchResults = smAsrResponse.getMatchResults();
                if (matchResults != null) {
                    try {
                        for (int i = 0; i < matchResults.length(); i++) {
                            JSONObject jsonObject = matchResults.getJSONObject(i);
                            if (!jsonObject.isNull("hitItemContent")) {
                                String hitItemContent = jsonObject.getString("hitItemContent");
                                if (!hitItemContent.isEmpty()) {
                                    hit.keyWordList.add(hitItemContent);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On a non-hit response the full configured keyword list is reported, so keyWord
                // becomes the first configured keyword, not a matched one.
                hit.keyWordList.addAll(keywords);
            }
            hit.isHit = smAsrResponse.isHit();
            // Example: matchResults [{"hitItemContent":"apple"},{"hitItemContent":""}] gives
            // keyWordList ["apple"] and keyWord "apple".
            hit.keyWord = hit.keyWordList.size() > 0 ? hit.keyWordList.get(0) : "";
            hit.text = smAsrResponse.getText();
            if (hit.text == null) {
                hit.text = "";
            }
            hit.wordType = currentType;

            // hitCallback is null after stopSession or release, so nothing is delivered then.
            if (hitCallback != null) {
                if (smAsrResponse.isHit()) {
                    SudLogger.i(TAG, "命中： keyWord = " + hit.keyWord + " text = " + hit.text);
                    // hasHit is passed before being set, so a session's first match is sent with
                    // false and each later one with true, which the manager uses to act only once.
                    hitCallback.onHit(hit, hasHit);
                    hasHit = true;
                } else {
                    // Non-hit responses are forwarded through the one-argument onHit only when
                    // they carry content: at least one number in number mode, or non-empty text in
                    // text mode.
                    boolean isNumberPass = currentType.equals("number") && hit.numberList.size() > 0;
                    boolean isTextPass = currentType.equals("text") && !hit.text.isEmpty();
                    if (isNumberPass || isTextPass) {
                        SudLogger.i(TAG, "没有命中： keyWord = " + hit.keyWord + " text = " + hit.text);
                        hitCallback.onHit(hit);
                    }
                }
            }
        }

        @Override
        public void onError(String sessionId, String requestId, int errCode, String errMessage) {
            SudLogger.i(TAG, "onError errCode = " + errCode + " message = " + errMessage);
            // Errors are always logged, but the listener is told only while a session is active.
            if (!sessionActive) {
                return;
            }
            if (hitCallback != null) {
                hitCallback.onError();
            }
        }
    };

    public boolean sessionActive = false;
    public boolean hasHit = false;
    public SmRtAsrClient client = null;
    public HitListener hitCallback = null;
    /**
     * Fixed staging buffer; audio reaches the client only in whole 12800-byte blocks.
     */
    public byte[] audioBuffer = new byte[12800];
    public int bufferPos = 0;
    public List<String> keywords = new ArrayList<>();

    @Override
    public boolean startSession(AsrSessionParams message) {
        if (!ThreadUtils.checkUIThread()) {
            SudLogger.e(TAG, "Please call on UI or Main thread");
        }
        // Matching with no keywords is rejected before any client is created.
        if (message.keywords.size() <= 0 && message.enableMatch) {
            return false;
        }
        if (client == null) {
            try {
                SmRtAsrClient.AsrOption option = new SmRtAsrClient.AsrOption();
                option.setOrganization(organization);
                option.setAccessKey(accessKey);
                option.setAppId(appId);
                option.setWsUrl(wsUrl);
                option.setHttpUrl(httpUrl);
                // If creation throws IllegalArgumentException, client stays null, this call
                // returns false, and the next call tries again.
                client = SmRtAsrClient.create(context, option);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (client == null) {
            return false;
        }

        // 在识别未停止前，避免重复添加
        if (sessionActive) {
            // Only the keyword lists are compared, in order through List.equals; a restart with
            // equal keywords but a different language, mode or listener returns false and changes
            // nothing.
            List<String> oldKeywords = keywords;
            List<String> newKeywords = message.keywords;
            if (oldKeywords.size() == newKeywords.size()
                    && oldKeywords.equals(newKeywords)) {
                return false;
            }
        }
        // 如果已经开启就停止
        if (sessionActive) {
            // Stopping first clears hitCallback, keywords and bufferPos, which the lines below
            // then refill.
            stopSession();
        }
        keywords.clear();
        // Elements are copied into the engine's own list, so later changes to message.keywords do
        // not affect the non-hit fallback in the listener.
        keywords.addAll(message.keywords);
        hitCallback = message.listener;

        SudLogger.i(TAG, "startSession ：" + message.keywords);
        SessionConfig sessionConfig = new SessionConfig();
        sessionConfig.setLanguage(message.language);
        sessionConfig.setEnableMatch(message.enableMatch);
        sessionConfig.setMatchMode(message.matchMode);
        sessionConfig.setKeywords(message.keywords);
        sessionConfig.setReturnText(message.returnText);
        // Numbers are requested only when the mode is exactly "number".
        if (message.matchMode.compareTo("number") == 0) {
            sessionConfig.setReturnNumbers(true);
        } else {
            sessionConfig.setReturnNumbers(false);
        }
        sessionConfig.setExtra(message.extra);
        sessionConfig.setListener(sessionListener);
        client.startSession(sessionConfig);

        currentType = message.matchMode;
        sessionActive = true;
        hasHit = false;
        // The buffer position is reset so the new session does not post audio left over from the
        // previous one.
        bufferPos = 0;
        return true;
    }

    @Override
    public void stopSession() {
        if (!ThreadUtils.checkUIThread()) {
            SudLogger.e(TAG, "Please call on UI or Main thread");
        }
        // Calling stop with no active session is a no-op, so repeated stops are harmless.
        if (!sessionActive) {
            return;
        }
        if (client != null) {
            client.stopSession();
            SudLogger.i(TAG, "stopSession");
        }

        hitCallback = null;
        sessionActive = false;
        hasHit = false;
        bufferPos = 0;
        keywords.clear();
    }

    @Override
    public void pushAudio(ByteBuffer buffer, int length) {
        // The result is ignored and nothing is logged, unlike the other entry points.
        ThreadUtils.checkUIThread();
        if (!sessionActive) {
            return;
        }
        if (client == null) {
            return;
        }
        if (audioBuffer == null) {
            return;
        }
        int chunk = length;
        // Example: with bufferPos 12000 and length 1600, chunk becomes 800, the buffer fills to
        // 12800 and is posted, and the other 800 bytes are not copied in this call.
        if (bufferPos + chunk > audioBuffer.length) {
            chunk = audioBuffer.length - bufferPos;
        }
        // 将数据拷贝到目标数组中
        buffer.get(audioBuffer, bufferPos, chunk);
        bufferPos += chunk;
        // 缓冲区满了，提交音频数据
        if (bufferPos >= 12800) {
            SudLogger.i(TAG, "push audio");
            // The whole 12800-byte array is posted, then refilled from index zero by the following
            // calls.
            client.postAudio(audioBuffer);
            bufferPos = 0;
        }
    }
}
