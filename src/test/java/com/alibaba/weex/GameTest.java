/*
 * Robolectric tests that run a game component inside a Weex page: each test builds WXPageActivity
 * with home.js, creates a "game" component in its container and records every gameLoaded event.
 * switchGame calls the component's switchGame method and drains the main looper. loadGame then
 * finishes SDK init by hand through the listener kept in SudMGP.initRequest, and openUnityScreen
 * builds the activity the SDK asked to start. The tests cover the failure-and-retry path, the
 * loaded Unity view, the werewolf role event, and microphone audio switched by ASR commands.
 */
package com.alibaba.weex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.apache.weex.ui.component.WXComponent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.belmenex.audio.engine.AudioEngineManager;
import internal.sud.mgp.engine.hub.real.unity.UnityPlayerSession;
import tech.renlefen.mgp.core.ISudListenerInitSDK;
import tech.renlefen.mgp.core.SudMGP;
import tech.renlefen.mgp.engine.hub.real.unity.activity.SudUnityPlayerActivity;
import tech.renlefen.mgp.engine.hub.real.unity.running.UnityGameCustomCommandHandler;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    WXPageActivity page;
    WXComponent game;
    /**
     * JUnit makes a new test instance per test, so this list starts empty every time.
     */
    List<String> heard = new ArrayList<>();

    @Before
    public void openPageWithAGame() {
        WXApplication.instance.initWeexEngine();
        page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
        game = page.wxInstance.createComponent("game", ComponentsTest.props());
        page.container.addView(game.getHostView());
        // Each later gameLoaded event is stored here by its name, which gives the "[gameLoaded]"
        // string the load test expects.
        game.addEvent("gameLoaded", PageTest.recorder(heard, "gameLoaded"));
    }

    void switchGame(int debugMode) {
        // The user id "me" is the uid the werewolf test expects back. Idling the looper runs
        // whatever the call posted, toasts included.
        page.wxInstance.callComponentMethod(game.getRef(), "switchGame", "code1", "me", "room9", "1001", 0, 0.5, debugMode, false);
        shadowOf(getMainLooper()).idle();
    }

    /** Behind the key check: the test hands the SDK's success answer to the listener the code created. */
    SudMGP.GameView loadGame() {
        switchGame(0);
        SudMGP.initRequest.onSuccess();
        // The game view is looked up as the host view's first child, which the first test shows is
        // absent before init succeeds.
        return (SudMGP.GameView) ((ViewGroup) game.getHostView()).getChildAt(0);
    }

    /** Android creates the Unity screen the game SDK started. */
    void openUnityScreen() {
        // Robolectric records the intent the page launched instead of starting it, so the test
        // builds that activity itself.
        Intent unity = shadowOf(page).getNextStartedActivity();
        Robolectric.buildActivity(SudUnityPlayerActivity.class, unity).setup();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void gameSdkRefusesThePlaceholderKeysAndRetriesEveryFiveSeconds() {
        // With debug mode 1, init fails at once: one failure toast and no child view.
        switchGame(1);
        ISudListenerInitSDK first = SudMGP.initRequest;
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("initSDK onFailure:"));
        assertEquals(0, ((ViewGroup) game.getHostView()).getChildCount());
        // Moving the looper clock five seconds ahead fires the scheduled retry, which shows a
        // second toast and stores a new listener.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, ShadowToast.shownToastCount());
        assertNotSame(first, SudMGP.initRequest);
    }

    @Test
    public void gameComponentLoadsTheChosenGameAndTellsJs() {
        loadGame();
        openUnityScreen();
        assertEquals("[gameLoaded]", heard.toString());
        assertTrue(((ViewGroup) game.getHostView()).getChildCount() > 0);
    }

    @Test
    public void werewolfGameTellsJsThisPlayersRole() {
        List<Object> roles = new ArrayList<>();
        game.addEvent("lrsRole", PageTest.collector(roles));
        loadGame();
        // Only the entry whose uid matches "me" should be reported. The "other" entry is dropped,
        // and roleId 3 comes out as the role name checked below.
        new UnityGameCustomCommandHandler().onGameCustomCommand(1, "", "me", "mg_common_player_role_id",
                "{\"playersRoleId\":[{\"uid\":\"other\",\"roleId\":1},{\"uid\":\"me\",\"roleId\":3}]}");
        shadowOf(getMainLooper()).idle();
        assertEquals("[{role=预言家, userId=me}]", roles.toString());
    }

    @Test
    public void loadedGameShowsTheUnityPlayerAndItsGameObjectIsReady() {
        SudMGP.GameView view = loadGame();
        openUnityScreen();
        assertSame(SudUnityPlayerActivity.unityPlayer, view.getChildAt(0));
        assertTrue(UnityPlayerSession.instance.commandManager.gameObjectReady);
    }

    @Test
    public void gameGetsMicrophoneAudioOnlyWhileAsrIsOpen() throws Exception {
        // The stub answers 0x0101 for every call.
        PageTest.microphone(n -> 0x0101);
        SudMGP.GameView view = loadGame();
        UnityGameCustomCommandHandler unityGame = new UnityGameCustomCommandHandler();
        unityGame.onGameCustomCommand(1, "", "", "mg_common_game_asr", "{\"isOpen\":true}");
        shadowOf(getMainLooper()).idle();
        // Audio arrives on another thread, so this polls for up to five seconds (500 × 10 ms)
        // before asserting.
        for (int i = 0; i < 500 && view.audioBytes.get() < 6400; i++) Thread.sleep(10);
        assertTrue(view.audioBytes.get() >= 6400);

        unityGame.onGameCustomCommand(2, "", "", "mg_common_game_asr", "{\"isOpen\":false}");
        shadowOf(getMainLooper()).idle();
        // An empty task put on the audio executor after the close is awaited for up to five
        // seconds before the count is sampled.
        FutureTask<Void> stopped = new FutureTask<>(() -> null);
        AudioEngineManager.executor.execute(stopped);
        stopped.get(5, TimeUnit.SECONDS);
        long heardWhenClosed = view.audioBytes.get();
        // A 200 ms wait with no growth shows that no audio is delivered once ASR is closed.
        Thread.sleep(200);
        assertEquals(heardWhenClosed, view.audioBytes.get());
    }
}
