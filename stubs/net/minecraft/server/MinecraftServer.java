// Stand-in for the game (not served by any registry; see README): the server: ticks, queued tasks, the player list and the command dispatcher.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_3324 playerManager = new class_3324();
    public final class_3218 world = new class_3218(this);
    private List<Runnable> tasks = new ArrayList<>();
    private int ticks;

    /** Fires command registration once. */
    public void start() {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, new class_7157(), class_2170.class_5364.field_25421);
        }
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2168 method_3739() {
        return new class_2168(this, world, null, 4);
    }

    /** Runs in the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Start listeners, the tasks queued before this tick, the world, end listeners. */
    public void tick() {
        ticks++;
        for (ServerTickEvents.StartTick listener : ServerTickEvents.START_SERVER_TICK.listeners()) {
            listener.onStartTick(this);
        }
        List<Runnable> due = tasks;
        tasks = new ArrayList<>();
        due.forEach(Runnable::run);
        world.tick();
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    /** A parse or syntax error, or a failure inside the command, is shown to the source as an error. */
    public void runCommand(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
            e.printStackTrace();
        }
    }
}
