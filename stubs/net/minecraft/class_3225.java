// Stand-in for the game (not served by any registry; see README): a server player's interaction manager, which holds the game mode.
package net.minecraft;

public class class_3225 {
    class_1934 gameMode = class_1934.field_9215;

    public class_1934 method_14257() {
        return gameMode;
    }
}
