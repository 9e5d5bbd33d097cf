// Stand-in for the game (not served by any registry; see README): a player on the server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3225 field_13974 = new class_3225();
    public final class_3244 field_13987 = new class_3244();

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid) {
        super(world, uuid);
        this.server = server;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public class_2168 method_64396() {
        return new class_2168(server, method_51469(), this, 0);
    }

    /** Creative sets allowFlying and invulnerable, survival clears them. */
    public boolean method_7336(class_1934 mode) {
        field_13974.gameMode = mode;
        abilities.field_7478 = mode == class_1934.field_9220;
        abilities.field_7480 = mode == class_1934.field_9220;
        if (mode != class_1934.field_9220) abilities.field_7479 = false;
        return true;
    }

    public void method_7355() {
    }

    /** A chat message, or the action bar when overlay. */
    public void method_7353(class_2561 text, boolean overlay) {
        Console.show(overlay ? "[action bar] " : "", text);
    }
}
