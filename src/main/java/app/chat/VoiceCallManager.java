package app.chat;

import com.chat.VoiceCallActivity;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceCallManager {
    
    public static VoiceCallManager instance;

    public VoiceCallActivity activity;
    public boolean active = false;
    public boolean useChatUi = false;

    public Timer timer = new Timer();

    public TimerTask pollTask = null;

    public static VoiceCallManager getInstance() {
        if (instance == null) {
            instance = new VoiceCallManager();
        }
        return instance;
    }

    /** This user calls out from the open chat: polls go to the chat's page. */
    public void startCalling() {
        active = true;
        useChatUi = true;
        startPolling();
    }

    /** A call comes in: polls go to the app-wide page unless useChatUi was set. */
    public void startRinging() {
        active = true;
        startPolling();
    }

    public void release() {
        stopPolling();
        active = false;
    }

    /**
     * Stopping first leaves only one poll running. A fresh Timer is needed because a cancelled one
     * cannot schedule again; the first poll comes after 1 s, then every 1 s.
     */
    public void startPolling() {

        stopPolling();
        pollTask = new VoicePollTask(this);
        timer = new Timer();
        timer.schedule(pollTask, 1000, 1000);

    }

    /**
     * Can be called repeatedly; both fields end up null and the timer's thread ends.
     */
    public void stopPolling() {

        if (this.pollTask != null) {
            this.pollTask.cancel();
            this.pollTask = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }

    }

}
