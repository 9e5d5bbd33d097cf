// Stand-in for the game (not served by any registry; see README): a chat message's type.
package net.minecraft;

public class class_2556 {
    public static class class_7602 {
    }
}
