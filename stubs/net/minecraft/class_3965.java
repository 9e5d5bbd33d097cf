// Stand-in for the game (not served by any registry; see README): the block face a player aims at.
package net.minecraft;

public record class_3965(class_2338 pos, class_2350 side) {
    public class_2338 method_17777() {
        return pos;
    }

    public class_2350 method_17780() {
        return side;
    }
}
