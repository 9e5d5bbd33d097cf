package com.landalin;

import com.sk89q.worldedit.extent.clipboard.Clipboard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Grind state for each player, keyed by UUID. A player is in PENDING_GRIND_PREVIEW while the
 * preview runs and in ACTIVE_GRIND after it. disable cancels the player's scheduled tasks and
 * clears both sets, the session count and the accuracy flag.
 */
public class grindMode {
    private static final Set<UUID> ACTIVE_GRIND = new HashSet<>();
    private static final Set<UUID> PENDING_GRIND_PREVIEW = new HashSet<>();

    /**
     * Gets the schematic input stream, checking custom builds first, then default builds
     */
    private static java.io.InputStream getBuildStream(String buildName) {
        // First check if it's a custom build
        java.io.InputStream customStream = customBuilds.getCustomBuildStream(buildName);
        // A custom build wins over a bundled resource with the same name. Returns null when
        // neither exists, and the caller closes the stream.
        if (customStream != null) {
            return customStream;
        }
        
        // If not a custom build, try to load from the default builds directory
        return grindMode.class.getResourceAsStream("/assets/spbtrainer/builds/" + buildName + ".schem");
    }
    
    // Track current session count for each player
    private static final Map<UUID, Integer> CURRENT_SESSION_COUNT = new HashMap<>();
    
