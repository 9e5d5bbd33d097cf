// Stand-in for the game (not served by any registry; see README): keyboard input.
package net.minecraft;

public class class_3675 {
    public enum class_307 { field_1668 }
}
