package com.ralvirex.premiumapp3.services.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings as the server sent them: every preference by name (mDynamicSettings), and the
 * same values read into typed fields (translatedSettings). Saved and restored whole with Gson.
 */
public class Settings {
    public Map<String, Object> mDynamicSettings = new HashMap<>();

    private TranslatedSettings translatedSettings = new TranslatedSettings();

    public TranslatedSettings getTranslatedSettings() {
        return translatedSettings;
    }

    public void setTranslatedSettings(TranslatedSettings translatedSettings) {
        this.translatedSettings = translatedSettings;
    }
}