    /**
     * Steps run in this order: preview; area reset; countdown messages at 20, 40 and 60 ticks (1,
     * 2 and 3 seconds at 20 ticks per second); blocks and accuracy session at tick 80; accuracy
     * flag at tick 90.
     */
    public static void enable(net.minecraft.class_3222 player, String schematic) {
        UUID uuid = player.method_5667();
        
        // Initialize session count for this player
        CURRENT_SESSION_COUNT.put(uuid, 0);
        
        // The player is added before the preview starts, so they are tracked before ACTIVE_GRIND;
        // the callback moves them across.
        PENDING_GRIND_PREVIEW.add(uuid);
        // Preview schematic, then start countdown and mode after preview ends
        buildLoader.previewSchematicWithCallback(player, schematic, () -> {
            // Grind mode disabled during the preview starts nothing.
            if (!PENDING_GRIND_PREVIEW.remove(uuid)) return;
            ACTIVE_GRIND.add(uuid);
            buildMode.enable(player);
            // Show "Build selected" subtitle before countdown
            player.field_13987.method_14364(new net.minecraft.class_5905(5, 10, 5));
            // Send the subtitle
            player.field_13987.method_14364(new net.minecraft.class_5903(net.minecraft.class_2561.method_43470("§7Build selected: " + schematic)));
            System.out.println("[DEBUG] Sent 'Build selected' subtitle for grind mode");
            // Clears the area and inventory before the countdown, so the blocks given at tick 80
            // survive.
            startGrindSession(player, schematic);
            
            // Countdown: 3, 2, 1
            net.minecraft.server.MinecraftServer server = player.method_5682();
            buildLoader.schedule(server, 20, () -> {
                player.field_13987.method_14364(new net.minecraft.class_5905(5, 10, 5)); // Short duration for countdown
                player.field_13987.method_14364(new net.minecraft.class_5904(net.minecraft.class_2561.method_43470("§e3")));
            }, player.method_5667().toString());
            buildLoader.schedule(server, 40, () -> {
                player.field_13987.method_14364(new net.minecraft.class_5905(5, 10, 5));
                player.field_13987.method_14364(new net.minecraft.class_5904(net.minecraft.class_2561.method_43470("§c2")));
            }, player.method_5667().toString());
            buildLoader.schedule(server, 60, () -> {
                player.field_13987.method_14364(new net.minecraft.class_5905(5, 10, 5));
                player.field_13987.method_14364(new net.minecraft.class_5904(net.minecraft.class_2561.method_43470("§c1")));
            }, player.method_5667().toString());
            buildLoader.schedule(server, 80, () -> {
                buildLoader.giveBlocks(player, schematic);
                
                // Set up accuracy tracking for grind mode
                try (java.io.InputStream stream = getBuildStream(schematic)) {
                    if (stream != null) {
                        com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat format = com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats.findByAlias("schem");
                        if (format != null) {
                            com.sk89q.worldedit.extent.clipboard.io.ClipboardReader reader = format.getReader(stream);
                            Clipboard clipboard = reader.read();
                            
                            com.sk89q.worldedit.math.BlockVector3 min = clipboard.getMinimumPoint();
                            com.sk89q.worldedit.math.BlockVector3 max = clipboard.getMaximumPoint();
                            // Paste point fixed at (-3, 0, -3), the same low corner as the build
                            // area in customBuilds. The two must stay in sync.
                            com.sk89q.worldedit.math.BlockVector3 worldOrigin = com.sk89q.worldedit.math.BlockVector3.at(-3, 0, -3);
                            
                            // Create build session for grind mode
                            long now = System.currentTimeMillis();
                            spbAccuracy.ACTIVE_SESSIONS.put(player.method_5667(), 
                                new spbAccuracy.BuildSession(clipboard, min, max, worldOrigin, now, schematic, true));
                            // Enable accuracy tracking for grind mode
                            spbAccuracy.GRIND_ACCURACY_ENABLED.add(player.method_5667());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, player.method_5667().toString());
            buildLoader.schedule(server, 90, () -> {
                // Adding to a set twice changes nothing. This only has an effect if the flag was
                // removed in the 10 ticks after tick 80.
                spbAccuracy.GRIND_ACCURACY_ENABLED.add(player.method_5667());
            }, player.method_5667().toString());
        });
    }
    
    // Continues a grind session without countdown
    public static void continueGrindSession(net.minecraft.class_3222 player, String schematic) {
        // Does nothing if grind mode was disabled during the delay scheduled by onBuildComplete.
        if (!isGrinding(player)) return;
        
        try (java.io.InputStream stream = getBuildStream(schematic)) {
            if (stream == null) {
                player.method_7353(net.minecraft.class_2561.method_43470("§cCould not find schematic: " + schematic), false);
                return;
            }
            
            com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat format = com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats.findByAlias("schem");
            if (format == null) {
                player.method_7353(net.minecraft.class_2561.method_43470("§cSchematic format 'schem' is not supported!"), false);
                return;
            }
            
            com.sk89q.worldedit.extent.clipboard.io.ClipboardReader reader = format.getReader(stream);
            Clipboard clipboard = reader.read();
            
            com.sk89q.worldedit.math.BlockVector3 min = clipboard.getMinimumPoint();
            com.sk89q.worldedit.math.BlockVector3 max = clipboard.getMaximumPoint();
            com.sk89q.worldedit.math.BlockVector3 worldOrigin = com.sk89q.worldedit.math.BlockVector3.at(-3, 0, -3);
            
            // Reset build area and replenish inventory
            buildLoader.clearBuildArea(player.method_51469(), min, max, worldOrigin);
            // The inventory is cleared before giveBlocks, so leftover blocks from the last round
            // don't add to the new ones.
            player.method_31548().method_5448(); // Clear inventory
            
            // Give blocks immediately
            buildLoader.giveBlocks(player, schematic);
            
            player.method_7353(net.minecraft.class_2561.method_43470("§aBlocks replenished for " + schematic), false);
            
            // Re-enable accuracy tracking for the new round
            long now = System.currentTimeMillis();
            // Replaces the previous round's session for this player and starts its timer again at
            // now.
            spbAccuracy.ACTIVE_SESSIONS.put(player.method_5667(), 
                new spbAccuracy.BuildSession(clipboard, min, max, worldOrigin, now, schematic, true));
            spbAccuracy.GRIND_ACCURACY_ENABLED.add(player.method_5667());
            
            System.out.println("[DEBUG] Re-enabled grind accuracy for continuation round");
            
        } catch (Exception e) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cFailed to continue grind session for " + schematic), false);
            e.printStackTrace();
        }
    }
    
    public static boolean isGrinding(net.minecraft.class_3222 player) {
        return ACTIVE_GRIND.contains(player.method_5667());
    }
    public static void disable(net.minecraft.class_3222 player) {
        // The countdown, blocks and accuracy steps still scheduled for this player are dropped.
        buildLoader.cancelPlayerTasks(player);
        ACTIVE_GRIND.remove(player.method_5667());
        PENDING_GRIND_PREVIEW.remove(player.method_5667());
        CURRENT_SESSION_COUNT.remove(player.method_5667());
        // Clear the inventory when grind mode is disabled
        spbAccuracy.GRIND_ACCURACY_ENABLED.remove(player.method_5667());
        player.method_31548().method_5448();
        player.method_7353(net.minecraft.class_2561.method_43470("§cGrind Mode disabled. Your inventory has been cleared."), false);
    }
    
    /**
     * Only resets the area and the inventory. It gives no blocks and starts no accuracy session;
     * enable does both at tick 80.
     */
    public static void startGrindSession(net.minecraft.class_3222 player, String schematic) {
        try (java.io.InputStream stream = getBuildStream(schematic)) {
            if (stream == null) {
                player.method_7353(net.minecraft.class_2561.method_43470("§cCould not find schematic: " + schematic), false);
                return;
            }
            com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat format = com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats.findByAlias("schem");
            if (format == null) {
                player.method_7353(net.minecraft.class_2561.method_43470("§cSchematic format 'schem' is not supported!"), false);
                return;
            }
            com.sk89q.worldedit.extent.clipboard.io.ClipboardReader reader = format.getReader(stream);
            Clipboard clipboard = reader.read();
            com.sk89q.worldedit.math.BlockVector3 min = clipboard.getMinimumPoint();
            com.sk89q.worldedit.math.BlockVector3 max = clipboard.getMaximumPoint();
            com.sk89q.worldedit.math.BlockVector3 worldOrigin = com.sk89q.worldedit.math.BlockVector3.at(-3, 0, -3);
            
            // Reset build area and inventory
            buildLoader.clearBuildArea(player.method_51469(), min, max, worldOrigin);
            player.method_31548().method_5448();
        } catch (Exception e) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cFailed to start grind session for " + schematic), false);
            e.printStackTrace();
        }
    }
    
    // Session count management methods
    public static int incrementSessionCount(UUID playerUuid) {
        // A player with no entry counts from 0, so their first increment returns 1.
        int current = CURRENT_SESSION_COUNT.getOrDefault(playerUuid, 0);
        CURRENT_SESSION_COUNT.put(playerUuid, current + 1);
        return current + 1;
    }
    
    public static int getSessionCount(UUID playerUuid) {
        return CURRENT_SESSION_COUNT.getOrDefault(playerUuid, 0);
    }
    
    /**
     * Called when a build is completed in grind mode to handle session management
     */
    public static void onBuildComplete(net.minecraft.class_3222 player, String schematic) {
        // Finished builds outside grind mode schedule nothing. continueGrindSession checks again
        // when it runs, in case the player left in the meantime.
        if (!isGrinding(player)) return;
        
        // Schedule the next session to start after 3 seconds
        net.minecraft.server.MinecraftServer server = player.method_5682();
        buildLoader.schedule(server, 60, () -> { // 60 ticks = 3 seconds
            continueGrindSession(player, schematic);
        });
        
        // Send a message to indicate reset and countdown
        player.method_7353(net.minecraft.class_2561.method_43470("§6Build complete, resetting area in 3 seconds."), false);
    }
}
