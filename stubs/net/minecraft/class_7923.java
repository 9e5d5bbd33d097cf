// Stand-in for the game (not served by any registry; see README): the registries.
package net.minecraft;

public class class_7923 {
    public static final class_7922 field_41175 = new class_7922();
}
