/*
 * Checks saving custom builds from the area, listing, deleting and viewing them, and that a build
 * survives into a later game as a .schem file.
 */
package com.landalin;

import static com.landalin.Game.assertNotShown;
import static com.landalin.Game.assertShown;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomBuildsTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    @Test
    void createListAndDeleteFollowTheNameAndAreaRules() {
        // Saving is refused while the area is empty and refused for a name with a dot. The first
        // valid save reports its block count and its layers, and saving the same name twice more
        // is refused.
        String out = Game.play("/spb create first", "/spb buildmode on", "!give stone", "!use 0 -1 0 up", "/spb create bad.name",
                "/spb create first", "/spb create first", "/spb area", "/spb list");
        assertShown(out, "The build area is empty!", "Build name must contain only letters", "Custom build 'first' created successfully!",
                "Blocks: 1 | Height: Y0 to Y0 (1 layers)", "Build 'first' already exists!", "Size: 7x16x7 blocks", "Custom Builds (1):", "- first");
        assertTrue(Files.exists(Path.of("config/spbtrainer/custom_builds/first.schem")));

        // This is a second game, so the list still holding "first" shows the build was loaded from
        // its file. After the delete, the name is no longer valid.
        out = Game.play("/spb list", "/spb delete first", "/spb delete first", "/spb list", "/spb first");
        assertShown(out, "- first", "Custom build 'first' deleted successfully!", "Custom build 'first' does not exist!",
                "No custom builds found.", "'first' is not a valid build name!");
        assertFalse(Files.exists(Path.of("config/spbtrainer/custom_builds/first.schem")));
    }

    @Test
    void viewPastesTheSavedBuildWithItsStatesBesideTheArea() {
        // The stairs land at 0,2,0 and the stone at 1,3,1. "view" pastes them with their states 6
        // blocks further along z and 2 lower, at 0,0,6 and 1,1,7.
        String out = Game.play("/spb buildmode on", "!give oak_stairs", "!give stone", "!use 0 1 0 up facing=east,half=top", "!slot 2",
                "!use 1 2 1 up", "/spb create raised", "/spb reset", "/spb view raised", "!blocks -3 0 -3 3 5 9");
        assertShown(out, "Height: Y2 to Y3 (2 layers)", "Viewing build.", "0,0,6 minecraft:oak_stairs[facing=east,half=top]",
                "1,1,7 minecraft:stone");
        // After the reset, the original cells stay empty, so the pasted copy is the only one.
        assertNotShown(out.substring(out.indexOf("Viewing build.")), "0,2,0 ", "1,3,1 ");
    }
}
