// Stand-in for the game (not served by any registry; see README): the item of a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    class_1747(class_2248 block) {
        super(block.toString(), 64);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }
}
