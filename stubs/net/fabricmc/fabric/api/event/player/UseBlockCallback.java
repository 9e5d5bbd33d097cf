// Stand-in for the mod loader's API (not served by any registry; see README): a player using a block face; the first result that is not PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3965;

public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = new Event<>();

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult);
}
