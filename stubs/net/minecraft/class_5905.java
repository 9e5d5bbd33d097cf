// Stand-in for the game (not served by any registry; see README): the title fade packet.
package net.minecraft;

public record class_5905(int fadeIn, int stay, int fadeOut) implements class_2596 {
}
