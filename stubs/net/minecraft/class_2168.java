// Stand-in for the game (not served by any registry; see README): a command source: a player, or the server itself.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3218 world, class_3222 player, int level) {
        this.server = server;
        this.world = world;
        this.player = player;
        this.level = level;
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_3222 method_44023() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        return method_44023();
    }

    public class_2168 method_9206(int level) {
        return new class_2168(server, world, player, level);
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // Ignores broadcastToOps; in the game a true value also relays the feedback to operators.
        Console.show(player == null ? "[server] " : "", feedback.get());
    }

    public void method_9213(class_2561 error) {
        Console.show(player == null ? "[server error] " : "[error] ", error);
    }
}
