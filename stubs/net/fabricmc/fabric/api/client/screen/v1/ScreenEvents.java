// Stand-in for the mod loader's API (not served by any registry; see README): a screen opened and initialised.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();

    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }
}
