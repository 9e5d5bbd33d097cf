// Stand-in for the game (not served by any registry; see README): the title packet.
package net.minecraft;

public record class_5904(class_2561 text) implements class_2596 {
}
