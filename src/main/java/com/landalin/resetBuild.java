package com.landalin;

import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Clears the whole build area box (-10..10, 0..50, -10..10), the same box FlowableFluidMixin keeps
 * fluids from flowing in. Returns 1 on success and 0 on failure.
 */
public class resetBuild {
    public static int hardReset(class_2168 source) {
        class_3218 world = source.method_9225();
        try {
            // The bounds are inclusive, so every block of the 21 x 51 x 21 box becomes air.
            for (int y = 0; y <= 50; y++) {
                for (int x = -10; x <= 10; x++) {
                    for (int z = -10; z <= 10; z++) {
                        world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                    }
                }
            }
            return 1;
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("Failed to reset build area: " + e.getMessage()));
            return 0;
        }
    }
}
