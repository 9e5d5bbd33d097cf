// Stand-in for the game (not served by any registry; see README): a chat message.
package net.minecraft;

public record class_7471(class_2561 content) {
    public class_2561 method_46291() {
        return content;
    }
}
