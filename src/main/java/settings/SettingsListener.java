package settings;

/**
 * Implemented by GamePlay: the hint counts changed and their labels must show the stored values.
 */
public interface SettingsListener {
    void refreshHintCounts();
}
