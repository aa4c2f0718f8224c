/*
 * Shared flags that any caller reads and writes through getInstance: the first call creates the
 * instance and later calls return it.
 */
package app.chat;

/**
 * Lazily created singleton holding the two sound switches of the voice room, both on by default:
 * the room's remote audio and the gift animations' sound.
 */
public class RoomSoundState {
    public static RoomSoundState instance;
    public boolean roomSoundOn = true;
    public boolean giftSoundOn = true;

    public static RoomSoundState getInstance() {
        if (instance == null) {
            instance = new RoomSoundState();
        }
        return instance;
    }
}
