/*
 * Builds the /spb command tree on a Brigadier dispatcher and draws the chat settings panel that
 * several branches show again after they change a setting. Most handlers first find the calling
 * player and, where a build name is given, check it with isValidBuildName, which accepts a custom
 * build or a bundled .schem resource. The handlers then call buildLoader, resetBuild, buildMode,
 * grindMode, customBuilds, worldSetup and SpbConfig to do the work. Practice sessions live in
 * spbAccuracy.ACTIVE_SESSIONS, keyed by player UUID; the bare build branch and restart put entries
 * there, while stop, grind stop and a new selection remove them. The only state held in this class
 * is the pair of static collections behind the two-step setup confirmation.
 */
package com.landalin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5904;
import net.minecraft.server.MinecraftServer;

/**
 * Handles /spb commands (preview, reset, stop, setup, buildmode).
 */
public class commands {
    // Per-player setup confirmation tracking
    private static final Set<UUID> SETUP_CONFIRMATION_PENDING = new HashSet<>();
    /**
     * Works with the pending set: for each pending player it holds the time, in epoch
     * milliseconds, of the last setup warning, which the setup handler compares against a
     * 60-second window. Both collections are static and keyed by UUID, so every player's entry
     * lives as long as the loaded class does.
     */
    private static final Map<UUID, Long> SETUP_CONFIRMATION_TIMESTAMPS = new HashMap<>();

    // Format ms as s.ms
    private static String timeFormat(long ms) {
        // Prints whole seconds, a dot, then the first two digits of the zero-padded millisecond
        // part, so the value is cut off rather than rounded. For example, 12345 gives "12" + "." +
        // "34" + "s" = 12.34s, and 5 gives "005" cut to "00", so 0.00s. It expects a non-negative
        // count.
        return (ms / 1000) + "." + String.format("%03d", ms % 1000).substring(0, 2) + "s";
    }

    // Gets input stream for build (supports custom builds)
    private static InputStream getBuildStream(String buildName) {
        // Allow custom builds
        InputStream customStream = customBuilds.getCustomBuildStream(buildName);
        // A custom build wins over a bundled resource with the same name. The result is null when
        // neither exists, and the caller owns the stream and must close it, as the preview branch
        // does with try-with-resources.
        if (customStream != null) {
            return customStream;
        }

        // Fallback to resource
        return commands.class.getResourceAsStream("/assets/spbtrainer/builds/" + buildName + ".schem");
    }

    // Checks if build name is valid
    public static boolean isValidBuildName(String buildName) {
        // Allow custom builds
        if (customBuilds.isCustomBuild(buildName)) {
            // A custom build counts as valid without looking for a resource file.
            return true;
        }

        // Fallback to resource
        String resourcePath = "/assets/spbtrainer/builds/" + buildName + ".schem";
        // The stream is opened only to test whether the resource exists, and try-with-resources
        // closes it straight away. Any exception while opening or closing makes the name count as
        // invalid.
        try (var stream = commands.class.getResourceAsStream(resourcePath)) {
            return stream != null;
        } catch (Exception e) {
            return false;
        }
    }

    // Makes green/red toggle button
    private static class_2561 makeToggleButton(boolean enabled, boolean enableAction, String command) {
        // unneeded is true when this button would set the state that is already in effect, for
        // example enabled=true with enableAction=true. Such a button is drawn in field_1063. A
        // button that would change the state is drawn in field_1060 for enable and field_1061 for
        // disable.
        boolean unneeded = enabled == enableAction;
        class_124 color = enableAction
        ? (unneeded ? class_124.field_1063 : class_124.field_1060)
        : (unneeded ? class_124.field_1063 : class_124.field_1061);
        String label = enableAction ? "Enable" : "Disable";
        class_5250 base = class_2561.method_43470("[ " + label + " ]").method_27692(color);

        // Only a button that would change the state gets the command, attached to its style
        // through a class_2558. The result of method_10862 replaces base, so the styled text is
        // the one returned.
        if (!unneeded) {
            class_2583 style = base.method_10866()
                    .method_10958(new class_2558(class_2558.class_2559.field_11750, command));
            base = base.method_10862(style);
        }
        return base;
    }

