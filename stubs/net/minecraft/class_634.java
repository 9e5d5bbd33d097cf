// Stand-in for the game (not served by any registry; see README): the client's connection to the server.
package net.minecraft;

public class class_634 {
    private final class_3222 serverPlayer;

    class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Runs the command on the integrated server as the player. */
    public void method_45730(String command) {
        serverPlayer.method_5682().runCommand(serverPlayer.method_64396(), command);
    }
}
