/*
 * Checks a build session from picking a saved build through the preview, the countdown, the block
 * handout, scoring, timing, reset, restart, stop and grind rounds. Most tests start from
 * withBuildOne, which saves a one-stone build and keeps only the output after a marker line, so
 * checks see just the lines the test adds.
 */
package com.landalin;

import static com.landalin.Game.assertNotShown;
import static com.landalin.Game.assertShown;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BuildSessionTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    /** Saves "one", a single stone at (0,0,0), then plays the lines from a cleared area. */
    static String withBuildOne(String... lines) {
        // "/spb stop" and one tick run before the marker, so the saved stone is cleared and build
        // mode is off when the test's own lines begin.
        List<String> all = new ArrayList<>(List.of("/spb buildmode on", "!give stone", "!use 0 -1 0 up", "/spb create one", "/spb stop",
                "!wait 1", "-- played --"));
        all.addAll(List.of(lines));
        String out = Game.play(all.toArray(String[]::new));
        // The output is cut at the marker, so messages from saving the build can never satisfy or
        // break a check.
        return out.substring(out.indexOf("-- played --"));
    }

    @Test
    void previewBuildsUpHoldsCountsDownTearsDownAndGivesTheBlocks() {
        // The unknown name is rejected first. With preview time 0, the stone shows during the
        // first dump, and the dump taken after 150 ticks comes after the countdown. The handout
        // gives 1 stone, and the score is 0 of 1 because nothing has been placed yet.
        String out = withBuildOne("/spb nosuch", "/spb config previewtime 0", "/spb one", "!wait 5", "!blocks -3 0 -3 3 0 3", "!wait 150",
                "!blocks -3 0 -3 3 0 3", "!inv");
        assertShown(out, "'nosuch' is not a valid build name!", "[action bar] Build selected: one", "[title] 5", "[title] 1",
                "[title] View time over!", "You have been given blocks!", "slot 1*: 1 minecraft:stone", "[action bar] Build Accuracy: 0.0% (0/1)");
        // Together, these two checks require every dump showing the preview stone to come before
        // the countdown title, so the preview is torn down by the time the blocks are handed out.
        assertTrue(out.indexOf("0,0,0 minecraft:stone") < out.indexOf("[title] 5"));
        assertTrue(out.lastIndexOf("0,0,0 minecraft:stone") < out.indexOf("[title] 5"));
    }

    @Test
    void aPreviewedTallPlantCountsOnce() {
        // The two saved halves of the tall plant are handed back as a single item.
        String out = Game.play("/spb buildmode on", "!give tall_grass 2", "!use 0 -1 0 up half=lower", "!use 0 0 0 up half=upper", "!wait 3",
                "/spb create plant", "/spb stop", "/spb config previewtime 0", "/spb plant", "!wait 200", "!inv");
        assertShown(out, "You have been given blocks!", "slot 1*: 1 minecraft:tall_grass");
    }

    @Test
    void withPreviewOffTheCountedBlocksComeAtOnceWithBucketsLast() {
        // The saved build holds a double slab, a two-half door and a water source. With preview
        // off, they come at once as 2 slabs, 1 door and the water bucket in slot 3, with nothing
        // in slot 4.
        String out = Game.play("/spb buildmode on", "!give oak_slab 2", "!give oak_door 2", "!give water_bucket", "!use 0 -1 0 up",
                "!use 0 0 0 up", "!slot 2", "!use 1 -1 0 up half=lower", "!use 1 0 0 up half=upper", "!slot 3", "!use 2 -1 0 up", "!wait 3",
                "/spb create mixed", "/spb stop", "/spb config preview off", "/spb mixed", "!inv");
        assertShown(out, "Ready to build! Preview was skipped.", "2 minecraft:oak_slab", "1 minecraft:oak_door", "slot 3*: 1 minecraft:water_bucket");
        // Only the output after the skip message is checked for slot 4, so slots used while
        // building do not count.
        assertNotShown(out.substring(out.indexOf("Preview was skipped")), "slot 4");
    }

    @Test
    void aBuildWithAPresetHotbarGetsThatHotbar() {
        // The build "colors" holds one stone, yet it hands out 9 lime wool in slot 1 and 6 orange
        // wool in slot 6.
        String out = withBuildOne("!give stone", "!use 0 -1 0 up", "/spb create colors", "/spb stop",
                "/spb config preview off", "/spb colors", "!inv");
        assertShown(out, "slot 1*: 9 minecraft:lime_wool", "slot 6: 6 minecraft:orange_wool");
        // The check starts just after the slash of the command that picks the build, so only the
        // handout's inventory is searched for stone.
        assertNotShown(out.substring(out.indexOf("/spb colors") + 1), "minecraft:stone");
    }

    @Test
    void aFinishedBuildShowsItsTimeSavesTheBestAndResets() throws Exception {
        // Before any finish, no time is recorded. Placing the stone gives 1 of 1 with a time and a
        // personal best, and the 60 ticks cover the 3-second reset, so the later dump shows no
        // stone. The second reset finds no time left.
        String out = withBuildOne("/spb config preview off", "/spb time one", "/spb one", "!use 0 -1 0 up", "!wait 2", "!wait 60",
                "!blocks -3 0 -3 3 0 3", "/spb time one", "/spb time reset one", "/spb time reset one", "/spb time one");
        assertShown(out, "You have no recorded time for: one", "[action bar] Build Accuracy: 0.0% (0/1)",
                "Build complete! Accuracy: 100.0% (1/1) Time: ", "(Personal Best!)", "Area will reset in 3 seconds...",
                "Your best time for one is: ", "Reset best time for one", "No recorded time found for: one");
        assertNotShown(out, "0,0,0 minecraft:stone");
        // Best times are written to config/spbtrainer.json.
        assertTrue(Files.readString(Path.of("config", "spbtrainer.json")).contains("bestTimes"));
    }

    @Test
    void resetClearsTheAreaAndTheItemsLyingInIt() {
        // Outside build mode, breaking the stone at 1,0,0 drops an item at its centre. The reset
        // removes both the placed stone and that item from the area.
        String out = Game.play("!give stone 3", "!use 0 -1 0 up", "!use 1 -1 0 up", "!break 1 0 0", "!blocks -3 0 -3 3 1 3", "-- reset --",
                "/spb reset", "!blocks -3 0 -3 3 1 3");
        assertShown(out, "0,0,0 minecraft:stone", "item 1 minecraft:stone at 1.5,0.5,0.5");
        assertNotShown(out.substring(out.indexOf("-- reset --")), "minecraft:stone");
    }

    @Test
    void restartNeedsASessionThenCountsDownAndGivesTheBlocksAgain() {
        // Restart with no session is refused. After a block is placed, restart empties the
        // inventory and the area before "[title] 3", and 85 ticks later the stone is handed out
        // again.
        String out = withBuildOne("/spb restart", "/spb config preview off", "/spb one", "!use 0 -1 0 up", "/spb restart", "!inv",
                "!blocks -3 0 -3 3 0 3", "!wait 85", "!inv");
        assertShown(out, "No active build session to restart!", "Restarting...", "[title] 3", "[title] 1", "blocks replenished",
                "slot 1*: 1 minecraft:stone");
        // The window runs from the restart message to the first countdown title.
        String restarted = out.substring(out.indexOf("Restarting..."), out.indexOf("[title] 3"));
        assertNotShown(restarted, "slot 1", "0,0,0 minecraft:stone");
    }

    @Test
    void stopCancelsThePreviewAndClearsEverything() {
        // Stopping during the preview leaves no later titles, handout, inventory or blocks, even
        // after 200 ticks, and it ends the session, so restart is refused.
        String out = withBuildOne("/spb config previewtime 0", "/spb one", "!give stone 2", "!wait 5", "!blocks -3 0 -3 3 0 3", "/spb stop",
                "!wait 200", "!inv", "!blocks -3 0 -3 3 0 3", "/spb restart");
        assertShown(out, "0,0,0 minecraft:stone", "Build Mode disabled!", "All build sessions have been stopped.",
                "No active build session to restart!");
        assertNotShown(out.substring(out.indexOf("have been stopped")), "[title]", "given blocks", "slot ", "minecraft:stone");
    }

    @Test
    void grindRoundsRepeatUntilStopped() {
        // Each round counts up, hands out the stone again and waits for it to be placed, until
        // "/spb grind stop". The second grind is stopped 30 ticks in, before its countdown reaches
        // 1.
        String out = withBuildOne("/spb grind one", "!wait 85", "!use 0 -1 0 up", "!wait 70", "!inv", "!use 0 -1 0 up", "!wait 2",
                "/spb grind stop", "!inv", "!blocks -3 0 -3 3 0 3", "!wait 70", "/spb restart", "/spb grind one", "!wait 30", "/spb grind stop",
                "!wait 70", "!inv", "/spb restart");
        assertShown(out, "[subtitle] Build selected: one", "[title] 3", "Times completed: 1", "Blocks replenished for one",
                "slot 1*: 1 minecraft:stone", "Times completed: 2", "Grind Mode stopped.", "No active build session to restart!");
        assertNotShown(out.substring(out.indexOf("Grind Mode stopped.")), "slot ", "minecraft:stone", "Blocks replenished", "Restarting...",
                "[title] 1");
    }
}
