// Stand-in for the game (not served by any registry; see README): a block entity.
package net.minecraft;

public class class_2586 {
}
