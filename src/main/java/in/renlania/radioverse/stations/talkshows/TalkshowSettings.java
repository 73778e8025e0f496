package in.renlania.radioverse.stations.talkshows;

public class TalkshowSettings {

    /**
     * The settings store argument is accepted but not kept.
     */
    public TalkshowSettings(SettingsStore settingsStore) {}
}
