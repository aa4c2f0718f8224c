/*
 * Carries an AuthManager and a licence response code to an executor; running it has no effect.
 */
package app.media.transcode;

public class AuthResultTask implements Runnable {
    public final AuthManager owner;
    public final int responseCode;

    public AuthResultTask(final AuthManager owner, int response) {
        this.owner = owner;
        this.responseCode = response;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Does nothing.
    }
}
