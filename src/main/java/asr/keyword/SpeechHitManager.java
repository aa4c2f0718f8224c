/*
 * Bridges game-issued speech recognition commands to a keyword-spotting engine and reports results
 * back through the app reference. handleGameASR parses a JSON command. An empty string or
 * isOpen=false releases the engine or ends its session. isOpen=true checks the stored credentials
 * and language support, builds the engine lazily, and starts a session with hitListener attached.
 * pushAudio forwards captured audio only while the credentials are complete and an engine exists.
 * Results flow from the engine into hitListener, which serializes them to JSON and, on the first
 * match of a session, releases the engine or stops the session according to closeOnHit.
 */
package asr.keyword;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sdk.game.core.asr.keyword.engine.api.AsrEngine;
import sdk.game.core.asr.keyword.engine.api.AsrSessionParams;
import sdk.game.core.asr.keyword.engine.api.HitListener;
import sdk.game.core.asr.keyword.engine.api.KeywordHit;
import asr.keyword.sm.SmAsrEngine;

import sdk.game.core.asr.service.AudioAsrService;
import sdk.game.core.config.AsrSettings;
import sdk.game.core.model.SdkConfig.AsrCredentials;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.renlefen.mgp.base.ThreadUtils;
import tech.renlefen.mgp.core.ISudFSTAPP;
import tech.renlefen.mgp.logger.SudLogger;

/**
 * 语音关键词命中使用传入的语音召回规则监听命中结果
 * 若中途停止 {@link SpeechHitManager#stopASR()}，则清空缓存。
 */
public class SpeechHitManager implements AudioAsrService {
    /**
     * Held weakly so this manager does not keep the app object alive; notifications are silently
     * dropped once it has been collected.
     */
    public final WeakReference<ISudFSTAPP> fstappRef;
    public final Context context;
    /**
     * Created lazily on the first accepted open command and set back to null only by stopASR.
     */
    public AsrEngine engine;
    /**
     * Captured from isCloseConnHitted when a session opens, and read later by hitListener to
     * choose between release and stopSession after the first match.
     */
    public boolean closeOnHit;

    public SpeechHitManager(Context context, ISudFSTAPP fstapp) {
        this.context = context;
        fstappRef = new WeakReference<>(fstapp);
    }

    // 判断传入的数组中是否包含字符串
    public final boolean containsString(JSONArray jsonArray, String targetString) {
        // The match is exact and case-sensitive, and empty entries are skipped; a null array or
        // any JSON error lands in the catch and yields false.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                if (str != null && !str.isEmpty() && str.equals(targetString)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All four credential fields must be non-null and non-empty; the same gate runs before opening
     * a session and on every pushAudio call, so audio is dropped while any field is missing.
     */
    public final boolean isConfigValid() {
        AsrCredentials credentials = AsrSettings.getCredentials();
        return (credentials != null
                && credentials.organization != null
                && !credentials.organization.isEmpty()
                && credentials.accessKey != null
                && !credentials.accessKey.isEmpty()
                && credentials.wsUrl != null
                && !credentials.wsUrl.isEmpty()
                && credentials.httpUrl != null
                && !credentials.httpUrl.isEmpty());
    }

    public final void initEngine() {
        // Only a null credentials object is guarded here; the fields are trimmed without null
        // checks, so callers rely on isConfigValid having passed first, as handleGameASR does.
        AsrCredentials credentials = AsrSettings.getCredentials();
        if (credentials == null) {
            return;
        }
        // init is called through the concrete type, so the engine is configured before
        // handleGameASR uses it through the interface.
        engine = new SmAsrEngine();
        ((SmAsrEngine) engine).init(
                credentials.organization.trim(),
                credentials.accessKey.trim(),
                AsrSettings.mgpVersion,
                credentials.wsUrl.trim(),
                credentials.httpUrl.trim(),
                context
        );
    }

    public final HitListener hitListener = new HitListener() {
        @Override
        public void onHit(KeywordHit hit) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isHit", hit.isHit);
                jsonObject.put("keyWord", hit.keyWord);
                jsonObject.put("text", hit.text);
                jsonObject.put("wordType", hit.wordType);
                // Empty lists are left out of the JSON rather than written as empty arrays, so
                // receivers must treat keyWordList and numberList as optional.
                if (hit.keyWordList.size() > 0) {
                    JSONArray keyWordArray = new JSONArray();
                    for (String keyWord : hit.keyWordList) {
                        keyWordArray.put(keyWord);
                    }
                    jsonObject.put("keyWordList", keyWordArray);
                }
                if (hit.numberList.size() > 0) {
                    JSONArray numberArray = new JSONArray();
                    for (Integer number : hit.numberList) {
                        numberArray.put(number);
                    }
                    jsonObject.put("numberList", numberArray);
                }

                // 返回 SDK
                String hitJson = jsonObject.toString();
                ISudFSTAPP fstapp = fstappRef.get();
                if (fstapp != null) {
                    fstapp.notifyStateChange("app_common_self_text_hit", hitJson, null);
                }
            } catch (Exception ignored) {
            }
        }

