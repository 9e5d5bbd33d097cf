// Stand-in for the game (not served by any registry; see README): something that has an item: a block or an item.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
