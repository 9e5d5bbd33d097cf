// Stand-in for the game (not served by any registry; see README): a server player's connection: titles reach the player's screen.
package net.minecraft;

public class class_3244 {
    public void method_14364(class_2596 packet) {
        if (packet instanceof class_5904 title) {
            Console.show("[title] ", title.text());
        } else if (packet instanceof class_5903 subtitle) {
            Console.show("[subtitle] ", subtitle.text());
        }
    }
}
