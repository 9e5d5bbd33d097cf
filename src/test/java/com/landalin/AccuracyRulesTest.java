/*
 * Checks how the accuracy score compares placed block states with a saved build. Each test saves
 * four oriented blocks as "rules", clears the area, places them again with chosen states, and
 * reads the score that "/spb rules" prints with preview off.
 */
package com.landalin;

import static com.landalin.Game.assertShown;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AccuracyRulesTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    /** Saves stairs, a trapdoor, a gate and a dispenser, then starts the build over the given placements. */
    private static String checkAgainst(String stairs, String trapdoor, String gate, String dispenser) {
        // The saved states are north bottom stairs, a closed north top trapdoor, a closed east
        // gate and an untriggered up dispenser. Slot 1 is chosen again after the reset because
        // slot 4 was the last one selected.
        return Game.play("/spb buildmode on", "!give oak_stairs 2", "!give oak_trapdoor 2", "!give oak_fence_gate 2", "!give dispenser 2",
                "!use 0 -1 0 up facing=north,half=bottom", "!slot 2", "!use 1 -1 0 up facing=north,half=top,open=false",
                "!slot 3", "!use 2 -1 0 up facing=east,open=false", "!slot 4", "!use 3 -1 0 up facing=up,triggered=false",
                "/spb create rules", "/spb reset", "!slot 1", "!use 0 -1 0 up " + stairs, "!slot 2", "!use 1 -1 0 up " + trapdoor,
                "!slot 3", "!use 2 -1 0 up " + gate, "!slot 4", "!use 3 -1 0 up " + dispenser,
                "/spb config preview off", "/spb rules", "!wait 1");
    }

    @Test
    void aQuarterTurnedStairAndRuntimePropertiesStillMatch() {
        // East stairs still match the saved north stairs, and triggered=true still matches false,
        // so all four count: 4 of 4 is 100.0%.
        String out = checkAgainst("facing=east,half=bottom", "facing=north,half=top,open=false", "facing=east,open=false",
                "facing=up,triggered=true");
        assertShown(out, "Build complete! Accuracy: 100.0% (4/4)");
    }

    @Test
    void aHalfTurnedStairAWrongHalfAnOpenGateAndAnotherFacingDoNot() {
        // Only the south stairs differ, so 3 of 4 count, which is 75.0%.
        assertShown(checkAgainst("facing=south,half=bottom", "facing=north,half=top,open=false", "facing=east,open=false",
                "facing=up,triggered=false"), "[action bar] Build Accuracy: 75.0% (3/4)");
        // The bottom trapdoor, the open gate and the down dispenser each miss, so only the stairs
        // count: 1 of 4 is 25.0%.
        assertShown(checkAgainst("facing=north,half=bottom", "facing=north,half=bottom,open=false", "facing=east,open=true",
                "facing=down,triggered=false"), "[action bar] Build Accuracy: 25.0% (1/4)");
    }
}
