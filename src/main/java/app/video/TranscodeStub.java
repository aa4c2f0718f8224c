package app.video;

/**
 * Has no members, so an instance carries no data.
 */
public class TranscodeStub {
}
