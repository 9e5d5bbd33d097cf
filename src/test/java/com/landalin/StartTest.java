/*
 * Checks startup: per-player settings are loaded from the config file, the commands and help are
 * registered, and fluid does not spread inside the build area.
 */
package com.landalin;

import static com.landalin.Game.assertNotShown;
import static com.landalin.Game.assertShown;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * This is the name-based UUID of "Player". It keys the player's entry in the config file
     * written below.
     */
    static final UUID PLAYER = UUID.nameUUIDFromBytes("Player".getBytes());

    @BeforeEach
    void clean() {
        Game.clean();
    }

    @Test
    void startLoadsTheConfigAndRegistersTheCommands() throws Exception {
        Files.createDirectories(Path.of("config"));
        // The file is written before the game starts, so preview shows as DISABLED only if startup
        // reads it.
        Files.writeString(Path.of("config", "spbtrainer.json"), "{\"players\": {\"" + PLAYER + "\": {\"previewEnabled\": false}}}");
        // "nosuch" is taken as a build-name argument, and "extra" has no node after it, so it is
        // an unknown or incomplete command.
        String out = Game.play("/spb config", "/spb nosuch extra");
        assertShown(out, "Build Preview: DISABLED", "[error] Unknown or incomplete command");
    }

    @Test
    void helpListsTheCommands() {
        String out = Game.play("/spb help", "/spb time nosuchbuild");
        assertShown(out, "SPB Trainer Commands", "/spb setup - Sets up the world for the mod", "/spb restart - Resets area and starts countdown",
                "'nosuchbuild' is not a valid build name!");
    }

    @Test
    void fluidDoesNotFlowInsideTheBuildAreaButDoesOutside() {
        // The water at 0,5,0 inside the area stays one block. The water at 20,5,20 outside
        // spreads, for example to 21,5,20.
        String out = Game.play("!give water_bucket", "!use 0 4 0 up", "!give water_bucket", "!slot 2", "!use 20 4 20 up",
                "!wait 10", "!blocks -1 4 -1 1 5 1", "!blocks 19 4 19 21 5 21");
        assertShown(out, "0,5,0 minecraft:water", "20,5,20 minecraft:water", "21,5,20 minecraft:water");
        assertNotShown(out, "1,5,0 minecraft:water", "0,4,0 minecraft:water");
    }
}
