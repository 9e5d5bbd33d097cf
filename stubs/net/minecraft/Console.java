// Stand-in for the game (not served by any registry; see README): the game's start, then the
// player at the keyboard, one line of standard input at a time.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.server.MinecraftServer;

public final class Console {
    private static final String END = new String("end of input");
    private static PrintStream out = System.out;
    private static String lastActionBar;

    private final MinecraftServer server = new MinecraftServer();
    private final class_3222 player = new class_3222(server, server.world, UUID.nameUUIDFromBytes("Player".getBytes()));
    private final class_310 client;

    private Console() {
        player.method_6082(0, -60, 0, false);
        server.method_3760().players.add(player);
        client = new class_310(server, player);
    }

    /** What the player is shown: the plain text, a clickable part's command after it. */
    static void show(String kind, class_2561 text) {
        String line = kind + plain(text);
        if (kind.equals("[action bar] ")) {
            if (line.equals(lastActionBar)) return;
            lastActionBar = line;
        }
        out.println(line);
    }

    private static String plain(class_2561 text) {
        if (!(text instanceof class_5250 part)) return text.getString();
        StringBuilder sb = new StringBuilder(part.literal.replaceAll("§.", ""));
        part.siblings.forEach(sibling -> sb.append(plain(sibling)));
        class_2558 click = part.method_10866().clickEvent;
        return click == null ? sb.toString() : sb.append(" (").append(click.method_10844()).append(')').toString();
    }

