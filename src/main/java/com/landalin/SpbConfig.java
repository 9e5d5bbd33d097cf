/*
 * Keeps per-player and global trainer settings in one ConfigData tree, which Gson reads from and
 * writes to config/spbtrainer.json as pretty-printed JSON. Two more per-player maps live only in
 * memory and are lost on restart. loadConfig swaps in the parsed tree, and each mutator edits a
 * field on the shared tree and then calls saveConfig, which rewrites the whole file.
 * getPlayerSettings adds a default entry on first lookup, so even a read adds a player that the
 * next save writes out. A save made before loadConfig overwrites the file with whatever is in
 * memory.
 */
package com.landalin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SpbConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This is a relative path, so it resolves against the process working directory.
     */
    private static final Path CONFIG_PATH = Path.of("config", "spbtrainer.json");

    /**
     * A successful loadConfig replaces this whole tree, so a PlayerSettings fetched earlier
     * belongs to the discarded tree and later edits to it are not saved.
     */
    private static ConfigData config = new ConfigData();

    // Runtime storage for UI settings (not persisted)
    private static final Map<UUID, Integer> PREVIEW_TIME_SECONDS = new HashMap<>();
    /**
     * An absent key means false, because setPendingCustomInput removes entries rather than storing
     * false.
     */
    private static final Map<UUID, Boolean> PENDING_CUSTOM_INPUT = new HashMap<>();

    // ------------------------------------------------------------
    // DATA CLASSES
    // ------------------------------------------------------------
    public static class PlayerSettings {
        /**
         * These initializers are the defaults both for new players and for fields missing from an
         * older file, because Gson builds objects through the no-arg constructor.
         */
        public boolean previewEnabled = true;
        public boolean showTutorial = true;
        public String customColor = "green";
        public Map<String, Long> bestTimes = new HashMap<>();
        public boolean signTextSuppression = true;  // Enabled by default
    }
    
    // Reset best time for a specific build
    public static void resetBestTime(UUID player, String buildName) {
        PlayerSettings settings = getPlayerSettings(player);
        settings.bestTimes.remove(buildName);
        saveConfig();
    }

    public static class GlobalSettings {
        public String preferredBuild = "spbtest";
        public boolean announcePlacements = true;
        public boolean enableSignSuppression = true;  // Server-wide sign suppression toggle (enabled by default)
    }

    public static class ConfigData {
        public Map<UUID, PlayerSettings> players = new HashMap<>();
        public GlobalSettings globalSettings = new GlobalSettings();
    }

    // ------------------------------------------------------------
    // LOAD + SAVE CONFIG
    // ------------------------------------------------------------
    public static synchronized void loadConfig() {
        try {
            // With no file, the current tree (the defaults at startup) stays, and nothing is
            // written until the first save.
            if (Files.exists(CONFIG_PATH)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                    ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                    // Gson returns null for an empty file, so an empty file also leaves the
                    // current tree in place.
                    if (loaded != null) config = loaded;
                }
            }
        } catch (Exception e) {
            // Any read or parse error keeps the previous config and logs it. The unread file is
            // copied to spbtrainer.json.bak first, so the next save does not erase its data.
            System.err.println("Failed to load SPB config:");
            e.printStackTrace();
            try {
                // This overwrites any earlier backup, and a failed copy is ignored.
                Files.copy(CONFIG_PATH, CONFIG_PATH.resolveSibling("spbtrainer.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {}
        }
    }

    public static synchronized void saveConfig() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());

            // The file is truncated and the whole tree is rewritten on every call, so each mutator
            // costs a full write.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(config, writer);
            }

        } catch (Exception e) {
            System.err.println("Failed to save SPB config:");
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------
    // ACCESSORS + MUTATORS
    // ------------------------------------------------------------
    public static synchronized PlayerSettings getPlayerSettings(UUID uuid) {
        // computeIfAbsent stores a fresh default entry for an unseen UUID, and that entry reaches
        // disk only on the next save.
        return config.players.computeIfAbsent(uuid, k -> new PlayerSettings());
    }

    /**
     * This is not synchronized and returns the live object, so changes made through it persist
     * only after some later save.
     */
    public static GlobalSettings getGlobalSettings() {
        return config.globalSettings;
    }

    public static void setPreview(UUID uuid, boolean enabled) {
        getPlayerSettings(uuid).previewEnabled = enabled;
        saveConfig();
    }

    // Alias for setPreview
    public static void setPreviewEnabled(UUID uuid, boolean enabled) {
        setPreview(uuid, enabled);
    }

    public static boolean togglePreview(UUID uuid) {
        PlayerSettings s = getPlayerSettings(uuid);
        s.previewEnabled = !s.previewEnabled;
        saveConfig();
        return s.previewEnabled;
    }

    public static boolean isPreviewEnabled(UUID uuid) {
        return getPlayerSettings(uuid).previewEnabled;
    }

    // Best times methods
    public static Long getBestTime(UUID player, String buildName) {
        // Access directly from config
        return getPlayerSettings(player).bestTimes.get(buildName);
    }

    /**
     * Stores timeMs whether or not it beats the stored time, so any comparison with getBestTime is
     * left to the caller.
     */
    public static void setBestTime(UUID player, String buildName, long timeMs) {
        // Access directly from config
        getPlayerSettings(player).bestTimes.put(buildName, timeMs);
        saveConfig();
    }

    // Preview time methods (runtime-only settings)
    public static int getPreviewTime(UUID playerUuid) {
        // Players who never set a value get 5 seconds.
        return PREVIEW_TIME_SECONDS.getOrDefault(playerUuid, 5); // Default 5 seconds
    }

    public static void setPreviewTime(UUID playerUuid, int seconds) {
        // The value is clamped, so 75 is stored as 60 and -3 as 0.
        PREVIEW_TIME_SECONDS.put(playerUuid, Math.max(0, Math.min(60, seconds))); // Clamp 0-60
    }

    // Custom input pending methods (runtime-only)
    public static boolean isPendingCustomInput(UUID playerUuid) {
        return PENDING_CUSTOM_INPUT.getOrDefault(playerUuid, false);
    }

    public static void setPendingCustomInput(UUID playerUuid, boolean pending) {
        if (pending) {
            PENDING_CUSTOM_INPUT.put(playerUuid, true);
        } else {
            // Removing the entry instead of storing false keeps the map limited to players still
            // awaiting input.
            PENDING_CUSTOM_INPUT.remove(playerUuid);
        }
    }

    // Sign suppression methods
    public static boolean isSignSuppressionEnabled(UUID playerUuid) {
        // Check both global enable and player enable
        return getGlobalSettings().enableSignSuppression && 
               getPlayerSettings(playerUuid).signTextSuppression;
    }

    /**
     * Only the player flag changes; while the global flag is off, isSignSuppressionEnabled still
     * returns false.
     */
    public static void setSignSuppression(UUID playerUuid, boolean enabled) {
        getPlayerSettings(playerUuid).signTextSuppression = enabled;
        saveConfig();
    }

    public static boolean toggleSignSuppression(UUID playerUuid) {
        PlayerSettings s = getPlayerSettings(playerUuid);
        s.signTextSuppression = !s.signTextSuppression;
        saveConfig();
        return s.signTextSuppression;
    }
    
    // Global settings for sign suppression
    public static void setGlobalSignSuppression(boolean enabled) {
        // This server-wide flag is ANDed with each player's own flag in isSignSuppressionEnabled.
        getGlobalSettings().enableSignSuppression = enabled;
        saveConfig();
    }
    
    public static boolean isGlobalSignSuppressionEnabled() {
        return getGlobalSettings().enableSignSuppression;
    }
}
