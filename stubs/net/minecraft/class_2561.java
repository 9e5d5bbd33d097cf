// Stand-in for the game (not served by any registry; see README): a chat text.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    /** The plain text: this part's literal, then its siblings'. */
    String getString();
}
