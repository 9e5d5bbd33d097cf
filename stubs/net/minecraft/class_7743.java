// Stand-in for the game (not served by any registry; see README): the sign edit screen.
package net.minecraft;

public class class_7743 extends class_437 {
    @Override
    public String toString() {
        return "sign editor";
    }
}
