// Stand-in for the game (not served by any registry; see README): a screen.
package net.minecraft;

public class class_437 {
}