        // 首次命中时通知游戏，并按配置断开连接或停止本轮识别
        @Override
        public void onHit(KeywordHit hit, boolean hasHit) {
            // The engine passes true once a match has already been reported in the current
            // session, so only the first match is forwarded and triggers the close or stop; later
            // matches are dropped here.
            if (hasHit) {
                return;
            }
            onHit(hit);
            if (engine != null) {
                if (closeOnHit) {
                    // After release the engine object stays assigned, and its next startSession
                    // recreates the client.
                    engine.release();
                } else {
                    engine.stopSession();
                }
            }
        }

        // 识别出错时不做处理
        @Override
        public void onError() {
        }
    };

    @Override
    public void handleGameASR(String asrDataStr) {
        // An empty or null command is a full shutdown of the client, but the engine object is kept
        // for reuse.
        if (TextUtils.isEmpty(asrDataStr)) {
            if (engine != null) {
                engine.release();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(asrDataStr);
                // isOpen defaults to false and isCloseConnHitted to true; e.g. {"isOpen":true}
                // opens a "text" session in "zh-CN" with closeOnHit set to true.
                boolean isOpen = jsonObject.isNull("isOpen") ? false : jsonObject.getBoolean("isOpen");
                boolean isCloseConnHitted = jsonObject.isNull("isCloseConnHitted") || jsonObject.getBoolean("isCloseConnHitted");
                if (!isOpen) {
                    if (engine != null) {
                        if (isCloseConnHitted) {
                            engine.release();
                        } else {
                            engine.stopSession();
                        }
                    }
                } else {
                    if (!isConfigValid()) {
                        return;
                    }
                    String wordType = jsonObject.isNull("wordType") ? "text" : jsonObject.getString("wordType");
                    String wordLanguage = jsonObject.isNull("wordLanguage") ? "zh-CN" : jsonObject.getString("wordLanguage");

                    // Only "text" and "number" are accepted, and the language must appear in the
                    // matching configured list; e.g. wordType "number" with wordLanguage "en-US"
                    // starts nothing unless "en-US" is in getNumberKeywords().
                    if (wordType.equals("text")) {
                        // 支持的文本识别。
                        if (!containsString(AsrSettings.getTextKeywords(), wordLanguage)) {
                            return;
                        }
                    } else if (wordType.equals("number")) {
                        // 支持的数字识别。
                        if (!containsString(AsrSettings.getNumberKeywords(), wordLanguage)) {
                            return;
                        }
                    } else {
                        return;
                    }

                    // Empty strings in wordList are dropped, so a list of only empty strings
                    // counts as no keywords.
                    ArrayList<String> keywords = new ArrayList<>();
                    if (!jsonObject.isNull("wordList")) {
                        JSONArray wordListJson = jsonObject.getJSONArray("wordList");
                        for (int i = 0; i < wordListJson.length(); i++) {
                            String word = wordListJson.getString(i);
                            if (!word.isEmpty()) {
                                keywords.add(word);
                            }
                        }
                    }
                    // Updated only once the type and language checks pass, so a rejected open
                    // command leaves the previous setting in place.
                    closeOnHit = isCloseConnHitted;

                    // Both flags default to true when absent.
                    boolean enableIsHit = jsonObject.isNull("enableIsHit") || jsonObject.getBoolean("enableIsHit");
                    boolean enableIsReturnText = jsonObject.isNull("enableIsReturnText") || jsonObject.getBoolean("enableIsReturnText");
                    JSONObject extra = jsonObject.isNull("extra") ? null : jsonObject.getJSONObject("extra");

                    // With matching disabled, an empty keyword list is allowed, so a session that
                    // only returns text or numbers can run without keywords.
                    if (keywords.isEmpty() && enableIsHit) {
                        // 开启命中匹配却没有关键词时不启动识别
                        return;
                    }
                    if (engine == null) {
                        initEngine();
                    }

                    AsrSessionParams message = new AsrSessionParams();
                    message.keywords = keywords;
                    message.language = wordLanguage;
                    message.matchMode = wordType;
                    message.enableMatch = enableIsHit;
                    message.returnText = enableIsReturnText;
                    message.extra = extra;
                    message.listener = hitListener;
                    // If a session with an equal keyword list is already running, the engine keeps
                    // it and ignores this call even when language or type differ; the returned
                    // boolean is not checked.
                    engine.startSession(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pushAudio(ByteBuffer buffer, int length) {
        if (!isConfigValid()) {
            return;
        }
        if (engine != null) {
            engine.pushAudio(buffer, length);
        }
    }

    @Override
    public void stopASR() {
        // Unlike the empty-command path, this also drops the engine reference, so the next open
        // builds a fresh engine from the current credentials.
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }
}
