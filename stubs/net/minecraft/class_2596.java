// Stand-in for the game (not served by any registry; see README): a packet sent to a player.
package net.minecraft;

public interface class_2596 {
}
