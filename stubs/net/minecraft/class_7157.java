// Stand-in for the game (not served by any registry; see README): what commands are registered with.
package net.minecraft;

public class class_7157 {
}
