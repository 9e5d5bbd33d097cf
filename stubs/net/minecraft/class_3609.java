// Stand-in for the game (not served by any registry; see README): a flowing fluid.
package net.minecraft;

public class class_3609 {
    /** Spreads one step: flowing water at pos. */
    protected void flow(class_1936 world, class_2338 pos, class_2680 state, class_2350 direction, class_3610 fluidState) {
        world.method_8501(pos, class_2246.field_10382.method_9564());
    }

    /** The server's fluid tick for fluid at pos: each horizontal neighbour and the block below that is air. */
    void spread(class_1936 world, class_2338 pos) {
        for (class_2350 direction : class_2350.values()) {
            class_2338 next = pos.method_10093(direction);
            if (direction != class_2350.field_11036 && world.method_8320(next).method_26215()) {
                flow(world, next, world.method_8320(next), direction, world.method_8320(pos).method_26227());
            }
        }
    }
}
