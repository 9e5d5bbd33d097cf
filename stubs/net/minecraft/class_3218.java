// Stand-in for the game (not served by any registry; see README): the server's world, made as the void preset makes it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    /** Water placed from a bucket, by the tick it spreads on. */
    private final Map<class_2338, Integer> fluidTicks = new HashMap<>();

    public class_3218(MinecraftServer server) {
        super(server, false);
        // A small stone square with cobblestone at its centre, under the spawn (0,-60,0)
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                method_8501(new class_2338(x, -61, z), (x == 0 && z == 0 ? class_2246.field_10445 : class_2246.field_10340).method_9564());
            }
        }
    }

    void scheduleFluidTick(class_2338 pos) {
        fluidTicks.put(pos, server.method_3780() + 5);
    }

    public void tick() {
        fluidTicks.entrySet().removeIf(e -> {
            if (e.getValue() > server.method_3780()) return false;
            if (method_8320(e.getKey()).method_26227().method_15772() != null) {
                class_3612.field_15910.spread(this, e.getKey());
            }
            return true;
        });
    }
}
