// Stand-in for the game (not served by any registry; see README): the client, in single player with its integrated server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    private final MinecraftServer server;
    public final class_746 field_1724;
    public final class_636 field_1761 = new class_636();
    public class_437 field_1755;
    private List<Runnable> tasks = new ArrayList<>();

    public class_310(MinecraftServer server, class_3222 serverPlayer) {
        this.server = server;
        this.field_1724 = new class_746(new class_1937(null, true), serverPlayer);
    }

    public MinecraftServer method_1576() {
        return server;
    }

    /** Opens the screen, or with null closes the open one. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        Console.show("[screen] ", class_2561.method_43470(screen == null ? "closed" : screen + " opened"));
        if (screen != null) {
            for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) {
                listener.afterInit(this, screen, 320, 240);
            }
        }
    }

    /** Runs at the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public void tick() {
        List<Runnable> due = tasks;
        tasks = new ArrayList<>();
        due.forEach(Runnable::run);
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }
}