    // Shows settings message
    public static void showConfig(class_2168 source, class_3222 player) {
        // Each label is left-justified to pad characters by a %-14s format. A label that is
        // already longer, such as the custom preview time one below, is printed with no padding.
        int pad = 14;
        // Settings are read fresh from SpbConfig by UUID on every call. That is why the toggle and
        // preview time handlers call showConfig again right after storing a change: the redrawn
        // panel then shows the new value.
        boolean previewEnabled = SpbConfig.isPreviewEnabled(player.method_5667());
        String previewLabel = String.format("%-" + pad + "s", "Build Preview: ");
        // The status word uses the RGB colors 0x00FF00 when enabled and 0xFF0000 when disabled, in
        // bold. The build mode status below follows the same pattern.
        class_2561 previewStatus = class_2561.method_43470(previewEnabled ? "ENABLED" : "DISABLED")
            .method_27694(s -> s.method_36139(previewEnabled ? 0x00FF00 : 0xFF0000).method_10982(true));
        class_2561 previewEnableBtn = makeToggleButton(previewEnabled, true, "/spb config preview on");
        class_2561 previewDisableBtn = makeToggleButton(previewEnabled, false, "/spb config preview off");

        int currentPreviewTime = SpbConfig.getPreviewTime(player.method_5667());
        String previewTimeLabel = String.format("%-" + pad + "s", "Preview Time: ");

        // Build mode status comes from buildMode's live state, not from SpbConfig, so it matches
        // whatever the stop, buildmode and build branches last did.
        boolean buildModeEnabled = buildMode.isInBuildMode(player);
        String bmLabel = String.format("%-" + pad + "s", "Build Mode: ");
        class_2561 bmStatus = class_2561.method_43470(buildModeEnabled ? "ENABLED" : "DISABLED")
            .method_27694(s -> s.method_36139(buildModeEnabled ? 0x00FF00 : 0xFF0000).method_10982(true));
        class_2561 bmEnableBtn = makeToggleButton(buildModeEnabled, true, "/spb buildmode on");
        class_2561 bmDisableBtn = makeToggleButton(buildModeEnabled, false, "/spb buildmode off");

        class_2561 divider = class_2561.method_43470("§b" + "-".repeat(48));
        class_2561 header = class_2561.method_43470("§6- SPB Trainer Interactable Config -");

        source.method_9226(() -> header, false);

        // Preview toggle
        class_5250 previewLine = class_2561.method_43470("§e" + previewLabel)
            .method_10852(previewStatus)
            .method_10852(class_2561.method_43470(" §f| "))
            .method_10852(previewEnableBtn)
            .method_10852(class_2561.method_43470(" "))
            .method_10852(previewDisableBtn);
        source.method_9226(() -> previewLine, false);

        // Preview time slider
        class_5250 previewTimeText = class_2561.method_43470("§e" + previewTimeLabel);
        // The buttons cover only 0 to 10 inclusive, while the stored time can reach 60 through the
        // custom input. With a current time of 25, no button is highlighted and only the Current:
        // part of the next line shows the value.
        for (int i = 0; i <= 10; i++) {
            // The loop counter is copied into a final local because the style lambdas capture it.
            // This gives each button its own /spb config previewtime N command.
            final int index = i;
            boolean isSelected = (index == currentPreviewTime);
            class_124 color = isSelected ? class_124.field_1060 : class_124.field_1080;
            class_2561 timeButton;
            // The selected button differs from the others only by the extra field_1067 format
            // passed with its color. Both kinds carry the same click command.
            if (isSelected) {
                timeButton = class_2561.method_43470("[" + index + "]")
                        .method_27695(color, class_124.field_1067)
                        .method_27694(s -> s.method_10958(new class_2558(class_2558.class_2559.field_11750, "/spb config previewtime " + index)));
            } else {
                timeButton = class_2561.method_43470("[" + index + "]")
                        .method_27692(color)
                        .method_27694(s -> s.method_10958(new class_2558(class_2558.class_2559.field_11750, "/spb config previewtime " + index)));
            }
            // A single-space text goes before every button, including the first, which follows the
            // padded label directly.
            previewTimeText.method_10852(class_2561.method_43470(" ")).method_10852(timeButton);
        }
        source.method_9226(() -> previewTimeText, false);

        // Custom preview time input
        class_5250 customInputButton = class_2561.method_43470("§e" + String.format("%-" + pad + "s", "Custom Preview Time (0-60 sec): "))
            .method_10852(class_2561.method_43470("[Input]").method_27692(class_124.field_1076)
                .method_27694(s -> s.method_10958(new class_2558(class_2558.class_2559.field_11750, "/spb config previewtime input"))))
            .method_10852(class_2561.method_43470(" §7Current: §a" + currentPreviewTime + "s"));
        source.method_9226(() -> customInputButton, false);

        // Build mode toggle
        class_5250 buildModeLine = class_2561.method_43470("§e" + bmLabel)
            .method_10852(bmStatus)
            .method_10852(class_2561.method_43470(" §f| "))
            .method_10852(bmEnableBtn)
            .method_10852(class_2561.method_43470(" "))
            .method_10852(bmDisableBtn);
        source.method_9226(() -> buildModeLine, false);

        source.method_9226(() -> divider, false);
    }

