// Stand-in for the game (not served by any registry; see README): the fluid in a block.
package net.minecraft;

public record class_3610(class_3609 fluid) {
    /** Null when the block holds no fluid. */
    public class_3609 method_15772() {
        return fluid;
    }
}