    /**
     * Calls the entrypoints, starts the server, then plays the input: "/..." a command, "!..." an
     * action of the host, anything else chat. Ticks at 20 a second, or at once when fast.
     */
    public static void run(List<String> mains, List<String> clients, BufferedReader in, PrintStream output, boolean fast) throws Exception {
        out = output;
        Console game = new Console();
        ClassLoader loader = Console.class.getClassLoader();
        for (String main : mains) {
            ((ModInitializer) loader.loadClass(main).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String entrypoint : clients) {
            ((ClientModInitializer) loader.loadClass(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        game.server.start();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        if (!fast) {
            Thread reader = new Thread(() -> readAll(in, lines), "console");
            reader.setDaemon(true);
            reader.start();
        }
        boolean ended = false;
        int waiting = 0;
        while (!ended || game.server.hasTasks() || game.client.hasTasks()) {
            if (waiting > 0) {
                waiting--;
            } else if (!ended) {
                String line = fast ? in.readLine() : lines.poll();
                if (line == null && fast || line == END) {
                    ended = true;
                } else if (line != null && !line.isBlank()) {
                    waiting = game.handle(line.trim());
                }
            }
            game.server.tick();
            game.client.tick();
            // A fixed 50 ms sleep follows each tick's work, so ticks run slower than 20 a second,
            // unlike the game, which waits only for what remains of each 50 ms.
            if (!fast) Thread.sleep(50);
        }
    }

    private static void readAll(BufferedReader in, BlockingQueue<String> lines) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        lines.add(END);
    }

    /** Returns the ticks to wait before the next line. */
    private int handle(String line) {
        if (line.startsWith("/")) {
            client.field_1724.field_3944.method_45730(line.substring(1));
            return 0;
        }
        if (!line.startsWith("!")) {
            out.println("<Player> " + line);
            for (ServerMessageEvents.ChatMessage listener : ServerMessageEvents.CHAT_MESSAGE.listeners()) {
                // Passes null message parameters, where the game always hands listeners the chat
                // type's parameters.
                listener.onChatMessage(new class_7471(class_2561.method_43470(line)), player, null);
            }
            return 0;
        }
        String[] a = line.substring(1).split(" +");
        try {
            switch (a[0]) {
                case "use" -> use(pos(a, 1), class_2350.method_10168(a[4]), a.length > 5 ? a[5] : "");
                case "break" -> breakBlock(pos(a, 1));
                case "slot" -> player.inventory.field_7545 = Integer.parseInt(a[1]) - 1;
                case "give" -> player.inventory.method_7394(new class_1799(class_1802.byId(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
                case "key" -> KeyBindingHelper.KEYS.stream().filter(k -> k.code == Integer.parseInt(a[1])).forEach(class_304::press);
                case "sign" -> client.method_1507(new class_7743());
                case "wait" -> {
                    return Integer.parseInt(a[1]);
                }
                case "blocks" -> showBlocks(pos(a, 1), pos(a, 4));
                case "inv" -> showInventory();
                default -> out.println("Actions: !use x y z face [key=value,...], !break x y z, !slot 1-9, !give id [count], "
                        + "!key code, !sign, !wait ticks, !blocks x1 y1 z1 x2 y2 z2, !inv");
            }
        } catch (RuntimeException e) {
            out.println("Could not read the action: " + line);
        }
        return 0;
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** The events, then on PASS the game's own use of the held item. */
    private void use(class_2338 pos, class_2350 face, String properties) {
        class_3965 hit = new class_3965(pos, face);
        for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners()) {
            // Once every listener passes, the held item acts at once; the game first lets the
            // clicked block run its own use, such as opening a door, unless the player sneaks.
            if (listener.interact(player, server.world, class_1268.field_5808, hit) != class_1269.field_5811) return;
        }
        class_3218 world = server.world;
        class_1799 stack = player.method_5998(class_1268.field_5808);
        class_1792 item = stack.method_7909();
        boolean survival = player.field_13974.method_14257() != class_1934.field_9220;
        class_2338 target = pos.method_10093(face);
        if (item instanceof class_1747 blockItem) {
            class_2680 placed = blockItem.method_7711().method_9564();
            for (String pair : properties.isEmpty() ? new String[0] : properties.split(",")) {
                String[] keyValue = pair.split("=", 2);
                class_2769<?> property = class_2741.byName(keyValue[0]);
                placed = placed.method_11657(property, property.parse(keyValue[1]));
            }
            class_2338 at = null;
            for (class_2338 candidate : new class_2338[] {pos, target}) {
                class_2680 there = world.method_8320(candidate);
                if (at == null && there.method_26204() == blockItem.method_7711() && there.method_11656().containsKey(class_2741.field_12485)
                        && !"double".equals(there.method_11654(class_2741.field_12485))) {
                    at = candidate;
                    placed = there.method_11657(class_2741.field_12485, "double");
                }
            }
            // Places without checking reach or entities in the way, both of which the game checks
            // before placing.
            if (at == null && !world.method_8320(pos).method_26215() && world.method_8320(pos).method_45474()) at = pos;
            if (at == null && world.method_8320(target).method_45474()) at = target;
            if (at == null) return;
            world.method_8501(at, placed);
            if (survival) stack.method_7934(1);
        } else if (item == class_1802.field_8705 || item == class_1802.field_8187) {
            if (!world.method_8320(target).method_45474()) return;
            world.method_8501(target, (item == class_1802.field_8705 ? class_2246.field_10382 : class_2246.field_10164).method_9564());
            if (item == class_1802.field_8705) world.scheduleFluidTick(target);
            if (survival) player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8550, 1));
        } else if (item == class_1802.field_8550) {
            // Looks only at the clicked position; the game's bucket traces the player's view to
            // the first fluid and picks up only a source block.
            class_2248 fluid = world.method_8320(pos).method_26204();
            if (fluid != class_2246.field_10382 && fluid != class_2246.field_10164) return;
            world.method_8501(pos, class_2246.field_10124.method_9564());
            if (survival) player.method_6122(class_1268.field_5808, new class_1799(fluid == class_2246.field_10382 ? class_1802.field_8705 : class_1802.field_8187, 1));
        }
    }

    /** The events, then a drop when not creative; prints what the players' own methods give. */
    private void breakBlock(class_2338 pos) {
        class_3218 world = server.world;
        class_2680 state = world.method_8320(pos);
        out.println("break speed " + player.getBlockBreakingSpeed(state) + " (client " + client.field_1724.getBlockBreakingSpeed(state)
                + "), harvest " + player.canHarvest(state) + " (client " + client.field_1724.canHarvest(state)
                + "), client progress " + client.field_1761.getBlockBreakingProgress());
        for (PlayerBlockBreakEvents.Before listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
            if (!listener.beforeBlockBreak(world, player, pos, state, null)) {
                out.println("[break cancelled]");
                return;
            }
        }
        world.method_8501(pos, class_2246.field_10124.method_9564());
        for (PlayerBlockBreakEvents.After listener : PlayerBlockBreakEvents.AFTER.listeners()) {
            listener.afterBlockBreak(world, player, pos, state, null);
        }
        // Drops the block itself whenever not creative, ignoring tools and loot tables; in the
        // game stone mined by hand drops nothing and mined with a pickaxe drops cobblestone.
        if (player.field_13974.method_14257() != class_1934.field_9220 && state.method_26204().method_8389() != class_1802.field_8162) {
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                    new class_1799(state.method_26204(), 1)));
        }
    }

    private void showBlocks(class_2338 from, class_2338 to) {
        class_3218 world = server.world;
        for (int y = from.method_10264(); y <= to.method_10264(); y++) {
            for (int x = from.method_10263(); x <= to.method_10263(); x++) {
                for (int z = from.method_10260(); z <= to.method_10260(); z++) {
                    class_2680 state = world.method_8320(new class_2338(x, y, z));
                    if (!state.method_26215()) out.println(x + "," + y + "," + z + " " + state);
                }
            }
        }
        class_238 box = new class_238(from.method_10263(), from.method_10264(), from.method_10260(),
                to.method_10263() + 1, to.method_10264() + 1, to.method_10260() + 1);
        world.method_8390(class_1542.class, box, e -> true).forEach(e -> out.println("item " + e.stack + " at " + e.x + "," + e.y + "," + e.z));
    }

    private void showInventory() {
        for (int i = 0; i < player.inventory.main.length; i++) {
            if (!player.inventory.main[i].method_7960()) {
                out.println("slot " + (i + 1) + (i == player.inventory.field_7545 ? "*" : "") + ": " + player.inventory.main[i]);
            }
        }
        out.println("game mode " + (player.field_13974.method_14257() == class_1934.field_9220 ? "creative" : "survival")
                + ", flying allowed " + player.abilities.field_7478);
    }
}
