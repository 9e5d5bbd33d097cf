// Stand-in for the game (not served by any registry; see README): an item lying in the world.
package net.minecraft;

public class class_1542 {
    final class_1937 world;
    final double x;
    final double y;
    final double z;
    final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.stack = stack;
    }

    public void method_31472() {
        world.entities.remove(this);
    }
}
