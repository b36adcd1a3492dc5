package settings;

/**
 * The host of ExitDialog: its give-up button calls exitApp.
 */
public interface ExitHandler {
    void exitApp();
}
