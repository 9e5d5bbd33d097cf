/*
 * Checks "/spb setup", which needs a second call within a time limit before it clears the ground
 * and pastes its schematic, and "replacenear", which swaps blocks in a sphere around the player.
 */
package com.landalin;

import static com.landalin.Game.assertNotShown;
import static com.landalin.Game.assertShown;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Map;

import net.fabricmc.loader.Launcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldSetupTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    @Test
    void setupWarnsFirstThenClearsAndPastesTheSetupSchematic() {
        // The first setup only warns, so the cobblestone at 0,-61,0 is still shown. The second
        // clears the ground and pastes blocks near -100,0,100.
        String out = Game.play("/spb setup", "!blocks -2 -61 -2 2 -61 2", "/spb setup", "!blocks -2 -61 -2 2 -61 2",
                "!blocks -101 0 99 -98 1 101");
        assertShown(out, "Run /spb setup again to continue", "0,-61,0 minecraft:cobblestone", "Proceeding with setup...",
                "Setup complete!", "-100,0,100 minecraft:green_terracotta", "-99,0,100 minecraft:quartz_block");
        String afterSetup = out.substring(out.indexOf("Setup complete!"));
        assertNotShown(afterSetup, "minecraft:cobblestone", "minecraft:stone");
    }

    @Test
    void anExpiredConfirmationWarnsAgain() {
        String[] lines = {"/spb setup", "/spb setup", "/spb setup"};
        // This reader hands out one line at a time, so the test can act between the first and the
        // second command.
        String out = Game.play(new BufferedReader(new StringReader("")) {
            int read;

            @Override
            public String readLine() throws IOException {
                // A count of 1 means the first setup has run and the game is asking for the next
                // line.
                if (read == 1) expireSetupConfirmation();
                // Returning null ends the input, which ends the game.
                return read < lines.length ? lines[read++] : null;
            }
        });
        assertShown(out, "Setup confirmation expired. Please confirm again.", "Setup complete!");
        // No "Proceeding" before the expiry message shows the second call only warned again. The
        // third one completes the setup.
        assertNotShown(out.substring(0, out.indexOf("expired")), "Proceeding with setup...");
    }

    @SuppressWarnings("unchecked")
    private static void expireSetupConfirmation() {
        try {
            // The mod's classes are loaded by the game's loader, so the field is found through
            // that loader and not through this test's own classes.
            Field timestamps = Launcher.gameLoader.loadClass("com.landalin.commands").getDeclaredField("SETUP_CONFIRMATION_TIMESTAMPS");
            timestamps.setAccessible(true);
            ((Map<Object, Long>) timestamps.get(null)).replaceAll((player, time) -> time - 61_000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void replaceNearReplacesASphereAroundThePlayerAndRejectsBadInput() {
        // With radius 2, the stone at distance 1 or √2 turns to dirt, and 2,-61,2 at √8 stays
        // stone. The cobblestone at 0,-61,0 is not stone, so it stays. A bad ID on either side
        // gets the same error naming both.
        String out = Game.play("/spb replacenear 2 stone dirt", "/spb replacenear 2 st@ne dirt", "/spb replacenear 2 stone dirtt",
                "!blocks -2 -61 -2 2 -61 2");
        assertShown(out, "Replaced stone with dirt within 2 blocks", "1,-61,0 minecraft:dirt", "-1,-61,-1 minecraft:dirt",
                "0,-61,0 minecraft:cobblestone", "2,-61,2 minecraft:stone",
                "[error] Invalid block ID(s): st@ne or dirt", "[error] Invalid block ID(s): stone or dirtt");
    }
}
