/*
 * Checks the client side: the keys that reset and restart a build, and the sign editor closing by
 * itself.
 */
package com.landalin;

import static com.landalin.Game.assertNotShown;
import static com.landalin.Game.assertShown;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    @Test
    void graveResetsTheAreaAndF6RestartsTheBuild() {
        // The codes are the GLFW key codes for the grave accent and F6. The first clears the
        // placed stone at 2,0,2, and the second restarts with a countdown and a handout.
        String out = BuildSessionTest.withBuildOne("/spb config preview off", "/spb one", "!give stone", "!use 2 -1 2 up", "!key 96",
                "!wait 1", "!blocks -3 0 -3 3 0 3", "!key 295", "!wait 85");
        assertShown(out, "Restarting...", "[title] 3", "blocks replenished");
        assertNotShown(out, "2,0,2 minecraft:stone");
    }

    @Test
    void theSignScreenClosesByItselfWhileSuppressionIsOn() {
        String out = Game.play("!sign", "!wait 3");
        // The newline in the expected text requires the close to be the very next printed line
        // after the opening.
        assertShown(out, "[screen] sign editor opened\n[screen] closed");
    }
}
