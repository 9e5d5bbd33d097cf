// Stand-in for the mod loader's API (not served by any registry; see README): before (any false cancels) and after a player breaks a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>();
    public static final Event<After> AFTER = new Event<>();

    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }

    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
