package app.chat;

/**
 * Lazily created singleton holding two flags, both true by default.
 */
public class AppConfig {
    public static AppConfig instance;
    public boolean enabledPrimary = true;
    public boolean enabledSecondary = true;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
