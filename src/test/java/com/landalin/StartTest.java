package com.landalin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    @Test
    void startRegistersCommandsAndShowsHelp() {
        String out = Game.play("/spb help", "/spb time nosuchbuild", "/spb nosuch extra");
        assertTrue(out.contains("/spb setup - Sets up the world for the mod"));
        assertTrue(out.contains("'nosuchbuild' is not a valid build name!"));
        assertTrue(out.contains("[error] Unknown or incomplete command"));
    }

    @Test
    void mixinsApplied_fluidStaysInsideTheBoxAndSpreadsOutside() {
        String out = Game.play("!give water_bucket", "!use 0 4 0 up", "!give water_bucket", "!slot 2", "!use 20 4 20 up",
                "!wait 10", "!blocks -1 4 -1 1 5 1", "!blocks 19 4 19 21 5 21");
        assertTrue(out.contains("0,5,0 minecraft:water"));
        assertFalse(out.contains("1,5,0 minecraft:water"));
        assertTrue(out.contains("20,5,20 minecraft:water"));
        assertTrue(out.contains("21,5,20 minecraft:water"));
    }
}
