// Stand-in for the game (not served by any registry; see README): a player.
package net.minecraft;

import java.util.UUID;

public class class_1657 {
    private final UUID uuid;
    final class_1937 world;
    final class_1661 inventory = new class_1661();
    final class_1656 abilities = new class_1656();
    private class_1799 offHand = class_1799.field_8037;
    double x;
    double y;
    double z;

    public class_1657(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean method_6082(double x, double y, double z, boolean particles) {
        this.x = x;
        this.y = y;
        this.z = z;
        return true;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.main[inventory.field_7545] : offHand;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            inventory.main[inventory.field_7545] = stack;
        } else {
            offHand = stack;
        }
    }

    /** Drops the stack as an item lying at the player. */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        world.method_8649(new class_1542(world, x, y, z, stack));
    }

    public float getBlockBreakingSpeed(class_2680 state) {
        // Fixed at 1 for every block; the game's speed depends on tool and effects.
        return 1.0f;
    }

    public boolean canHarvest(class_2680 state) {
        // Always true; the game says false when a block needs a tool not held.
        return true;
    }
}