    // Registers commands
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // All subcommands hang off one spb literal. When a literal child matches the input,
        // Brigadier takes it over an argument sibling. So /spb stop, /spb list and the like always
        // reach their own branch, and a build with such a name cannot be picked through the
        // trailing build argument.
        dispatcher.register(
            class_2170.method_9247("spb")

            // Help
            .then(class_2170.method_9247("help").executes(ctx -> {
                // Sends a fixed list of lines that is not generated from the registered tree, so
                // this text must be edited by hand whenever a branch is added or renamed. It
                // always returns 1.
                class_2168 source = ctx.getSource();

                class_2561 header = class_2561.method_43470("§6§l═══════ SPB Trainer Commands ═══════");
                class_2561 divider = class_2561.method_43470("§b" + "─".repeat(40));

                class_2561[] helpLines = {
                    class_2561.method_43470("§e/spb config §7- Shows configuration menu with interactive buttons"),
                    class_2561.method_43470("§e/spb <build> §7- Loads a build with preview for SPB practice"),
                    class_2561.method_43470("§e/spb grind <build> §7- Enables grind mode (auto-replenish, no preview)"),
                    class_2561.method_43470("§e/spb view <build> §7- Places complete build for learning purposes"),
                    class_2561.method_43470(""), // spacing
                    class_2561.method_43470("§e/spb create <name> §7- Create custom build from build area"),
                    class_2561.method_43470("§e/spb list §7- List all custom builds"),
                    class_2561.method_43470("§e/spb delete <name> §7- Delete a custom build"),
                    class_2561.method_43470(""), // spacing
                    class_2561.method_43470("§e/spb buildmode <on/off> §7- Toggles build mode manually"),
                    class_2561.method_43470("§e/spb time <build> §7- Shows your best recorded time"),
                    class_2561.method_43470("§e/spb time reset <build> §7- Resets your recorded time"),
                    class_2561.method_43470(""), // spacing
                    class_2561.method_43470("§e/spb stop §7- Stops all sessions and clears area/inventory"),
                    class_2561.method_43470("§e/spb reset §7- Clears build area §8(Default: Grave Key)"),
                    class_2561.method_43470("§e/spb restart §7- Resets area and starts countdown §8(Default: F6)"),
                    class_2561.method_43470("§e/spb setup §7- Sets up the world for the mod")
                };

                class_2561 footer = class_2561.method_43470("§aexampleuser on Discord for issues");

                source.method_9226(() -> header, false);
                source.method_9226(() -> divider, false);
                for (class_2561 line : helpLines) {
                    source.method_9226(() -> line, false);
                }
                source.method_9226(() -> divider, false);
                source.method_9226(() -> footer, false);
                return 1;
            }))

            // Setup warning and confirmation
            .then(class_2170.method_9247("setup")
                .executes(ctx -> {
                    // For a source with no player, method_9207 throws. The catch reports the error
                    // and returns 0 before any confirmation state is touched.
                    class_2168 source = ctx.getSource();
                    class_3222 player;
                    try {
                        player = source.method_9207();
                    } catch (Exception e) {
                        source.method_9213(class_2561.method_43470("You must be a player to use this command!"));
                        return 0;
                    }
                    UUID playerUuid = player.method_5667();

                    // On a player's first call, the UUID is marked pending and the time is
                    // stamped, and only the warning is shown. Entries are removed only when a
                    // confirmation succeeds, so a player who never confirms stays pending.
                    if (!SETUP_CONFIRMATION_PENDING.contains(playerUuid)) {
                        SETUP_CONFIRMATION_PENDING.add(playerUuid);
                        SETUP_CONFIRMATION_TIMESTAMPS.put(playerUuid, System.currentTimeMillis());

                        class_2561 warning = class_2561.method_43470("§6§e⚠ §6§lSPB Trainer Setup §e⚠");
                        class_2561 requirements = class_2561.method_43470("§eMake sure you're in a superflat world with the void preset, and commands turned on!");
                        class_2561 instruction = class_2561.method_43470("§aRun §e/spb setup §aagain to continue with the setup process.");
                        class_2561 divider = class_2561.method_43470("§7" + "─".repeat(40));

                        source.method_9226(() -> divider, false);
                        source.method_9226(() -> warning, false);
                        source.method_9226(() -> requirements, false);
                        source.method_9226(() -> instruction, false);
                        source.method_9226(() -> divider, false);
                    } else {
                        // Defaulting to 0 makes a pending player with no timestamp look long
                        // expired, which sends them down the expiry path and stamps a fresh time.
                        long confirmationTime = SETUP_CONFIRMATION_TIMESTAMPS.getOrDefault(playerUuid, 0L);
                        long currentTime = System.currentTimeMillis();

                        // A gap of more than 60000 ms counts as expired, while exactly 60000 still
                        // goes ahead. Expiry stamps a new time but keeps the player pending. For
                        // example, a first call at 0 and a second at 70000 expire and re-stamp,
                        // and a third call at 90000, only 20000 later, runs the setup.
                        if (currentTime - confirmationTime > 60000) { // 60 seconds timeout
                            // Expired
                            SETUP_CONFIRMATION_TIMESTAMPS.put(playerUuid, currentTime);

                            class_2561 warning = class_2561.method_43470("§6§e⚠ §6§lSPB Trainer Setup §e⚠");
                            class_2561 expired = class_2561.method_43470("§cSetup confirmation expired. Please confirm again.");
                            class_2561 requirements = class_2561.method_43470("§eMake sure you're in a superflat world with the void preset, and commands turned on!");
                            class_2561 instruction = class_2561.method_43470("§aRun §e/spb setup §aagain to continue with the setup process.");
                            class_2561 divider = class_2561.method_43470("§7" + "─".repeat(40));

                            source.method_9226(() -> divider, false);
                            source.method_9226(() -> warning, false);
                            source.method_9226(() -> expired, false);
                            source.method_9226(() -> requirements, false);
                            source.method_9226(() -> instruction, false);
                            source.method_9226(() -> divider, false);
                        } else {
                            // Valid
                            SETUP_CONFIRMATION_PENDING.remove(playerUuid);
                            // Both entries are cleared before setup runs, so any later /spb setup
                            // starts a new two-step confirmation. The value from setupWorld
                            // becomes the command result.
                            SETUP_CONFIRMATION_TIMESTAMPS.remove(playerUuid);
                            class_2561 ok = class_2561.method_43470("§aProceeding with setup...");
                            source.method_9226(() -> ok, false);
                            return worldSetup.setupWorld(source);
                        }
                    }
                    // The warning path and the expiry path both report 1 without doing any setup.
                    return 1;
                })
            )

            // World replace command
            .then(class_2170.method_9247("replacenear")
                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 200))
                .then(class_2170.method_9244("fromBlock", StringArgumentType.word())
                .then(class_2170.method_9244("toBlock", StringArgumentType.word())
                .executes(ctx -> {
                    // The argument type limits radius to 1..200, so values outside that range are
                    // rejected before this lambda runs. The two block names are single words
                    // passed on to worldSetup with no check here.
                    class_3222 player;
                    try {
                        player = ctx.getSource().method_9207();
                    } catch (Exception e) {
                        ctx.getSource().method_9213(class_2561.method_43470("Must be run by a player"));
                        return 0;
                    }

                    int radius = IntegerArgumentType.getInteger(ctx, "radius");
                    String fromBlock = StringArgumentType.getString(ctx, "fromBlock");
                    String toBlock = StringArgumentType.getString(ctx, "toBlock");

                    // The area is centered on the player's method_24515 position, and worldSetup's
                    // value is the command result.
                    return worldSetup.replaceNearCommand(
                        ctx.getSource(),
                        player.method_24515(), // Center around player
                        radius,
                        fromBlock,
                        toBlock
                    );
                })))))

            // Stop Sessions
            .then(class_2170.method_9247("stop")
                .executes(ctx -> {
            class_3222 player = null;
            try {
                // method_44023 may return null or throw. Both cases lead to the null check below,
                // which rejects sources that are not players.
                player = ctx.getSource().method_44023();
            } catch (Exception ignored) {}
            if (player == null) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
            }

            // Cancel scheduled block tasks for this player
            buildLoader.cancelPlayerTasks(player);

            // Clear dropped items in build area
            class_3218 world = ctx.getSource().method_9225();
            // The area constants, (-10,0,-10) to (10,50,10) with origin (-3,0,-3), are repeated in
            // stop, restart, grind stop and reset. The origin also matches the worldOrigin stored
            // by the preview-disabled build path. Moving the build area means updating every copy.
            BlockVector3 min = BlockVector3.at(-10, 0, -10);
            BlockVector3 max = BlockVector3.at(10, 50, 10);
            BlockVector3 origin = BlockVector3.at(-3, 0, -3);
            buildLoader.clearDroppedItems(world, min, max, origin);

            // Remove from build sessions
            spbAccuracy.ACTIVE_SESSIONS.remove(player.method_5667());

            // Disable build mode
            if (buildMode.isInBuildMode(player)) buildMode.disable(player);

            // Clear inventory
            player.method_31548().method_5448();

            // Clear block area
            resetBuild.hardReset(ctx.getSource());

            // Feedback message
            player.method_7353(class_2561.method_43470("§cAll build sessions have been stopped. §7Build area reset and inventory cleared."), false);
            // The steps run in this order: cancel the player's queued tasks, clear dropped items,
            // drop the session, leave build mode if active, empty the inventory, then hard-reset
            // the blocks. The command returns 1 whether or not a session or build mode existed.
            return 1;
                })
            )

            // Restart
            .then(class_2170.method_9247("restart")
                .executes(ctx -> {

                // Unlike stop, this branch resolves the player with method_9207 and treats a throw
                // as a non-player source.
                class_3222 player;
                try {
                player = ctx.getSource().method_9207();
                } catch (Exception e) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
                }

                // Clear everything in build area
                resetBuild.hardReset(ctx.getSource());

                // Check active session
                class_3218 world = ctx.getSource().method_9225();
                // The hard reset and item clearing run before the session check. The area is
                // therefore wiped even when the command then fails with 0 because there is no
                // session.
                BlockVector3 min = BlockVector3.at(-10, 0, -10);
                BlockVector3 max = BlockVector3.at(10, 50, 10);
                BlockVector3 origin = BlockVector3.at(-3, 0, -3);
                buildLoader.clearDroppedItems(world, min, max, origin);
                // The session read here is captured by the delayed replenish task below. It
                // supplies the clipboard, bounds, origin, build name and grind flag.
                spbAccuracy.BuildSession session = spbAccuracy.ACTIVE_SESSIONS.get(player.method_5667());
                if (session == null) {
                player.method_7353(class_2561.method_43470("§cNo active build session to restart!"), false);
                return 0;
                }

                // Feedback message
                player.method_7353(class_2561.method_43470("§eRestarting..."), false);

                // Cancel tasks and clear build area
                buildLoader.cancelPlayerTasks(player);
                // This clears using the session's own bounds and origin, on top of the fixed-area
                // hard reset. The inventory is then emptied so the replenish step starts from
                // nothing.
                buildLoader.clearBuildArea(player.method_51469(), session.min, session.max, session.worldOrigin);
                player.method_31548().method_5448();

                // Countdown 3, 2, 1
                MinecraftServer server = world.method_8503();
                // Every task below is tagged with this UUID string. The delays 20, 40 and 60 are
                // evenly spaced for the 3, 2, 1 countdown, each sent as a class_5904 to the
                // player, and the replenish step follows at 80.
                String playerUUID = player.method_5667().toString();
                buildLoader.schedule(server, 20, () -> player.field_13987.method_14364(new class_5904(class_2561.method_43470("§e3"))), playerUUID);
                buildLoader.schedule(server, 40, () -> player.field_13987.method_14364(new class_5904(class_2561.method_43470("§c2"))), playerUUID);
                buildLoader.schedule(server, 60, () -> player.field_13987.method_14364(new class_5904(class_2561.method_43470("§c1"))), playerUUID);

                // Replenish blocks and set a new startTime
                buildLoader.schedule(server, 80, () -> {
                // Runs after the countdown. It gives the build's blocks, then replaces the session
                // with a copy whose start time is now. Timing is therefore measured from the end
                // of the countdown, not from when the command was typed.
                buildLoader.giveBlocks(player, session.buildName);

                long now = System.currentTimeMillis();
                // The new BuildSession reuses every captured field except the start time. put
                // overwrites whatever session the player holds at that moment.
                spbAccuracy.ACTIVE_SESSIONS.put(player.method_5667(), new spbAccuracy.BuildSession(
                    session.clipboard,
                    session.min,
                    session.max,
                    session.worldOrigin,
                    now, // new start time
                    session.buildName,
                    session.isGrindSession
                ));

                player.method_7353(class_2561.method_43470("§7blocks replenished"), false);
                }, playerUUID);

                // Returns 1 as soon as the tasks are queued; the countdown and blocks arrive
                // later.
                return 1;
                })
            )

            // Grind Mode command
            .then(class_2170.method_9247("grind")
                .then(class_2170.method_9244("build", StringArgumentType.word())
                .executes(ctx -> {
                class_3222 player = null;
                try {
                player = ctx.getSource().method_44023();
                } catch (Exception ignored) {}
                if (player == null) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
                }

                // The name is checked, then everything is handed to grindMode.enable; this branch
                // creates no session itself.
                String buildName = StringArgumentType.getString(ctx, "build");
                if (!isValidBuildName(buildName)) {
                player.method_7353(class_2561.method_43470("§c'" + buildName + "' is not a valid build name!"), false);
                return 0;
                }

                grindMode.enable(player, buildName);
                return 1;
                }))
                .then(class_2170.method_9247("stop")
                .executes(ctx -> {
                class_3222 player = null;
                try {
                player = ctx.getSource().method_44023();
                } catch (Exception ignored) {}
                if (player == null) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
                }

                // This is like /spb stop, but it does not cancel queued tasks, leave build mode or
                // clear the inventory. It turns grind mode off, hard-resets the blocks, clears
                // dropped items and drops the session entry.
                grindMode.disable(player);

                // Clear the block area
                resetBuild.hardReset(ctx.getSource());

                // Clear items from the build area
                class_3218 world = ctx.getSource().method_9225();
                BlockVector3 min = BlockVector3.at(-10, 0, -10);
                BlockVector3 max = BlockVector3.at(10, 50, 10);
                BlockVector3 origin = BlockVector3.at(-3, 0, -3);
                buildLoader.clearDroppedItems(world, min, max, origin);

                // Remove from active sessions
                spbAccuracy.ACTIVE_SESSIONS.remove(player.method_5667());

                player.method_7353(class_2561.method_43470("§cGrind Mode stopped."), false);
                return 1;
                }))
            )

            // Build Mode commands
            .then(class_2170.method_9247("buildmode")
                .then(class_2170.method_9247("on")
                .executes(ctx -> {
                class_3222 player = null;
                try {
                player = ctx.getSource().method_44023();
                } catch (Exception ignored) {}
                if (player == null) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
                }

                // The panel is shown again after the change so its build mode line shows the new
                // state.
                buildMode.enable(player);
                player.method_7353(class_2561.method_43470("§aBuild Mode enabled!"), false);
                showConfig(ctx.getSource(), player);
                return 1;
                }))
                .then(class_2170.method_9247("off")
                .executes(ctx -> {
                class_3222 player = null;
                try {
                player = ctx.getSource().method_44023();
                } catch (Exception ignored) {}
                if (player == null) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
                }

                // disable is called without first checking isInBuildMode, which differs from /spb
                // stop. The panel is then redrawn as in the on branch.
                buildMode.disable(player);
                player.method_7353(class_2561.method_43470("§cBuild Mode disabled!"), false);
                showConfig(ctx.getSource(), player);
                return 1;
                }))
            )

            // View build
            .then(class_2170.method_9247("view")
                .then(class_2170.method_9244("build", StringArgumentType.word())
                .executes(ctx -> {
                // No player is needed to place the build; only the confirmation message depends on
                // one.
                String buildName = StringArgumentType.getString(ctx, "build");
                if (!isValidBuildName(buildName)) {
                ctx.getSource().method_9213(class_2561.method_43470("§c'" + buildName + "' is not a valid build name!"));
                return 0;
                }

                int result = buildLoader.placeSchematic(ctx.getSource(), buildName);
                // The message is sent only when placeSchematic returns 1. Any other value is
                // passed back as the command result with no message.
                if (result == 1) {
                try {
                // When there is no player, method_44023 either throws or returns null and the
                // method_7353 call fails. The catch then sends the same text as feedback to the
                // source instead.
                class_3222 player = ctx.getSource().method_44023();
                player.method_7353(class_2561.method_43470("§aViewing build. Clear area with §e/spb reset §aor with your keybind"), false);
                } catch (Exception e) {
                ctx.getSource().method_9226(() -> class_2561.method_43470("Viewing build. Clear area with §e/spb reset §aor with your keybind"), false);
                }
                }
                return result;
                }))
            )

            // Time command
            .then(class_2170.method_9247("time")
            // /spb time reset <build>
            .then(class_2170.method_9247("reset")
                .then(class_2170.method_9244("build", StringArgumentType.word())
                .executes(ctx -> {
                class_3222 player;
                try {
                player = ctx.getSource().method_9207();
                } catch (Exception e) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
                }

                String buildName = StringArgumentType.getString(ctx, "build");
                if (!isValidBuildName(buildName)) {
                player.method_7353(class_2561.method_43470("§c'" + buildName + "' is not a valid build name!"), false);
                return 0;
                }

                // A build with no stored time returns 0 and changes nothing. Otherwise the old
                // time is read before the reset so the message can show it; for example, a stored
                // 12345 ms is shown as 12.34s.
                Long previousTime = SpbConfig.getBestTime(player.method_5667(), buildName);
                if (previousTime == null) {
                player.method_7353(class_2561.method_43470("§eNo recorded time found for: §b" + buildName), false);
                return 0;
                }

                SpbConfig.resetBestTime(player.method_5667(), buildName);
                player.method_7353(class_2561.method_43470("§aReset best time for §b" + buildName + " §a(was: §e" + timeFormat(previousTime) + "§a)"), false);
                return 1;
                }))
            )
            // /spb time <build>
            .then(class_2170.method_9244("build", StringArgumentType.word())
                .executes(ctx -> {
                // The build argument sits beside the reset literal, so /spb time reset is always
                // taken as the reset branch and never as a build called reset.
                class_3222 player = null;
                try {
                player = ctx.getSource().method_44023();
                } catch (Exception ignored) {}
                if (player == null) {
                ctx.getSource().method_9213(class_2561.method_43470("You must be a player to use this command!"));
                return 0;
                }

                String build = StringArgumentType.getString(ctx, "build");
                if (!isValidBuildName(build)) {
                player.method_7353(class_2561.method_43470("§c'" + build + "' is not a valid build name!"), false);
                return 0;
                }

                // Unlike the reset branch, a missing record still returns 1, with an informational
                // message.
                Long best = SpbConfig.getBestTime(player.method_5667(), build);
                if (best == null) {
                player.method_7353(class_2561.method_43470("§eYou have no recorded time for: §b" + build), false);
                } else {
                player.method_7353(class_2561.method_43470("§eYour best time for §b" + build + " §eis: §a" + timeFormat(best)), false);
                }
                return 1;
                }))
            )

            // Reset command
            .then(class_2170.method_9247("reset").executes(ctx -> {
                // No player is needed. The command result is the value from hardReset, and dropped
                // items are cleared afterwards whatever that value is.
                int result = resetBuild.hardReset(ctx.getSource());

                // Clear dropped items in build area
                class_3218 world = ctx.getSource().method_9225();
                BlockVector3 min = BlockVector3.at(-10, 0, -10);
                BlockVector3 max = BlockVector3.at(10, 50, 10);
                BlockVector3 origin = BlockVector3.at(-3, 0, -3);
                buildLoader.clearDroppedItems(world, min, max, origin);

                return result;
            }))

            // Config command
            .then(class_2170.method_9247("config")
                .executes(ctx -> {
                    // The bare config literal only shows the panel. Its children store a setting
                    // and then show the panel again.
                    class_2168 source = ctx.getSource();
                    class_3222 player;
                    try {
                        player = source.method_9207();
                    } catch (Exception e) {
                        source.method_9213(class_2561.method_43470("You must be a player to use this command!"));
                        return 0;
                    }
                    showConfig(source, player);
                    return 1;
                })

                .then(class_2170.method_9247("preview")
                    .then(class_2170.method_9247("on").executes(ctx -> {
                        class_3222 player = ctx.getSource().method_44023();
                        // The flag is stored by UUID, then the panel is redrawn so the status word
                        // and the greyed-out button reflect the change.
                        SpbConfig.setPreview(player.method_5667(), true);
                        showConfig(ctx.getSource(), player);
                        return 1;
                    }))
                    .then(class_2170.method_9247("off").executes(ctx -> {
                        class_3222 player = ctx.getSource().method_44023();
                        SpbConfig.setPreview(player.method_5667(), false);
                        showConfig(ctx.getSource(), player);
                        return 1;
                    }))
                )

                // /spb config previewtime <0-60>
                .then(class_2170.method_9247("previewtime")
                    .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(0, 60))
                    .executes(ctx -> {
                        // The argument type limits seconds to 0..60. The panel's buttons send
                        // values 0 to 10 through this branch, and larger values arrive by typing
                        // the command with a number.
                        class_3222 player = ctx.getSource().method_44023();
                        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                        SpbConfig.setPreviewTime(player.method_5667(), seconds);
                        player.method_7353(class_2561.method_43470("§aPreview time set to " + seconds + " seconds"), false);
                        showConfig(ctx.getSource(), player);
                        return 1;
                    }))

                    // Custom time input prompt
                    .then(class_2170.method_9247("input")
                        .executes(ctx -> {
                            // The input literal cannot clash with the integer seconds argument
                            // beside it. This branch only marks the player in SpbConfig as waiting
                            // for a typed value and prints the prompt; no time is stored here.
                            class_3222 player = ctx.getSource().method_44023();
                            SpbConfig.setPendingCustomInput(player.method_5667(), true);
                            player.method_7353(class_2561.method_43470("§eInput custom view time in chat in seconds (0-60):"), false);
                            return 1;
                        })
                    )
                )
            )

            // Create custom build
            .then(class_2170.method_9247("create")
                .then(class_2170.method_9244("buildName", StringArgumentType.word())
                    .executes(ctx -> {
                        String buildName = StringArgumentType.getString(ctx, "buildName");
                        // create, delete, list and area pass their argument straight on and return
                        // whatever customBuilds reports; no name check happens in this class.
                        return customBuilds.createCustomBuild(ctx.getSource(), buildName);
                    })
                )
            )

            // Show build area bounds
            .then(class_2170.method_9247("area")
                .executes(ctx -> customBuilds.showBuildArea(ctx.getSource()))
            )

            // Delete custom build
            .then(class_2170.method_9247("delete")
                .then(class_2170.method_9244("buildName", StringArgumentType.word())
                    .executes(ctx -> {
                        String buildName = StringArgumentType.getString(ctx, "buildName");
                        return customBuilds.deleteCustomBuild(ctx.getSource(), buildName);
                    })
                )
            )

            // List all custom builds
            .then(class_2170.method_9247("list")
                .executes(ctx -> customBuilds.listCustomBuilds(ctx.getSource()))
            )

            // Preview build
            .then(class_2170.method_9244("build", StringArgumentType.word())
                .executes(ctx -> {
                    String buildName = StringArgumentType.getString(ctx, "build");
                    // Invalid names return 0 before any task, session or inventory is touched.
                    if (!isValidBuildName(buildName)) {
                        ctx.getSource().method_9213(class_2561.method_43470("§c'" + buildName + "' is not a valid build name!"));
                        return 0;
                    }

                    // Get player and cancel scheduled tasks
                    try {
                        class_3222 player = ctx.getSource().method_44023();
                        // The player's queued tasks and existing session are dropped first, so
                        // every selection starts with no active session.
                        buildLoader.cancelPlayerTasks(player);
                        spbAccuracy.ACTIVE_SESSIONS.remove(player.method_5667());

                        // Check if preview is disabled
                        if (!SpbConfig.isPreviewEnabled(player.method_5667())) {
                            // With preview turned off, build mode, the blocks and a session are
                            // all set up at once instead of after a preview.
                            player.method_7353(class_2561.method_43470("§bBuild selected: " + buildName + " §7(Preview disabled)"), true);
                            buildMode.enable(player);
                            // The inventory is emptied before giveBlocks so only this build's
                            // blocks remain.
                            player.method_31548().method_5448();
                            buildLoader.giveBlocks(player, buildName);

                            // Load build area without preview
                            try {
                                // The schematic is read here only to record its bounds in the
                                // session. If the stream or the schem format is missing, no
                                // session is stored, yet the success message below is still sent
                                // and 1 is returned.
                                try (var stream = getBuildStream(buildName)) {
                                    if (stream != null) {
                                        ClipboardFormat format = ClipboardFormats.findByAlias("schem");
                                        if (format != null) {
                                            ClipboardReader reader = format.getReader(stream);
                                            Clipboard clipboard = reader.read();
                                            // min and max come from the clipboard itself, while
                                            // the world origin is the fixed (-3,0,-3) used by the
                                            // reset commands. The start time is taken now because
                                            // there is no preview delay, and the grind flag is
                                            // false.
                                            BlockVector3 min = clipboard.getMinimumPoint();
                                            BlockVector3 max = clipboard.getMaximumPoint();
                                            // Fixed world origin at -3,0,-3
                                            BlockVector3 worldOrigin = BlockVector3.at(-3, 0, -3);
                                            long now = System.currentTimeMillis();
                                            spbAccuracy.ACTIVE_SESSIONS.put(player.method_5667(), new spbAccuracy.BuildSession(clipboard, min, max, worldOrigin, now, buildName, false));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Read failures are printed and swallowed. The player is then in
                                // build mode and holds the blocks, but has no session.
                                e.printStackTrace();
                            }
                            player.method_7353(class_2561.method_43470("§aReady to build! Preview was skipped."), false);
                            return 1;
                        }

                        // Normal preview
                        player.method_7353(class_2561.method_43470("§bBuild selected: " + buildName), true);
                        // With preview on, this block only announces the build and turns on build
                        // mode. previewSchematic, called after the try, does the rest and supplies
                        // the command result.
                        buildMode.enable(player);

                        if (customBuilds.isCustomBuild(buildName)) {
                            player.method_7353(class_2561.method_43470("§d[Custom Build]"), false);
                        }
                    } catch (Exception e) {
                        // Any exception inside the selection block ends with 0, and
                        // previewSchematic is not called.
                        ctx.getSource().method_9213(class_2561.method_43470("§cFailed to select build: " + buildName));
                        return 0;
                    }

                    return buildLoader.previewSchematic(ctx.getSource(), buildName);
                })
            )
        );
    }
}
